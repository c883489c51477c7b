/*
 * Hands out one cached preferences wrapper per file name. The wrapper is built over the private
 * SharedPreferences file on the first request, and the same instance is returned after that. init
 * must run first with an Application; it takes the base context and creates the cache. Four files
 * have fixed names and typed wrappers, and createCustomizeSP caches by any name the caller gives.
 */
package com.dt.cache.sp;

import android.app.Application;
import android.content.Context;

import com.dalverix.library.framework.base.sp.BaseSharedPreferences;
import com.dt.cache.sp.common.CommonSharedPreferences;
import com.dt.cache.sp.hostconfig.ServerApiSp;
import com.dt.cache.sp.user.UserSharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 偏好设置工厂
 */
public class SPFactory {

    private static final String USER_KEY = "acg_user";
    private static final String DATA_KEY = "acg_data";
    private static final String OTHER_KEY = "acg_other";
    private static final String SERVER_API_KEY = "acg_server_api";

    /**
     * Stays null until init, and a non-null value marks init as done.
     */
    private static Context context;
    private static ConcurrentHashMap<String, BaseSharedPreferences> mSpHashMap;

    public static void init(Application application) {
        // Only the first init counts, and a later call with another Application keeps the first
        // context.
        if (SPFactory.context != null) {
            return;
        }
        SPFactory.context = application.getBaseContext();
        SPFactory.mSpHashMap = new ConcurrentHashMap<>();
    }

    public static UserSharedPreferences createUserSP() {
        // Before init, mSpHashMap is null, so this throws NullPointerException.
        if (mSpHashMap.get(USER_KEY) != null) {
            return (UserSharedPreferences) mSpHashMap.get(USER_KEY);
        }
        // MODE_PRIVATE limits the file to this app, and the file name doubles as the cache key.
        UserSharedPreferences userSharedPreferences = new UserSharedPreferences(context.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE));
        mSpHashMap.put(USER_KEY, userSharedPreferences);
        return userSharedPreferences;
    }

    public static CommonSharedPreferences createDataSP() {
        if (mSpHashMap.get(DATA_KEY) != null) {
            return (CommonSharedPreferences) mSpHashMap.get(DATA_KEY);
        }
        CommonSharedPreferences commonSharedPreferences = new CommonSharedPreferences(context.getSharedPreferences(DATA_KEY, Context.MODE_PRIVATE));
        mSpHashMap.put(DATA_KEY, commonSharedPreferences);
        return commonSharedPreferences;
    }

    public static CommonSharedPreferences createOtherSP() {
        if (mSpHashMap.get(OTHER_KEY) != null) {
            return (CommonSharedPreferences) mSpHashMap.get(OTHER_KEY);
        }
        CommonSharedPreferences commonSharedPreferences = new CommonSharedPreferences(context.getSharedPreferences(OTHER_KEY, Context.MODE_PRIVATE));
        mSpHashMap.put(OTHER_KEY, commonSharedPreferences);
        return commonSharedPreferences;
    }

    public static ServerApiSp createServerApiSP() {
        if (mSpHashMap.get(SERVER_API_KEY) != null) {
            return (ServerApiSp) mSpHashMap.get(SERVER_API_KEY);
        }
        ServerApiSp commonSharedPreferences = new ServerApiSp(context.getSharedPreferences(SERVER_API_KEY, Context.MODE_PRIVATE));
        mSpHashMap.put(SERVER_API_KEY, commonSharedPreferences);
        return commonSharedPreferences;
    }

    public static CommonSharedPreferences createCustomizeSP(String spName) {
        if (mSpHashMap.get(spName) != null) {
            // Custom names share the cache with the fixed keys, so the name acg_data returns the
            // same object as createDataSP.
            return (CommonSharedPreferences) mSpHashMap.get(spName);
        }
        CommonSharedPreferences commonSharedPreferences = new CommonSharedPreferences(context.getSharedPreferences(spName, Context.MODE_PRIVATE));
        mSpHashMap.put(spName, commonSharedPreferences);
        return commonSharedPreferences;
    }
}
