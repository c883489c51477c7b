/*
 * Lets activities request runtime permissions with a callback. Completion is reported at once when
 * every permission is already granted or the platform is below M. Otherwise the request goes to a
 * PermissionHelper created in onCreate. The system's answer reaches onRequestPermissionsResult,
 * which passes it to the same helper.
 */
package com.dt.base.framework.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dt.base.framework.BaseActivity;

public abstract class PermissionActivity extends BaseActivity {

    private PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionHelper = new PermissionHelper();
    }

    /**
     * 申请权限
     *
     * @param requestCode        请求码
     * @param permission         被申请的权限
     * @param onPermissionListener 申请结果回调
     */
    public void requestPermissionCallback(int requestCode, String permission, OnPermissionListener onPermissionListener) {
        requestPermissionsCallback(requestCode, new String[]{permission}, onPermissionListener);
    }

    /**
     * 申请权限
     *
     * @param requestCode        请求码
     * @param permissions        被申请的权限
     * @param onPermissionListener 申请结果回调
     */
    public void requestPermissionsCallback(int requestCode, String[] permissions, OnPermissionListener onPermissionListener) {
        // An empty array returns without calling the listener.
        if (permissions.length == 0) {
            return;
        }

        // Below M, permissions are granted at install time, so completion is reported right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Every permission is checked; the request is made unless all of them are already granted.
            boolean allGranted = true;
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (!allGranted) {

                // The whole array is requested again, including permissions already granted, under
                // the same request code.
                mPermissionHelper.requestPermissions(this, requestCode, permissions, onPermissionListener);
            } else {
                if (onPermissionListener != null) {
                    onPermissionListener.onPermissionComplete(requestCode);
                }
            }
        } else {
            if (onPermissionListener != null) {
                onPermissionListener.onPermissionComplete(requestCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPermissionHelper = null;
    }

    /**
     * 当权限申请结束时
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 申请结果数组，里面都是int类型的数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, and the helper then chooses the callback from the first permission's
        // result only.
        mPermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
