/*
 * Process-wide holder for the application context and the debug flag, created lazily with
 * double-checked locking; RequestManager.with fills it and ApiClient reads the flag.
 */
package com.dalverix.library.network;

import android.content.Context;

public class NetContext {

    private Context context;
    private boolean debug;
    private static NetContext instance;

    private NetContext() {

    }

    /**
     * 线程安全的单例实现方式
     *
     * @return NetContext
     */
    public static NetContext getInstance() {
        if (instance == null) {
            synchronized (NetContext.class) {
                if (instance == null) {
                    instance = new NetContext();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        // setContext must run first, or the null context throws a NullPointerException here.
        return context.getApplicationContext();
    }

    /**
     * Leaves debug at its previous value, which is false by default.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setContext(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }
}
