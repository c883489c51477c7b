/*
 * Sends the login-module requests for password login, code login, binding a mobile to a
 * third-party account and requesting a text or voice code. Each method packs its arguments into a
 * string map under fixed keys, turns it into a body with the inherited getRequestBody, and returns
 * the Observable from the matching LoginApiService call.
 */
package com.dt.login.login.model;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.dt.login.entity.BaseResponseEntity;
import com.dt.login.entity.LoginResponse;
import com.dt.login.login.api.LoginApiService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class LoginModel extends BaseModel {
    /**
     * The service proxy is created once per model from the shared ApiClient instance and reused by
     * every request method.
     */
    private LoginApiService mApiService = ApiClient.getInstance().create(LoginApiService.class);

    /**
     * 登录
     */
    public Observable<LoginResponse> loginWithPassword(String mobile, String password) {
        Map<String, String> map = new HashMap<>(2);
        map.put("mobile", mobile);
        map.put("password", password);
        return mApiService.loginWithPassword(getRequestBody(map));
    }

    /**
     * 登录
     */
    public Observable<LoginResponse> loginWithCode(String mobile, String code) {
        Map<String, String> map = new HashMap<>(2);
        map.put("mobile", mobile);
        map.put("verifyCode", code);
        return mApiService.loginWithCode(getRequestBody(map));
    }


    public Observable<LoginResponse> bindWeChatMobile(String openId, String nickname, String downCode, String downCodeToken, String mobile, String code) {
        Map<String, String> map = new HashMap<>(6);
        // The parameter names differ from the keys sent: openId goes out as unionId, and downCode
        // and downCodeToken as stepCode and stepCodeToken.
        map.put("unionId", openId);
        map.put("nickname", nickname);
        map.put("stepCode", downCode);
        map.put("stepCodeToken", downCodeToken);
        map.put("mobile", mobile);
        map.put("verifyCode", code);
        return mApiService.bindWeChatMobile(getRequestBody(map));
    }

    public Observable<BaseResponseEntity> sendSMSCodeGeeTest(String mobile, String codeBiType, String challenge, String validate) {
        Map<String, String> map = new HashMap<>(5);
        map.put("mobile", mobile);
        // The text and voice requests share one endpoint and differ only in this codeType value;
        // challenge and validate are passed through unchanged.
        map.put("codeType", "text");
        map.put("codeBiType", codeBiType);
        map.put("challenge", challenge);
        map.put("validate", validate);
        return mApiService.sendCodeGeeTest(getRequestBody(map));
    }

    public Observable<BaseResponseEntity> sendVoiceCodeGeeTest(String mobile, String codeBiType, String challenge, String validate) {
        Map<String, String> map = new HashMap<>(5);
        map.put("mobile", mobile);
        map.put("codeType", "voice");
        map.put("codeBiType", codeBiType);
        map.put("challenge", challenge);
        map.put("validate", validate);
        return mApiService.sendCodeGeeTest(getRequestBody(map));
    }
}
