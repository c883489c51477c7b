package com.allanex.abm.module;

import android.widget.ListView;

import com.allanex.abm.WeexPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page's hybrid messages go by their "type" through assets/hybrid.yaml to the router,
 * log, WeChat and photo upload handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridModuleTest {

    @Test
    public void typesReachTheirHandlers() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/a.js");
        page.call("hybrid", "doActionWithParams", "{\"type\":\"router\",\"data\":{\"action\":\"abm://login/login?from=weex\"}}", page.callback("router"));
        // a route nobody declared: the router looks it up and answers ok false
        page.call("hybrid", "doActionWithParams", "{\"type\":\"router\",\"data\":{\"action\":\"/no/where\"}}", page.callback("router"));
        // a type hybrid.yaml does not name reaches no handler and gets no answer
        page.call("hybrid", "doActionWithParams", "{\"type\":\"nope\"}", page.callback("nope"));
        assertEquals(Arrays.asList("router <- {ok=true}", "router <- {ok=false}"), page.heard);

        page.call("hybrid", "doActionWithParams", "{\"type\":\"trace\",\"topic\":\"ERROR\",\"data\":{\"keyword\":\"pay\",\"content\":\"failed\",\"order\":\"7\"}}", page.callback("trace"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("pay") && l.msg.contains("failed") && l.msg.contains("order")));

        page.call("hybrid", "doActionWithParams", "{\"type\":\"wechat\",\"topic\":\"open\",\"data\":{}}", page.callback("wechat"));
        assertTrue(WeexPage.texts(WeexPage.dialog()).contains("没有安装微信"));

        page.call("hybrid", "doActionWithParams", "{\"type\":\"oss\",\"topic\":\"image\",\"data\":{\"titlesDict\":{\"caram\":\"拍照\",\"photoFile\":\"相册\"}}}", page.callback("oss"));
        ListView menu = WeexPage.find(WeexPage.dialog(), ListView.class, null);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("相册", menu.getAdapter().getItem(1));
    }
}
