/*
 * Declares the three Retrofit GET endpoints the home page uses. Each returns an RxJava Observable
 * that only sends its request when subscribed. Each is tagged with a Domain-Name header: ossweex
 * for the menu file and abm for the other two.
 */
package com.allanex.abm.ui.homepager.api;

import com.allanex.abm.model.APPMenuEntity;
import com.allanex.abm.model.MsgEntity;
import com.allanex.abm.model.VersionBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HomePagerApiService {




    /**
     * menusJson fills the {menus_json} path segment, so the requested file is
     * appResource/<menusJson>/dt.json. The v query value is appended unchanged.
     */
    @Headers("Domain-Name: ossweex")
    @GET("appResource/{menus_json}/dt.json")
    Observable<APPMenuEntity> getOSSAppMenu(@Path("menus_json") String menusJson, @Query("v") String v);

    @Headers("Domain-Name: abm")
    @GET("getAppIndexMessage")
    Observable<MsgEntity> getAppIndexMessage(@QueryMap Map<String, String> params);



    /**
     * Takes its query parameters as a caller-built map, like getAppIndexMessage.
     */
    @Headers("Domain-Name: abm")
    @GET("v2j/getVersionConfig")
    Observable<VersionBean> getAppVersionInfo(@QueryMap Map<String, String> params);



}
