/*
 * Renders a single-series line chart from JSON supplied through Weex attributes. The "value"
 * attribute is parsed by Gson into key/value Entity pairs, and the same list is shared with the
 * LineMarker popup. initLine then builds the data set and configures both axes. The axis
 * formatters read mData, mUnit, mXName and maxValue each time labels are drawn, so yName, xName
 * and yValue only update those fields and redraw. Line colour is baked in by initLine and also
 * applied directly to an existing data set by lineColor.
 */
package com.allanex.abm.component.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Component(lazyload = false)
public class WeexBrokenLine extends WXComponent<LineChart> {

    private WXSDKInstance mWXSDKInstance;
    private List<Entity> mData;
    private LineDataSet mLineDataSet;
    private String mLineColor = "#CF1126";
    private String mHighColor = "#B2B2B2";
    private String mXName = "";
    private String mUnit = "";
    /**
     * Threshold used by the y-axis formatter; it stays 0 until yValue is set, which keeps labels
     * as plain integers.
     */
    private float maxValue = 0;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private LineMarker mLineMarker;

    public WeexBrokenLine(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        mWXSDKInstance = instance;
        // One marker per component; it is attached to the chart in initComponentHostView, and
        // later setters keep updating this same instance.
        mLineMarker = new LineMarker(instance.getContext());
    }

    public WeexBrokenLine(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }


