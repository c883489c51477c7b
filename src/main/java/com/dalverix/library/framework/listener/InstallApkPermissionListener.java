package com.dalverix.library.framework.listener;

/**
 * Told which permission the app still needs before an APK can be installed.
 */
public interface InstallApkPermissionListener {
    void permission(String permission);
}
