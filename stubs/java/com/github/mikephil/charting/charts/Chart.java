// Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting), which no registry serves: a chart
// view that keeps its data (setData/getData), description, legend, marker and highlighted values,
// and draws nothing: a chart renderer is not rebuilt. It takes no touches, runs no animation and
// never calls its value-selected listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private Highlight[] highlighted;

    public Chart(Context context) {
        super(context);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlighted = new Highlight[]{new Highlight(x, dataSetIndex)};
    }

    /** null clears every highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public void setNoDataText(String text) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    public void animateX(int durationMillis) {
    }
}
