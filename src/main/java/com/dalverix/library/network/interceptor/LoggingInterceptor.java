/*
 * Logs each outgoing HTTP request (URL, method, connection, headers and decoded body) before
 * passing it down the chain, then logs the response URL, the first part of its body, the elapsed
 * time and its headers. The request body is copied into a temporary buffer that is closed
 * afterwards, and the request object itself is forwarded unchanged.
 */
package com.dalverix.library.network.interceptor;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 日志拦截器
 */
public class LoggingInterceptor implements Interceptor {
    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long requestStartTime = System.currentTimeMillis();
        RequestBody requestBody = request.body();
        String requestParams = null;
        if (requestBody != null) {
            Buffer requestBuffer = null;
            try {
                requestBuffer = new Buffer();
                requestBody.writeTo(requestBuffer);
                MediaType contentType = requestBody.contentType();
                Charset charset = null;
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                requestParams = requestBuffer.readString(charset == null ? UTF8 : charset);
            } finally {
                if (requestBuffer != null) {
                    requestBuffer.close();
                }
            }
        }
        Logger.i(String.format("发送请求: %s %n method: %s %n connection: %s %n %s %n 请求参数：%s",
                request.url(), request.method(), chain.connection(), request.headers(),
                requestParams));
        Response response = chain.proceed(request);

        // The elapsed time covers body copying, the first log call and the whole rest of the
        // chain, not only network time.
        long requestEndTime = System.currentTimeMillis();
        // peekBody copies at most 1024 * 1024 = 1,048,576 bytes without consuming the response, so
        // the caller can still read the full body; longer bodies are cut off in the log.
        String json = response.peekBody(1024 * 1024).string();
        Logger.i(String.format("接收响应: [%s] %n 返回json:【%s】 %n 请求时长:%dms %n %s",
                response.request().url(), json, (requestEndTime - requestStartTime), response.headers()));
        return response;
    }
}
