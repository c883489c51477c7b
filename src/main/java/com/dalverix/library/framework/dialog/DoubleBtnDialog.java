/*
 * A two-button confirm dialog that is configured through chained setters before it is shown and
 * then laid out once in onCreate. initView reads the shared BaseDialogTheme from DialogFactory.
 * When a theme is present, it applies colors, sizes and bold flags to the title, content, buttons
 * and dividers, and the tint or gradient flag restyles the positive button's background. Missing
 * texts fall back to placeholder strings. Button clicks pass the dialog to the matching
 * IDialogClick, which decides whether to dismiss. canCancel is applied on each show.
 */
package com.dalverix.library.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.base.bean.BaseDialogTheme;
import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.utils.DensityUtil;

/**
 * Desc 双按钮弹框
 */
public class DoubleBtnDialog extends Dialog {
    /**
     * When null, a placeholder title is shown; content and button texts follow the same rule.
     */
    private CharSequence title;
    private CharSequence content;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Either listener may be null, in which case that button does nothing and the dialog stays
     * open.
     */
    private IDialogClick positiveClick;
    private IDialogClick negativeClick;

    /**
     * Works only when a theme exists; if gradient is also set, the gradient is applied after this
     * and replaces it.
     */
    private boolean tint;//设置实心
    private boolean gradient;//设置渐变
    /**
     * When false, show turns off both the back key and outside taps as ways to close the dialog.
     */
    private boolean canCancel=true;
    /**
     * Turns on line-count based alignment of the content text.
     */
    private boolean showAbmStyle=false;

