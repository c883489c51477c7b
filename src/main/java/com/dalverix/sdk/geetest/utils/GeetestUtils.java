/*
 * Wraps the GeeTest GT3 SDK for a screen. The setters store settings in fields, and geetestInit
 * copies them into a new GT3ConfigBean and GT3GeetestUtils, so setters must come before
 * geetestInit to take effect. When the captcha button is tapped, the SDK listener starts a
 * GeeTestPresenter that fetches register data from BASEAPI1_URL. The presenter calls back
 * getRequestAPI1, which passes the data into the config and starts the challenge. SDK outcomes go
 * on to OnGeeTestListener, and onDestroy ends the last bound request and the SDK instance.
 */
package com.dalverix.sdk.geetest.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.sdk.geetest.R;
import com.dalverix.sdk.geetest.listener.GeeTestGT3Listener;
import com.dalverix.sdk.geetest.mvp.p.GeeTestPresenter;
import com.dalverix.sdk.geetest.mvp.v.GeeTestView;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3LoadImageView;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.geetest.sdk.views.GT3GeetestButton;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class GeetestUtils implements GeeTestView {

    /**
     * These values go straight into setPattern, and BINDCODE is the default mode.
     */
    public static final int BINDCODE = 1;
    public static final int UNBINDCODE = 2;
    private String TAG = "GeetestUtils ";
    private GT3GeetestUtils gt3GeetestUtils;

    private GT3ConfigBean gt3ConfigBean;
    private OnGeeTestListener mOnItemClickListener;
    private Disposable mDisposable;
    /**
     * setBASEURL replaces this base, and the presenter appends the register path to it, so a
     * replacement should end with "/".
     */
    private String BASEAPI1_URL = "http://gate-develop.example/";
    private RiskTypeEnum riskTypeEnum = RiskTypeEnum.SLIDE;//滑动验证
    private boolean unCanceledOnTouchKeyCodeBack = true;//手动关闭开关
    private boolean canceledOnTouchOutside = false;//点外面是否关闭
    private String lang = null;//语言
    private int Auth_mode = BINDCODE;//1:bind  2:unbind
    private Context mContext;

    public GeetestUtils(Context context) {
        mContext = context;
    }

    public void setRiskTypeEnum(RiskTypeEnum riskTypeEnum) {
        this.riskTypeEnum = riskTypeEnum;
    }

    public void setUnCanceledOnTouchKeyCodeBack(boolean unCanceledOnTouchKeyCodeBack) {
        this.unCanceledOnTouchKeyCodeBack = unCanceledOnTouchKeyCodeBack;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Like the other setters, this is read only in geetestInit, so a change after init needs
     * another geetestInit.
     */
    public void setAuth_mode(int auth_mode) {
        Auth_mode = auth_mode;
    }

    public GT3ConfigBean getGt3ConfigBean() {
        return gt3ConfigBean;
    }

    public void setBASEURL(String BASEURL) {
        this.BASEAPI1_URL = BASEURL;
    }

    /**
     * Each call destroys the previous GT3GeetestUtils and creates a fresh one and config. onDestroy
     * only destroys the latest instance.
     */
    public void geetestInit() {
        //推荐使用全局单例（一个页面使用多个按钮时，务必使用全局单例）
        if (gt3GeetestUtils != null) {
            // The old instance is destroyed before its reference is overwritten, because after
            // that onDestroy could no longer reach it.
            gt3GeetestUtils.destory();
        }
        gt3GeetestUtils = new GT3GeetestUtils(mContext);
        //设置验证模式，1：bind，2：unbind
        gt3ConfigBean = new GT3ConfigBean();
        gt3ConfigBean.setPattern(Auth_mode);
        //设置点击灰色区域是否消失，默认不消失
        gt3ConfigBean.setUnCanceledOnTouchKeyCodeBack(unCanceledOnTouchKeyCodeBack);
        gt3ConfigBean.setCanceledOnTouchOutside(canceledOnTouchOutside);
        //设置语言，如果为null则使用系统默认语言
        gt3ConfigBean.setLang(lang);
        //设置加载webview超时时间，单位毫秒，默认10000，仅且webview加载静态文件超时，不包括之前的http请求
        gt3ConfigBean.setTimeout(Integer.parseInt("100000"));
        //设置webview请求超时(用户点选或滑动完成，提交二次验证的时间)，单位毫秒，默认10000
        gt3ConfigBean.setWebviewTimeout(Integer.parseInt("100000"));
        //设置服务节点
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_CHINA);
        //自定义加载framelayout
        GT3LoadImageView loadImageView = new GT3LoadImageView(mContext);
        loadImageView.setIconRes(R.drawable.loading_test);
        loadImageView.setLoadViewWidth(48);
        loadImageView.setLoadViewHeight(48);
        gt3ConfigBean.setLoadImageView(loadImageView);
        // The listener reads mOnItemClickListener when each event fires, so setOnGeeTestListener
        // may be called before or after init, and events with no listener set are only logged.
        gt3ConfigBean.setListener(new GeeTestGT3Listener() {
            @Override
            public void onSuccess(String s) {
                GeeTestLogger.e(TAG , "GT3BaseListener-->onSuccess-->" + s);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnGeeTestSuccess(s);
                }
            }

            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                GeeTestLogger.e(TAG , "GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onGeeTestFailed(gt3ErrorBean);
                }
            }

            @Override
            public void onButtonClick() {
                // Each tap builds a new presenter bound to this object, so the result arrives back
                // in getRequestAPI1 below.
                GeeTestPresenter geeTestPresenter = new GeeTestPresenter(GeetestUtils.this);
                geeTestPresenter.getRequestAPI1(BASEAPI1_URL);
            }

            @Override
            public void onDialogResult(String s) {
                GeeTestLogger.e(TAG , "GT3BaseListener-->onDialogResult-->" + s);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onGeeTestDialogResult(s);
                }
            }

        });
        // init runs last so the SDK gets the fully built config, including the listener.
        gt3GeetestUtils.init(gt3ConfigBean);
    }

    @Override
    public void getRequestAPI1(JSONObject response) {
        //打印api1的数据
        GeeTestLogger.e(TAG , "111111111111111 : " + (response == null ? "response为空" : response.toString()));
        // Guards against a response arriving before geetestInit; a null response past this check
        // is still passed to the SDK.
        if (gt3ConfigBean == null || gt3GeetestUtils == null) {
            return;
        }
        // The register data must be set on the config before getGeetest starts the challenge.
        gt3ConfigBean.setApi1Json(response);
        gt3GeetestUtils.getGeetest();
    }

    @Override
    public void getRequestAPI2(String response) {
        if (gt3GeetestUtils == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject(response);
            String reg_result = result.optString("result");
            // optString returns "" for a missing key, so {"status":"success"} is read through
            // "status", while {"result":"fail","status":"success"} stays a failure.
            if (TextUtils.isEmpty(reg_result)) {
                reg_result = result.optString("status");
            }
            if ("success".equals(reg_result)) {
                gt3GeetestUtils.showSuccessDialog();
            } else {
                gt3GeetestUtils.showFailedDialog();
            }
        } catch (Exception e) {
            // Any exception from parsing, a null response included, shows the failure dialog.
            e.printStackTrace();
            gt3GeetestUtils.showFailedDialog();
        }

    }

    /**
     * Loading and toast calls from the presenter are left empty, so they show nothing here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(CharSequence msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String message) {

    }

    /**
     * This and the delegates below do nothing until geetestInit has created the SDK instance.
     */
    public void showSuccessDialog() {
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.showSuccessDialog();
        }
    }

    public void showFailedDialog() {
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.showFailedDialog();
        }
    }

    public void dismissGeetestDialog() {
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.dismissGeetestDialog();
        }
    }

    public void startCustomFlow() {
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.startCustomFlow();
        }
    }

    public void changeDialogLayout() {
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.changeDialogLayout();
        }
    }

    /**
     * This binds the button to the current instance, so call it after geetestInit, and again after
     * each re-init, since that replaces the instance.
     */
    public void setGeetestUtils(GT3GeetestButton gt3GeetestButton) {
        if (null != gt3GeetestButton && null != gt3GeetestUtils) {
            gt3GeetestButton.setGeetestUtils(gt3GeetestUtils);
        }
    }

    @Override
    public void bindDisposable(Disposable disposable) {
        // Only the last disposable passed here is kept, so onDestroy can dispose only that one.
        mDisposable = disposable;
    }

    /**
     * 如果有注册某些监听器，务必在Activity/Fragment的相应生命周期中取消注册
     */
    public void onDestroy() {
        //结束网络请求，防止内存泄露
        if (mDisposable != null && !mDisposable.isDisposed()) {
            // Disposing stops the pending request, so it cannot call back into a finished screen.
            mDisposable.dispose();
        }
        //这个务必调用
        if (gt3GeetestUtils != null) {
            // geetestInit would destroy this instance only when it runs again, so skipping this
            // call leaves the SDK instance alive.
            gt3GeetestUtils.destory();
        }

    }

    /**
     * At most one listener is held, and a new call replaces the old one.
     */
    public void setOnGeeTestListener(OnGeeTestListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     *  验证结果回调
     */
    public interface OnGeeTestListener {
        /**
         * Receives the SDK's onDialogResult string unchanged, after it has been logged.
         */
        void onGeeTestDialogResult(String result);

        /**
         * Receives the SDK's onSuccess string.
         */
        void OnGeeTestSuccess(String result);

        /**
         * Receives the SDK's error bean from onFailed.
         */
        void onGeeTestFailed(GT3ErrorBean errorBean);
    }
}
