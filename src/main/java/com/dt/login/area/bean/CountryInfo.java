package com.dt.login.area.bean;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 国家/地区区号
 * The "data" of the area_code answer: the hot list and the index groups, each group holding its
 * countries.
 */
public class CountryInfo {

    //热门
    private List<HotBean> hot;
    //按字母分组
    private List<ItemBeanX> item;

    public List<HotBean> getHot() {
        return hot;
    }

    public List<ItemBeanX> getItem() {
        return item;
    }

    /**
     * Which corners of the white card a row draws, so that a group reads as one rounded block.
     */
    public enum AreaType {
        TOP_FILLET, NORMAL, BOTTOM_FILLET, ALL_FILLET
    }

    public static class HotBean {
        private String area_code;
        //索引字母
        private String sort_name;
        private String name;

        public String getArea_code() {
            return area_code;
        }

        public String getSort_name() {
            return sort_name;
        }

        public String getName() {
            return name;
        }
    }

    public static class ItemBeanX {
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * One country of the indexed list; alpha is the letter it is indexed by.
         */
        public static class ItemBean implements IndexableEntity {
            private String area_code;
            private String name;
            private String alpha;
            private AreaType type;

            public String getArea_code() {
                return area_code;
            }

            public void setArea_code(String area_code) {
                this.area_code = area_code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setAlpha(String alpha) {
                this.alpha = alpha;
            }

            public AreaType getType() {
                return type;
            }

            public void setType(AreaType type) {
                this.type = type;
            }

            @Override
            public String getFieldIndexBy() {
                return alpha;
            }

            @Override
            public void setFieldIndexBy(String indexField) {
                this.alpha = indexField;
            }

            @Override
            public void setFieldPinyinIndexBy(String pinyin) {
                // The index is already the letter in alpha; nothing to keep.
            }
        }
    }
}
