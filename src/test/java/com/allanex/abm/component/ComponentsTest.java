/*
 * Builds each of the seven registered components on one WeexPage, sets their attributes through
 * prop as a page's JSON would, then drives their host views the way a user would. Every event the
 * components fire lands in page.heard, and the first test checks that whole list in firing order
 * at its end. The abm-web component's "abm" JavaScript interface is called by reflection as the
 * loaded web page would, and the activities it starts are read back from the shadow activity. The
 * second test follows the decimal field's input filter keystroke by keystroke.
 */
package com.allanex.abm.component;

import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allanex.abm.WeexPage;
import com.allanex.abm.component.chart.WeexBrokenLine;
import com.allanex.abm.component.chart.WeexPieChart;
import com.allanex.abm.views.MarqueeView;
import com.allanex.abm.views.NumberPickerView;
import com.allanex.abm.weex.WXActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seven registered components on a page, their attributes and the events they fire;
 * abm-web's "abm" bridge called as its web page would.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void componentsTakePropsAndFireEvents() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/a.js");
        // The names after the ref go into the component's event list, as a page that listens for
        // them would set it.
        WXComponent<MarqueeView> marquee = page.component("scrollVertical", "m1", "didSelect");
        page.prop(marquee, "gravity", "center");
        page.prop(marquee, "value", Arrays.asList("通知一", "通知二"));
        // Child 1 is the second notice, so this click is heard as didSelect with name 通知二, the
        // first expected line.
        marquee.getHostView().getChildAt(1).performClick();
        // The parsed JSON array is cast by fastjson to gainMessage's parameter type, and its three
        // titles replace the two notices.
        page.call(marquee, "gainMessage", JSON.parse("[{\"title\":\"消息一\"},{\"title\":\"消息二\"},{\"title\":\"消息三\"}]"));
        assertEquals("消息一|消息二|消息三|", WeexPage.texts(marquee.getHostView()));
        // Child 2 is now the third message, which gives the second expected line, didSelect with
        // name 消息三.
        marquee.getHostView().getChildAt(2).performClick();

        WXComponent<EditText> edit = page.component("edit", "e1", "onInput");
        page.prop(edit, "type", "decimal");
        // not a number: the component catches it and keeps its filter
        page.prop(edit, "max", "abc");
        // Setting the text fires onInput with value 12.5, the third heard line.
        edit.getHostView().setText("12.5");

        WXComponent<NumberPickerView> pick = page.component("pick", "p1", "pickValue");
        // The default index is set before the list, and the picker still shows index 1 once the
        // three months arrive.
        page.prop(pick, "default", 1);
        page.prop(pick, "value", Arrays.asList("一月", "二月", "三月"));
        assertEquals(1, pick.getHostView().getValue());
        NumberPickerView picker = pick.getHostView();
        // setValueInternal is a private NumberPicker method; calling it with notify true reports
        // the change to the listener as a scroll would, which is heard as pickValue with position
        // 2.
        Method notify = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        notify.setAccessible(true);
        notify.invoke(picker, 2, true);

        WXComponent<EditText> password = page.component("password", "w1", "getValue");
        password.getHostView().setText("123456");

        WeexPieChart pie = page.component("pie-chart", "c1");
        // The rate strings "25%", "15%" and "60%" become slice values 25, 15 and 60, in the same
        // order.
        page.prop(pie, "value", JSON.parse("[{\"rate\":\"25%\",\"color\":\"#FF0000\"},{\"rate\":\"15%\",\"color\":\"#0000FF\"},{\"rate\":\"60%\",\"color\":\"#00FF00\"}]"));
        List<PieEntry> slices = ((PieChart) pie.getHostView()).getData().getDataSets().get(0).getEntries();
        assertEquals(Arrays.asList(25f, 15f, 60f), Arrays.asList(slices.get(0).getY(), slices.get(1).getY(), slices.get(2).getY()));
        WeexBrokenLine line = page.component("broken-line", "l1");
        page.prop(line, "lineColor", "#0B63FF");
        // Here the value is a JSON string rather than a parsed list, and it still yields two
        // points.
        page.prop(line, "value", "[{\"key\":\"1月\",\"value\":\"3\"},{\"key\":\"2月\",\"value\":\"5\"}]");
        assertEquals(2, ((LineChart) line.getHostView()).getData().getDataSets().get(0).getEntries().size());

        // pagestart is listened for but never appears in the expected list at the end.
        WeexWebView web = page.component("abm-web", "w2", "onNative", "pagestart");
        page.prop(web, "src", "https://h5.example/goods.html");
        WebView webView = web.mWebView.getWebView();
        assertEquals("https://h5.example/goods.html", shadowOf(webView).getLastLoadedUrl());
        Object abm = shadowOf(webView).getJavascriptInterface("abm");
        // The arguments are the action and then the method, so the event is heard as method=open,
        // action=pay.
        abm.getClass().getMethod("startNative", String.class, String.class).invoke(abm, "pay", "open");
        abm.getClass().getMethod("startGoodsDetail", String.class, String.class).invoke(abm, "杯子", "88");
        // Runs the main looper so the work the bridge posted gets done before the started activity
        // is read.
        page.idle();
        assertEquals(WXActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
        // a page address with its own query and a title with an ampersand reach the web page whole
        abm.getClass().getMethod("startWeb", String.class, String.class, String.class, String.class, String.class)
                .invoke(abm, "https://h5.example/a.html?id=7&from=app", "春 & 夏", "", "", "");
        Uri movie = Uri.parse(shadowOf(page.activity).getNextStartedActivity().getStringExtra("url"));
        // The query inside the page address was encoded, so getQueryParameter returns it with its
        // own "&from=app" still in place.
        assertEquals("https://h5.example/a.html?id=7&from=app", movie.getQueryParameter("url"));
        assertEquals("春 & 夏", movie.getQueryParameter("title"));

        // The list's order is the firing order, which the steps above follow one by one.
        assertEquals(Arrays.asList("event m1.didSelect <- {name=通知二}", "event m1.didSelect <- {name=消息三}", "event e1.onInput <- {value=12.5}",
                "event p1.pickValue <- {position=2}", "event w1.getValue <- {value=123456}",
                "event w2.onNative <- {method=open, action=pay}"), page.heard);
    }

    /**
     * Types through the host view's Editable, so every change passes the input filter set up by
     * type decimal.
     */
    @Test
    public void decimalFieldTakesOnePointAndTwoDecimals() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/a.js");
        WXComponent<EditText> edit = page.component("edit", "e1");
        page.prop(edit, "type", "decimal");
        Editable text = edit.getHostView().getText();
        text.append("12.3");
        // keyboards hand typed text over as spanned text: a second point is refused
        text.append(new SpannableString("."));
        text.append(new SpannableString("4"));
        assertEquals("12.34", text.toString());
        // a third decimal right after the point is refused too
        text.insert(3, new SpannableString("5"));
        assertEquals("12.34", text.toString());
        // a selection is replaced by the digit typed over it
        text.replace(0, text.length(), new SpannableString("7"));
        // Replacing the whole text with one digit leaves just that digit.
        assertEquals("7", text.toString());
    }
}
