// Stand-in for the Weex SDK's WXLogUtils (com.taobao.weex), which no registry serves. The engine's
// log calls the app uses, written to android.util.Log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
