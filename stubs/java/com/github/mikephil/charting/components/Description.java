// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), which no registry serves: the
// chart's description text, kept.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
