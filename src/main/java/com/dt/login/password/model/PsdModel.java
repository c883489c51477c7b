/*
 * Data layer for the password flows: each method packs its arguments into a string map, turns it
 * into a request body through the base class's getRequestBody, and returns the matching
 * PsdApiServer call as an Observable for the presenter to subscribe to. The field names put in
 * each map are the ones the corresponding endpoint receives.
 */
package com.dt.login.password.model;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.dt.cache.sp.SPFactory;
import com.dt.login.entity.LoginResponse;
import com.dt.login.password.api.PsdApiServer;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class PsdModel extends BaseModel {

    /**
     * One API proxy per model instance, created from the shared ApiClient when the model is
     * constructed.
     */
    private PsdApiServer mApiServer = ApiClient.getInstance().create(PsdApiServer.class);

    /**
     * Sends the same mobile and verifyCode pair as checkSetPsdVerifyCode, but to the
     * resetPasswordVerify endpoint.
     */
    public Observable<LoginResponse> resetPasswordVerify(String mobile, String verifyCode) {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("verifyCode", verifyCode);
        return mApiServer.resetPasswordVerify(getRequestBody(param));
    }

    /**
     * 重置密码-输入密码
     */
    public Observable<LoginResponse> resetPassword(String mobile, String verifyCode, String stepCode,
                                                   String stepCodeToken, String password) {
        // The stepCode and stepCodeToken come from the earlier code check and are sent along with
        // the new password.
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("verifyCode", verifyCode);
        param.put("stepCode", stepCode);
        param.put("stepCodeToken", stepCodeToken);
        param.put("password", password);
        return mApiServer.resetPassword(getRequestBody(param));
    }

    /**
     * 修改密码-输入密码
     */
    public Observable<LoginResponse> updatePassword(String password, String stepCode, String stepCodeToken) {
        // No mobile is sent here; the logged-in user is identified by the stored session token
        // added below.
        Map<String, String> param = new HashMap<>();
        param.put("stepCode", stepCode);
        param.put("stepCodeToken", stepCodeToken);
        param.put("password", password);
        param.put("token", SPFactory.createUserSP().getToken());
        return mApiServer.updatePassword(getRequestBody(param));
    }

    /**
     * 验证验证码
     */
    public Observable<LoginResponse> checkSetPsdVerifyCode(String mobile, String verifyCode) {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("verifyCode", verifyCode);
        return mApiServer.checkVerifyCode(getRequestBody(param));
    }

    /**
     * Only the number is sent; the reply is returned as a raw string for the caller to interpret.
     */
    public Observable<String> checkMobileIsUsed(String mobile) {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        return mApiServer.checkMobileIsUsed(getRequestBody(param));
    }
}
