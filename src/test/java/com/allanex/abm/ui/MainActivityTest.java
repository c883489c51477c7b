/*
 * Logs in through AppRun and checks Main's tab bar as '|'-joined texts, which depend on the user's
 * brandProviderLevel. Each tab page is a fragment tagged fragment_<index> whose "url" argument
 * carries its menu_id. Pointing the "ossweex" domain at an unreachable host and posting
 * CHANGE_ACCOUNT brings up the error view, and reload after restoring the domain brings the tabs
 * back. Accelerometer events sent through the SensorManager shadow check that only a strong
 * reading opens the server config dialog.
 */
package com.allanex.abm.ui;

import android.hardware.SensorManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allanex.abm.AppRun;
import com.allanex.abm.R;
import com.allanex.abm.eventbus.EnumEventTag;
import com.dalverix.library.framework.dialog.serverconfig.ServerConfigDialog;
import com.dalverix.library.network.ApiClient;
import com.dt.cache.sp.SPFactory;
import com.dt.login.entity.UserInfoBean;
import com.sunday.eventbus.SDEventManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main's tabs from the user's level and the menus, one Weex page per tab, tab switch, reload
 * on account events, error view and reload. A shake opens the server config dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String WEEX = "https://weex-config.appserver.example/";
    private final AppRun run = new AppRun();

    @After
    public void close() {
        // Restored before the run finishes, so a test that failed mid-swap leaves nothing behind.
        ApiClient.getInstance().addDomain("ossweex", WEEX);
        run.finish();
    }

    @Test
    public void tabsSwitchReloadAndErrorView() {
        MainActivity main = run.login();
        // A level-4 user gets three tabs.
        run.until(() -> tabs(main).equals("工作台|素材|我的|"));
        assertEquals(4, SPFactory.createUserSP().getUser(UserInfoBean.class).brandProviderLevel);
        // The first tab page is added as fragment_0, with menu_id=1.
        assertTrue(page(main, "fragment_0").endsWith("home/workPlatIndex.weex.js?menu_id=1"));

        run.tap("我的");
        // The third tab's page is added only after its tab is tapped, so the test waits for
        // fragment_2.
        run.until(() -> page(main, "fragment_2") != null);
        assertTrue(page(main, "fragment_2").endsWith("mine/index.weex.js?menu_id=3"));

        // the menus cannot be fetched (no such host): the error view, and reload asks again
        ApiClient.getInstance().addDomain("ossweex", "https://offline.appserver.example/");
        // The account event makes Main fetch the menus again, which fails against the unreachable
        // host.
        SDEventManager.post(EnumEventTag.CHANGE_ACCOUNT.ordinal());
        run.until(() -> main.findViewById(R.id.layout_err).getVisibility() == View.VISIBLE);
        ApiClient.getInstance().addDomain("ossweex", WEEX);
        run.tap("btn_reload");
        // Waits for both conditions: the error view gone and the first tab page added again.
        run.until(() -> main.findViewById(R.id.layout_err).getVisibility() == View.GONE && page(main, "fragment_0") != null);
        assertEquals("工作台|素材|我的|", tabs(main));
    }

    @Test
    public void lowerLevelSeesOnlyItsMenus() {
        // The second account has level 1 and sees two tabs.
        MainActivity main = run.login("13800000002", "abm67890");
        run.until(() -> tabs(main).equals("工作台|我的|"));
        assertEquals(1, SPFactory.createUserSP().getUser(UserInfoBean.class).brandProviderLevel);
    }

    @Test
    public void shakeOpensServerConfig() {
        run.login();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        shake(9.8f);
        // A reading of 9.8 on x leaves the latest dialog unchanged, while 24 opens the config
        // dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        shake(24f);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServerConfigDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void shake(float x) {
        // Sends one accelerometer reading of (x, 0, 9.8) to the registered listeners, then idles
        // so the work it posts runs.
        shadowOf((SensorManager) run.app.getSystemService(android.content.Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(run.accelerometer).setValues(new float[]{x, 0f, 9.8f}).build());
        AppRun.idle();
    }

    private static String tabs(MainActivity main) {
        return AppRun.texts((RecyclerView) main.findViewById(R.id.recycler));
    }

    /** The url of the tab page added under tag, or null. */
    private static String page(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Null both when no fragment has the tag and when one exists but is not added.
        return f == null || !f.isAdded() ? null : f.getArguments().getString("url");
    }
}
