/*
 * Lets script code open a new Weex page activity for a URL, and close the current one. push parses
 * a JSON string, reads its "url" key and starts WXActivity with that URL as an extra; its callback
 * is never invoked. pop finishes the hosting context, which must be an Activity.
 */
package com.allanex.abm.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.allanex.abm.weex.WXActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public class WXActivityModule extends WXSDKEngine.DestroyableModule {

    /**
     * 跳转 B 页面
     */
    @JSMethod(uiThread = false)
    public void push(String message, JSCallback callback) {
        Map map = (Map) JSON.parse(message);
        String url = (String) map.get("url");
        Intent intent = new Intent(mWXSDKInstance.getContext(), WXActivity.class);
        intent.putExtra("url", url);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 关闭 B 页面 pop
     */
    @JSMethod(uiThread = false)
    public void pop(String message) {
        ((Activity) mWXSDKInstance.getContext()).finish();
    }

    @Override
    public void destroy() {

    }
}
