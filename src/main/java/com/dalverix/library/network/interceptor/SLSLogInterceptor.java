/*
 * Reports each HTTP call to a log store through AliLogStore.Builder, as a success, an HTTP error
 * or a failure without a response, unless the request opts out. Two marker headers control it:
 * LOG_REQUEST_WAY picks a weex or native log type, and IS_SKIP_LOG suppresses the report;
 * intercept strips both before sending. intercept times the call, passes a received response to
 * sendSLSLog and a thrown exception to sendHttpErrLog, then returns the response or rethrows the
 * exception.
 */
package com.dalverix.library.network.interceptor;

import android.text.TextUtils;

import com.dalverix.library.logcollect.plate_cloud.AliLogStore;

import java.io.IOException;
import java.net.SocketException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.HttpException;

public class SLSLogInterceptor implements Interceptor {

    /**
     * Header name; any non-empty value turns off reporting for that request.
     */
    public static final String IS_SKIP_LOG = "IS_SKIP_LOG";

    /**
     * 请求方式
     */
    public static final String LOG_REQUEST_WAY = "LOG_REQUEST_WAY";
    /**
     * Header name followed by a colon, the prefix of a "name: value" header line.
     */
    public static final String IS_SKIP_HEADER = IS_SKIP_LOG + ":";
    public static final String LOG_REQUEST_FROM = LOG_REQUEST_WAY + ":";
    /**
     * LOG_REQUEST_WAY value that selects the "network-weex" log type; any other value, or none,
     * gives "network-native".
     */
    public static final String LOG_REQUEST_WEEX = "weex";


    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        long requestStartTime = System.currentTimeMillis();
        Request request = chain.request();
        Headers requestHeaders = request.headers();

        // Both markers are read before the headers are stripped, so logWay and isSkipLog keep
        // their values for the rest of the call.
        String logWay = requestHeaders.get(LOG_REQUEST_WAY);//LOG_REQUEST_WAY:weex
        String isSkipLog = requestHeaders.get(IS_SKIP_LOG);
        // The rebuilt request without the marker is the one sent down the chain and the one
        // logged.
        if (!TextUtils.isEmpty(logWay)) {
            Request.Builder builder = request.newBuilder();
            builder.removeHeader(LOG_REQUEST_WAY);
            request = builder.build();
        }

        boolean isSkip = false;
        if (!TextUtils.isEmpty(isSkipLog)) {
            Request.Builder builder = request.newBuilder();
            builder.removeHeader(IS_SKIP_LOG);
            request = builder.build();
            isSkip = true;
        }

