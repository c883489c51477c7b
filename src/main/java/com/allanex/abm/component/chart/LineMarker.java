/*
 * Popup marker drawn at a highlighted point of the line chart. refreshContent maps the entry's x
 * to a position in the list given by setData, puts key plus name in the title and value plus unit
 * in the content, and records a vertical offset. getOffset then centres the popup horizontally on
 * the point, shifting it further left at the last index. The owning chart pushes data, unit, name
 * and colours through the setters.
 */
package com.allanex.abm.component.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.allanex.abm.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class LineMarker extends MarkerView {
    /**
     * height holds the highlight's draw Y minus 80 and is used negated as the vertical offset;
     * index is the last entry x, -1 before any refresh.
     */
    float height = 0;
    float index = -1;
    String name = "";
    private String textBgColor = "";
    private String contentBgColor = "";
    String unit = "";
    /**
     * Field initialisers run after the MarkerView constructor has inflated layout_marker, so these
     * lookups find the inflated views.
     */
    TextView tvTitle = findViewById(R.id.tv_title);
    TextView tvContent = findViewById(R.id.tv_content);

    public LineMarker(Context context) {
        super(context, R.layout.layout_marker);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setName(String name) {
        this.name = name;
    }

    private List<WeexBrokenLine.Entity> mData;

    public void setData(List<WeexBrokenLine.Entity> list) {
        mData = list;
    }

    public void setTextBgColor(String textBgColor) {
        this.textBgColor = textBgColor;
        if (!TextUtils.isEmpty(textBgColor)&&tvTitle!=null) {
            tvTitle.setBackgroundColor(Color.parseColor(textBgColor));
        }
    }

    public void setContentBgColor(String contentBgColor) {
        this.contentBgColor = contentBgColor;
        if (!TextUtils.isEmpty(contentBgColor)&&tvContent!=null) {
            tvContent.setTextColor(Color.parseColor(contentBgColor));
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        index = e.getX();
        // With no data, or an x past the list end, the previous text and offset stay and
        // super.refreshContent is skipped.
        if (mData == null || (mData != null && mData.size() <= 0)) {
            return;
        }
        if (index >= mData.size()) {
            return;
        }
        // Entries are created with x equal to list position, so casting x to int gives the
        // matching entity.
        WeexBrokenLine.Entity entity = mData.get((int) index);
        String key = entity.getKey() + name;
        tvTitle.setText(key);
        String value = entity.getValue() + unit;
        tvContent.setText(value);
        // Example: drawY 300 gives height 220, and the offset of -220 places the popup's top at y
        // 80, whatever the point's height.
        height = highlight.getDrawY() - 80;
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        try {
            if (index == 0) {
                return new MPPointF(-(getWidth() / 2), -height);
            }
            // At the last point the popup moves 50 px further left, plus 10 px per character of
            // value+unit beyond 8; e.g. "12345.6789" has 10 characters, so the extra shift is
            // (10-8)*10+50 = 70.
            if (index == mData.size() - 1) {
                String value = mData.get((int) index).getValue() + unit;
                if (value.length() > 8) {//超过8个字
                    return new MPPointF(-(getWidth() / 2) - ((value.length() - 8) * 10 + 50), -height);
                }
                return new MPPointF(-(getWidth() / 2) - 50, -height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new MPPointF(-(getWidth() / 2), -height);
        }
        return new MPPointF(-(getWidth() / 2), -height);
    }
}
