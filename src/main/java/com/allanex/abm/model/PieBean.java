package com.allanex.abm.model;

/**
 * One slice of the pie chart: its share ("12.5%") and colour ("#FF0000").
 */
public class PieBean {

    private String rate;
    private String color;

    public String getRate() {
        return rate;
    }

    public String getColor() {
        return color;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
