/*
 * Retrofit call that fetches the user level as an observable, passing the caller's token in a
 * token request header.
 */
package com.allanex.abm.api;

import com.allanex.abm.entity.UserLevelResp;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface UserApiServer {

    @Headers("Domain-Name: user")
    @GET("/user/level")
    Observable<UserLevelResp> getUserLevel(@Header("token") String token);
}
