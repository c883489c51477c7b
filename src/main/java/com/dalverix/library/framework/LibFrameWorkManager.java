/*
 * Keeps two global flags that are set through init. API log viewing is forced off whenever debug
 * is off, so isIsLookApiLog can be true only in debug mode.
 */
package com.dalverix.library.framework;

/**
 * 全局静态变量
 */
public class LibFrameWorkManager {

    private static boolean sDebug;

    private static boolean sIsLookApiLog;

    public static void init(boolean isDebug, boolean isLookApiLog) {
        sDebug = isDebug;
        sIsLookApiLog = isLookApiLog;
        if (!sDebug)
            sIsLookApiLog = false;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isIsLookApiLog() {
        return sIsLookApiLog;
    }

}
