/*
 * Retrofit declarations for the invite-code flow. Each method POSTs a ready-made request body and
 * returns an Observable of the parsed response, and all three send the same Domain-Name header.
 */
package com.dt.login.coupon.api;

import com.dt.login.entity.InviteCodeResponse;
import com.dt.login.entity.LoginResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CouponApiServer {

    @Headers("Domain-Name: user")
    @POST("checkInviteCode")
    Observable<InviteCodeResponse> checkInviteCode(@Body RequestBody body);

    @Headers("Domain-Name: user")
    @POST("loginMobileVerifyCodeReg")
    Observable<LoginResponse> loginMobileVerifyCodeReg(@Body RequestBody body);

    @Headers("Domain-Name: user")
    @POST("loginWeChatReg")
    Observable<LoginResponse> loginWeChatReg(@Body RequestBody body);
}
