// Stand-in for MPAndroidChart's OnChartValueSelectedListener (com.github.mikephil.charting), which no
// registry serves: told when a value is touched or nothing is. The stand-in charts take no
// touches, so they never call it.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
