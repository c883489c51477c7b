// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), which no registry serves: the x axis.
// Its position is taken and not kept.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public void setPosition(XAxisPosition position) {
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
