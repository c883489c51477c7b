/*
 * Static helpers that read the running app's label and version name and the device's OS release,
 * manufacturer and model. Each helper falls back to a fixed text when the value cannot be read or
 * is empty. A further helper keeps the tail of a string. No helper keeps state, so they can be
 * called in any order.
 */
package com.dalverix.library.sdk.im.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * IM使用的工具包
 */
public class IMHelperUtil {

    /**
     * 获取应用名称
     *
     * @return
     */
    public static String getAppName(Context context) {
        // A null context returns the fallback label at once instead of failing on
        // getPackageManager.
        if (context == null) {
            return "未知应用";
        }
        String appName = "未知应用";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appName;
    }



    /**
     * 获取应用版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // The context must be non-null, since it is used before any check.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        String version = "0.0.0";
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    public static String getDeviceVersion() {
        String version = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(version)) {
            version = "未知系统版本";
        }
        return version;
    }


    /**
     * 获取设备名称
     *
     * @return
     */
    public static String getDeviceName() {
        String deviceName;
        deviceName = Build.MANUFACTURER;
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "未知设备名称";
        }
        return deviceName;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceType() {
        String deviceType = Build.MODEL;
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "未知设备型号";
        }
        return deviceType;
    }

    /**
     * 获取字符串结尾指定长度字符串
     *
     * @param text
     * @param length
     *
     * @return
     */
    public static String substringLast(String text, int length) {
        // Returns empty for empty text or when the text is shorter than length. For example,
        // "abcdef" with length 2 gives substring(4), which is "ef".
        if (TextUtils.isEmpty(text) || text.length() < length) {
            return "";
        }
        return text.substring(text.length() - length);
    }
}
