/*
 * Holds the process-wide IWXAPI: initWxApi creates it and registers the app id, and getWXApi hands
 * it out, throwing NullPointerException until initWxApi has run.
 */
package com.dalverix.sdk.wechat.sharekit.reconstruction;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiInstall {
    private static volatile WXApiInstall wxApiInstall;

    private IWXAPI iwxapi;

    private WXApiInstall() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance across threads.
     */
    public static WXApiInstall getInstance() {
        if (wxApiInstall == null) {
            synchronized (WXApiInstall.class) {
                if (wxApiInstall == null) {
                    wxApiInstall = new WXApiInstall();
                }
            }
        }

        return wxApiInstall;
    }

    /**
     * 获取微信api对象
     */
    public IWXAPI getWXApi() {
        if (iwxapi == null) {
            throw new NullPointerException("please init wxApi and register init");
        }
        return iwxapi;
    }

    /**
     * Calling it again replaces the stored api with a freshly registered one.
     */
    public void initWxApi(Application application, String mAppId) {
        iwxapi = WXAPIFactory.createWXAPI(application, null);
        iwxapi.registerApp(mAppId);
    }
}
