/*
 * Declares one Retrofit GET to get_user_message that sends the token as a query parameter and
 * returns the body as a string.
 */
package com.dt.login.account.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface AccountApiService {
    @Headers("Domain-Name: abm")
    @GET("get_user_message")
    Observable<String> getUserInfo(@Query("token") String token);
}
