/*
 * Adds one nested data object to BaseEntity for the stored video: an integer id, its file url and
 * a background image url; as with the image answer, an absent id reads as 0.
 */
package com.allanex.abm.model;

import com.daldero.network.entity.BaseEntity;

/**
 * upload_video answer: the stored video's id, url and background image.
 */
public class VideoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String fileUrl;
        private String video_bg_img;

        public int getId() {
            return id;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getVideo_bg_img() {
            return video_bg_img;
        }
    }
}
