// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting), which no registry serves: a pie
// chart's data set.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
