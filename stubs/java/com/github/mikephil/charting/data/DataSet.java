// Stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting), which no registry serves: the
// entries of one series. Its label, colours and icon settings are taken and not kept, as no
// chart is drawn here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> entries;

    public DataSet(List<E> entries, String label) {
        this.entries = entries;
    }

    public List<E> getEntries() {
        return entries;
    }

    public void setColor(int color) {
    }

    public void setColors(List<Integer> colors) {
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setIconsOffset(MPPointF offset) {
    }
}
