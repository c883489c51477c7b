/*
 * Retrofit service whose calls return RxJava observables: the version config, queried with
 * caller-chosen parameters, and the full weex config list.
 */
package com.allanex.abm.api;

import com.allanex.abm.entity.WXAllConfigModel;
import com.allanex.abm.model.VersionBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APPApiService {

    @Headers("Domain-Name: abm")
    @GET("v2j/getVersionConfig")
    Observable<VersionBean> getAPPConfig(@QueryMap Map<String, String> params);

    /**
     * 通过路由请求全部weex实例
     *
     * @param url 地址
     */
    @Streaming
    @GET
    Observable<WXAllConfigModel> getAllWXConfig(@Url String url);
}
