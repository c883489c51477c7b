/*
 * Registers an event-bus observer that records the tag of each event delivered on the main thread,
 * then drives titleBar calls. Each call runs on its own WeexPage, so a page finished by one call
 * does not affect the next. Started intents are read with getNextStartedActivity, which consumes
 * them, so an empty queue after a call proves nothing was opened. At the end the recorded
 * LOGIN_SUCCESS tags are counted: two are expected, one from login and one from register.
 */
package com.allanex.abm.module;

import android.content.Intent;

import com.allanex.abm.WeexPage;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.ui.MainActivity;
import com.allanex.abm.weex.WXActivity;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;
import com.sunday.eventbus.SDEventObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page pushes and pops WXActivity pages (titleBar) and reports login and register
 * success, which reach MainActivity: the event on the bus and MainActivity started.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarModuleTest {

    @Test
    public void pushPopAndLoginSuccess() throws Exception {
        // Only onEventMainThread records, so events delivered on the other paths are not counted.
        final List<Integer> events = new ArrayList<>();
        SDEventManager.register(new SDEventObserver() {
            public void onEvent(SDBaseEvent event) { }
            public void onEventMainThread(SDBaseEvent event) { events.add(event.getTagInt()); }
            public void onEventBackgroundThread(SDBaseEvent event) { }
            public void onEventAsync(SDBaseEvent event) { }
        });
        // The module named stackModule must resolve to WXUIStackModule.
        assertTrue(page("stackModule") instanceof WXUIStackModule);

        WeexPage page = new WeexPage("https://weex.example/a.js");
        // The argument is a JSON string. Its param is appended to the url as a query after '?',
        // giving "shop/list.weex.js?id=3", and intercept is copied through as an extra.
        page.call("titleBar", "push", "{\"url\":\"shop/list.weex.js\",\"param\":\"id=3\",\"intercept\":\"intercept\"}", page.callback("push"));
        Intent pushed = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WXActivity.class.getName(), pushed.getComponent().getClassName());
        assertTrue(pushed.getStringExtra("url").endsWith("shop/list.weex.js?id=3"));
        assertEquals("intercept", pushed.getStringExtra("intercept"));

        // An absolute url reaches the started page unchanged.
        page.call("titleBar", "startAnim", "{\"url\":\"https://weex.example/b.js\",\"type\":1}");
        assertEquals("https://weex.example/b.js", shadowOf(page.activity).getNextStartedActivity().getStringExtra("url"));

        // an unknown tag posts nothing and opens nothing, but the page still closes
        page.call("titleBar", "loginSuccess", "nope");
        // Both earlier intents were already consumed, so null means "nope" opened nothing.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        assertTrue(page.activity.isFinishing());

        WeexPage login = new WeexPage("https://weex.example/login.js");
        login.call("titleBar", "loginSuccess", "login");
        assertEquals(MainActivity.class.getName(), shadowOf(login.activity).getNextStartedActivity().getComponent().getClassName());
        WeexPage register = new WeexPage("https://weex.example/register.js");
        // registSuccess takes no argument, yet it also opens MainActivity and finishes the page.
        register.call("titleBar", "registSuccess");
        assertEquals(MainActivity.class.getName(), shadowOf(register.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.activity.isFinishing());

        WeexPage popped = new WeexPage("https://weex.example/c.js");
        popped.call("titleBar", "pop", "{}");
        assertTrue(popped.activity.isFinishing());

        // Tags are posted and compared as enum ordinals. The "nope" call posts none, leaving login
        // and register as the two.
        int success = EnumEventTag.LOGIN_SUCCESS.ordinal();
        assertEquals(2, events.stream().filter(e -> e == success).count());
    }

    /**
     * Resolves a module by name on a fresh page. It is used only for the type check above.
     */
    private static Object page(String module) throws Exception {
        return new WeexPage("https://weex.example/s.js").module(module);
    }
}
