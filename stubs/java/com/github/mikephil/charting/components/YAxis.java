// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), which no registry serves: a y axis.
// Its top space is taken and not kept.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setSpaceTop(float percent) {
    }
}
