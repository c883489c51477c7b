/*
 * Bridges the home page presenter and two Retrofit services, both created from the shared
 * ApiClient when the model is built. Each method returns the service Observable without
 * subscribing, so the request only runs once the caller subscribes.
 */
package com.allanex.abm.ui.homepager.model;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.allanex.abm.api.UserApiServer;
import com.allanex.abm.entity.UserLevelResp;
import com.allanex.abm.model.APPMenuEntity;
import com.allanex.abm.model.MsgEntity;
import com.allanex.abm.ui.homepager.api.HomePagerApiService;
import com.dt.cache.sp.SPFactory;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 功能描述：首页Model
 */
public class HomePageModel extends BaseModel {
    private HomePagerApiService mApiServer = ApiClient.getInstance().create(HomePagerApiService.class);
    private UserApiServer userApiServer = ApiClient.getInstance().create(UserApiServer.class);

    public Observable<APPMenuEntity> getOSSAPPMenu(String menusJson) {
        // The current time in milliseconds goes into v, so each call produces a different URL. For
        // example, v=123456789 on one call and a larger number on the next, which keeps caches
        // from serving an older menu file.
        return mApiServer.getOSSAppMenu(menusJson, System.currentTimeMillis() + "");
    }

    public Observable<MsgEntity> getAppIndexMessage(Map<String, String> params) {
        return mApiServer.getAppIndexMessage(params);
    }

    public Observable<UserLevelResp> getUserLevel() {
        // The token is read from stored user preferences when the Observable is created, not when
        // it is subscribed.
        return userApiServer.getUserLevel(SPFactory.createUserSP().getToken());
    }

}
