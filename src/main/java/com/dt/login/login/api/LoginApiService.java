package com.dt.login.login.api;

import com.dt.login.entity.BaseResponseEntity;
import com.dt.login.entity.LoginResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 登录模块API
 */
public interface LoginApiService {

    /**
     * 密码登录
     */
    @POST("loginMobileAndPassword")
    @Headers("Domain-Name:user")
    Observable<LoginResponse> loginWithPassword(@Body RequestBody body);

    /**
     * 验证码登录
     */
    @POST("loginMobileAndVerifyCode")
    @Headers("Domain-Name:user")
    Observable<LoginResponse> loginWithCode(@Body RequestBody body);

    /**
     * 绑定手机号
     */
    @POST("bindWeChatMobile")
    @Headers("Domain-Name:user")
    Observable<LoginResponse> bindWeChatMobile(@Body RequestBody body);

    /**
     * 发送验证码
     */
    @POST("sendVerifyCode")
    @Headers("Domain-Name:user")
    Observable<BaseResponseEntity> sendCode(@Body RequestBody body);

    /**
     * 发送验证码
     */
    @POST("geeTestSendVerifyCode")
    @Headers("Domain-Name:user")
    Observable<BaseResponseEntity> sendCodeGeeTest(@Body RequestBody body);

}
