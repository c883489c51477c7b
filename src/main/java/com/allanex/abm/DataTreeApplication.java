/*
 * Sets up the app process. attachBaseContext stores the static instance and installs MultiDex.
 * onCreate then does all setup only when the inherited isMainProgress flag is set: analytics, the
 * WeChat API, the request layer with a header interceptor, the Weex engine with its custom modules
 * and components, toasts, log collection, a global RxJava error handler and a scheduled config
 * task. initWeexKit and initOkHttp override base-class hooks, and initWeex also calls initWeexKit
 * itself before the engine is initialized. msgApi is filled by registerWx and read through
 * getWXApi.
 */
package com.allanex.abm;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.daldero.network.OkHttpHelper;
import com.daldero.network.OkHttpManager;
import com.daldero.weexkit.adapter.WXRetrofitRequestAdapter;
import com.daldero.weexkit.adapter.Weex_ImageAdapter;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.logcollect.plate_cloud.AliLogManager;
import com.dalverix.library.network.RequestManager;
import com.dalverix.sdk.geetest.utils.GeeTestLogger;
import com.dalverix.sdk.umeng.LibAccessUmeng;
import com.dalverix.sdk.wechat.sharekit.reconstruction.WXApiInstall;
import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.allanex.abm.component.WeexEditText;
import com.allanex.abm.component.WeexMarqueeView;
import com.allanex.abm.component.WeexPayPswEt;
import com.allanex.abm.component.WeexPicker;
import com.allanex.abm.component.WeexWebView;
import com.allanex.abm.component.chart.WeexBrokenLine;
import com.allanex.abm.component.chart.WeexPieChart;
import com.allanex.abm.interceptor.HeaderInterceptor;
import com.allanex.abm.module.AppModule;
import com.allanex.abm.module.CaptchaModule;
import com.allanex.abm.module.ComModule;
import com.allanex.abm.module.UtilsModule;
import com.allanex.abm.module.WXActionSheetModule;
import com.allanex.abm.module.WXDialogModule;
import com.allanex.abm.module.WXHybridModule;
import com.allanex.abm.module.WXLoadingModule;
import com.allanex.abm.module.WXTitleBarModule;
import com.allanex.abm.module.WXUIStackModule;
import com.allanex.abm.weex.WXConfigManager;
import com.dt.base.common.CommonApplication;
import com.dt.cache.sp.SPFactory;
import com.dt.login.entity.UserInfoBean;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.module.ConsoleLogModule;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class DataTreeApplication extends CommonApplication {
    private static final String TAG = "DataTreeApplication";

    /**
     * WeChat app id passed to WXApiInstall in registerWx.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static DataTreeApplication application;
    /**
     * Null until registerWx runs. onCreate calls registerWx only in the main process, so getWXApi
     * can return null in any other process.
     */
    public  IWXAPI msgApi; // WX EVENT


    public IWXAPI getWXApi() {
        return msgApi;
    }

    /**
     * Returns the instance stored in attachBaseContext, so this is null if called before the
     * framework attaches the context.
     */
    public static DataTreeApplication getInstance() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored before MultiDex.install, so getInstance already returns this instance while the
        // secondary dex files are being installed.
        application = this;
        // Loads the secondary dex files. Classes that live in them must not be touched before this
        // call.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app skip every step below and get none of these services.
        if (isMainProgress) {
            LibAccessUmeng.initUmengAnalysis(this, BuildConfig.DEBUG,
                    "access");
            registerWx();
            // The builder is configured across the following steps: a domain config file is
            // resolved, and after the GeeTest logger init the HeaderInterceptor is added and
            // build() is called.
            RequestManager.Build requestBuilder = RequestManager.with(this, false);
            requestBuilder.resolve("abm-domain.yaml");
            GeeTestLogger.init(BuildConfig.DEBUG);
            requestBuilder.addInterceptor(new HeaderInterceptor()).build();
            initWeex();

            DCToastUtils.getInstance().init(this, 0, R.drawable.shape_corners_toast);
            initLibLogCollect();
            setRxJavaErrorHandler();
            // Started last, after the request layer and the Weex engine above have been set up.
            WXConfigManager.getInstance().startSchedule(this);
        }
    }

    private void initLibLogCollect() {
        // The callback reads the stored user each time it is called and returns its id as text, or
        // an empty string when no user is stored.
        AliLogManager.init(this, () -> {
            UserInfoBean user = SPFactory.createUserSP().getUser(UserInfoBean.class);
            if (user == null) {
                return "";
            }
            return String.valueOf(user.getId());
        });
    }

    private void initWeex() {
        // Weex HTTP requests go through WXRetrofitRequestAdapter and image loading through
        // Weex_ImageAdapter once this config is passed to initialize.
        InitConfig config = new InitConfig.Builder().setHttpAdapter(new WXRetrofitRequestAdapter())
                .setImgAdapter(new Weex_ImageAdapter())
                .build();
        // Custom modules and components are registered before WXSDKEngine.initialize below.
        initWeexKit();
        // Makes the status bar height available to Weex pages as a string custom option.
        WXSDKEngine.addCustomOptions("status_bar_height", String.valueOf(getStatusBarHeight()));
        WXSDKEngine.initialize(this, config);
        // Switches the Weex console log level to debug. The callback ignores any result.
        ConsoleLogModule consoleLogModule = new ConsoleLogModule();
        consoleLogModule.switchLogLevel("debug", new JSCallback() {

            @Override
            public void invoke(Object data) {
            }


            @Override
            public void invokeAndKeepAlive(Object data) {
            }
        });

    }

    @Override
    public void initWeexKit() {
        // All registrations share one try block. If one throws WXException, the registrations
        // after it are skipped and only the stack trace is printed.
        try {
            WXSDKEngine.registerModule("captchaModule", CaptchaModule.class);//极验验证码dialog
            WXSDKEngine.registerModule("ComModule", ComModule.class);//通用模块
            WXSDKEngine.registerModule("AppModule", AppModule.class);//app通用模块
            WXSDKEngine.registerModule("titleBar", WXTitleBarModule.class);
            WXSDKEngine.registerModule("stackModule", WXUIStackModule.class);
            WXSDKEngine.registerModule("actionSheet", WXActionSheetModule.class);
            WXSDKEngine.registerModule("hybrid", WXHybridModule.class);//混合交互方式
            WXSDKEngine.registerModule("promptModule", WXDialogModule.class);//弹框提示
            WXSDKEngine.registerModule("loadingModule", WXLoadingModule.class);//弹框加载
            WXSDKEngine.registerModule("utilModule", UtilsModule.class);//工具模块

            WXSDKEngine.registerComponent("scrollVertical", WeexMarqueeView.class);//跑马灯
            WXSDKEngine.registerComponent("edit", WeexEditText.class);
            WXSDKEngine.registerComponent("pick", WeexPicker.class);
            WXSDKEngine.registerComponent("abm-web", WeexWebView.class);
            WXSDKEngine.registerComponent("password", WeexPayPswEt.class);//支付密码输入模块
            WXSDKEngine.registerComponent("pie-chart", WeexPieChart.class);//饼图
            WXSDKEngine.registerComponent("broken-line", WeexBrokenLine.class);//折线图
        } catch (WXException e) {
            e.printStackTrace();
        }
        // Custom option read by Weex pages. It is always "false" here.
        WXSDKEngine.addCustomOptions("isIPhoneX", "false");
        // BindingX is registered in its own try block, so a failure here does not undo or skip the
        // registrations above.
        try {
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initOkHttp() {
        // Builds the OkHttp client with fixed parameters from, device and version (the version
        // name, e.g. "1.2.1") and with the main API base from ApkConstant.serverApi().
        OkHttpManager.create(this)
                .setParam("from", "data-tree")
                .setParam("device", "android")
                .setParam("version", BuildConfig.VERSION_NAME)
                .build(ApkConstant.serverApi());

        OkHttpHelper.init();
    }

    public void registerWx() {
        // initWxApi must run first, so that getWXApi on the next line returns the initialized
        // instance.
        WXApiInstall.getInstance().initWxApi(this, WX_APP_ID);
        msgApi = WXApiInstall.getInstance().getWXApi();
    }

    private void setRxJavaErrorHandler() {
        // With this empty handler installed, RxJava errors that cannot be delivered to a
        // subscriber are dropped instead of reaching the default handler, which would crash the
        // thread.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

}
