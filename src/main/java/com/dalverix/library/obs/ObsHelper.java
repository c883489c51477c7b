package com.dalverix.library.obs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * A lazily created singleton with two helpers for uploads. One checks whether the app holds the
 * external-storage write permission. The other picks an object-name prefix from the app's package
 * name. Neither helper keeps any state.
 */
public class ObsHelper {
    private static volatile ObsHelper mSingleton = null;

    private ObsHelper() {
    }

    public static ObsHelper getInstance() {
        // Double-checked locking. The field is volatile, so a thread that sees it as non-null also
        // sees a fully built instance.
        if (mSingleton == null) {
            synchronized (ObsHelper.class) {
                if (mSingleton == null) {
                    mSingleton = new ObsHelper();
                }
            }
        }
        return mSingleton;
    }

    /**
     * SDK日志写在外部存储，需要存储权限
     */
    public boolean checkPermission(Context context) {
        // A null context gives false instead of throwing.
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 按包名区分的存储路径前缀，以"/"结尾
     */
    public String getPrefix(Context context) {
        // A null context falls through to the default prefix.
        String packageName = context == null ? null : context.getPackageName();
        // Three package names each get their own folder. Any other package, or no context, gets
        // the shared module folder.
        if ("com.allanex.abm".equals(packageName)) {
            return "resource_android/dt/";
        } else if ("com.bravolin.app".equals(packageName)) {
            return "resource_android/danchuang/";
        } else if ("com.dt.abm".equals(packageName)) {
            return "resource_android/abm/";
        }
        return "resource_android/module/";
    }
}
