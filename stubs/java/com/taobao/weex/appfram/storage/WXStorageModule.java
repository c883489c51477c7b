// Stand-in for the Weex SDK's WXStorageModule (com.taobao.weex), which no registry serves. The
// pages' key-value storage, kept here in the SharedPreferences "wx_storage" of the application
// given to WXSDKEngine.initialize. getItem answers {"result": "success", "data": value}, or
// {"result": "failed", "data": "undefined"} for a missing key or before initialize; removeItem
// answers {"result": "success"}. Answers are JSON objects, so their text is JSON.
package com.taobao.weex.appfram.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXStorageModule extends WXModule {
    private static final String PREFS = "wx_storage";

    private static SharedPreferences prefs() {
        Application application = WXSDKEngine.getApplication();
        return application == null ? null : application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void getItem(String key, JSCallback callback) {
        SharedPreferences prefs = prefs();
        String value = prefs == null ? null : prefs.getString(key, null);
        JSONObject result = new JSONObject();
        result.put("result", value == null ? "failed" : "success");
        result.put("data", value == null ? "undefined" : value);
        if (callback != null) {
            callback.invoke(result);
        }
    }

    public void removeItem(String key, JSCallback callback) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
        JSONObject result = new JSONObject();
        result.put("result", "success");
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
