/*
 * Starts BaseWebActivity with a url extra, checks that its WebView was asked to load that url,
 * then raises a page title through the chrome client and checks that the toolbar shows it.
 */
package com.dalverix.library.framework.base.web;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalverix.library.framework.R;
import com.dalverix.library.framework.widgets.AppToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The policy pages: the web screen opens the page of its "url" extra and shows its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWebActivityTest {

    @Test
    public void loadsUrlExtraAndShowsPageTitle() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra("url", "https://wap.app.example/article/index?articleId=163");
        ActivityController<BaseWebActivity> controller = Robolectric.buildActivity(BaseWebActivity.class, intent);
        // The theme is set on the controller's activity before setup, so it is in place when
        // onCreate runs.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        BaseWebActivity activity = controller.setup().get();

        WebView web = activity.findViewById(R.id.web_view);
        // Read from the shadow, which records the url passed to the WebView.
        assertEquals("https://wap.app.example/article/index?articleId=163", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView does not fetch pages, so the title event is raised by hand through
        // the chrome client the activity set.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策");
        assertEquals("隐私政策", ((AppToolBar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
