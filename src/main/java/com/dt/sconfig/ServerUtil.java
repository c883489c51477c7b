/*
 * Keeps one shared handle to the server-address store and turns each of the four stored addresses
 * (server, module, weex, user) into a dialog code and back. The type getters match the stored
 * string against a fixed preset list. The save methods taking a code write the preset for that
 * code, and the manual save methods write the text as given. saveAllZdyApi ties these together:
 * for each service it picks the manual or preset path from the code the dialog returns.
 */
package com.dt.sconfig;

import android.util.Log;

import com.dalverix.library.framework.dialog.serverconfig.ServerConfigDialog;
import com.dalverix.library.framework.utils.EmptyUtil;
import com.dt.base.log.CommonLog;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.hostconfig.ServerApiSp;

/**
 * Holds the environment choice and four per-service base addresses, and translates between stored
 * strings and the dialog's type codes. Codes 0 to 4 pick a preset, and 500 means a hand-typed
 * value.
 */
public final class ServerUtil {

    /**
     * Must stay volatile: with double-checked locking, a thread reading the field outside the lock
     * could otherwise see a reference to an object whose constructor writes are not yet visible.
     */
    private static volatile ServerUtil sInstance;
    private static final String TAG = "ServerUtil";
    /**
     * Built once, when the singleton is constructed. Every read and write in this class goes
     * through this one store handle.
     */
    private ServerApiSp mServerApiSp = SPFactory.createServerApiSP();

