/*
 * Builds the agreement report: it puts point into a one-entry map, has BaseModel turn the map into
 * a request body, and posts that body through the service created by ApiClient.
 */
package com.dt.login.policy.model;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.dt.login.entity.BaseResponseEntity;
import com.dt.login.policy.api.PolicyApiService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class PolicyModel extends BaseModel {
    private PolicyApiService mApiService = ApiClient.getInstance().create(PolicyApiService.class);

    /**
     * point is the article id of the agreed document: 163 service agreement, 164 privacy policy.
     */
    public Observable<BaseResponseEntity> collectPolicyLog(String point) {
        // Capacity 1, because point is the only field sent.
        Map<String, String> map = new HashMap<>(1);
        map.put("point", point);
        return mApiService.collectPolicyLog(getRequestBody(map));
    }
}
