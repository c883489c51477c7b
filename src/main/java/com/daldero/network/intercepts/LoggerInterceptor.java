/*
 * Logs each HTTP call that passes through the OkHttp chain. It reads the request body into a
 * buffer as text, then logs the URL, method, connection, headers and body, and forwards the
 * request. It then logs the status code, URL, up to 1 MiB of the response body, the elapsed
 * milliseconds and the response headers, and returns the response unchanged.
 */
package com.daldero.network.intercepts;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 全局拦截器，打印请求与响应日志
 */

public class LoggerInterceptor implements Interceptor {

    private final Charset UTF8 = Charset.forName("UTF-8");
    private final static String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        long start = System.currentTimeMillis();

        String requestBodyString = null;

        RequestBody requestBody = request.body();
        if (requestBody != null) {
            //获取请求参数
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // A charset declared on the body wins; a content type with no charset parameter
                // keeps UTF-8 as the fallback.
                charset = contentType.charset(UTF8);
            }
            requestBodyString = requestBuffer.readString(charset);
        }

        //log request
        String logRequest = String.format("发送请求: %s %n method: %s %n connection: %s %n %s %n 请求参数：%s"
                , request.url(), request.method(), chain.connection(), request.headers(), requestBodyString);
        Logger.i(logRequest);

        Response originalResponse = chain.proceed(request);

        // Taken right after proceed returns, so the logged duration covers the network exchange
        // but not the reading of the body for the log.
        long end = System.currentTimeMillis();

        //响应
        ResponseBody responseBody = originalResponse.peekBody(1024 * 1024);

        //log response
        String logResponse = String.format("响应码：%d %n 接收响应: [%s] %n 返回json:【%s】 %n 请求时长:%dms %n %s", originalResponse.code(), originalResponse.request().url(), responseBody.string(), (end - start), originalResponse.headers());

        Logger.i(logResponse);

        // Returned as is: the logged text came from a peeked copy of at most 1024 * 1024 =
        // 1,048,576 bytes, so the caller can still read the full body.
        return originalResponse;

    }
}
