// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting), which no registry serves: a
// line series. Its look (width, curve mode, highlight and circle settings) is taken and not kept.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
    }

    public void setMode(Mode mode) {
    }

    public void setHighlightLineWidth(float width) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setCircleColor(int color) {
    }

    public enum Mode {
        HORIZONTAL_BEZIER
    }
}