        try {
            // The measured time spans the rest of the chain, including later interceptors and the
            // network exchange.
            Response response = chain.proceed(request);
            long responseTime = System.currentTimeMillis();
            if (!isSkip) {
                sendSLSLog(request, response, logWay, responseTime - requestStartTime);
            }
            return response;
        } catch (Exception e) {
            long responseTime = System.currentTimeMillis();
            if (!isSkip) {
                sendHttpErrLog(request, e, logWay, responseTime - requestStartTime);
            }
            // The same exception reaches the caller after logging, so reporting does not change
            // how a failure looks.
            throw e;
        }
    }


    private void sendHttpErrLog(Request request, Throwable throwable, String logWay, long time) {
        AliLogStore.Builder builder = new AliLogStore.Builder();
        if (TextUtils.equals(logWay, LOG_REQUEST_WEEX)) {
            builder.setLogType("network-weex");
        } else {
            builder.setLogType("network-native");
        }
        // Only the body's content type is recorded as params, not its content; a missing type
        // becomes the text "null".
        if (request.body() != null) {
            builder.setParams(String.valueOf(request.body().contentType()));
        }
        // An explicit Host header takes precedence over the URL's host; the header lookup ignores
        // case.
        String domain = request.headers().get("host");
        builder.setRequestHost(TextUtils.isEmpty(domain) ? request.url().host() : domain);
        builder.setUrl(request.url().toString());
        builder.setMethod(request.method());
        builder.setRequestTime(time);
        // Only header names are logged, so header values are left out of the report.
        builder.setHeader(request.headers().names().toString());
        if (throwable instanceof HttpException) {
            retrofit2.Response<?> response = ((HttpException) throwable).response();
            if (response != null && response.errorBody() != null) {
                try {
                    builder.setHttpCode(String.valueOf(response.code()));
                    builder.setErrorMsg(response.errorBody().string());
                    builder.setKeyword("HttpException");
                    builder.setContent(throwable.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //返回SocketException，不上报
            if (throwable instanceof SocketException) {
                return;
            }
            //  Caused by: java.lang.Exception: Canceled
            if (TextUtils.equals(throwable.getMessage(), "Canceled")) {
                return;
            }
            builder.setKeyword("Exception of not response");
            // For example, a timeout gives content like "class
            // java.net.SocketTimeoutException-message:timeout", since getClass() prints as "class
            // " plus the full name.
            builder.setContent(throwable.getClass() + "-" + "message:" + throwable.getMessage());
            // "-1" marks that no HTTP status was received.
            builder.setHttpCode("-1");
            builder.setErrorMsg(throwable.getMessage());
        }
        builder.build().e();

    }

    private void sendSLSLog(Request request, Response response, String logWay, long time) {
        AliLogStore.Builder builder = new AliLogStore.Builder();
        if (TextUtils.equals(logWay, LOG_REQUEST_WEEX)) {
            builder.setLogType("network-weex");
        } else {
            builder.setLogType("network-native");
        }
        if (request.body() != null) {
            builder.setParams(String.valueOf(request.body().contentType()));
        }
        builder.setRequestTime(time);
        if (response == null) {
            try {
                builder.setHttpCode("-1");
                builder.setErrorMsg("-");
                String domain = request.headers().get("host");
                builder.setRequestHost(TextUtils.isEmpty(domain) ? request.url().host() : domain);
                builder.setUrl(request.url().toString());
                builder.setMethod(request.method());
                builder.setHeader(request.headers().names().toString());
                builder.setKeyword("HttpException");
                builder.setContent("response is null");
                builder.build().e();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.code() == 200 && response.body() != null) {
            try {
                builder.setHttpCode(response.code() + "");
                String domain = request.headers().get("host");
                builder.setRequestHost(TextUtils.isEmpty(domain) ? request.url().host() : domain);
                builder.setUrl(request.url().toString());
                builder.setMethod(request.method());
                builder.setHeader(request.headers().names().toString());
                builder.setKeyword("Request Success");
                // Peeks up to 1 MiB without consuming, so the caller still receives the full body.
                builder.setContent(response.peekBody(1024 * 1024).string());
                builder.build().i();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                builder.setHttpCode(response.code() + "");
                builder.setErrorMsg(response.message());
                String domain = request.headers().get("host");
                builder.setRequestHost(TextUtils.isEmpty(domain) ? request.url().host() : domain);
                builder.setUrl(request.url().toString());
                builder.setMethod(request.method());
                builder.setHeader(request.headers().names().toString());
                if (response.body() == null) {
                    builder.setKeyword("HttpException");
                    builder.setContent("response body is null");
                } else {
                    builder.setKeyword("HTTP Status");
                    builder.setContent(response.peekBody(1024 * 1024).string());
                }
                // A 304 Not Modified is logged at info level, and every other non-200 code at
                // error level.
                if (response.code() == 304) {
                    builder.build().i();
                } else {
                    builder.build().e();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes a request body as text using its declared charset or UTF-8, and returns null for a
     * null body or when writing or decoding fails.
     */
    private String getRequestParams(RequestBody requestBody) {

        Buffer requestBuffer = null;
        if (requestBody != null) {
            try {
                requestBuffer = new Buffer();
                requestBody.writeTo(requestBuffer);
                MediaType contentType = requestBody.contentType();
                Charset charset = null;
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                return requestBuffer.readString(charset == null ? UTF8 : charset);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (requestBuffer != null) {
                    requestBuffer.close();
                }
            }
        }
        return null;
    }

}
