/*
 * Subclasses BaseWxActivity and BaseWxFragment with a fixed hostname, module ids and caching off,
 * then runs both against the network client set up from abm-domain.yaml. The activity must render
 * the bundle url its module's config gives. The fragment's module is not in the config, so it must
 * render its hostname plus module id followed by a bare question mark. until pumps the main looper
 * between checks so that network callbacks and rendering can finish.
 */
package com.daldero.weexkit.ui;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.daldero.network.BaseRequestModel;
import com.daldero.weexkit.R;
import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.RequestManager;
import com.dt.cache.sp.SPFactory;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weexkit bases against the local stand-in server (stubs/server, started by start.sh):
 * the activity asks the CDN for its module's config and renders the bundle at the config's
 * source_url; the fragment, whose module the CDN lacks, renders its own url instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWxActivityTest {
    /**
     * Both subclasses use this as the Weex hostname, and each expected bundle url starts with it.
     */
    static final String JS = "https://weex-config.appserver.example/data-tree-weex_weex/js/";

    public static class Page extends BaseWxActivity<BaseRequestModel> {
        @Override
        protected boolean isDebug() {
            return false;
        }

        @Override
        protected void initData() {
        }

        @Override
        protected String createWXHostname() {
            return JS;
        }

        @Override
        protected String createModuleID() {
            return "home/workPlatIndex.weex.js";
        }

        @Override
        protected String createWXParams() {
            return "tab=1";
        }

        @Override
        protected BaseRequestModel getRequestModel() {
            return null;
        }

        @Override
        protected boolean isCache() {
            // Returning false keeps the base off its cache path, so the bundle url comes from the
            // request made on this run.
            return false;
        }
    }

    public static class Tab extends BaseWxFragment<BaseRequestModel> {
        String bundleUrl;

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            // Captured before super so the test can later read which bundle url the fragment's
            // instance rendered.
            bundleUrl = instance.getBundleUrl();
            super.onViewCreated(instance, view);
        }

        @Override
        protected BaseRequestModel getRequestModel() {
            return null;
        }

        @Override
        protected boolean isDebug() {
            return false;
        }

        @Override
        protected void initData() {
        }

        @Override
        protected String createWXHostname() {
            return JS;
        }

        @Override
        protected String createModuleID() {
            return "mine/missing.weex.js";
        }

        @Override
        protected String createWXParams() {
            // The params are empty, yet the asserted url still ends with a question mark, so an
            // empty params string is appended after it.
            return "";
        }

        @Override
        protected boolean isCache() {
            return false;
        }
    }

    @Test
    public void activityRendersCdnSourceAndFragmentFallsBackToItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the request manager from the domain file before any page exists, because both
        // bases make requests as they start.
        RequestManager.with(app, true).resolve("abm-domain.yaml").build();
        // The client is built once per run; one built earlier by another test lacks "ossweex".
        ApiClient.getInstance().addDomain("ossweex", "https://weex-config.appserver.example/");
        // Initialised by hand, since the configured Application is the plain platform one and does
        // no app setup of its own.
        SPFactory.init(app);

        ActivityController<Page> controller = Robolectric.buildActivity(Page.class);
        // The theme is set before setup() because the plain Application gives no AppCompat theme,
        // and an AppCompat activity needs one.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Page page = controller.setup().get();
        // A child in the container means the rendered Weex view has been attached.
        until(() -> ((ViewGroup) page.findViewById(R.id.container)).getChildCount() > 0);
        System.out.println("activity home/workPlatIndex.weex.js: rendered " + page.mWXSDKInstance.getBundleUrl()
                + ", loading " + visible(page.findViewById(R.id.loading)));
        assertEquals(JS + "home/workPlatIndex.weex.js", page.mWXSDKInstance.getBundleUrl());

        // A plain AppCompatActivity hosts the fragment, since a fragment needs an activity with a
        // support fragment manager.
        ActivityController<AppCompatActivity> hostController = Robolectric.buildActivity(AppCompatActivity.class);
        hostController.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity host = hostController.setup().get();
        Tab tab = new Tab();
        // commitNow attaches the fragment synchronously, so getView() is non-null by the time
        // until starts polling it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        until(() -> ((ViewGroup) tab.getView().findViewById(R.id.fragment_container)).getChildCount() > 0);
        System.out.println("fragment mine/missing.weex.js: not on the CDN, rendered " + tab.bundleUrl + ", loading "
                + visible(tab.getView().findViewById(R.id.fragment_loading)));
        assertEquals(JS + "mine/missing.weex.js?", tab.bundleUrl);
    }

    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s in all. The
     * final assertion fails the test if the condition never became true.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
