/*
 * Supplies single-argument d, e and i helpers that forward their text to the two-argument
 * overloads under the fixed tag DataTreeNativeLog.
 */
package com.dt.base.log;

public class CommonLog {

    private static final String TAG = "DataTreeNativeLog";

    public static void d(String log) {
        d(TAG, log);
    }

    public static void e(String log) {
        e(TAG, log);
    }

    public static void i(String log) {
        i(TAG, log);
    }


    public static void d(String msg, String log) {
    }

    public static void e(String msg, String log) {
    }

    public static void i(String msg, String log) {
    }
}
