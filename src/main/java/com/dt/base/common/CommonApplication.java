/*
 * Base Application that publishes itself in the static instance, works out whether it runs in the
 * main process, and initializes shared libraries. SPFactory and AutoSize are set up in every
 * process. The IWXAPI, WXApiImpl, ARouter, toasts, preferences, crash reporting, downloads and
 * lifecycle callbacks are set up only in the main process, so wxApi and shareWxApi stay null
 * elsewhere. Subclasses supply initOkHttp, which runs last in initNetwork, and initWeexKit.
 */
package com.dt.base.common;

import android.app.Application;
import android.text.TextUtils;

import com.dalverix.library.framework.dialog.lifecycle.DialogLifecycle;
import com.dalverix.library.framework.dialog.lifecycle.UILifecycleCallback;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.framework.utils.PackageUtil;
import com.dalverix.library.sdk.wechat.wxapi.WXApiImpl;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.base.FileDownloadHelper;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.SharedPreferencesManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

import me.jessyan.autosize.AutoSize;

public abstract class CommonApplication extends Application {

    /**
     * This field is assigned right after super.onCreate, so it is null until the application is
     * created.
     */
    public static CommonApplication instance;

    public boolean isMainProgress = false;
    public IWXAPI wxApi;
    public WXApiImpl shareWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Secondary processes carry names that differ from the package, such as a ":suffix" form,
        // so they get false.
        isMainProgress = TextUtils.equals(getPackageName(), PackageUtil.getCurrentProcessName(this));
        SPFactory.init(this);
        AutoSize.initCompatMultiProcess(this);
        // 以下初始化仅在主进程中执行
        if (isMainProgress) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
            shareWxApi = new WXApiImpl(this);
            ARouter.init(this);
            DCToastUtils.getInstance().init(this);
            initSharedPreferences();
            initBugly();
            initNetwork();
            initDialogLifecycle();
            initActivityLifecycle();
        }
    }

    // 通过反射读取系统状态栏高度，失败时返回 75
    protected int getStatusBarHeight() {
        Class<?> c;
        Object obj;
        Field field;
        int x;
        int statusBarHeight = 75;
        try {
            // Reads the resource id of status_bar_height from the internal dimen class by
            // reflection, then resolves that id to pixels.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private void initSharedPreferences() {
        SharedPreferencesManager.bind(this);
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel("default");
        strategy.setAppPackageName(getPackageName());
        strategy.setAppVersion("");
        // initBugly runs only in the main process, so this is true whenever it is reached.
        strategy.setUploadProcess(isMainProgress);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void initNetwork() {
        // Gives FileDownloadHelper its context before the downloader is configured.
        FileDownloadHelper.init(this);
        // Routes FileDownloader connections through an OkHttp client from OkHttp3Connection. This
        // must run before FileDownloadHelper creates any tasks.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new OkHttp3Connection.Creator(OkHttp3Connection.createOkHttp()))
                .commit();
        initOkHttp();
    }

    private void initDialogLifecycle() {
        registerActivityLifecycleCallbacks(DialogLifecycle.getInstance());
    }

    private void initActivityLifecycle() {
        registerActivityLifecycleCallbacks(new UILifecycleCallback());
    }

    public abstract void initOkHttp();

    public abstract void initWeexKit();

}
