// Stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting), which no registry serves: the
// view a chart shows over a highlighted value, inflated from the given layout into itself.
// refreshContent is where a subclass fills it for an entry; getOffset where it sits from the
// value. The stand-in charts draw no marker.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public void refreshContent(Entry e, Highlight highlight) {
    }

    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }
}