    @Override
    protected LineChart initComponentHostView(Context context) {
        LineChart weexLineChart = new LineChart(mWXSDKInstance.getContext());
        weexLineChart.setNoDataText("暂无数据");
        Legend legend = weexLineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);
        Description description = new Description();
        description.setEnabled(false);
        weexLineChart.setDescription(description);
        weexLineChart.animateX(1500);
        weexLineChart.setMarker(mLineMarker);
        weexLineChart.setScaleEnabled(false);
        // Remembers the last selected x; when a tap selects nothing, that point is highlighted
        // again on data set 0, so after the first selection a point and its marker stay shown.
        weexLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            float mIndex = -1;

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                mIndex = e.getX();
            }

            @Override
            public void onNothingSelected() {
                if (mIndex != -1) {
                    weexLineChart.highlightValue(mIndex, 0);
                }
            }
        });
        // Starts with an empty list so initLine's size check works before any "value" arrives.
        mData = new ArrayList<>();
        return weexLineChart;
    }

    //值属性
    @WXComponentProp(name = "value")
    public void value(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Expects a JSON array of objects with key and value fields, e.g.
        // [{"key":"1","value":"20"}]; each call replaces the list and the marker's reference to
        // it.
        mData = new Gson().fromJson(value, new TypeToken<List<Entity>>() {
        }.getType());
        mLineMarker.setData(mData);
        initLine();
    }

    /**
     * Fields are filled by Gson through reflection; value is kept as a string and parsed as a
     * float in initLine.
     */
    class Entity {
        String key;
        String value;

        public String getKey() {
            return key;
        }


        public String getValue() {
            return value;
        }

    }

    //单位属性
    @WXComponentProp(name = "yName")
    public void unit(String unit) {
        mUnit = unit;
        mLineMarker.setUnit(mUnit);
        super.getHostView().invalidate();
    }

    //横坐标名称
    @WXComponentProp(name = "xName")
    public void xName(String xName) {
        mXName = xName;
        mLineMarker.setName(mXName);
        super.getHostView().invalidate();
    }

    @WXComponentProp(name = "xDotVals")
    public void xValues(List<String> xValue) {
    }

    /**
     * 初始化 折线数据
     */
    private void initLine() {
        // An empty list leaves the chart untouched.
        if (mData.size() <= 0) {
            return;
        }
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            // Each x is the list position, and each value string must parse as a float.
            entries.add(new Entry(i, Float.valueOf(mData.get(i).getValue())));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, "lable");
        lineDataSet.setHighlightLineWidth(1f);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setHighLightColor(Color.parseColor(mHighColor));
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setColor(Color.parseColor(mLineColor));
        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);
        // Only the left y axis is shown, starting at 0 with 50 percent extra space above the
        // highest value.
        super.getHostView().getAxisRight().setEnabled(false);
        YAxis axisLeft = super.getHostView().getAxisLeft();
        axisLeft.setSpaceTop(50f);
        //网格粒度
        axisLeft.setGranularity(1f);
        //网格粒度启动
        axisLeft.setGranularityEnabled(true);
        //左侧Y轴轴线颜色
        axisLeft.setAxisLineColor(Color.parseColor(mHighColor));
        //轴线宽度
        axisLeft.setAxisLineWidth(1f);
        axisLeft.setAxisMinimum(0);
        //去除行纵向虚线网格
        axisLeft.setDrawGridLines(false);
        //自定义轴线数据
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Example: with maxValue 25000 and unit "t", a tick at 15000 reads "1.50万t"; below
                // the threshold the tick is truncated to an int, so 2.7 shows as "2t".
                if (maxValue >= 10000) {
                    return decimalFormat.format(value / 10000) + "万" + mUnit;
                }
                return (int) value + mUnit;
            }
        });


        XAxis xAxis = super.getHostView().getXAxis();
        //轴线宽度
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.parseColor(mHighColor));
        //自定义轴线数据
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Ticks at or beyond the list length get an empty label; the others show the
                // entity key followed by mXName.
                if (value < mData.size()) {
                    return mData.get((int) value).getKey() + mXName;
                }
                return "";

            }
        });

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        //网格粒度
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Up to 12 points get one label each, halved when the first key is longer than 4
        // characters (10 points with key "01-15" give 5); more than 12 points get 6.
        if (mData.size() <= 12) {
            if (mData.get(0).getKey().length() > 4) {
                xAxis.setLabelCount(mData.size() / 2, false);
            } else {
                xAxis.setLabelCount(mData.size(), false);
            }

        } else {
            xAxis.setLabelCount(6, false);
        }
        super.getHostView().setData(lineData);
        // Highlighting the first point on load makes the marker visible straight away.
        super.getHostView().highlightValue(0, 0);
    }

    //Y轴 最大值
    @WXComponentProp(name = "yValue")
    public void maxY(String max) {
        if (TextUtils.isEmpty(max)) {
            return;
        }
        try {
            // A string that is not a number is caught, and the previous maxValue is kept.
            maxValue = Float.valueOf(max);
            super.getHostView().invalidate();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @WXComponentProp(name = "xDot")
    public void xDot(List<String> xDot) {
    }


    //图表线条的颜色
    @WXComponentProp(name = "lineColor")
    public void lineColor(String lineColor) {
        // One colour drives the line, the highlight line and both axis lines; initLine also reads
        // these fields when it runs later.
        mLineColor = lineColor;
        mHighColor = lineColor;
        try {
            LineData lineData = super.getHostView().getLineData();
            if (lineData != null) {
                // Only the first data set is recoloured; any exception, such as a bad colour
                // string, is logged and leaves the steps already applied in place.
                LineDataSet lineDataSet = (LineDataSet) lineData.getDataSets().get(0);
                lineDataSet.setColor(Color.parseColor(mLineColor));
                lineDataSet.setCircleColor(Color.parseColor(mLineColor));
                lineDataSet.setHighLightColor(Color.parseColor(mLineColor));
            }

            YAxis axisLeft = super.getHostView().getAxisLeft();
            if (axisLeft != null) {
                axisLeft.setAxisLineColor(Color.parseColor(mHighColor));
            }
            XAxis xAxisRight = super.getHostView().getXAxis();
            if (xAxisRight != null) {
                xAxisRight.setAxisLineColor(Color.parseColor(mHighColor));
            }
            // The marker title background and content text follow the same colour.
            if (mLineMarker != null) {
                mLineMarker.setTextBgColor(lineColor);
                mLineMarker.setContentBgColor(lineColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
