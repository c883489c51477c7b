/*
 * Handles page navigation and the login flow for script code. push and startAnim open WXActivity
 * pages, while pop and finishAnim close the current page. registSuccess and loginSuccess post
 * LOGIN_SUCCESS through SDEventManager and then finish the page. Methods that cast the instance
 * context to Activity expect the page to be hosted in one.
 */
package com.allanex.abm.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.allanex.abm.ApkConstant;
import com.allanex.abm.R;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.ui.MainActivity;
import com.allanex.abm.utils.StringUtils;
import com.allanex.abm.weex.WXActivity;
import com.sunday.eventbus.SDEventManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXTitleBarModule extends WXModule {

    /**
     * 跳转 B 页面
     */
    @JSMethod(uiThread = false)
    public void push(String message, JSCallback callback) {
        Map params = (Map) JSON.parse(message);
        String url = (String) params.get("url");
        String param = (String) params.get("param");
        String intercept = (String) params.get("intercept");
        // The target is the Weex server base, then the relative url, then "?" and the raw param
        // string if one is given. Example: url "a.js" and param "id=3" give base + "a.js?id=3".
        // intercept is passed through unchanged, and is null when absent.
        StringBuilder builder = new StringBuilder(ApkConstant.getWeexServerAPi());
        if (!TextUtils.isEmpty(url)) {
            builder.append(url);
        }
        if (!TextUtils.isEmpty(param)) {
            builder.append("?" + param);
        }
        String targetUrl = builder.toString();
        Intent intent = new Intent(mWXSDKInstance.getContext(), WXActivity.class);
        intent.putExtra("url", targetUrl);
        intent.putExtra("intercept", intercept);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 关闭 B 页面 pop
     */
    @JSMethod(uiThread = false)
    public void pop(String message) {
        ((Activity) mWXSDKInstance.getContext()).finish();
    }

    @JSMethod(uiThread = false)
    public void registSuccess() {
        // Acts only when the page is hosted in a WXActivity; otherwise the call does nothing.
        if (mWXSDKInstance.getContext() instanceof WXActivity) {
            WXActivity active = (WXActivity) mWXSDKInstance.getContext();
            SDEventManager.post(EnumEventTag.LOGIN_SUCCESS.ordinal());
            active.startActivity(new Intent(active, MainActivity.class));
            active.finish();
        }
    }

    @JSMethod(uiThread = false)
    public void loginSuccess(String tag) {
        if (mWXSDKInstance.getContext() instanceof WXActivity) {
            WXActivity active = (WXActivity) mWXSDKInstance.getContext();
            // "login" posts the event and opens MainActivity. "add" only posts the event. Any
            // other tag does neither, but the page is still finished. tag must not be null,
            // because a switch on a null String throws.
            switch (tag) {
                case "login":
                    SDEventManager.post(EnumEventTag.LOGIN_SUCCESS.ordinal());
                    active.startActivity(new Intent(active, MainActivity.class));
                    break;
                case "add":
                    SDEventManager.post(EnumEventTag.LOGIN_SUCCESS.ordinal());
                    break;
            }
            active.finish();
        }
    }

    @JSMethod(uiThread = false)
    public void startAnim(String msg) {
        Map map = (Map) JSON.parse(msg);
        String url = (String) map.get("url");
        // Type 1 adds the slide-from-bottom enter animation. Types 2 and 3 start the same page
        // with the default transition. Any other type starts nothing. Every case sets exit to
        // false.
        int type = StringUtils.toInt(map.get("type"));
        Activity context = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent();
        switch (type) {
            case 1: // slides in from the bottom
                intent.setClass(context, WXActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("exit", false);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.dialog_enter_sliding_from_bottom, 0);
                break;
            case 2:
                intent.setClass(context, WXActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("exit", false);
                context.startActivity(intent);
                break;
            case 3:
                intent.setClass(context, WXActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("exit", false);
                context.startActivity(intent);
                break;
        }
    }

    @JSMethod(uiThread = false)
    public void finishAnim() {
        // FINISH_LAST is posted before this page finishes. Calling overridePendingTransition right
        // after finish sets the slide-to-bottom exit animation for this page.
        SDEventManager.post(EnumEventTag.FINISH_LAST.ordinal());
        Activity context = (Activity) mWXSDKInstance.getContext();
        context.finish();
        context.overridePendingTransition(0, R.anim.dialog_exit_sliding_to_bottom);
    }
}
