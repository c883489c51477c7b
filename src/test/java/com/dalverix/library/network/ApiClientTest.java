package com.dalverix.library.network;

import android.app.Application;

import com.daldero.weexkit.api.CDNApiServer;
import com.daldero.weexkit.entity.CDNWeexConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The HTTP client of every server call: a Retrofit call whose Domain-Name header names a domain
 * other than "globe" goes to that domain's host on the local stand-in server (stubs/server) over
 * TLS, checked by CustomTrustManager, and comes back parsed by Gson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    @Test
    public void domainNameCallReachesItsHostAndIsParsed() {
        RequestManager.with((Application) RuntimeEnvironment.getApplication(), true).resolve("abm-domain.yaml").build();
        // The client is built once per run; one built earlier by another test may lack "ossweex".
        ApiClient.getInstance().addDomain("ossweex", "https://weex-config.appserver.example/");

        CDNWeexConfigEntity config = ApiClient.getInstance().create(CDNApiServer.class)
                .getWeexConfig("home/workPlatIndex.weex.json").blockingFirst();
        System.out.println("ApiClient Domain-Name ossweex: module " + config.getModule_id() + ", md5 " + config.getMd5()
                + ", source " + config.getSource_url());
        assertEquals("home/workPlatIndex.weex.js", config.getModule_id());
        assertEquals("https://weex-config.appserver.example/data-tree-weex_weex/js/home/workPlatIndex.weex.js",
                config.getSource_url());
        assertTrue(config.getMd5().matches("[0-9a-f]{32}"));
    }
}
