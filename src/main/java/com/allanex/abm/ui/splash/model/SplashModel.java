/*
 * Wraps a SplashService created from the shared ApiClient and hands its two calls to callers. The
 * only work added here is filling the config call's timestamp argument.
 */
package com.allanex.abm.ui.splash.model;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.allanex.abm.model.AdModel;
import com.allanex.abm.model.AppConfig;
import com.allanex.abm.ui.splash.api.SplashService;

import io.reactivex.Observable;

public class SplashModel extends BaseModel {

    private SplashService mApiService;

    public SplashModel() {
        mApiService = ApiClient.getInstance().create(SplashService.class);
    }

    //启动广告
    public Observable<AdModel> startAPP() {
        return mApiService.startAPP();
    }

    public Observable<AppConfig> getAppConfig() {
        // The current time in milliseconds fills the timestamp query, so each config request
        // carries a different value.
        return mApiService.getAppConfig(System.currentTimeMillis());
    }
}
