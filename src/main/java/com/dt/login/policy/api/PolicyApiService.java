package com.dt.login.policy.api;

import com.dt.login.entity.BaseResponseEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 协议同意记录
 */
public interface PolicyApiService {

    /**
     * The user comes from the token header that every request carries.
     */
    @POST("collectPolicyLog")
    @Headers("Domain-Name:user")
    Observable<BaseResponseEntity> collectPolicyLog(@Body RequestBody body);
}
