/*
 * Declares Retrofit calls that fetch a module's weex config JSON as a CDNWeexConfigEntity stream.
 * Each call sends the same Domain-Name header and puts moduleId into the path.
 */
package com.daldero.weexkit.api;

import com.daldero.weexkit.entity.CDNWeexConfigEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * @Description CDN
 */
public interface CDNApiServer {

    /**
     * 获取OSS上 weex的url
     */
    @Headers("Domain-Name: ossweex")
    @GET("data-tree-weex_weex/json/{moduleId}")
    Observable<CDNWeexConfigEntity> getWeexConfig(@Path("moduleId") String moduleId);

    /**
     * Has the same response type and header as getWeexConfig and differs only in the path prefix.
     */
    @Headers("Domain-Name: ossweex")
    @GET("module-weexSource_weex/json/{moduleId}")
    Observable<CDNWeexConfigEntity> getCommonWeexConfig(@Path("moduleId") String moduleId);

}
