/*
 * Builds the API client from abm-domain.yaml and starts GeetestUtils' custom flow on a live
 * activity. It polls until the register answer arrives and checks that the GT3 dialog is showing.
 * It then feeds the SDK's result callback a solved result and checks that the listener receives it
 * unchanged.
 */
package com.dalverix.sdk.geetest.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.dalverix.library.network.RequestManager;
import com.dt.sconfig.ServerConfig;
import com.geetest.sdk.GT3ErrorBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The captcha's SDK half: the GT3 button flow registers on the app's gate (API1, the local server), hands
 * the answer to the real GT3 SDK and its dialog; the web challenge is an outside service, so the
 * test gives the SDK's result callback as the SDK gives it after a solved challenge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeetestUtilsTest {

    @Test
    public void api1OnTheGateThenTheGt3DialogThenTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The debug flag is false, and the domains come from the asset file abm-domain.yaml.
        RequestManager.Build requests = RequestManager.with(app, false);
        requests.resolve("abm-domain.yaml");
        requests.build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        GeetestUtils geetest = new GeetestUtils(activity);
        geetest.geetestInit();
        geetest.setBASEURL(ServerConfig.materialApi(true));
        geetest.setOnGeeTestListener(new GeetestUtils.OnGeeTestListener() {
            public void onGeeTestDialogResult(String result) { results.add(result); }
            public void OnGeeTestSuccess(String result) { }
            public void onGeeTestFailed(GT3ErrorBean errorBean) { }
        });
        geetest.startCustomFlow();
        // Up to 100 rounds of a 100 ms sleep followed by a main-looper idle, about 10 s, until the
        // register answer is stored in the GT3 config bean.
        for (int i = 0; i < 100 && geetest.getGt3ConfigBean().getApi1Json() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject api1 = geetest.getGt3ConfigBean().getApi1Json();
        System.out.println("API1 answer handed to GT3: " + api1);
        // A usable answer has success 1 and a non-empty challenge; the solved result below reuses
        // that challenge.
        assertEquals(1, api1.getInt("success"));
        assertFalse(api1.getString("challenge").isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("GT3 dialog: " + dialog.getClass().getName() + ", showing " + dialog.isShowing());
        assertTrue(dialog.isShowing());

        // Shaped like the SDK's own result: the issued challenge plus the validate and seccode
        // fields.
        String solved = new JSONObject().put("geetest_challenge", api1.getString("challenge"))
                .put("geetest_validate", "validate-1").put("geetest_seccode", "validate-1|jordan").toString();
        // Calls the SDK listener directly; the string must reach onGeeTestDialogResult unchanged,
        // which appends it to results.
        geetest.getGt3ConfigBean().getListener().onDialogResult(solved);
        assertEquals(List.of(solved), results);
        geetest.onDestroy();
    }
}
