// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting), which no registry serves: a
// highlighted value, by its x and data set. No chart is drawn, so its drawn y is always 0.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public float getDrawY() {
        return 0f;
    }
}
