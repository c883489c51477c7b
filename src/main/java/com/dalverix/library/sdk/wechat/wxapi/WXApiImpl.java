/*
 * Wraps one IWXAPI instance for the app. It registers the app id, checks that WeChat is installed
 * and what API level it supports, and sends auth and mini program share requests. Login and bind
 * each register a per-tag listener in WxCallbackHelper, put the tag in the request state and send
 * the request. The listener removes itself when its response arrives. registerApp should run
 * before any send, because sendReq registers again with the stored mAppId each time. Every install
 * check shows a short Toast when WeChat is missing.
 */
package com.dalverix.library.sdk.wechat.wxapi;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalverix.library.sdk.R;
import com.dalverix.library.sdk.wechat.wxapi.listener.OnWxCbImplListener;
import com.dalverix.library.sdk.wechat.wxapi.listener.OnWxCbListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiImpl {

    /**
     * Shared instance built on the first getInstance call. It is volatile, together with the
     * double check, so other threads see the fully built object.
     */
    private static volatile WXApiImpl sInstance;
    private String mAppId;

    private IWXAPI mWXAPI;
    private Application mApplication;

    /**
     * The constructor is public, so instances can also exist apart from the shared one. mWXAPI is
     * null on entry, so the check always creates a new API here with no app id.
     */
    public WXApiImpl(Application application) {
        this.mApplication = application;
        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(application, null);
        }
    }

    /**
     * Only the first call's application is used, and later calls get the same instance whatever
     * they pass.
     */
    public static WXApiImpl getInstance(Application application) {
        if (sInstance == null) {
            synchronized (WXApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new WXApiImpl(application);
                }
            }
        }
        return sInstance;
    }

    /**
     * 取消注册APP
     */
    public void unregisterApp() {
        // Unregistering is skipped, with the Toast shown, when WeChat is not installed.
        if (!isWXAppInstalled()) {
            return;
        }
        mWXAPI.unregisterApp();
    }

    /**
     * 注册APP
     */
    public boolean registerApp(String appId) {
        // Stored so that sendReq can register again with the same id before each request.
        mAppId = appId;
        return mWXAPI.registerApp(appId);
    }

    /**
     * 判断是否安装微信，系统弹Toast
     *
     * @return true安装，false未安装
     */
    public boolean isWXAppInstalled() {
        if (!mWXAPI.isWXAppInstalled()) {
            // Uses the application, not an activity, as the Toast context, so it can show from any
            // caller.
            Toast.makeText(mApplication,
                    R.string.module_sdk_not_install_wechat,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取当前微信SDK版本
     */
    public int getWxAppSupportAPI() {
        return mWXAPI.getWXAppSupportAPI();
    }

    /**
     * 判断是否支持微信小程序，系统弹Toast
     *
     * @return true支持，false不支持
     */
    public boolean isSupportMiniProgram() {
        if (!isWXAppInstalled()) {
            return false;
        }
        // Compares the installed WeChat's reported API level with a fixed minimum. Both support
        // checks show the Toast and return false when WeChat is missing.
        return mWXAPI.getWXAppSupportAPI() >= 620756993;
    }

    /**
     * 判断是否支持微信支付，系统弹Toast
     *
     * @return true支持，false不支持
     */
    public boolean isSupportPay() {
        if (!isWXAppInstalled()) {
            return false;
        }
        return mWXAPI.getWXAppSupportAPI() >= 570425345;
    }

    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        // Registers again with the last id given to registerApp before each send, so that call
        // must come first to set mAppId.
        mWXAPI.registerApp(mAppId);
        return mWXAPI.sendReq(req);
    }

    /**
     * 绑定微信
     *
     * @param scope
     */
    public void bindWeChat(final String tag, final String scope, final OnWxCbImplListener listener) {
        // An empty tag or a null listener returns silently, and no callback is ever made.
        if (TextUtils.isEmpty(tag) || listener == null) return;
        if (!isWXAppInstalled()) {
            listener.noWxAppNotInstall();
            return;
        }
        // The map is keyed by tag, so a second call with the same tag replaces the earlier
        // listener before either gets a response.
        WxCallbackHelper.getInstance().registerWxCallback(tag, new OnWxCbListener() {
            @Override
            public void onResp(String respTag, BaseResp resp) {
                // Removes its own entry before forwarding, so this registration handles one
                // response.
                WxCallbackHelper.getInstance().removeWxCallback(tag);
                listener.onResp(respTag, resp);
            }
        });

        // 微信授权
        SendAuth.Req req = new SendAuth.Req();
        // An empty scope falls back to "sdk". The state is set to the tag, the same key the
        // listener was registered under.
        req.scope = TextUtils.isEmpty(scope) ? "sdk" : scope;
        req.state = tag;
        sendReq(req);
    }

    /**
     * 微信登录
     *
     * @param scope
     */
    public void wxLogin(final String tag, final String scope, final OnWxCbImplListener listener) {
        // Same flow as bindWeChat: the same guards, a self-removing listener stored under tag, and
        // the same scope default.
        if (TextUtils.isEmpty(tag) || listener == null) return;
        if (!isWXAppInstalled()) {
            listener.noWxAppNotInstall();
            return;
        }
        WxCallbackHelper.getInstance().registerWxCallback(tag, new OnWxCbListener() {
            @Override
            public void onResp(String respTag, BaseResp resp) {
                WxCallbackHelper.getInstance().removeWxCallback(tag);
                listener.onResp(respTag, resp);
            }
        });

        // 微信登录
        SendAuth.Req req = new SendAuth.Req();
        req.scope = TextUtils.isEmpty(scope) ? "sdk" : scope;
        req.state = tag;
        sendReq(req);
    }

    /**
     * 分享微信小程序
     *
     * @param url       兼容低版本的网页 url 地址
     * @param appId     小程序的原始 id
     * @param path      小程序的页面路径
     * @param title     小程序消息 title
     * @param desc      小程序消息 desc
     * @param thumbData 小程序消息封面图片
     */
    public void wxShareMiniPro(String url,
                               String appId,
                               String path,
                               String title,
                               String desc,
                               byte[] thumbData) {
        // Returns with only the Toast when WeChat is missing.
        if (!isWXAppInstalled()) {
            return;
        }
        // @formatter:off
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;                     // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        miniProgramObj.userName = appId;                     // 小程序原始id
        miniProgramObj.path = path;                          // 小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                                   // 小程序消息 title
        msg.description = desc;                              // 小程序消息 desc
        msg.thumbData = thumbData;                           // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.scene = SendMessageToWX.Req.WXSceneSession;      // 分享到会话
        req.message = msg;
        // The send result is discarded, and the caller gets no success value.
        sendReq(req);
        // @formatter:on
    }
}
