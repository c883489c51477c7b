/*
 * Shows an app update prompt and carries it from download to install. setData must run after
 * initViews has bound the views, because it sets the cancel button and labels. It also decides
 * whether the server version is newer and, if not, nulls versionData so that showVersionDialog
 * cancels instead of showing. show first secures the storage permission; showVersionDialog then
 * records the server version in preferences so automatic checks do not prompt for it again. The
 * confirm button moves the status field from upgrade to download to install, with FileDownloader
 * callbacks advancing it and installAPP asking for the install-packages permission where needed.
 */
package com.allanex.abm.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalverix.library.filemanager.manager.FileDownloadManager;
import com.dalverix.library.framework.constants.PermissionConstants;
import com.dalverix.library.framework.dialog.base.BaseDialog;
import com.dalverix.library.framework.listener.InstallApkPermissionListener;
import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.library.framework.utils.PackageUtil;
import com.allanex.abm.BuildConfig;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.R;
import com.allanex.abm.model.VersionBean;
import com.allanex.abm.utils.FileUtil;
import com.allanex.abm.views.dialog.SDDialogConfirm;
import com.allanex.abm.views.dialog.SDDialogCustom;
import com.dt.cache.sp.SPFactory;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;

public class APPVersionDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Values of status: UPGRADE waits for the user to start, DOWNLOAD ignores further confirm
     * taps, and INSTALL means the apk is at appFilePath.
     */
    private static final int UPGRADE_STATUS = 1;
    private static final int DOWNLOAD_STATUS = 2;
    private static final int INSTALL_STATUS = 3;
    private static final String P_INSTALL = "android.permission.REQUEST_INSTALL_PACKAGES";
    //下载状态文本
    private TextView tvStatus;
    //当前版本
    private TextView tvVersion;
    //更新的具体内容
    private TextView tvUpdateContent;
    //下载的安装包路径
    private String appFilePath;
    //当前窗口与文件状态
    private int status = UPGRADE_STATUS;
    //下载进度条
    private ProgressBar downloadProgress;
    //取消当前更新的视图按钮
    private View view_cancel;
    //下载任务Id
    private int downloadTaskId = -1;
    //上次APP更新版本信息
    private static final String SP_VERSION_KEY = "app_check_version";
    //installApk下载任务
    private BaseDownloadTask baseDownloadTask;
    //是否强制更新
    private int isForceUpdate = 0;
    //服务端返回的最新版本信息
    private int serverVersionCode = 0;
    /**
     * Null means there is nothing to offer: either setData received null, or the server version
     * was not newer than the version it was compared with.
     */
    private VersionBean.DataBean versionData;

    /**
     * Back presses and outside taps cannot dismiss the dialog by default; onBackPressed below
     * decides instead. The owner activity is kept for permission requests and for forwarding back
     * presses.
     */
    public APPVersionDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_app_version);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setOwnerActivity(activity);
    }

    @Override
    protected void initViews() {
        tvUpdateContent = findViewById(R.id.tv_content);
        tvStatus = findViewById(R.id.tv_status);
        tvVersion = findViewById(R.id.tv_version);
        downloadProgress = findViewById(R.id.progress_download);
        view_cancel = findViewById(R.id.view_cancel);

        View view_confirm = findViewById(R.id.view_confirm);

        view_confirm.setOnClickListener(this);
        view_cancel.setOnClickListener(this);
    }

    /**
     * Returns this so show can be chained. Example: build version 10, stored last-prompted version
     * 12, server version 12. An automatic check compares 12 >= 12 and hides the prompt, while a
     * user click, a forced update or pointRate 1 compares 10 < 12 and shows it.
     */
    public APPVersionDialog setData(VersionBean.DataBean data, boolean isUserClick) {
        versionData = data;

        if (versionData != null) {
            serverVersionCode = versionData.getStableAppVersion();

            isForceUpdate = versionData.getIsForceUpdate();
            int localVersionCode;

            //用户主动检查、强制更新或pointRate为1时忽略上次更新记录
            if (isUserClick || isForceUpdate == 1
                    || versionData.getPointRate() == 1) {
                localVersionCode = BuildConfig.VERSION_CODE;
            } else {
                //读取上次更新访问存储的版本数据
                localVersionCode = SPFactory.createDataSP().getIntValue(SP_VERSION_KEY, BuildConfig.VERSION_CODE);
            }
            // Forced updates hide the cancel button, leaving confirm and the back handling below
            // as the only actions.
            view_cancel.setVisibility(isForceUpdate == 1 ? View.GONE : View.VISIBLE);
            //本地记录版本不低于服务端版本时不显示，用户点击时提示已经是最新的版本
            if (localVersionCode >= serverVersionCode) {
                if (isUserClick) {
                    DialogHelper.showPromptToast("您当前已为最新版本");
                }
                // Nulling here makes showVersionDialog cancel instead of displaying.
                versionData = null;
            } else {
                // getName keeps only the last path segment of the version name, so separators in
                // it still yield one file name. For example, version name 2.1.0 gives dt-2.1.0.apk
                // appended to the cache directory string.
                String appPath = new File(String.valueOf(versionData.getStableAppVersionName())).getName();
                appFilePath = FileUtil.getCacheDirectory(getContext(), "") + "dt-" + appPath + ".apk";
                tvVersion.setText(String.format("v%s", versionData.getStableAppVersionName()));
                tvUpdateContent.setText(versionData.getMemo());
            }
        }

        return this;
    }

    @Override
    public void show() {
        //获取到当前正在使用的Activity
        Activity activity = getOwnerActivity();
        // Without an owner activity no permission can be requested, so nothing is shown.
        if (activity == null) return;

        if (XXPermissions.hasPermission(activity, PermissionConstants.P_EXTERNAL_STORAGE)) {
            showVersionDialog();
        } else {
            XXPermissions.with(activity)
                    .permission(PermissionConstants.P_EXTERNAL_STORAGE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            // The real display happens only after the grant; on denial the update
                            // dialog is never shown, only the settings prompt below.
                            showVersionDialog();
                        }

                        @Override
                        public void noPermission(final List<String> denied, boolean never) {
                            if (activity != null) {
                                SDDialogConfirm dialog = new SDDialogConfirm(activity);
                                dialog.setTextContent("您已禁止该应用使用存储权限，需要开启？\n您可到\"单创应用信息\">\"权限\"中配置权限")
                                        .setTextTitle("权限提示")
                                        .setTextConfirm("配置权限")
                                        .setmListener(new SDDialogCustom.SDDialogCustomListener() {
                                            @Override
                                            public void onClickConfirm(View v, SDDialogCustom dialog) {
                                                // Sends the user to the system settings page for the
                                                // denied permissions.
                                                XXPermissions.startPermissionActivity(activity, denied);
                                            }

                                            @Override
                                            public void onClickCancel(View v, SDDialogCustom dialog) {

                                            }

                                            @Override
                                            public void onDismiss(SDDialogCustom dialog) {

                                            }
                                        }).show();
                            }
                        }
                    });
        }
    }

    private void showVersionDialog() {
        // Calls cancel rather than just returning, which also pauses any download that was started
        // earlier.
        if (versionData == null) {
            cancel();
            return;
        }

        // An apk left from an earlier download at the same path skips straight to the install
        // state, so confirm installs without downloading again.
        if (new File(appFilePath).exists()) {
            setInstallStatus();
        }

        //窗口显示的位置
        Window win = getWindow();
        if (win != null) {
            Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();

            WindowManager.LayoutParams params = win.getAttributes();

            Point point = new Point();
            defaultDisplay.getSize(point);
            // Sets the window's vertical offset to 0 before the attributes are applied.
            params.y = 0;

            win.setAttributes(params);

            //全屏显示，隐藏状态栏
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Clearing the decor background leaves only the layout's own drawing visible.
            win.getDecorView().setBackground(null);
        }

        // Saved before showing, so later automatic checks compare against this version and stay
        // silent until the server offers a higher one.
        SPFactory.createDataSP().saveIntValue(SP_VERSION_KEY, serverVersionCode);
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_confirm://更新
                // The UI switches to the download state before the task starts, so a quick second
                // tap falls into the DOWNLOAD branch and is ignored.
                if (status == UPGRADE_STATUS) {
                    setDownloadStatus();

                    downloadAPP(versionData);
                } else if (status == DOWNLOAD_STATUS) {
                    //防止重复提交
                    break;
                } else if (status == INSTALL_STATUS) {
                    //安装APP
                    installAPP();
                }
                break;
            case R.id.view_cancel:
                cancel();
                break;
        }
    }

    @Override
    public void cancel() {
        // downloadTaskId stays -1 until a download has started, so cancelling before then only
        // dismisses the dialog.
        super.cancel();
        //取消时暂停APP下载任务
        if (downloadTaskId != -1) {
            FileDownloader.getImpl().pause(downloadTaskId);
        }
    }

    /**
     * 下载最新版本的APP
     */
    private void downloadAPP(VersionBean.DataBean versionData) {
        if (versionData == null) return;
        // The task is created once, and while baseDownloadTask is set, further calls start
        // nothing. The error callback clears it so that a retry builds a new task.
        if (baseDownloadTask == null) {
            baseDownloadTask = FileDownloadManager.getManager().obtainDownloadTask(versionData.getApkUrl(), appFilePath);
            // Progress is reported up to 300 times over the download, and speed is recomputed at
            // most every 400 ms.
            baseDownloadTask.setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            Log.d("----test", "--total:" + totalBytes + "---current:" + soFarBytes);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // Multiplying before dividing keeps the long arithmetic from
                            // truncating to 0. For example, 512 of 2048 bytes gives 51200 / 2048 =
                            // 25, shown as 25% through the download_app_progress_text format.
                            int currentStepProgress = (int) ((soFarBytes * 100) / totalBytes);
                            downloadProgress.setProgress(currentStepProgress);

                            String downloadText = getContext().getString(R.string.download_app_progress_text);
                            tvStatus.setText(String.format(downloadText, currentStepProgress + "%"));

                            Log.d("----test", "progress:" + currentStepProgress + "--total:" + totalBytes + "---current:" + soFarBytes);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Moves to INSTALL, so the next confirm tap calls installAPP with the
                            // file at appFilePath.
                            setInstallStatus();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            e.printStackTrace();
                            // Resets all download state, so a later confirm tap starts over with a
                            // fresh task.
                            status = UPGRADE_STATUS;
                            baseDownloadTask = null;
                            downloadTaskId = -1;
                            downloadProgress.setVisibility(View.GONE);
                            tvStatus.setText(R.string.app_start_update);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    });

            // start returns the id that cancel uses to pause this task.
            downloadTaskId = baseDownloadTask.start();
        }
    }

    /**
     * 安装APP
     */
    private void installAPP() {
        // The install permission is requested only on API 23 and above and only when it is
        // missing; otherwise installation starts at once.
        final Activity activity = getOwnerActivity();
        //当前未开启安装权限
        if (!XXPermissions.hasPermission(activity, P_INSTALL)
                && Build.VERSION.SDK_INT >= 23) {
            XXPermissions.with(activity)
                    .permission(P_INSTALL)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            PackageUtil.installApkPackage(DataTreeApplication.getInstance(), "com.allanex.abm",
                                    appFilePath, new InstallApkPermissionListener() {
                                        @Override
                                        public void permission(String permission) {

                                        }
                                    });
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean never) {
                            if (activity == null) return;

                            SDDialogConfirm sdDialogConfirm = new SDDialogConfirm(activity);
                            sdDialogConfirm.setTextContent("Android8.0安装单创应用需要打开<未知来源安装权限>，请去设置-找到单创中开启权限")
                                    .setTextTitle("安装权限")
                                    .setTextConfirm("去设置");
                            // For forced updates the cancel label is set to an empty string
                            // instead of "取消".
                            if (isForceUpdate == 1) {
                                sdDialogConfirm.setTextCancel("");
                            } else {
                                sdDialogConfirm.setTextCancel("取消");
                            }
                            sdDialogConfirm.setmListener(new SDDialogCustom.SDDialogCustomListener() {
                                @Override
                                public void onClickConfirm(View v, SDDialogCustom dialog) {
                                    if (activity != null) {
                                        // Opens the system screen for allowing installs from
                                        // unknown sources; its result is delivered to the owner
                                        // activity, not to this dialog.
                                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                                        activity.startActivityForResult(intent, 10012);
                                    }
                                }

                                @Override
                                public void onClickCancel(View v, SDDialogCustom dialog) {

                                }

                                @Override
                                public void onDismiss(SDDialogCustom dialog) {

                                }
                            }).show();
                        }
                    });
        } else {
            PackageUtil.installApkPackage(DataTreeApplication.getInstance(), "com.allanex.abm", appFilePath,
                    new InstallApkPermissionListener() {
                        @Override
                        public void permission(String permission) {

                        }
                    });
        }
    }

    /**
     * 设置下载状态UI
     */
    private void setDownloadStatus() {
        Context context = getContext();
        // Shows 0% at once, so the label and bar reflect the new state before the first progress
        // callback.
        status = DOWNLOAD_STATUS;
        String downloadText = context.getString(R.string.download_app_progress_text);
        tvStatus.setText(String.format(downloadText, 0 + "%"));
        downloadProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 设置安装状态UI
     */
    private void setInstallStatus() {
        // Also reached from showVersionDialog when an apk is already on disk.
        status = INSTALL_STATUS;
        tvStatus.setText("立即安装");

        downloadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        Activity activity = getOwnerActivity();
        if (activity != null) {
            // During a forced update the back press goes to the owner activity instead of closing
            // the dialog; otherwise it cancels, which pauses any download.
            if (isForceUpdate == 1) {
                activity.onBackPressed();
            } else {
                cancel();
            }
        } else {
            // Without an owner activity the default dialog handling applies.
            super.onBackPressed();
        }
    }
}
