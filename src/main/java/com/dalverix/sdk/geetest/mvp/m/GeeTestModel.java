/*
 * Turns the presenter's requests into service calls, and builds the form body for the second
 * request from the JSON the captcha produces after the user passes it.
 */
package com.dalverix.sdk.geetest.mvp.m;

import com.dalverix.library.network.base.BaseModel;
import com.dalverix.sdk.geetest.api.GeeTestService;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GeeTestModel extends BaseModel {

    private static final String GEETEST_CHALLENGE = "geetest_challenge";
    private static final String GEETEST_SECCODE = "geetest_seccode";
    private static final String GEETEST_VALIDATE = "geetest_validate";
    private static final String GEETEST_PHONENUM = "phoneNum";
    private static final String GEETEST_PLATFORMKEY = "platformKey";

    private GeeTestService service;

    public GeeTestModel(GeeTestService service) {
        this.service = service;
    }

    public Observable<String> getRequestAPI1(String baseUrl) {
        return service.getRequestAPI1(baseUrl);
    }

    /**
     * The body is the string from jsonToForm, sent as a URL-encoded form; businessId is not placed
     * in the body.
     */
    public Observable<String> getRequestAPI2(String businessId, String phoneNum, String validate) {
        String json = jsonToForm(validate, phoneNum);
        final RequestBody mRequestBody;
        mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                json);//表单类型
        return service.getRequestAPI2(mRequestBody);
    }

    /**
     * Reads the three geetest_* keys from the validate JSON and URL-encodes each in UTF-8, so
     * {"geetest_challenge":"c 1","geetest_validate":"v1","geetest_seccode":"v1|x"} gives
     * "challenge=c+1&validate=v1&secCode=v1%7Cx&phoneNum=...&platformKey=" plus the fixed key
     * value.
     */
    private static String jsonToForm(String json, String phoneNum) {
        String ret = null;
        try {
            JSONObject obj = new JSONObject(json);
            String geetest_seccode = obj.getString(GEETEST_SECCODE);
            String geetest_validate = obj.getString(GEETEST_VALIDATE);
            String geetest_challenge = obj.getString(GEETEST_CHALLENGE);
            // String.valueOf turns a null phone number into the text "null" rather than failing.
            ret = "challenge=" + URLEncoder.encode(geetest_challenge, "UTF-8")
                    + "&validate=" + URLEncoder.encode(geetest_validate, "UTF-8")
                    + "&secCode=" + URLEncoder.encode(geetest_seccode, "UTF-8")
                    + "&" + GEETEST_PHONENUM + "=" + URLEncoder.encode(String.valueOf(phoneNum), "UTF-8")
                    + "&" + GEETEST_PLATFORMKEY + "=" + "DC";
        } catch (JSONException | UnsupportedEncodingException e) {
            // A missing key or malformed JSON is only printed, so the method then returns null.
            e.printStackTrace();
        }
        return ret;
    }
}
