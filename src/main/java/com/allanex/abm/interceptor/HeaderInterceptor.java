/*
 * OkHttp interceptor that copies each request passing through it, sets fixed from, version and
 * device headers plus a token header, and sends the copy on down the chain. Because header()
 * replaces existing values of the same name, any of these four headers set earlier by the caller
 * is overwritten.
 */
package com.allanex.abm.interceptor;

import com.allanex.abm.BuildConfig;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.user.UserSharedPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头拦截器
 *
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder originalBuilder = originalRequest.newBuilder();
        //统一请求头状态和版本号
        originalBuilder.header("from", "data-tree")
                .header("version", BuildConfig.VERSION_NAME)
                .header("device", "android");
        UserSharedPreferences userSP = SPFactory.createUserSP();
        //统一请求头登陆后的用户token（如果用户已登陆）
        String token = userSP.isLogin() ? userSP.getToken() : "";
        // The token header is sent even when the user is logged out, with an empty string as its
        // value.
        originalBuilder.header("token", token);
        Request newRequest = originalBuilder.build();
        return chain.proceed(newRequest);
    }
}
