/*
 * Checks the HTTP cache through ApiClient against a small in-process server. The server returns a
 * JSON body with an ETag and a Content-MD5, and it answers 304 with no body when If-None-Match
 * equals that ETag; each answer is recorded in seen. The url is listed with CacheDataIntercept,
 * and three GETs follow. The first is stored under the MD5 of its url with the ETag and the
 * supplied user id. The second gets a 304 from the server, yet the app sees a 200 with the cached
 * body. The third runs after the server has stopped and is still answered from the cache.
 */
package com.dalverix.library.httpcache.cache;

import android.app.Application;

import com.daldero.weexkit.api.WXRetrofitApiService;
import com.dalverix.library.framework.utils.MD5Util;
import com.dalverix.library.httpcache.bean.DCAppConfigBean;
import com.dalverix.library.httpcache.bean.HttpCacheBean;
import com.dalverix.library.httpcache.db.HttpCacheDaoManager;
import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/**
 * The HTTP cache, through ApiClient: a listed GET to the cache host is stored with its ETag,
 * the next one sends If-None-Match and its 304 is answered from the cache, and with the server
 * gone the call falls back to the cached copy. The local stand-in server has no conditional GET,
 * so the cache host (weex-config.shop.example, in stubs/server/hosts) is answered by a small
 * server of this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDataInterceptTest {
    /**
     * The quotes are part of the value, since an HTTP entity tag is a quoted string.
     */
    static final String ETAG = "\"v1\"";
    static final byte[] BODY = "{\"menus\":[\"home\",\"mine\"]}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void listedGetIsCachedWithEtagAnswered304FromCacheAndOffline() throws Exception {
        // Content-MD5 is the Base64 of the body's MD5 digest.
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(BODY));
        List<String> seen = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the url is built; the
        // server listens on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Only an exact match of the one ETag counts as the same version; any other or missing
            // header gets the full body.
            boolean same = ETAG.equals(ex.getRequestHeaders().getFirst("If-None-Match"));
            seen.add(same ? "304" : "200");
            ex.getResponseHeaders().set("ETag", ETAG);
            ex.getResponseHeaders().set("Content-MD5", md5);
            // A length of -1 sends the 304 with no body; otherwise the exact body length is
            // declared.
            ex.sendResponseHeaders(same ? 304 : 200, same ? -1 : BODY.length);
            if (!same) {
                ex.getResponseBody().write(BODY);
            }
            ex.close();
        });
        server.start();
        String url = "http://weex-config.shop.example:" + server.getAddress().getPort() + "/appResource/menus/dt.json";

        Application app = RuntimeEnvironment.getApplication();
        RequestManager.with(app, true).resolve("abm-domain.yaml").build();
        // The supplier's "7" is what ends up as the cached row's user id.
        CacheDataManager.install(app, () -> "7");
        // The intercept acts only on urls in this list, so the one entry names the server's url.
        CacheDataIntercept.getInstance().setCenter(new Gson().fromJson(
                "[{\"url\":\"" + url + "\",\"times\":300,\"local\":true}]",
                new TypeToken<CopyOnWriteArrayList<DCAppConfigBean.InterfaceOfflineBean>>() {
                }.getType()));
        WXRetrofitApiService api = ApiClient.getInstance().create(WXRetrofitApiService.class);
        String body = new String(BODY, StandardCharsets.UTF_8);

        Response<String> first = api.getRequest(url, new HashMap<>()).blockingFirst();
        // The cache key is the MD5 of the full url string, port included.
        HttpCacheBean row = HttpCacheDaoManager.getInstance().getBeanByKey(MD5Util.getMD5ofStr(url));
        System.out.println("First GET: server " + seen + ", " + first.code() + " " + first.body()
                + "; cached row etag " + row.getEtag() + ", user " + row.getUserId());
        assertEquals(body, first.body());
        assertEquals(ETAG, row.getEtag());
        assertEquals("7", row.getUserId());

        Response<String> second = api.getRequest(url, new HashMap<>()).blockingFirst();
        System.out.println("Second GET: server " + seen + ", app gets " + second.code() + " " + second.body());
        // The server sent one full response and one 304, proving that the second request carried
        // If-None-Match.
        assertEquals("[200, 304]", seen.toString());
        // The 304 is turned into a 200 carrying the cached body before it reaches the caller.
        assertEquals(200, second.code());
        assertEquals(body, second.body());

        // stop(0) closes the server at once, so the next GET cannot reach it.
        server.stop(0);
        Response<String> offline = api.getRequest(url, new HashMap<>()).blockingFirst();
        System.out.println("Server stopped: app gets " + offline.code() + " " + offline.body());
        assertEquals(200, offline.code());
        assertEquals(body, offline.body());
    }
}