    public DoubleBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DoubleBtnDialog(Context context) {
        // Uses the framework's common dialog style when no theme resource is given.
        this(context, R.style.module_framework_CommonDialogStyle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs only on the first show, so setter calls made after that do not update the
        // views that already exist.
        setContentView(R.layout.module_framework_doublebtn_dialog);
        initView(this);
    }

    private void initView(final Dialog dialog) {
        // May return null, in which case every view keeps its layout styling and only the texts
        // and click handlers are set.
        BaseDialogTheme dialogTheme = DialogFactory.getInstance(getContext().getApplicationContext()).getDcDialogTheme();
        //标题
        TextView uiSpecs_tv_title = findViewById(R.id.uiSpecs_tv_title);
        uiSpecs_tv_title.setText(title == null ? "请输入标题" : title);
        if (dialogTheme != null) {
            // Assumes getTheme() is non-null and the color string parses; otherwise this line
            // throws during onCreate.
            uiSpecs_tv_title.setTextColor(Color.parseColor(dialogTheme.getTheme().getTitleColor()));
            uiSpecs_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, dialogTheme.getTheme().getTitleTxtSize());
        }
        //内容
        final TextView uiSpecs_tv_content = findViewById(R.id.uiSpecs_tv_content);
        uiSpecs_tv_content.setText(content == null ? "请输入内容" : content);
        if (dialogTheme != null) {
            uiSpecs_tv_content.setTextColor(Color.parseColor(dialogTheme.getTheme().getContentColor()));
            // Size in sp taken from the theme, for example 14 gives 14sp.
            uiSpecs_tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, dialogTheme.getTheme().getContentTxtSize());
        }
        // Lets ClickableSpan links inside the content respond to taps.
        uiSpecs_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // 按内容行数调整对齐：两行居中，三行及以上靠左
        if (showAbmStyle) {
            // The line count is not known until layout, so alignment waits for the first global
            // layout pass.
            uiSpecs_tv_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first callback so that the gravity is set once and not on
                    // every later layout.
                    uiSpecs_tv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lineCount = uiSpecs_tv_content.getLineCount();
                    // One line keeps the layout's gravity; two lines are centered; three or more
                    // are aligned left.
                    if (lineCount == 2) {
                        uiSpecs_tv_content.setGravity(Gravity.CENTER);
                    } else if (lineCount >= 3) {
                        uiSpecs_tv_content.setGravity(Gravity.LEFT);
                    }
                }
            });
        }
        //按钮1
        TextView uiSpecs_btn_negative = findViewById(R.id.uiSpecs_btn_negative);
        uiSpecs_btn_negative.setText(negativeText == null ? "按钮内容" : negativeText);
        if (dialogTheme != null) {
            uiSpecs_btn_negative.setTextColor(Color.parseColor(dialogTheme.getTheme().getNegativeTxtColor()));
            if (dialogTheme.getTheme().isNegativeTxtBold()){
                uiSpecs_btn_negative.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
            }
        }
        //按钮2
        TextView uiSpecs_btn_positive = findViewById(R.id.uiSpecs_btn_positive);
        uiSpecs_btn_positive.setText(positiveText == null ? "按钮内容" : positiveText);
        if (dialogTheme != null) {
            uiSpecs_btn_positive.setTextColor(Color.parseColor(dialogTheme.getTheme().getPositiveTxtColor()));
            if (dialogTheme.getTheme().isPositiveTxtBold()){
                uiSpecs_btn_positive.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
            }
        }
        //分界线
        View view_divideLine_Horizontal = findViewById(R.id.view_divideLine_Horizontal);
        View view_divideLine_longitudinal = findViewById(R.id.view_divideLine_Longitudinal);
        if (dialogTheme != null) {
            view_divideLine_Horizontal.setBackgroundColor(Color.parseColor(dialogTheme.getTheme().getDivideLineColor()));
            view_divideLine_longitudinal.setBackgroundColor(Color.parseColor(dialogTheme.getTheme().getDivideLineColor()));
        }
        //配置按钮
        if (tint && dialogTheme != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(dialogTheme.getTheme().getPositiveBgTintColor()));
            // The eight radii are x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the bottom-right corner is rounded, by 8dp.
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, DensityUtil.dipToPx(8), DensityUtil.dipToPx(8), 0, 0});
            uiSpecs_btn_positive.setBackground(gradientDrawable);
            // Replaces the positiveTxtColor set above with the tinted text color.
            uiSpecs_btn_positive.setTextColor(Color.parseColor(dialogTheme.getTheme().getPositiveTxtTintColor()));
        }


        // Runs after the tint block, so when both flags are set the gradient background wins.
        if (gradient && dialogTheme != null) {
            int[] colors = {Color.parseColor(dialogTheme.getTheme().getBtnBgTintStartColor()),
                    Color.parseColor(dialogTheme.getTheme().getBtnBgTintEndColor())};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, DensityUtil.dipToPx(8), DensityUtil.dipToPx(8), 0, 0});
            uiSpecs_btn_positive.setBackground(gradientDrawable);
            uiSpecs_btn_positive.setTextColor(Color.parseColor(dialogTheme.getTheme().getPositiveTxtTintColor()));
        }

        uiSpecs_btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeClick != null) {
                    // The dialog is handed over, not dismissed, so the listener must dismiss it if
                    // it should close.
                    negativeClick.onClick(dialog);
                }
            }
        });

        uiSpecs_btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClick != null) {
                    positiveClick.onClick(dialog);
                }
            }
        });
    }


    /**
     * Every build and set method stores one value and returns this for chaining; the values are
     * read in onCreate.
     */
    public DoubleBtnDialog buildTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DoubleBtnDialog buildContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public DoubleBtnDialog buildNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public DoubleBtnDialog buildPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DoubleBtnDialog setPositiveButton(IDialogClick listener) {
        this.positiveClick = listener;
        return this;
    }

    public DoubleBtnDialog setNegativeButton(IDialogClick listener) {
        this.negativeClick = listener;
        return this;
    }

    public DoubleBtnDialog isTint(boolean tint) {
        this.tint = tint;
        return this;
    }

    public DoubleBtnDialog isGradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }

    public DoubleBtnDialog buildCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    /**
     * Only affects the content alignment; see the global layout listener in initView.
     */
    public DoubleBtnDialog showAbmStyle(boolean showAbmStyle) {
        this.showAbmStyle = showAbmStyle;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Reapplied on every show, so buildCanCancel can change the behavior between shows.
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
    }



}
