/*
 * Sends GET requests through the library's Weex HTTP adapter and checks what its listener
 * receives. The Result listener records the status from the headers callback and the final
 * response from onHttpFinish, and it asserts that onHttpFinish runs on the main thread. send pumps
 * the main looper until that response arrives. A reachable url must yield status 200 and the
 * expected body. A host that does not resolve must yield "-1" as both the status and the error
 * code, with a message.
 */
package com.dalverix.library.httpcache.delegate;

import android.app.Application;
import android.os.Looper;

import com.dalverix.library.network.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's Weex HTTP adapter against the local stand-in server (stubs/server): a GET
 * comes back with its status and body on the main thread; a call that gets no response at all
 * finishes with status and error code -1 and the failure's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXHttpRequestAdapterTest {

    @Test
    public void getReportsStatusAndBodyAndNoResponseGivesMinusOne() throws Exception {
        // The second argument is passed as true, as in the cache test.
        RequestManager.with((Application) RuntimeEnvironment.getApplication(), true).resolve("abm-domain.yaml").build();

        Result ok = send("https://api.appserver.example/area_code");
        String body = new String(ok.response.originalData, StandardCharsets.UTF_8);
        System.out.println("WXHttpRequestAdapter GET area_code: status " + ok.status + ", "
                + ok.response.statusCode + ", " + body.length() + " bytes");
        assertEquals(200, ok.status);
        // HttpResponse carries the status code as a string, so "200" is compared as text.
        assertEquals("200", ok.response.statusCode);
        assertTrue(body.contains("\"area_code\":\"+86\""));

        Result failed = send("https://unknown.appserver.example/area_code");
        System.out.println("WXHttpRequestAdapter GET on a host that does not resolve: status "
                + failed.response.statusCode + ", error code " + failed.response.errorCode + ", " + failed.response.errorMsg);
        assertEquals("-1", failed.response.statusCode);
        assertEquals("-1", failed.response.errorCode);
        assertNotNull(failed.response.errorMsg);
    }

    /**
     * Only the header status and the final response are kept; the other callbacks are left empty.
     */
    static class Result implements IHttpAdapter.OnHttpListener {
        int status;
        HttpResponse response;

        @Override
        public void onHttpStart() {
        }

        @Override
        public void onHttpResponseProgress(int loadedLength) {
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            // Set only when headers arrive, so it stays 0 for a call that gets no response.
            status = statusCode;
        }

        @Override
        public void onHttpFinish(HttpResponse response) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            this.response = response;
        }

        @Override
        public void onHttpUploadProgress(int uploadProgress) {
        }
    }

    private static Result send(String url) throws InterruptedException {
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.method = "GET";
        Result result = new Result();
        WXHttpRequestAdapter.getInstance().sendRequest(request, result);
        // Up to 1000 rounds of 10 ms, about 10 s. Each round idles the main looper first so that a
        // finish callback posted there can run.
        for (int i = 0; i < 1000 && result.response == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails here if the adapter never called onHttpFinish within the wait.
        assertNotNull(result.response);
        return result;
    }
}
