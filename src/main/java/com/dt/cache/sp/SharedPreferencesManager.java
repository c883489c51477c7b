/*
 * Stores the Application that SharedPreferencesFactory reads, and each bind call replaces it.
 */
package com.dt.cache.sp;

import android.app.Application;

/**
 * 绑定SharedPreferences
 */
public class SharedPreferencesManager {

    protected static Application sApplication;

    public static void bind(Application application){
        SharedPreferencesManager.sApplication = application;
    }

}
