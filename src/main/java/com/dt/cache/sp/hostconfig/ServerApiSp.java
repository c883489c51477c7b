/*
 * Persists the selected server environment type and four custom address strings (server, module,
 * weex, user) in a SharedPreferences instance through the base class's int and string helpers.
 * Only the type is read with a default; the four address strings are read without one.
 */
package com.dt.cache.sp.hostconfig;

import android.content.SharedPreferences;

import com.dalverix.library.framework.base.sp.BaseSharedPreferences;
import com.dalverix.library.framework.constants.EnvMode;

/**
 * @explain 服务器地址配置sp
 */
public class ServerApiSp extends BaseSharedPreferences {

    //服务器类型修改SP
    public static final String SERVER_TYPE = "server_type_fix";
    //自定义服务器api
    public static final String ZDY_SERVER_API = "zdy_server_api";
    //自定义组件api
    public static final String ZDY_MODULE_API = "zdy_module_api";
    //自定义weexapi
    public static final String ZDY_WEEX_API = "zdy_weex_api";
    //自定义userapi
    public static final String ZDY_USER_API = "zdy_user_api";

    public ServerApiSp(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    /**
     * Returns whatever int setServerType last wrote; nothing here checks that it is one of the
     * EnvMode values.
     */
    public int serverType() {
        //未保存时为正式环境
        return getIntValue(SERVER_TYPE, EnvMode.REL);
    }

    /** 服务器配置 */
    public void setServerType(int serverType) {
        // The value is persisted under SERVER_TYPE, which serverType() reads back.
        saveIntValue(SERVER_TYPE, serverType);
    }

    /** 获取自定义api */
    public String getZdyServerApi() {
        // getValue is called with no default, so what an unsaved key yields depends on the base
        // class.
        return getValue(ZDY_SERVER_API);
    }

    /** 设置自定义api */
    public void setZdyServerApi(String api) {
        saveValue(ZDY_SERVER_API, api);
    }

    /** 获取自定义组件api */
    public String getZdyModuleApi() {
        return getValue(ZDY_MODULE_API);
    }

    /** 设置自定义组件api */
    public void setZdyModuleApi(String api) {
        saveValue(ZDY_MODULE_API, api);
    }

    public String getZdyWeexApi() {
        return getValue(ZDY_WEEX_API);
    }

    /** 设置自定义weexapi */
    public void setZdyWeexApi(String api) {
        saveValue(ZDY_WEEX_API, api);
    }

    public String getZdyUserApi() {
        return getValue(ZDY_USER_API);
    }

    /** 设置userapi */
    public void setZdyUserApi(String api) {
        saveValue(ZDY_USER_API, api);
    }

}
