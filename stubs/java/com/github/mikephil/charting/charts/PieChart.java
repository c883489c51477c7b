// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), which no registry serves: a pie
// chart that keeps its data; hole and label settings are taken and not kept, nothing is drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    public PieChart(Context context) {
        super(context);
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleRadius(float percent) {
    }
}
