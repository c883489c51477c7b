/*
 * Keeps one shared map from tag to WeChat response listener. WXApiImpl adds a listener under a tag
 * before sending a request, and that listener removes its own entry when its response arrives.
 */
package com.dalverix.library.sdk.wechat.wxapi;

import com.dalverix.library.sdk.wechat.wxapi.listener.OnWxCbListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调帮助类
 */
public class WxCallbackHelper {

    private static volatile WxCallbackHelper instance;
    /**
     * 用于接收微信的回调
     */
    private Map<String, OnWxCbListener> mOnWxCallbacks = new HashMap<>();

    /**
     * Returns the live map, not a copy, so callers can look up or change listeners directly.
     */
    public Map<String, OnWxCbListener> getWxCallbacks() {
        return mOnWxCallbacks;
    }

    public static WxCallbackHelper getInstance() {
        if (instance == null) {
            instance = new WxCallbackHelper();
        }
        return instance;
    }

    public <T extends BaseResp> void registerWxCallback(String tag, OnWxCbListener callback) {
        // A repeated tag overwrites the earlier listener.
        mOnWxCallbacks.put(tag, callback);
    }

    public void removeWxCallback(String tag) {
        mOnWxCallbacks.remove(tag);
    }
}
