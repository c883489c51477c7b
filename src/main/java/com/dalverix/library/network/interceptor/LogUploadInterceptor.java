/*
 * An OkHttp interceptor that changes nothing: it passes each request on as it is and returns the
 * response from further down the chain.
 */
package com.dalverix.library.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 客户端日志上传拦截器。日志上传服务未接入，请求原样放行。
 */
public class LogUploadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
