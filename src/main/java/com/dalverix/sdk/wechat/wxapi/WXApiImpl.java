/*
 * Wraps one WeChat OpenSDK IWXAPI handle in a lazily created, process-wide instance and sends auth
 * and mini-program share requests to the WeChat client. registerApp stores the appId, and sendReq
 * registers that same appId again before each request, so registerApp is expected to run first.
 * Login and bind requests store a callback in WxCallbackHelper under the state string; when a
 * response for that state comes back, the callback removes its entry and passes the response to
 * the caller's listener. Each entry point first checks that the client is installed, and that
 * check shows a toast when it is missing.
 */
package com.dalverix.sdk.wechat.wxapi;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalverix.library.sdk.wechat.wxapi.WxCallbackHelper;
import com.dalverix.library.sdk.wechat.wxapi.listener.OnWxCbImplListener;
import com.dalverix.library.sdk.wechat.wxapi.listener.OnWxCbListener;
import com.dalverix.sdk.wechat.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信SDK接口实现类,
 * <p>
 * 1.{@link WXApiImpl#getInstance(Application)} 获取实例
 * 2.{@link WXApiImpl#registerApp(String)} 注册应用
 * 3.{@link WXApiImpl#bindWeChat(String, String, OnWxCbImplListener)} 绑定微信
 * 4.{@link WXApiImpl#wxLogin(String, String, OnWxCbImplListener)} 微信登录
 * 5.{@link WXApiImpl#wxShareMiniPro(String, String, String, String, String, byte[])} 微信小程序分享.
 */
public final class WXApiImpl {

    /**
     * Volatile so that the double-checked locking in getInstance makes a fully constructed
     * instance visible to other threads.
     */
    private static volatile WXApiImpl sInstance;
    private IWXAPI mWXAPI;
    /**
     * Set only by registerApp and reused by sendReq; it stays null until registerApp has run.
     */
    private String mAppId;
    private Application mApplication;

    /**
     * The IWXAPI is created with a null appId; the appId is supplied later through registerApp.
     */
    public WXApiImpl(Application context) {
        mApplication = context;
        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(context, null);
        }
    }

    /**
     * Only the Application from the first call is used; later calls return the existing instance
     * and ignore the context they pass.
     */
    public static WXApiImpl getInstance(Application context) {
        if (null == sInstance) {
            synchronized (WXApiImpl.class) {
                if (null == sInstance) {
                    sInstance = new WXApiImpl(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 取消微信SDK注册
     */
    public void unregisterApp() {
        // The install check also shows the not-installed toast before this returns without
        // unregistering.
        if (!isWXAppInstalled()) {
            return;
        }
        mWXAPI.unregisterApp();
    }

    /**
     * 将应用的appId注册到微信
     *
     * @param appId 应用的appId
     * @return 是否注册成功
     */
    public boolean registerApp(String appId) {
        mAppId = appId;
        // Stores the appId before registering so that sendReq can register it again later; the
        // boolean comes straight from the SDK.
        return mWXAPI.registerApp(mAppId);
    }

    /**
     * 判断 微信客户端是否存在，不存在时提示用户
     *
     * @return 是否已安装微信
     */
    public boolean isWXAppInstalled() {
        if (!mWXAPI.isWXAppInstalled()) {
            // Side effect shared by all callers, including unregisterApp and both feature checks:
            // each time the client is absent, a toast is shown.
            Toast.makeText(mApplication, R.string.sdk_wechat_not_install_wechat, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取微信客户端支持的API版本
     *
     * @return API版本
     */
    public int getWxAppSupportAPI() {
        return mWXAPI.getWXAppSupportAPI();
    }

    /**
     * 判断是否支持小程序功能
     *
     * @return 是否支持
     */
    public boolean isSupportMiniProgram() {
        // The && short-circuits, so the API level is queried only after installation is confirmed;
        // a client that reports a level below this fixed threshold counts as unsupported.
        return isWXAppInstalled() && mWXAPI.getWXAppSupportAPI() >= 620756993;
    }

    /**
     * 判断是否支持支付功能
     *
     * @return 是否支持
     */
    public boolean isSupportPay() {
        // Same pattern as isSupportMiniProgram, with its own fixed threshold.
        return isWXAppInstalled() && mWXAPI.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * 第三方向微信终端发送一个消息，发送前重新注册appId
     *
     * @param req 请求
     * @return 是否发送成功
     */
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        // Registers mAppId again before each send; if registerApp was never called, this passes
        // null.
        mWXAPI.registerApp(mAppId);
        return mWXAPI.sendReq(req);
    }

    /**
     * 绑定微信
     * <p>
     * scope：传空默认为sdk
     *
     * @param state    授权验证随机数用来验证
     * @param scope    用于授权的作用域，
     *                 snsapi_base
     *                 (非必填)用户同意授权，获取code
     *                 snsapi_userinfo
     *                 (非必填)用户同意授权，获取code
     * @param listener 回调监听
     */
    public void bindWeChat(final String state, final String scope, final OnWxCbImplListener listener) {
        // An empty state or a null listener returns silently without notifying anyone, because the
        // state is the key the callback is stored under.
        if (TextUtils.isEmpty(state) || listener == null) {
            return;
        }
        if (!isWXAppInstalled()) {
            // Unlike the silent early return above, the caller is told here that the client is
            // missing.
            listener.noWxAppNotInstall();
            return;
        }
        //将授权回调listener,存入到回调方法存储类中
        WxCallbackHelper.getInstance().registerWxCallback(state, new OnWxCbListener() {
            @Override
            public void onResp(String respState, BaseResp baseResp) {
                // The entry for this state is removed before the response is forwarded, so the
                // registration is not kept after the first response.
                WxCallbackHelper.getInstance().removeWxCallback(state);//回调后移除回调listener
                listener.onResp(respState, baseResp);
            }
        });
        //请求微信登录
        SendAuth.Req req = new SendAuth.Req();
        // A blank scope falls back to "sdk": a null scope gives req.scope = "sdk", while
        // "snsapi_userinfo" passes through unchanged.
        req.scope = TextUtils.isEmpty(scope) ? "sdk" : scope;
        req.state = state;
        sendReq(req);
    }

    /**
     * 微信登录
     *
     * @param state    授权验证随机数用来验证
     * @param scope
     *                 snsapi_base
     *                 (非必填)用户同意授权，获取code
     *                 snsapi_userinfo
     *                 (非必填)用户同意授权，获取code
     * @param listener 回调监听
     */
    public void wxLogin(final String state, final String scope, OnWxCbImplListener listener) {
        // Same guards, callback registration and SendAuth request as bindWeChat.
        if (TextUtils.isEmpty(state) || listener == null) {
            return;
        }
        if (!isWXAppInstalled()) {
            listener.noWxAppNotInstall();
            return;
        }
        //将授权回调listener,存入到回调方法存储类中
        WxCallbackHelper.getInstance().registerWxCallback(state, new OnWxCbListener() {
            @Override
            public void onResp(String respState, BaseResp baseResp) {
                WxCallbackHelper.getInstance().removeWxCallback(state);//回调后移除回调listener
                listener.onResp(respState, baseResp);
            }
        });
        //请求微信登录
        SendAuth.Req req = new SendAuth.Req();
        req.scope = TextUtils.isEmpty(scope) ? "sdk" : scope;
        req.state = state;
        sendReq(req);
    }

    /**
     * 分享微信小程序
     *
     * @param lowVersion     低版本网页地址
     * @param originalId     小程序原始id
     * @param miniProgramPth 小程序页面路径
     * @param title          标题
     * @param description    描述
     * @param bitmap         缩略图
     */
    public void wxShareMiniPro(String lowVersion, String originalId, String miniProgramPth, String title, String description,
                               byte[] bitmap) {
        // Returns silently when the client is missing; the caller sees nothing but the toast.
        if (!isWXAppInstalled()) {
            return;
        }
        //创建小程序类
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        //低版本网页地址
        miniProgramObject.webpageUrl = lowVersion;
        //小程序类型 0正式版
        miniProgramObject.miniprogramType = 0;
        //小程序原始id
        miniProgramObject.userName = originalId;
        //小程序页面路径
        miniProgramObject.path = miniProgramPth;

        //创建消息
        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);
        //标题
        mediaMessage.title = title;
        //描述
        mediaMessage.description = description;
        //分享所使用的缩略图
        mediaMessage.thumbData = bitmap;

        //设置消息请求对象
        SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
        //用于识别请求的唯一性
        sendReq.transaction = "";
        //分享到会话
        sendReq.scene = SendMessageToWX.Req.WXSceneSession;
        //小程序消息
        sendReq.message = mediaMessage;

        // Goes through sendReq, so the appId is registered again before the session-scene message
        // is sent; the boolean result is not passed back to the caller.
        sendReq(sendReq);
    }
}
