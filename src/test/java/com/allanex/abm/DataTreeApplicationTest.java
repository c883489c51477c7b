package com.allanex.abm;

import android.graphics.drawable.GradientDrawable;

import com.allanex.abm.model.AdModel;
import com.allanex.abm.ui.splash.api.SplashService;
import com.daldero.weexkit.adapter.WXRetrofitRequestAdapter;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.network.ApiClient;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * What the app's Application sets up at start: the Weex engine with the app's modules and
 * components, the API client from assets/abm-domain.yaml with the header interceptor, WeChat,
 * toasts, and an RxJava error handler.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTreeApplicationTest {

    @Test
    public void startSetsUpEngineNetworkToastsAndErrors() {
        DataTreeApplication app = (DataTreeApplication) RuntimeEnvironment.getApplication();
        assertSame(app, DataTreeApplication.getInstance());
        for (String module : new String[]{"captchaModule", "ComModule", "AppModule", "titleBar", "stackModule",
                "actionSheet", "hybrid", "promptModule", "loadingModule", "utilModule"}) {
            assertNotNull(module, WXSDKEngine.getModuleClass(module));
        }
        for (String component : new String[]{"scrollVertical", "edit", "pick", "abm-web", "password", "pie-chart", "broken-line"}) {
            assertNotNull(component, WXSDKEngine.getComponentClass(component));
        }
        assertTrue(WXSDKEngine.getInitConfig().getHttpAdapter() instanceof WXRetrofitRequestAdapter);
        assertEquals("false", WXSDKEngine.getCustomOptions().get("isIPhoneX"));
        assertNotNull(app.getWXApi());

        // the user domain of abm-domain.yaml answers
        AdModel start = ApiClient.getInstance().create(SplashService.class).startAPP().blockingFirst();
        assertEquals("2", start.getData().privacyPolicyVersion);

        DCToastUtils.show("hello");
        assertTrue(ShadowToast.getLatestToast().getView().getBackground() instanceof GradientDrawable);

        // an error that no stream can take any more is dropped, not a crash
        RxJavaPlugins.onError(new IOException("late"));
    }
}
