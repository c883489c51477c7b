/*
 * Asks the server for the newest stable app version and, when it is newer than the installed
 * version code, fills and shows an update dialog. checkVersion builds the request from the server
 * environment and the build's version name. It runs the request on an IO thread and handles the
 * reply on the main thread. The dialog is created and returned at once, before any reply, and is
 * only filled and shown later in the callback. A download helper moves a progress bar and a
 * version dialog through a download's start, progress, completion and error events, and a path
 * helper prefers external cache over internal cache.
 */
package com.allanex.abm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.base.impl.BaseSubscriber;
import com.dalverix.library.framework.constants.EnvMode;
import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.library.framework.utils.PackageUtil;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.dalverix.library.network.ApiClient;
import com.allanex.abm.BuildConfig;
import com.allanex.abm.R;
import com.allanex.abm.model.VersionBean;
import com.allanex.abm.ui.homepager.api.HomePagerApiService;
import com.allanex.abm.views.APPVersionDialog;
import com.allanex.abm.views.CustomProgressBar;
import com.allanex.abm.views.dialog.SDDialogVersion;
import com.allanex.abm.views.dialog.ToastDialogFactory;
import com.dt.base.FileDownloadHelper;
import com.dt.base.framework.permission.PermissionActivity;
import com.dt.sconfig.ServerUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CheckVersionUtils extends BasePresenter {
    /**
     * Passes null to the base presenter; every method here is static.
     */
    public CheckVersionUtils() {
        super(null);
    }


    /**
     * 检查版本
     *
     * @param checkType 1-手动检查，其他-自动检查
     */
    public static APPVersionDialog checkVersion(final Context context, final int checkType) {
        // A null context, or one that is not a PermissionActivity, returns null before any request
        // is made, so callers must null-check the result.
        if (context == null) {
            return null;
        }
        if (!(context instanceof PermissionActivity)) {

            return null;
        }
        final PermissionActivity activity = (PermissionActivity) context;
        // Integer version code, compared below with the server's stableAppVersion; the version
        // name is only sent as a request parameter.
        final int curVersion = PackageUtil.getVersionCode(context.getApplicationContext());
        SharedPreferences preferences = context.getSharedPreferences("acg_data", Context.MODE_PRIVATE);
        // APPVersionDialog stores the last shown version under "app_check_version" in the data SP
        // (acg_data). If nothing is stored, the installed version code is used. Any newer
        // stable version then differs from it, so an automatic check still prompts.
        final int version = preferences.getInt("app_check_version", curVersion);

        // Built before the request so it can be returned immediately; the caller gets it even when
        // the reply never leads to showing it.
        final APPVersionDialog appVersionDialog = new APPVersionDialog(activity);
        int serverType = ServerUtil.getInstance().serverType();
        // The pre-release environments EnvMode.PRE and HWY_PRE query with "data-tree_pre", every
        // other environment with "data-tree".
        String from = serverType == EnvMode.PRE || serverType == EnvMode.HWY_PRE ? "data-tree_pre" : "data-tree";
        Map<String, String> map = new HashMap<>();
        map.put("device", "android");
        map.put("from", from);
        map.put("version", BuildConfig.VERSION_NAME);
        // subscribeOn(io) keeps the network call off the main thread; observeOn(mainThread) lets
        // the callback touch the dialog and toasts.
        ApiClient.getInstance().create(HomePagerApiService.class).getAppVersionInfo(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber(new INetCallBack<VersionBean>() {

            @Override
            public void onSuccess(VersionBean bean) {
                // A nonzero code or null data ends here with no dialog and no toast, even for a
                // manual check.
                if (bean.getCode() == 0) {
                    if (bean.getData() != null) {
                        VersionBean.DataBean data = bean.getData();
                        if (data.getStableAppVersion() > curVersion) {
                            // Example: installed 120, server 121, stored 121 gives an automatic
                            // check that shows nothing and a manual check (type 1) that shows the
                            // dialog; stored 120 shows it in both cases.
                            if ((version != data.getStableAppVersion()) || checkType == 1) {
                                // The activity can finish while the request is in flight, so the
                                // dialog is not shown on a finishing activity.
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                // The second argument is true only for a manual check.
                                appVersionDialog.setData(data, checkType == 1);
                                appVersionDialog.show();
                            }
                        } else {
                            // When the server version is equal or older, only a manual check
                            // reports that the app is up to date.
                            if (checkType == 1) {
                                DialogHelper.showPromptToast("您当前已为最新版本");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg, VersionBean bean) {
                // Failures show an error toast for automatic and manual checks alike.
                DialogHelper.showErrToast(msg);
            }
        }));
        return appVersionDialog;
    }

    /**
     * Downloads url to downPath and mirrors each listener event onto the progress bar and the
     * version dialog.
     */
    private static void startDownLoad(String url, String downPath, final int flag, final CustomProgressBar progressBar, final SDDialogVersion dialogVersion) {
        FileDownloadHelper.downloadFileToPath(url, downPath, new FileDownloadHelper.OnDownLoadListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                dialogVersion.setStartLoad();
            }

            @Override
            public void onCompleted(String downPath) {
                progressBar.setVisibility(View.GONE);
                dialogVersion.loadSuccess();
            }

            @Override
            public void onProgress(float progress, int downloadedSize, int totalSize) {
                dialogVersion.setLoading();
                // progress is treated as a fraction; example: 0.4567 becomes 45.67, stays 45.67
                // after rounding to two places, and the cast gives 45, so the bar moves in whole
                // percents.
                BigDecimal bigDecimal = new BigDecimal(progress * 100);
                BigDecimal setScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                float v = setScale.floatValue();
                progressBar.setProgress((int) v);
            }

            @Override
            public void onError(int code, String message) {
                progressBar.setVisibility(View.GONE);
                dialogVersion.loadFailure();
                // The failure toast is attached to the top activity, so it is shown only when one
                // exists and is not finishing.
                if (UIStackHelper.getInstance().getLastActivity() != null && !UIStackHelper.getInstance().getLastActivity().isFinishing())
                    SDToast.showDialogToast(ToastDialogFactory.createDialog(UIStackHelper.getInstance().getLastActivity(), R.drawable.failure_icon, "下载失败"));

            }
        });
    }


    /**
     * 获得缓存目录
     *
     * @param context App 上下文
     * @return 缓存目录地址
     */
    private static String getDiskCacheDir(Context context, String folderName) {
        String cachePath = null;
        // External cache is used only when storage is mounted and the directory is non-null;
        // otherwise internal cache is used if it exists.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                cachePath = externalCacheDir.getPath();
            }
        }
        if (cachePath == null) {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                cachePath = cacheDir.getPath();
            }
        }
        // folderName is appended after a separator; the folder itself is not created here.
        return cachePath + File.separator + folderName;
    }

}
