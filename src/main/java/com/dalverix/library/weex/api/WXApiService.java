package com.dalverix.library.weex.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface WXApiService {

    /**
     * A Weex bundle's text, from its full url.
     */
    @GET
    Observable<String> getWXContent(@Url String url);
}
