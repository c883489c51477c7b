/*
 * Retrofit GET on area_code, emitting the response body as one unparsed String.
 */
package com.dt.login.area.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface AreaApiService {
    @Headers("Domain-Name: abm")
    @GET("area_code")
    Observable<String> getAreaCode();

}
