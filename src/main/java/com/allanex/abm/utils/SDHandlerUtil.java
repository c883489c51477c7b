/*
 * Runs a Runnable at once when already on the main thread, otherwise posts it to a Handler on the
 * main looper.
 */
package com.allanex.abm.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class SDHandlerUtil {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (SDViewUtil.isUIThread()) {
            // Only this branch has finished the work by the time the call returns.
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
