/*
 * Declares the Retrofit calls for the captcha flow: one GET to a full URL given by the caller, and
 * one POST of a prebuilt form body to a fixed path.
 */
package com.dalverix.sdk.geetest.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GeeTestService {

    @GET
    Observable<String> getRequestAPI1(@Url String baseUrl);

    @Headers("Domain-Name: geetest")
    @POST("service-base-sms/open-api/verify-code/validate-send")
    Observable<String> getRequestAPI2(@Body RequestBody body);
}
