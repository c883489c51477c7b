/*
 * Builds the request bodies for the invite-code endpoints. Each method puts its arguments into a
 * string map under fixed keys, turns the map into a body with BaseModel's getRequestBody, and
 * returns the API observable without subscribing to it.
 */
package com.dt.login.coupon;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.dt.login.coupon.api.CouponApiServer;
import com.dt.login.entity.InviteCodeResponse;
import com.dt.login.entity.LoginResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class CouponModel extends BaseModel {
    /**
     * Retrofit proxy created from the shared ApiClient when the model is constructed.
     */
    private CouponApiServer mApiServer = ApiClient.getInstance()
            .create(CouponApiServer.class);

    public Observable<InviteCodeResponse> checkInviteCode(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("inviteCode", code);

        return mApiServer.checkInviteCode(getRequestBody(map));
    }

    public Observable<LoginResponse> loginMobileVerifyCodeReg(String stepCode, String stepCodeToken, String inviteCode ,String mobile) {

        Map<String, String> map = new HashMap<>();
        map.put("stepCode", stepCode);
        map.put("stepCodeToken", stepCodeToken);
        // An empty inviteCode is sent as is; this is how the skip path registers without a code.
        map.put("inviteCode", inviteCode);
        map.put("mobile", mobile);

        return mApiServer.loginMobileVerifyCodeReg(getRequestBody(map));
    }
}
