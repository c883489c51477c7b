/*
 * Wraps a SharedPreferences supplied at construction with typed save and read helpers keyed by a
 * string. Each write stores one value through edit() and commit(), which writes synchronously.
 * Each read falls back to the caller's default or to a zero value. When the wrapped instance is
 * null, writes do nothing and reads return the zero value of their type, ignoring any supplied
 * default.
 */
package com.dalverix.library.framework.base.sp;

import android.content.SharedPreferences;

public abstract class BaseSharedPreferences {
    private SharedPreferences mSharedPreferences;

    public BaseSharedPreferences(SharedPreferences mSharedPreferences) {
        this.mSharedPreferences = mSharedPreferences;
    }

    protected SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * True when no SharedPreferences was supplied; every save, read and clear method checks this
     * first.
     */
    public boolean checkNull() {
        if (mSharedPreferences == null) {
            return true;
        }
        return false;
    }

    public void saveValue(String domain, String value) {
        if (checkNull()){
            return;
        }
        // commit blocks the calling thread until the value is written, and its boolean result is
        // not returned to the caller.
        mSharedPreferences.edit().putString(domain, value).commit();
    }

    public String getValue(String domain) {
        return getValue(domain, "");
    }

    public String getValue(String domain, String defaultVal) {
        if (checkNull()){
            // Returns "" rather than defaultVal here, so getValue("k", "x") yields "" when no
            // preferences exist.
            return "";
        }
        return mSharedPreferences.getString(domain, defaultVal);
    }

    public void saveBoolValue(String domain, boolean value) {
        if (checkNull()){
            return;
        }
        mSharedPreferences.edit().putBoolean(domain, value).commit();
    }

    public boolean getBoolValue(String domain) {
        return getBoolValue(domain, false);
    }

    public boolean getBoolValue(String domain, boolean defaultVal) {
        if (checkNull()){
            // As with the other getters, the null case ignores defaultVal, so getBoolValue("k",
            // true) returns false.
            return false;
        }
        return mSharedPreferences.getBoolean(domain, defaultVal);
    }

    public void saveIntValue(String domain, int value) {
        if (checkNull()){
            return;
        }
        mSharedPreferences.edit().putInt(domain, value).commit();
    }

    public int getIntValue(String domain) {
        return getIntValue(domain, 0);
    }

    public int getIntValue(String domain, int defaultVal) {
        if (checkNull()){
            // Gives 0 even when a non-zero default is passed.
            return 0;
        }
        return mSharedPreferences.getInt(domain, defaultVal);
    }


    public void saveFloatValue(String domain, float value) {
        if (checkNull()){
            return;
        }
        mSharedPreferences.edit().putFloat(domain, value).commit();
    }

    public float getFloatValue(String domain) {
        return getFloatValue(domain, 0f);
    }

    public float getFloatValue(String domain, float defaultVal) {
        if (checkNull()){
            return 0;
        }
        return mSharedPreferences.getFloat(domain, defaultVal);
    }

    public void saveLongValue(String domain, long value) {
        if (checkNull()){
            return;
        }
        mSharedPreferences.edit().putLong(domain, value).commit();
    }

    public long getLongValue(String domain) {
        return getLongValue(domain, 0L);
    }

    public long getLongValue(String domain, long defaultVal) {
        if (checkNull()){
            return 0;
        }
        return mSharedPreferences.getLong(domain, defaultVal);
    }

    public void clearAll() {
        if (checkNull()){
            return;
        }
        // Removes every key in this preferences file, not only the keys written through this
        // class.
        mSharedPreferences.edit().clear().commit();
    }

}
