package com.allanex.abm.model;

import java.util.List;

/**
 * The tab menus of the main screen (appResource menus json), one entry per tab.
 */
public class APPMenuEntity {

    private List<APPMenuBean> data;

    public List<APPMenuBean> getData() {
        return data;
    }

    public static class APPMenuBean {
        private String id;
        private String name;
        private String url;
        private String selected_image_android;
        private String unselected_image_android;
        private String selected_color;
        private String unselected_color;
        /**
         * The member levels that may see this tab, e.g. "1,2,3"; empty means everyone.
         */
        public String member_level;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getSelected_image_android() {
            return selected_image_android;
        }

        public String getUnselected_image_android() {
            return unselected_image_android;
        }

        public String getSelected_color() {
            return selected_color;
        }

        public String getUnselected_color() {
            return unselected_color;
        }
    }
}