    /**
     * Used only by the debug logs of the four type lookups; TAG is used by the logs in
     * saveAllZdyApi.
     */
    private static final String TAG_SERVER_SP = "TAG_SERVER_SP";

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both passed the outer check from each creating an instance.
     */
    public static ServerUtil getInstance() {
        if (null == sInstance) {
            synchronized (ServerUtil.class) {
                if (null == sInstance) {
                    sInstance = new ServerUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Environment code as stored. The dialog's refreshCurrServerType callback writes it through
     * setServerType.
     */
    public int serverType() {
        return mServerApiSp.serverType();
    }

    public void setServerType(int type) {
        mServerApiSp.setServerType(type);
    }

    /**
     * Raw stored strings; the activity reads them to prefill the dialog's manual fields when a
     * lookup returns MANUAL_VALUE.
     */
    public String getZdyServerApi() {
        return mServerApiSp.getZdyServerApi();
    }

    public String getZdyWeexApi() {
        return mServerApiSp.getZdyWeexApi();
    }

    public String getZdyModuleApi() {
        return mServerApiSp.getZdyModuleApi();
    }

    public String getZdyUserApi() {
        return mServerApiSp.getZdyUserApi();
    }

    /**
     * 服务器api
     */
    public int getZdyServerApiType() {
        // Exact, case-sensitive match, so the scheme and the trailing slash both count. Codes 3
        // and 4 differ only in scheme. A value that is one character off a preset is reported as
        // MANUAL_VALUE.
        String serverApiSp = mServerApiSp.getZdyServerApi();
        int type;
        switch (serverApiSp) {
            case "http://api-t-dev.company.example/":
                type = 0;
                break;
            case "http://api-s-dev.company.example/":
                type = 1;
                break;
            case "https://api-pre.company.example/":
                type = 2;
                break;
            case "https://api.company.example/":
                type = 3;
                break;
            case "http://api.company.example/":
                type = 4;
                break;
            default:
                // An empty value reports 0, the same code as the first preset. From the code
                // alone, a caller cannot tell "nothing saved" from "preset 0 saved".
                type = EmptyUtil.isEmpty(serverApiSp) ? 0 : ServerConfigDialog.MANUAL_VALUE;
                break;
        }

        Log.d(TAG_SERVER_SP, "getZdyServerApiType=>type = " + type
                + "->serverApiSp = " + serverApiSp);

        return type;
    }

    /**
     * 模块api
     */
    public int getZdyModuleApiType() {
        // Same mapping rules as getZdyServerApiType. The five presets share one host and differ in
        // path and scheme.
        String moduleApiSp = mServerApiSp.getZdyModuleApi();
        int type;
        switch (moduleApiSp) {
            case "http://weex-config.company.example/module-weexSource_weex_testing/js/":
                type = 0;
                break;
            case "http://weex-config.company.example/module-weexSource_weex_dev/js/":
                type = 1;
                break;
            case "https://weex-config.company.example/module-weexSource_weex_release/js/":
                type = 2;
                break;
            case "https://weex-config.company.example/module-weexSource_weex/js/":
                type = 3;
                break;
            case "http://weex-config.company.example/module-weexSource_weex/js/":
                type = 4;
                break;
            default:
                type = EmptyUtil.isEmpty(moduleApiSp) ? 0 : ServerConfigDialog.MANUAL_VALUE;
                break;
        }

        Log.d(TAG_SERVER_SP, "getZdyModuleApiType=>type = " + type
                + "->moduleApiSp = " + moduleApiSp);

        return type;
    }

    /**
     * weexApi
     */
    public int getZdyWeexApiType() {
        // Same mapping rules as getZdyServerApiType, over the weex preset list.
        String weexApiSp = mServerApiSp.getZdyWeexApi();
        int type;
        switch (weexApiSp) {
            case "http://weex-config.company.example/data-tree-weex_weex_testing/js/":
                type = 0;
                break;
            case "http://weex-config.company.example/data-tree-weex_weex_dev/js/":
                type = 1;
                break;
            case "https://weex-config.company.example/data-tree-weex_weex_release/js/":
                type = 2;
                break;
            case "https://weex-config.company.example/data-tree-weex_weex/js/":
                type = 3;
                break;
            case "http://weex-config.company.example/data-tree-weex_weex/js/":
                type = 4;
                break;
            default:
                type = EmptyUtil.isEmpty(weexApiSp) ? 0 : ServerConfigDialog.MANUAL_VALUE;
                break;
        }

        Log.d(TAG_SERVER_SP, "getZdyWeexApiType=>type = " + type
                + "->weexApiSp = " + weexApiSp);

        return type;
    }

    /**
     * 用户中心api
     */
    public int getZdyUserApiType() {
        // Same mapping rules as getZdyServerApiType, over the user-center preset list.
        String userApiSp = mServerApiSp.getZdyUserApi();
        int type;
        switch (userApiSp) {
            case "http://ucenter-test.company.example/":
                type = 0;
                break;
            case "http://ucenter-dev.company.example/":
                type = 1;
                break;
            case "https://ucenterapi-web-pre.company.example/":
                type = 2;
                break;
            case "https://ucenter.company.example/":
                type = 3;
                break;
            case "http://ucenter.company.example/":
                type = 4;
                break;
            default:
                type = EmptyUtil.isEmpty(userApiSp) ? 0 : ServerConfigDialog.MANUAL_VALUE;
                break;
        }

        Log.d(TAG_SERVER_SP, "getZdyUserApiType=>type = " + type
                + "->userApiSp = " + userApiSp);

        return type;
    }

    /**
     * This is the inverse of getZdyServerApiType: saving code k and reading the type back returns
     * k for 0 to 4. Any other code, including 500, leaves the stored value unchanged.
     */
    public void saveZdyServerApi(int i) {
        // The preset strings here must equal those in getZdyServerApiType character for character.
        // If only one list is edited, a saved preset reads back as MANUAL_VALUE.
        switch (i) {
            case 0:
                mServerApiSp.setZdyServerApi("http://api-t-dev.company.example/");
                break;
            case 1:
                mServerApiSp.setZdyServerApi("http://api-s-dev.company.example/");
                break;
            case 2:
                mServerApiSp.setZdyServerApi("https://api-pre.company.example/");
                break;
            case 3:
                mServerApiSp.setZdyServerApi("https://api.company.example/");
                break;
            case 4:
                mServerApiSp.setZdyServerApi("http://api.company.example/");
                break;
        }
    }

    /**
     * This is the inverse of getZdyModuleApiType. Codes outside 0 to 4 write nothing.
     */
    public void saveZdyModuleApi(int i) {
        // The strings must stay identical to getZdyModuleApiType's list for the round trip to
        // hold.
        switch (i) {
            case 0:
                mServerApiSp.setZdyModuleApi("http://weex-config.company.example/module-weexSource_weex_testing/js/");
                break;
            case 1:
                mServerApiSp.setZdyModuleApi("http://weex-config.company.example/module-weexSource_weex_dev/js/");
                break;
            case 2:
                mServerApiSp.setZdyModuleApi("https://weex-config.company.example/module-weexSource_weex_release/js/");
                break;
            case 3:
                mServerApiSp.setZdyModuleApi("https://weex-config.company.example/module-weexSource_weex/js/");
                break;
            case 4:
                mServerApiSp.setZdyModuleApi("http://weex-config.company.example/module-weexSource_weex/js/");
                break;
        }
    }

    /**
     * This is the inverse of getZdyWeexApiType. Codes outside 0 to 4 write nothing.
     */
    public void saveZdyWeexApi(int i) {
        // The strings must stay identical to getZdyWeexApiType's list for the round trip to hold.
        switch (i) {
            case 0:
                mServerApiSp.setZdyWeexApi("http://weex-config.company.example/data-tree-weex_weex_testing/js/");
                break;
            case 1:
                mServerApiSp.setZdyWeexApi("http://weex-config.company.example/data-tree-weex_weex_dev/js/");
                break;
            case 2:
                mServerApiSp.setZdyWeexApi("https://weex-config.company.example/data-tree-weex_weex_release/js/");
                break;
            case 3:
                mServerApiSp.setZdyWeexApi("https://weex-config.company.example/data-tree-weex_weex/js/");
                break;
            case 4:
                mServerApiSp.setZdyWeexApi("http://weex-config.company.example/data-tree-weex_weex/js/");
                break;
        }
    }

    /**
     * This is the inverse of getZdyUserApiType. Codes outside 0 to 4 write nothing.
     */
    public void saveZdyUserApi(int i) {
        // The strings must stay identical to getZdyUserApiType's list. The activity also calls
        // this directly when the cache is cleared.
        switch (i) {
            case 0:
                mServerApiSp.setZdyUserApi("http://ucenter-test.company.example/");
                break;
            case 1:
                mServerApiSp.setZdyUserApi("http://ucenter-dev.company.example/");
                break;
            case 2:
                mServerApiSp.setZdyUserApi("https://ucenterapi-web-pre.company.example/");
                break;
            case 3:
                mServerApiSp.setZdyUserApi("https://ucenter.company.example/");
                break;
            case 4:
                mServerApiSp.setZdyUserApi("http://ucenter.company.example/");
                break;
        }
    }

    /**
     * Stores the text unchecked. If the typed text equals a preset exactly, the next
     * getZdyServerApiType returns that preset's code (for example 3), not MANUAL_VALUE.
     */
    public void saveZdyServerApiManual(String api) {
        mServerApiSp.setZdyServerApi(api);
    }

    public void saveZdyModuleApiManual(String api) {
        mServerApiSp.setZdyModuleApi(api);
    }

    public void saveZdyWeexApiManual(String api) {
        mServerApiSp.setZdyWeexApi(api);
    }

    public void saveZdyUserApiManual(String api) {
        mServerApiSp.setZdyUserApi(api);
    }

    /**
     * The four services are handled independently, so a mix such as server manual and module
     * preset 1 is allowed. Manual text is read from the dialog, so it must be called while the
     * dialog still holds what was typed.
     */
    public void saveAllZdyApi(ServerConfigDialog dialog, int serverType, int moduleType, int weexType, int domainType) {
        if (serverType == ServerConfigDialog.MANUAL_VALUE) {
            String serverManualUrl = dialog.getManualValue(ServerConfigDialog.API_TYPE.SERVER);
            CommonLog.d(TAG, "serverManualUrl = " + serverManualUrl);
            saveZdyServerApiManual(serverManualUrl);
        } else {
            saveZdyServerApi(serverType);
        }

        if (moduleType == ServerConfigDialog.MANUAL_VALUE) {
            String moduleManualUrl = dialog.getManualValue(ServerConfigDialog.API_TYPE.MODULE);
            CommonLog.d(TAG, "moduleManualUrl = " + moduleManualUrl);
            saveZdyModuleApiManual(moduleManualUrl);
        } else {
            saveZdyModuleApi(moduleType);
        }

        if (weexType == ServerConfigDialog.MANUAL_VALUE) {
            String weexManualUrl = dialog.getManualValue(ServerConfigDialog.API_TYPE.WEEX);
            CommonLog.d(TAG, "weexManualUrl = " + weexManualUrl);
            saveZdyWeexApiManual(weexManualUrl);
        } else {
            saveZdyWeexApi(weexType);
        }

        // The dialog's DOMAIN field and domainType feed the user-center address slot.
        if (domainType == ServerConfigDialog.MANUAL_VALUE) {
            String domainManualUrl = dialog.getManualValue(ServerConfigDialog.API_TYPE.DOMAIN);
            CommonLog.d(TAG, "domainManualUrl = " + domainManualUrl);
            saveZdyUserApiManual(domainManualUrl);
        } else {
            saveZdyUserApi(domainType);
        }
    }
}
