package com.allanex.abm.model;

/**
 * One image to save: its url and the name to save it under.
 */
public class ImageList {

    private String img_url;
    private String name;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
