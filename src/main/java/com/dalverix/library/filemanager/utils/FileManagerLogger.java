package com.dalverix.library.filemanager.utils;

import android.util.Log;

/**
 * The file manager's own log lines, written through android's log at their level.
 */
public final class FileManagerLogger {

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
