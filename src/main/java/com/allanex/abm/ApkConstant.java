/*
 * Supplies the base URLs the app talks to: the main API, Weex bundles and modules, each got by
 * calling ServerConfig with a true argument. getServerApiUrl builds a full request URL from the
 * main API base. DEBUG mirrors the generated build flag.
 */
package com.allanex.abm;

import com.dt.sconfig.ServerConfig;

public class ApkConstant {
    /**
     * Copied from BuildConfig at compile time, so it is false in the release build type and cannot
     * change at run time.
     */
    public static final boolean DEBUG = BuildConfig.DEBUG;

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private static final String IDANCHUANG_API_URL_MID = "https://api.company.example/";
    private static final String IDANCHUANG_P_API_URL_MID = "http://api-p-dev.company.example/";
    private static final String IDANCHUANG_S_API_URL_MID = "http://api-s-dev.company.example/";
    private static final String IDANCHUANG_T_API_URL_MID = "http://api-t-dev.company.example/";
    private static final String MODULE_API_URL_MID = "https://module.company.example/dist/";
    private static final String MODULE_P_API_URL_MID = "http://module.p.company.example/dist/";
    private static final String MODULE_S_API_URL_MID = "http://module.s.company.example/dist/";
    private static final String MODULE_T_API_URL_MID = "http://module.t.company.example/dist/";
    private static final String WEEX_API_URL_MID = "https://weex.company.example/dist/";
    private static final String WEEX_P_API_URL_MID = "http://weex.p.company.example/dist/";
    private static final String WEEX_S_API_URL_MID = "http://weex.s.company.example/dist/";
    private static final String WEEX_T_API_URL_MID = "http://weex.t.company.example/dist/";

    public static String serverApi() {
        return ServerConfig.serverApi(true);
    }

    public static String getWeexServerAPi() {
        return ServerConfig.weexApi(true);
    }

    public static String moudleApi() {
        return ServerConfig.moduleApi(true);
    }

    public static String getServerApiUrl(String apiPath) {
        // Plain string concatenation with no separator added, so whether apiPath needs a leading
        // slash depends on how the base returned by serverApi() ends.
        return serverApi() + apiPath;
    }
}
