// Stand-in for the Weex SDK's WXEnvironment (com.taobao.weex), which no registry serves. Only
// isApkDebugable: whether the application given to WXSDKEngine.initialize is built debuggable
// (false before initialize).
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class WXEnvironment {
    public static boolean isApkDebugable() {
        Application application = WXSDKEngine.getApplication();
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
