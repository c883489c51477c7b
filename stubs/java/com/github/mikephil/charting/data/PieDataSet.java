// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting), which no registry serves: a pie's
// slices. Slice spacing and selection shift are taken and not kept.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float space) {
    }

    public void setSelectionShift(float shift) {
    }
}
