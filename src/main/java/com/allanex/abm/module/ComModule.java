/*
 * Weex module exposing utility methods to script code: device info, fixed layout heights, server
 * address and token, clipboard copy, MD5 plus push registration id, popping activities, photo and
 * video upload, account switching and logout. Most methods parse msg with fastjson into a Map and
 * reply through JSCallback with a map of strings. Several methods cache the host in the
 * weexActivity field when the context is a BaseActivity. Because the field is only ever assigned,
 * never cleared, a value from an earlier call stays in use even if a later context is not a
 * BaseActivity.
 */
package com.allanex.abm.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dalverix.library.framework.utils.CopyTextUtil;
import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.library.framework.utils.MD5Util;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dalverix.library.framework.utils.TANetWorkUtil;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.allanex.abm.ApkConstant;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.ui.MainActivity;
import com.allanex.abm.utils.ActionHelper;
import com.allanex.abm.utils.SDViewUtil;
import com.allanex.abm.utils.StringUtils;
import com.allanex.abm.weex.WXActivity;
import com.dt.base.framework.BaseActivity;
import com.dt.base.framework.permission.PermissionActivity;
import com.dt.cache.sp.SPFactory;
import com.dt.router.provider.IAccountProvider;
import com.sunday.eventbus.SDEventManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class ComModule extends WXModule {
    /**
     * Shared across calls; once set it is never reset to null.
     */
    private BaseActivity weexActivity = null;

    @JSMethod(uiThread = false)
    public void printLog(String msg, JSCallback callback) {
        Map<String, String> result = new HashMap<>();
        result.put("board", Build.BOARD);
        result.put("brand", Build.BRAND);
        result.put("device", Build.DEVICE);
        result.put("model", Build.MODEL);
        callback.invoke(result);
    }

    @JSMethod(uiThread = false)
    public void switchAccount() {
        // Posts the change-account event by its ordinal before starting MainActivity, so listeners
        // learn of the switch first.
        SDEventManager.post(EnumEventTag.CHANGE_ACCOUNT.ordinal());
        Intent intent = new Intent(mWXSDKInstance.getContext(), MainActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = false)
    public void getHeight(String msg, JSCallback callback) {

        // Assumes the Weex context is an Activity; any other context makes this cast throw.
        Activity ctx = (Activity) mWXSDKInstance.getContext();
        if (ctx instanceof BaseActivity) {
            weexActivity = (BaseActivity) mWXSDKInstance.getContext();
        }
        if (weexActivity == null) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        // 导航栏高度
        boolean navigation = (ctx.getWindow().getDecorView().getHeight() == 0);
        int navigationBarHeight = navigation ? StatusBarUtil.getNavigationBarHeight(mWXSDKInstance.getContext()) : 0;
        result.put("navigationBar", String.valueOf(navigationBarHeight));
        // These are fixed numbers, not measured; topHeight 138 is barHeight 88 plus statusHeight
        // 50.
        result.put("barHeight", String.valueOf(88));
        result.put("statusHeight", String.valueOf(50));
        result.put("topHeight", String.valueOf(138));
        // Reported in pixels, converted from 50 dp by SDViewUtil.dp2px, unlike the fixed values
        // above.
        result.put("buttomBarHeight", String.valueOf(SDViewUtil.dp2px(1 * 50)));
        callback.invoke(result);
    }

    @JSMethod(uiThread = false)
    public void getToken(String msg, JSCallback callback) {
        Map<String, String> result = new HashMap<>();
        Activity ctx = (Activity) mWXSDKInstance.getContext();
        if (ctx instanceof BaseActivity) {
            weexActivity = (BaseActivity) mWXSDKInstance.getContext();
        }
        if (weexActivity == null) {
            return;
        }
        // Without a network only a toast is shown and the callback is never invoked, so script
        // code gets no reply.
        if (TANetWorkUtil.isNetworkAvailable(weexActivity)) {
            result.put("ip", ApkConstant.serverApi());
            result.put("token", SPFactory.createUserSP().getToken());
            result.put("env", getEnvByServerType());
            callback.invoke(result);
        } else {
            DialogHelper.showPromptToast("网络不可用");
        }
    }

    @JSMethod(uiThread = false)
    public void copy(String msg, JSCallback callback) {
        Activity act = (Activity) mWXSDKInstance.getContext();
        if (act instanceof BaseActivity) {
            weexActivity = (BaseActivity) mWXSDKInstance.getContext();
        }
        if (weexActivity == null) {
            return;
        }
        // msg must be a JSON object; a JSON array or other value fails this Map cast. A missing
        // "value" key passes null on to CopyTextUtil.
        Map<String, String> json = (Map<String, String>) JSON.parse(msg);
        String value = json.get("value");
        CopyTextUtil.copy(value, weexActivity);
        DialogHelper.showCompleteToast("复制成功");
    }

    @JSMethod(uiThread = false)
    public void setToken(String token) {
    }

    @JSMethod(uiThread = false)
    public void upDate(String msg, JSCallback callback) {
        // msg is ignored; the callback always receives result "ok".
        Log.e("request_", "refresh");

        Map<String, String> result = new HashMap<>();
        result.put("result", "ok");
        callback.invoke(result);
    }


    @JSMethod(uiThread = false)
    public void getMD5(String msg, JSCallback callback) {
        Map<String, String> json = (Map<String, String>) JSON.parse(msg);
        String value = json.get("value");
        // The MD5 string is lowercased with the default locale; the push registration id is read
        // from the application context and sent back alongside it.
        String str = MD5Util.getMD5ofStr(value).toLowerCase(Locale.getDefault());
        String jpushID = JPushInterface.getRegistrationID(mWXSDKInstance.getContext().getApplicationContext());
        Map<String, String> result = new HashMap<>();
        result.put("md5", str);
        result.put("register_id", jpushID);
        callback.invoke(result);
    }

    @JSMethod(uiThread = false)
    public void killActivity(String msg) {
        // The "index" value is converted to an int count of activities to finish from the top of
        // the UI stack.
        Map<String, Object> json = (Map<String, Object>) JSON.parse(msg);
        Object index = json.get("index");
        int number = StringUtils.toInt(index);
        Stack<Activity> atys = UIStackHelper.getInstance().getAll();
        // Each pass pops and finishes one activity with no transition animation. For example,
        // index 2 on a stack of three finishes the top two. Popping an empty stack throws
        // EmptyStackException, which is caught and ends the loop early, so an oversized count
        // stops once nothing is left; a count of 0 or less pops nothing.
        for (int i = 0; i < number; ++i) {
            try {
                Activity activity = atys.pop();
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @JSMethod(uiThread = true)
    public void uploadPhoto(String msg, JSCallback callback) {
        Map<String, Object> json = (Map<String, Object>) JSON.parse(msg);
        Map<String, String> titlesDict = (Map<String, String>) json.get("titlesDict");
        String save_imageUrl = (String) json.get("save_imageUrl");
        // isIdentification defaults to false when the key is absent; a present but non-boolean
        // value makes the cast throw.
        boolean isIdentification = json.containsKey("isIdentification") ? (boolean) json.get("isIdentification") : false;
        Context ctx = mWXSDKInstance.getContext();
        // Only a WXActivity host is handled; otherwise nothing runs and the callback is never
        // invoked. A missing titlesDict is replaced with an empty map before the photo flow
        // starts.
        if (ctx instanceof WXActivity) {
            if (null == titlesDict) {
                titlesDict = new HashMap<>();
            }
            ActionHelper.takePhoto((PermissionActivity) ctx, titlesDict, save_imageUrl, isIdentification, callback);
        }
    }

    @JSMethod(uiThread = true)
    public void uploadVideo(JSCallback callback) {
        Context ctx = mWXSDKInstance.getContext();
        // Same host guard as uploadPhoto: on any other context the callback is never invoked.
        if (ctx instanceof WXActivity) {
            ActionHelper.uploadVideo((PermissionActivity) ctx, callback);
        }

    }

    @JSMethod(uiThread = false)
    public void switchAccount(String msg) {
        SDEventManager.post(EnumEventTag.CHANGE_ACCOUNT.ordinal());
        Intent intent = new Intent(mWXSDKInstance.getContext(), MainActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = false)
    public void logout() {
        // The account provider is looked up through ARouter on each call, and logout is delegated
        // to it.
        IAccountProvider provider = ARouter.getInstance().navigation(IAccountProvider.class);
        provider.logout();
    }

    /**
     * Always returns "product", so getToken reports that env whatever server is configured.
     */
    private String getEnvByServerType() {
        return "product";
    }
}
