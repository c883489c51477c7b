/*
 * Drives one Page through repeated reloads against a local HttpServer whose status and body the
 * test changes between them, while configMd5 holds the md5 the page's config expects. After each
 * reload, until() pumps the main looper until the page renders or shows its error view. The
 * asserts then read the request counter, whether the content came from the cache, the cache file
 * and the wx-config.db row keyed by page.js.
 */
package com.dalverix.library.weex.base;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalverix.library.framework.utils.MD5Util;
import com.dalverix.library.network.RequestManager;
import com.dalverix.library.weex.R;
import com.dalverix.library.weex.db.WXDBManager;
import com.dalverix.library.weex.entity.WXConfigEntity;
import com.dalverix.library.weex.util.WXCacheManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Weex page's library half: a page whose config names the bundle's md5 is served from the cache when
 * the cached md5 matches, downloaded (checked, cached, stored in wx-config.db) when not, and shows
 * the error view for a failed download or a bad md5, after which reload tries again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWXFragmentTest {
    /**
     * Read by Page's requestConfig and checkMD5 on each load, so setting it before reload()
     * changes what that load expects.
     */
    static String configMd5;
    /**
     * Counts the requests the handler receives; it is incremented on the server's thread, hence
     * atomic.
     */
    static final AtomicInteger downloads = new AtomicInteger();
    /**
     * Body for the next request, or null for a 404; volatile because the server's thread reads it.
     */
    static volatile String served;

    /** A page as an app subclass makes it: its config is configMd5, its bundle url the page's own. */
    public static class Page extends BaseWXFragment {
        boolean lastFromCache;

        @Override
        protected String createWXHostname(Uri uri) {
            return uri.getScheme() + "://" + uri.getAuthority() + "/dist/";
        }

        @Override
        protected String createModuleID(Uri uri) {
            // Gives page.js, the key that the test's cache and database checks use.
            return uri.getLastPathSegment();
        }

        @Override
        public void initData() {
            super.initData();
            loadWX();
        }

        @Override
        public void loadWX() {
            getPresenter().loadWX(getModuleId());
        }

        @Override
        public boolean isOpenWXLocal() {
            return true;
        }

        @Override
        public void requestConfig(String moduleId) {
            // Passes configMd5 as the md5 the config names, so each load compares against the
            // value the test set last.
            getPresenter().requestWXContent(getWXJsUrl(), moduleId, configMd5);
        }

        @Override
        public boolean checkMD5(String md5) {
            return TextUtils.equals(md5, configMd5);
        }

        @Override
        public void getWXContent(boolean isSuccess, boolean isLoadCache, String content) {
            // Recorded before delegating, so the test can tell a cache load from a download once
            // the page has rendered.
            lastFromCache = isLoadCache;
            super.getWXContent(isSuccess, isLoadCache, content);
        }

        @Override
        public int getLoadingLayout() {
            // Any inflatable layout is enough here; the test checks only whether frame_err and
            // frame_loading are visible.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public int getErrLayout() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void cachedWhenMd5MatchesDownloadedOtherwiseErrorViewThenReload() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dist/page.js", ex -> {
            downloads.incrementAndGet();
            byte[] body = served == null ? new byte[0] : served.getBytes(StandardCharsets.UTF_8);
            // With served null the body is empty, so the reply is a 404 with length -1, which
            // tells HttpServer no body follows; with served "A" it is a 200 with a 1-byte body.
            ex.sendResponseHeaders(served == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Map<String, String> domains = new HashMap<>();
            domains.put(RequestManager.GLOBAL_DOMAIN_NAME, base);
            RequestManager.with(app, true).resolve(domains).build();
            ARouter.init(app);

            // configMd5 comes from the same text the server will serve, so a download of A passes
            // the check; later it comes from C while B is served.
            configMd5 = MD5Util.decode("A");
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString(BaseWXFragment.WX_URL_KEY, base + "dist/page.js");
            page.setArguments(args);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // Nothing is served yet, so the first load makes one request, gets a 404 and must end
            // on the error view.
            until(() -> downloads.get() == 1 && visible(page, R.id.frame_err));
            step("404", page);

            served = "A";
            page.reload();
            until(() -> rendered(page) && WXCacheManager.getInstance().hasCacheFile("page.js"));
            step("download A", page);
            assertEquals(configMd5, WXDBManager.getInstance().query("page.js").getMd5());

            // Same configMd5 and a cached file, so this load must come from the cache and the
            // count stays at 2.
            page.reload();
            until(() -> rendered(page));
            step("cached A", page);
            assertTrue(page.lastFromCache);
            assertEquals(2, downloads.get());

            served = "B";
            configMd5 = MD5Util.decode("B");
            page.reload();
            // The new md5 no longer matches the cached A, so the page downloads B and the cache
            // content becomes B.
            until(() -> rendered(page) && "B".equals(WXCacheManager.getInstance().getCacheContent("page.js")));
            step("download B", page);
            assertEquals(3, downloads.get());

            configMd5 = MD5Util.decode("C");
            page.reload();
            // The downloaded B does not match the md5 of C, so the fourth request ends on the
            // error view.
            until(() -> downloads.get() == 4 && visible(page, R.id.frame_err));
            step("bad md5", page);

            configMd5 = MD5Util.decode("B");
            // Back to B's md5, the cached B matches, so the page renders from the cache without a
            // fifth request.
            page.reload();
            until(() -> rendered(page));
            step("reload", page);
            assertTrue(page.lastFromCache);
            // each render replaced the page's view
            assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.frame_container)).getChildCount());

            // the cached file stays, its row is gone: the page is downloaded again
            WXDBManager.getInstance().delAll();
            page.reload();
            // The fifth request fetches the file again and stores a new row with the current md5.
            until(() -> downloads.get() == 5 && rendered(page));
            assertEquals(configMd5, WXDBManager.getInstance().query("page.js").getMd5());
        } finally {
            server.stop(0);
        }
    }

    private static boolean rendered(Page page) {
        // Rendered means Weex has a root component and neither the error view nor the loading view
        // shows.
        return page.wXSDKInstance.getRootComponent() != null && !visible(page, R.id.frame_err)
                && !visible(page, R.id.frame_loading);
    }

    private static boolean visible(Page page, int id) {
        return page.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void step(String name, Page page) {
        System.out.println(name + ": downloads " + downloads.get() + ", from cache " + page.lastFromCache
                + ", rendered " + (page.wXSDKInstance.getRootComponent() != null) + ", error view "
                + visible(page, R.id.frame_err) + ", db row " + row());
    }

    private static String row() {
        WXConfigEntity row = WXDBManager.getInstance().query("page.js");
        return row == null ? null : row.getModule_id() + " " + row.getMd5() + " " + row.getSource_url();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of running queued main-looper work and sleeping 10 ms, about 10 s in
        // all, so that work the load posts to the main thread gets run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final check makes a condition that never came true fail the test.
        assertTrue(done.getAsBoolean());
    }
}
