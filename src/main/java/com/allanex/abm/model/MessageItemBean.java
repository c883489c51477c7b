package com.allanex.abm.model;

/**
 * One line of the scrolling messages.
 */
public class MessageItemBean {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
