/*
 * Declares two Retrofit GET calls. One is an app-start request that yields an AdModel. The other
 * reads a config JSON file, carrying a timestamp query, and yields an AppConfig.
 */
package com.allanex.abm.ui.splash.api;

import com.allanex.abm.model.AdModel;
import com.allanex.abm.model.AppConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SplashService {
    /**
     * 启动APP
     */
    @GET("appStart")
    @Headers("Domain-Name: user")
    Observable<AdModel> startAPP();

    //云存储开关
    @GET("appResource/app_config/dt.json")
    @Headers("Domain-Name: ossweex")
    Observable<AppConfig> getAppConfig(@Query("timestamp") long time);

}
