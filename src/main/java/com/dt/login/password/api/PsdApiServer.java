/*
 * Retrofit declarations of the password-related user endpoints. Each method posts a prebuilt
 * request body and returns an RxJava Observable. Every one carries the Domain-Name: user header,
 * and checkMobileIsUsed alone yields a raw String instead of a parsed LoginResponse.
 */
package com.dt.login.password.api;

import com.dt.login.entity.LoginResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PsdApiServer {

    /**
     * 校验手机号是否注册
     */
    @Headers({"Domain-Name: user"})
    @POST("checkMobileIsUsed")
    Observable<String> checkMobileIsUsed(@Body RequestBody params);

    /**
     * 重置密码-验证手机号
     */
    @Headers({"Domain-Name: user"})
    @POST("resetPasswordVerify")
    Observable<LoginResponse> resetPasswordVerify(@Body RequestBody params);

    /**
     * 重置密码
     */
    @Headers({"Domain-Name: user"})
    @POST("resetPassword")
    Observable<LoginResponse> resetPassword(@Body RequestBody params);

    /**
     * 修改密码
     */
    @Headers({"Domain-Name: user"})
    @POST("updatePassword")
    Observable<LoginResponse> updatePassword(@Body RequestBody params);

    /**
     * 校验验证码
     */
    @Headers({"Domain-Name: user"})
    @POST("checkVerifyCode")
    Observable<LoginResponse> checkVerifyCode(@Body RequestBody params);

}
