/*
 * Builds a new preferences wrapper on every call over one of three private files: app_user,
 * app_data or app_other. It uses the Application bound in SharedPreferencesManager. Nothing is
 * cached, and these file names differ from those SPFactory uses.
 */
package com.dt.cache.sp;

import android.content.Context;

import com.dt.cache.sp.common.CommonSharedPreferences;
import com.dt.cache.sp.user.UserSharedPreferences;

/**
 * SharedPreferences工厂
 */
public class SharedPreferencesFactory {


    public static UserSharedPreferences createUserSharedPreferences() {
        // Each method throws NullPointerException until SharedPreferencesManager.bind has been
        // given an Application.
        if (SharedPreferencesManager.sApplication == null) {
            throw new NullPointerException("SharedPreferencesManager is not bind");
        }
        return new UserSharedPreferences(SharedPreferencesManager.sApplication.getSharedPreferences("app_user", Context.MODE_PRIVATE));
    }

    public static CommonSharedPreferences createDataSharedPreferences() {
        if (SharedPreferencesManager.sApplication == null) {
            throw new NullPointerException("SharedPreferencesManager is not bind");
        }
        return new CommonSharedPreferences(SharedPreferencesManager.sApplication.getSharedPreferences("app_data", Context.MODE_PRIVATE));
    }

    public static CommonSharedPreferences createOtherSharedPreferences() {
        if (SharedPreferencesManager.sApplication == null) {
            throw new NullPointerException("SharedPreferencesManager is not bind");
        }
        return new CommonSharedPreferences(SharedPreferencesManager.sApplication.getSharedPreferences("app_other", Context.MODE_PRIVATE));
    }

}
