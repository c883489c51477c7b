// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting), which no registry serves:
// base of a chart's parts (axes, legend, description). Whether it is shown is kept; its text
// colour is taken and not kept, as nothing is drawn here.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
    }
}
