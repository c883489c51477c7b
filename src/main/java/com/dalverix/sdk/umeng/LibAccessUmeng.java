/*
 * Initialises Umeng analytics for the running app. It rejects a null application and logs device
 * identifiers in debug builds. It then picks an app key from the package name, and only after that
 * configures logging, starts the SDK with the given channel and turns on automatic page
 * collection.
 */
package com.dalverix.sdk.umeng;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

public class LibAccessUmeng {
    private static final String TAG = "LibAccessUmeng";

    public static void initUmengAnalysis(Application application, boolean isDebug, String channel) {
        if (application == null) {
            throw new NullPointerException("友盟初始化中的 application 不能为空");
        }
        if (isDebug) {
            //获取设备信息
            String[] strings = new String[2];
            // If either lookup throws, the error is ignored and that slot stays null, so the logs
            // below print null and initialisation carries on.
            try {
                strings[0] = DeviceConfig.getDeviceIdForGeneral(application);
                strings[1] = DeviceConfig.getMac(application);
            } catch (Exception e) {
            }
            String str = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d(TAG, "device_id = " + strings[0]);
            Log.d(TAG, "device_mac = " + strings[1]);
            Log.d(TAG, "androidId = " + str);
        }

        //根据包名选择友盟 appkey
        String appKey = "";
        // Only the three listed package names map to a key; any other package leaves appKey empty
        // and the method returns before the SDK is touched.
        switch (application.getPackageName()) {
            case "com.allanex.abm":
                appKey = "UMENG_APP_KEY_PLACEHOLDER_A";
                break;
            case "com.dt.abm":
                appKey = "UMENG_APP_KEY_PLACEHOLDER_B";
                break;
            case "com.bravolin.app":
                appKey = "UMENG_APP_KEY_PLACEHOLDER_C";
                break;
        }
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (isDebug) {
            Log.d(TAG, "appKey = " + appKey);
        }
        UMConfigure.setLogEnabled(isDebug);
        //第一个参数是上下文、第二个appkey、第三个渠道名
        UMConfigure.init(application, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        //自动页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
