/*
 * Holds a response code and one message record, each field read through a getter only; type is a
 * number, while goods_id is kept as text.
 */
package com.allanex.abm.model;

/**
 * The home page message (ad dialog). type 0 opens link, type 1 opens the goods of goods_id.
 */
public class MsgEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * An int field defaults to 0 when it is never set, so an absent type reads as 0, the link
         * case.
         */
        private int type;
        private String image_url;
        private String link;
        private String title;
        private String share_link;
        private String image_thumb_url;
        private String intro;
        private String goods_id;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getShare_link() {
            return share_link;
        }

        public String getImage_thumb_url() {
            return image_thumb_url;
        }

        public String getIntro() {
            return intro;
        }

        public String getGoods_id() {
            return goods_id;
        }
    }
}
