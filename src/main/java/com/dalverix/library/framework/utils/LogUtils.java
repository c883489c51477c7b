package com.dalverix.library.framework.utils;

import android.util.Log;

/**
 * Log lines of the library's callers, written through android's log.
 */
public final class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
