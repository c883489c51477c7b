/*
 * Fetches a Weex page's bundle text as a String Observable, through a service object that
 * ApiClient creates once in the constructor.
 */
package com.dalverix.library.weex.mvp.m;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.dalverix.library.weex.api.WXApiService;

import io.reactivex.Observable;

public class WXModel extends BaseModel {

    private WXApiService mApiService;

    public WXModel() {
        mApiService = ApiClient.getInstance().create(WXApiService.class);
    }

    public Observable<String> getWXContent(String url) {
        return mApiService.getWXContent(url);
    }
}
