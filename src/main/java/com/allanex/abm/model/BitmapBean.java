/*
 * Adds one nested data object to BaseEntity; its id is a Java int, so an absent id reads as 0
 * rather than null.
 */
package com.allanex.abm.model;

import com.daldero.network.entity.BaseEntity;

/**
 * upload_img answer: the stored image's id and url.
 */
public class BitmapBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String fileUrl;

        public int getId() {
            return id;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
