/*
 * Weex component that draws a pie chart from a list of PieBean rate and colour pairs, with touch,
 * legend, entry labels and description turned off. The "value" attribute posts setData to the UI
 * thread through SDHandlerUtil. setData turns each rate string into a slice with its colour and
 * adds a grey filler slice when every rate is zero. holeRadius and hideText change the existing
 * chart, and isHideText is kept so data loaded later uses the same label colour.
 */
package com.allanex.abm.component.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.allanex.abm.model.PieBean;
import com.allanex.abm.utils.FormatterUtils;
import com.allanex.abm.utils.SDHandlerUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;

public class WeexPieChart extends WXComponent<PieChart> {

    private WXSDKInstance mWXSDKInstance = null;
    private boolean isHideText = false;

    public WeexPieChart(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        mWXSDKInstance = instance;
    }

    public WeexPieChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    @Override
    protected PieChart initComponentHostView(Context context) {
        PieChart pieChart = new PieChart(context);
        pieChart.getDescription().setText("");
        pieChart.setNoDataText("");
        pieChart.setTouchEnabled(false);
        pieChart.setDrawEntryLabels(false);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);
        return pieChart;
    }

    @WXComponentProp(name = "value")
    public void value(List<PieBean> value) {
        // A null or empty list is ignored, so the previous data stays drawn.
        if (getHostView() == null) {
            return;
        }
        if (value!= null && value.size() > 0) {
            SDHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setData(value);
                }
            });
        }
    }
    //可以设置中间空洞多大，设置为0则不显示空洞
    @WXComponentProp(name = "holeRadius")
    public void setHoleRadius(int holeRadius) {
        if (getHostView() == null) {
            return;
        }
        // 0 turns the hole off; any other value is passed straight to setHoleRadius.
        if (holeRadius==0){
            getHostView().setDrawHoleEnabled(false);
        }else {
            getHostView().setDrawHoleEnabled(true);
            getHostView().setHoleRadius(holeRadius);
        }

        // 刷新页面
        getHostView().invalidate();
    }

    @WXComponentProp(name = "hideText")
    public void hideValueText(boolean isHideText) {
        // Stored before the host check, so a value set before the chart exists still applies on
        // the next setData.
        this.isHideText = isHideText;
        if (getHostView() == null) {
            return;
        }
        if (getHostView().getData()!=null){
            getHostView().getData().setValueTextColor(isHideText ? Color.TRANSPARENT : Color.WHITE);
            // 刷新页面
            getHostView().invalidate();
        }
    }


    private void setData(List<PieBean> pieBeanList) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        int rateZeroCount = 0;
        for (int i = 0; i < pieBeanList.size(); i++) {
            String rate = pieBeanList.get(i).getRate();
            // Only the exact strings "0%" and "0.00%" count as zero; "0.0%" adds a slice of value
            // 0 without being counted.
            if (rate.equals("0%") || TextUtils.equals(rate, "0.00%")) {
                rateZeroCount++;
            }
            // Every "%" is removed and the rest is parsed, e.g. "12.5%" becomes 12.5; the pie
            // draws slices in proportion to these values, so they need not add up to 100.
            entries.add(new PieEntry(Float.parseFloat(pieBeanList.get(i).getRate().replace("%", ""))));
            colors.add(Color.parseColor(pieBeanList.get(i).getColor()));
        }
        //如果所提供的占比数据均为0的话，需要额外添加一条100%的数据，才能展示出图表。
        if (rateZeroCount == entries.size()) {
            // Example: two beans both "0%" give rateZeroCount 2, which equals the 2 entries, so a
            // 100 slice in grey is added and colours stay aligned with entries.
            entries.add(new PieEntry(100f));
            colors.add(Color.parseColor("#E1E1E1"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);

        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(0f);

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new FormatterUtils());
        data.setValueTextSize(11f);
        data.setValueTextColor(isHideText ? Color.TRANSPARENT : Color.WHITE);
        // Setting new data replaces the whole chart data, then any highlight is cleared and the
        // view redrawn.
        getHostView().setData(data);
        // undo all highlights
        getHostView().highlightValues(null);
        // 刷新页面
        getHostView().invalidate();
    }

}
