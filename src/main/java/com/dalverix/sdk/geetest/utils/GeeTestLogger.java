package com.dalverix.sdk.geetest.utils;

import android.util.Log;

/**
 * The captcha module's log lines, written through android's log once init(true) has run.
 */
public final class GeeTestLogger {
    private static boolean sEnabled;

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
