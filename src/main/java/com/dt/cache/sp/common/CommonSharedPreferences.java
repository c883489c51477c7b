/*
 * Wraps a SharedPreferences instance in BaseSharedPreferences without adding any keys or methods
 * of its own.
 */
package com.dt.cache.sp.common;

import android.content.SharedPreferences;

import com.dalverix.library.framework.base.sp.BaseSharedPreferences;

public class CommonSharedPreferences extends BaseSharedPreferences {

    public CommonSharedPreferences(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }
}
