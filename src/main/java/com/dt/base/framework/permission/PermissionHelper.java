/*
 * Keeps the listener from the latest request and maps the first permission's outcome to one of its
 * three callbacks. A new request replaces the stored listener.
 */
package com.dt.base.framework.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {

    private OnPermissionListener mOnPermissionListener;

    public void requestPermissions(Activity mActivity, int requestCode, String[] permissions, OnPermissionListener onPermissionListener) {
        mOnPermissionListener = onPermissionListener;
        // Activity.requestPermissions exists from API 23; PermissionActivity calls this only on M
        // and above.
        mActivity.requestPermissions(permissions, requestCode);
    }

    /**
     * 当权限申请结束时
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 申请结果数组，里面都是int类型的数
     */
    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
        if (mOnPermissionListener == null) {
            return;
        }
        // Empty result arrays are reported as an error, not a cancel.
        if (grantResults.length > 0 && permissions.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意授权
                mOnPermissionListener.onPermissionComplete(requestCode);
            } else {
                //拒绝授权
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0]);
                // After a denial, a false rationale flag is treated as "do not ask again" and
                // reported as an error. A true flag means the request can be repeated.
                if (!shouldShowRequestPermissionRationale) {
                    mOnPermissionListener.onPermissionError(requestCode);
                } else {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        //点击拒绝执行
                        mOnPermissionListener.onPermissionCancel(requestCode);
                    }
                }
            }
        } else {
            mOnPermissionListener.onPermissionError(requestCode);
        }
    }

}
