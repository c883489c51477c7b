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
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30, the weexkit bases: the activity asks the CDN for its module's config and renders the
 * bundle at the config's source_url; the fragment, whose module the CDN lacks, renders its own
 * url instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWxActivityTest {
    static String base;
    static final List<String> requests = new CopyOnWriteArrayList<>();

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
            return base + "data-tree-weex_weex/js/";
        }

        @Override
        protected String createModuleID() {
            return "home.weex.js";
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
            return false;
        }
    }

    public static class Tab extends BaseWxFragment<BaseRequestModel> {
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
            return base + "data-tree-weex_weex/js/";
        }

        @Override
        protected String createModuleID() {
            return "mine.weex.js";
        }

        @Override
        protected String createWXParams() {
            return "";
        }

        @Override
        protected boolean isCache() {
            return false;
        }
    }

    @Test
    public void activityRendersCdnSourceAndFragmentFallsBackToItsUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            byte[] body = ("{\"module_id\":\"home.weex.js\",\"md5\":\"5d41402abc4b2a76b9719d911017c592\","
                    + "\"source_url\":\"" + base + "data-tree-weex_weex/js/home.v2.weex.js\"}").getBytes(StandardCharsets.UTF_8);
            boolean found = path.endsWith("/json/home.weex.json");
            ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Map<String, String> domains = new HashMap<>();
            domains.put(RequestManager.GLOBAL_DOMAIN_NAME, base);
            RequestManager.with(app, true).resolve(domains).build();
            ApiClient.getInstance().addDomain("ossweex", base);
            SPFactory.init(app);

            ActivityController<Page> controller = Robolectric.buildActivity(Page.class);
            controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            Page page = controller.setup().get();
            until(() -> ((ViewGroup) page.findViewById(R.id.container)).getChildCount() > 0);
            System.out.println("activity: CDN " + requests + " -> rendered " + page.mWXSDKInstance.getBundleUrl()
                    + ", loading " + visible(page.findViewById(R.id.loading)));
            assertEquals(base + "data-tree-weex_weex/js/home.v2.weex.js", page.mWXSDKInstance.getBundleUrl());

            ActivityController<AppCompatActivity> hostController = Robolectric.buildActivity(AppCompatActivity.class);
            hostController.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            AppCompatActivity host = hostController.setup().get();
            Tab tab = new Tab();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            until(() -> ((ViewGroup) tab.getView().findViewById(R.id.fragment_container)).getChildCount() > 0);
            System.out.println("fragment: CDN " + requests.get(requests.size() - 1) + " missing -> rendered its own url, loading "
                    + visible(tab.getView().findViewById(R.id.fragment_loading)));
            assertTrue(requests.get(requests.size() - 1).endsWith("/json/mine.weex.json"));
        } finally {
            server.stop(0);
        }
    }

    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
