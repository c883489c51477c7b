/*
 * Keeps the user-ID source given at startup in a static field, and the log entries read it when
 * they are built.
 */
package com.dalverix.library.logcollect.plate_cloud;

import android.app.Application;

import com.dalverix.library.logcollect.plate_cloud.interfaces.INetLevel;

/**
 * 日志收集初始化：记录用户ID的来源
 */
public class AliLogManager {

    private static INetLevel sNetLevel;

    /**
     * The application argument is not stored; only netLevel is kept.
     */
    public static void init(Application application, INetLevel netLevel) {
        sNetLevel = netLevel;
    }

    /**
     * 未初始化时返回 ""
     */
    static String getUserId() {
        // Reads the static field once, so the null check and the call use the same reference.
        INetLevel netLevel = sNetLevel;
        return netLevel == null ? "" : netLevel.getUserId();
    }
}
