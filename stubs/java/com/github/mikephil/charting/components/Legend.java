// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry serves: the chart's
// legend. Its form is taken and not kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public void setForm(LegendForm form) {
    }

    public enum LegendForm {
        NONE
    }
}
