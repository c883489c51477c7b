/*
 * Builds a WXHybridModule on a WXSDKInstance bound to a Robolectric activity and sends it three
 * router messages as a page script would. It then checks the toast text, the intent the activity
 * started and the answers one callback collected.
 */
package com.dalverix.library.weex.module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's hybrid module played by a page's script: "router" messages go through
 * hybrid.yaml to RouterModule, which sends /toast/show and /system/openUrl through router.yaml to
 * their modules and any other path to ARouter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXHybridModuleTest {

    @Test
    public void routesToastOpenUrlAndARouterPaths() {
        // The third message's path falls through to ARouter, so ARouter is initialised first.
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXHybridModule hybrid = new WXHybridModule();
        // The instance ties the module to this activity, whose started intents the test reads.
        hybrid.mWXSDKInstance = new WXSDKInstance(activity);
        List<Object> answers = new ArrayList<>();
        // Both invoke forms append to the same list, so the count does not depend on which one the
        // module calls.
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };

        hybrid.doActionWithParams(router("abm://toast/show?msg=saved"), callback);
        System.out.println("/toast/show -> toast " + ShadowToast.getTextOfLatestToast());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        hybrid.doActionWithParams(router("abm://system/openUrl?url=https://www.example.org/a"), callback);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println("/system/openUrl -> " + opened.getAction() + " " + opened.getData() + ", answer " + answers);
        assertEquals("https://www.example.org/a", opened.getDataString());
        assertEquals("{ok=true}", answers.get(0).toString());

        hybrid.doActionWithParams(router("abm://login/login?from=page"), callback);
        System.out.println("/login/login -> ARouter, answer " + answers.get(1));
        // Three messages yield two answers in all.
        assertEquals(2, answers.size());
    }

    private static String router(String action) {
        return "{\"type\":\"router\",\"data\":{\"action\":\"" + action + "\"}}";
    }
}
