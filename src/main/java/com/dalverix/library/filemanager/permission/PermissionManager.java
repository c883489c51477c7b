/*
 * Gates storage work on the write-external-storage permission. storagePermissionIntercept calls
 * the callback's success method at once when the permission is already held; otherwise it asks the
 * user through XXPermissions. On denial no callback method is invoked. If the system will no
 * longer show a rationale, the app's permission settings screen is opened instead.
 */
package com.dalverix.library.filemanager.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.util.List;

public class PermissionManager {

    private Activity activity;

    public PermissionManager(Activity context) {
        activity = context;
    }

    /**
     * Checks against the application context from FileDownloadHelper, not against the stored
     * activity.
     */
    private boolean isHasPermission(String... permission) {
        return XXPermissions.isHasPermission(FileDownloadHelper.getAppContext(), permission);
    }

    /**
     * sdcard权限拦截
     */
    public void storagePermissionIntercept(PermissionApplyCallBack callback) {
        if (isHasPermission(Permission.WRITE_EXTERNAL_STORAGE)) {
            callback.requestSuccess();
        } else
            requestStoragePermission(callback);
    }

    private void requestStoragePermission(PermissionApplyCallBack requestCallBack) {

        XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        requestCallBack.requestSuccess();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // Only the no-rationale denial state opens settings; a denial that can
                        // still be asked again does nothing further.
                        if (checkPermissionDenied(Permission.WRITE_EXTERNAL_STORAGE)) {
                            XXPermissions.gotoPermissionSettings(activity);
                        }
                    }
                });
    }

    /**
     * 检查权限是否被拒绝
     */
    private boolean checkPermissionDenied(String permission) {
        // Below Android M this is always false. From M on it is true only when the permission is
        // denied and shouldShowRequestPermissionRationale returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                 activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED &&
                !activity.shouldShowRequestPermissionRationale(permission);
    }


}
