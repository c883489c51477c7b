/*
 * Creates the area service from the shared ApiClient on every call and returns Retrofit's cold
 * observable, so no request goes out until the presenter subscribes.
 */
package com.dt.login.area.model;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.dt.login.area.api.AreaApiService;

import io.reactivex.Observable;

public class AreaModel extends BaseModel {

    public Observable<String> AreaDataRequest() {
        AreaApiService areaApiService = ApiClient.getInstance().create(AreaApiService.class);
        Observable<String> observable = areaApiService.getAreaCode();
        return observable;

    }
}
