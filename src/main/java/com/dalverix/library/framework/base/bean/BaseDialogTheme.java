/*
 * Plain data holder for a named dialog theme, whose nested ThemeBean carries the colors, text
 * sizes and bold flags that DoubleBtnDialog reads when it builds its views. Each color is kept as
 * a string and only turned into a color value when DoubleBtnDialog passes it to Color.parseColor.
 */
package com.dalverix.library.framework.base.bean;

public class BaseDialogTheme {

    private String name;
    /**
     * Holds the actual style values; DoubleBtnDialog calls getTheme() on it without a null check,
     * so a theme object with a null ThemeBean fails there.
     */
    private ThemeBean theme;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ThemeBean getTheme() {
        return theme;
    }

    public void setTheme(ThemeBean theme) {
        this.theme = theme;
    }

    /**
     * Each color field that DoubleBtnDialog uses must hold a string that Color.parseColor accepts,
     * such as "#333333", or building the dialog throws.
     */
    public static class ThemeBean {
        /**
         * negativeTxtBold : true/false为配置开启文字加粗，左侧又叫：取消按钮
         * positiveTxtBold : true/false为配置开启文字加粗，右侧的按钮
         */

        private String titleColor;
        private String contentColor;
        private String positiveTxtColor;
        private String negativeTxtColor;
        private String thirdTxtColor;
        /**
         * Text color of the positive button, used only when the tint or gradient style is on; it
         * replaces positiveTxtColor.
         */
        private String positiveTxtTintColor;
        /**
         * Solid background of the positive button, read only when the tint style is on.
         */
        private String positiveBgTintColor;
        /**
         * Left end of the LEFT_RIGHT gradient drawn behind the positive button when the gradient
         * style is on.
         */
        private String btnBgTintStartColor;//按钮渐变色的起始颜色
        private String btnBgTintEndColor;//按钮渐变色的终止颜色
        /**
         * Read as sp, so 16 gives 16sp; when left unset it stays 0 and the title is set to 0sp.
         */
        private int titleTxtSize;
        private int contentTxtSize;
        /**
         * One color shared by both the horizontal and the vertical divider.
         */
        private String divideLineColor;
        /**
         * When true, the negative (left) button text is drawn with the default bold typeface.
         */
        private boolean negativeTxtBold;
        private boolean positiveTxtBold;
        /**
         * Has a getter but no setter here, so it keeps the Java default of false unless something
         * writes the field directly.
         */
        private boolean singleTxtBold;

        public boolean isSingleTxtBold() {
            return singleTxtBold;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public String getContentColor() {
            return contentColor;
        }

        public void setContentColor(String contentColor) {
            this.contentColor = contentColor;
        }

        public String getPositiveTxtColor() {
            return positiveTxtColor;
        }

        public void setPositiveTxtColor(String positiveTxtColor) {
            this.positiveTxtColor = positiveTxtColor;
        }

        public String getNegativeTxtColor() {
            return negativeTxtColor;
        }

        public void setNegativeTxtColor(String negativeTxtColor) {
            this.negativeTxtColor = negativeTxtColor;
        }

        public String getThirdTxtColor() {
            return thirdTxtColor;
        }

        public void setThirdTxtColor(String thirdTxtColor) {
            this.thirdTxtColor = thirdTxtColor;
        }

        public String getPositiveTxtTintColor() {
            return positiveTxtTintColor;
        }

        public void setPositiveTxtTintColor(String positiveTxtTintColor) {
            this.positiveTxtTintColor = positiveTxtTintColor;
        }

        public String getPositiveBgTintColor() {
            return positiveBgTintColor;
        }

        public void setPositiveBgTintColor(String positiveBgTintColor) {
            this.positiveBgTintColor = positiveBgTintColor;
        }

        public String getBtnBgTintStartColor() {
            return btnBgTintStartColor;
        }

        public void setBtnBgTintStartColor(String btnBgTintStartColor) {
            this.btnBgTintStartColor = btnBgTintStartColor;
        }

        public String getBtnBgTintEndColor() {
            return btnBgTintEndColor;
        }

        public void setBtnBgTintEndColor(String btnBgTintEndColor) {
            this.btnBgTintEndColor = btnBgTintEndColor;
        }

        public int getTitleTxtSize() {
            return titleTxtSize;
        }

        public void setTitleTxtSize(int titleTxtSize) {
            this.titleTxtSize = titleTxtSize;
        }

        public int getContentTxtSize() {
            return contentTxtSize;
        }

        public void setContentTxtSize(int contentTxtSize) {
            this.contentTxtSize = contentTxtSize;
        }

        public boolean isNegativeTxtBold() {
            return negativeTxtBold;
        }

        public void setNegativeTxtBold(boolean negativeTxtBold) {
            this.negativeTxtBold = negativeTxtBold;
        }

        public boolean isPositiveTxtBold() {
            return positiveTxtBold;
        }

        public void setPositiveTxtBold(boolean positiveTxtBold) {
            this.positiveTxtBold = positiveTxtBold;
        }

        public String getDivideLineColor() {
            return divideLineColor;
        }

        public void setDivideLineColor(String divideLineColor) {
            this.divideLineColor = divideLineColor;
        }
    }
}
