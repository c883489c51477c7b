/*
 * Resolves base addresses for the API, module bundle, weex bundle and material services. Each
 * resolver returns the release constant when isRelease is true; otherwise it branches on the
 * environment type from ServerUtil, with PRE and HWY_PRE sharing one address and any unmatched
 * type falling to TEST. For the REL type the module and weex resolvers let a host stored under
 * "object_host" in the "component" preferences replace the constant, and ZDY uses custom addresses
 * held by ServerUtil.
 */
package com.dt.sconfig;

import android.text.TextUtils;

import com.dalverix.library.framework.constants.EnvMode;
import com.dt.base.log.CommonLog;
import com.dt.cache.sp.SPFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址配置
 */
public final class ServerConfig {

    private static final String TAG = "ServerConfig";

    /**
     * Always returns a new map with two entries, the global API and the OSS weex host, and reads
     * the environment type only for the log line.
     */
    public static Map<String, String> initServerApi(){
        int type = ServerUtil.getInstance().serverType();
        Map<String,String> apis = new HashMap<>();
        apis.put(ServerConstant.DOMAIN_KEY.GLOBAL_API, ServerConstant.DOMAIN_VALUE.GLOBAL_API);
        // Uses the stored object_host when one is present, otherwise the default OSSWEEX value.
        String ossWeexHost = SPFactory.createCustomizeSP("component").getValue("object_host",ServerConstant.DOMAIN_VALUE.OSSWEEX_API);
        apis.put(ServerConstant.DOMAIN_KEY.OSSWEEX_API, ossWeexHost);
        CommonLog.d(TAG,"serverType = "+type+"->BuildConfig.DEBUG = " + BuildConfig.DEBUG);
        return apis;
    }

    public static String serverApi(boolean isRelease){
        // A true isRelease skips the environment lookup entirely, so no stored override or custom
        // address can apply.
        if (isRelease){
            return ServerConstant.DOMAIN_VALUE.ENV_REL.SERVER_API;
        }

        // The environment type is read on every call rather than cached here.
        int type = ServerUtil.getInstance().serverType();
        String serverApi;
        switch (type) {
            case EnvMode.REL_CHARLES:
                serverApi = ServerConstant.DOMAIN_VALUE.ENV_REL_CHARLES.SERVER_API;
                break;
            case EnvMode.PRE:
            case EnvMode.HWY_PRE:
                serverApi = ServerConstant.DOMAIN_VALUE.ENV_PRE.SERVER_API;
                break;
            case EnvMode.REL:
                serverApi = ServerConstant.DOMAIN_VALUE.ENV_REL.SERVER_API;
                break;
            case EnvMode.DEV:
                serverApi = ServerConstant.DOMAIN_VALUE.ENV_DEV.SERVER_API;
                break;
            case EnvMode.ZDY:
                // Returns the custom server address as ServerUtil holds it, with nothing appended.
                serverApi = ServerUtil.getInstance().getZdyServerApi();
                break;
            default:
                serverApi = ServerConstant.DOMAIN_VALUE.ENV_TEST.SERVER_API;
                break;
        }
        CommonLog.d(TAG,"serverApi = "+serverApi);
        return serverApi;
    }

    public static String moduleApi(boolean isRelease){
        // The release shortcut returns the constant, so the stored host override below is reached
        // only when isRelease is false and the type is REL.
        if (isRelease){
            return ServerConstant.MODULE_API.REL;
        }
        int type = ServerUtil.getInstance().serverType();
        String serverApi;
        switch (type) {
            case EnvMode.REL_CHARLES:
                serverApi = ServerConstant.MODULE_API.REL_CHARLES;
                break;
            case EnvMode.PRE:
            case EnvMode.HWY_PRE:
                serverApi = ServerConstant.MODULE_API.PRE;
                break;
            case EnvMode.REL:
                // a stored OSS host overrides the release address
                String ossHost = SPFactory.createCustomizeSP("component").getValue("object_host");
                // The suffix is appended directly, so a stored host H yields H +
                // "module-weexSource_weex/js/", and H must carry its own trailing slash.
                if(!TextUtils.isEmpty(ossHost)) {
                    serverApi = ossHost + "module-weexSource_weex/js/";
                } else {
                    serverApi = ServerConstant.MODULE_API.REL;
                }
                break;
            case EnvMode.DEV:
                serverApi = ServerConstant.MODULE_API.DEV;
                break;
            case EnvMode.ZDY:
                serverApi = ServerUtil.getInstance().getZdyModuleApi();
                break;
            default:
                serverApi = ServerConstant.MODULE_API.TEST;
                break;
        }
        CommonLog.d(TAG,"moduleApi = "+serverApi);
        return serverApi;
    }

    public static String weexApi(boolean isRelease){
        if (isRelease){
            return ServerConstant.WEEX_API.REL;
        }

        int type = ServerUtil.getInstance().serverType();
        String serverApi;
        switch (type) {
            case EnvMode.REL_CHARLES:
                serverApi = ServerConstant.WEEX_API.REL_CHARLES;
                break;
            case EnvMode.PRE:
            case EnvMode.HWY_PRE:
                serverApi = ServerConstant.WEEX_API.PRE;
                break;
            case EnvMode.REL:
                // a stored OSS host overrides the release address
                String ossHost = SPFactory.createCustomizeSP("component").getValue("object_host");
                if(!TextUtils.isEmpty(ossHost)) {
                    // Same override as in moduleApi, with the data-tree-weex_weex/js/ suffix
                    // instead.
                    serverApi = ossHost + "data-tree-weex_weex/js/";
                } else {
                    serverApi = ServerConstant.WEEX_API.REL;
                }
                break;
            case EnvMode.DEV:
                serverApi = ServerConstant.WEEX_API.DEV;
                break;
            case EnvMode.ZDY:
                // The stored getZdyWeexApi value is already the full weex address.
                serverApi = ServerUtil.getInstance().getZdyWeexApi();
                break;
            default:
                serverApi = ServerConstant.WEEX_API.TEST;
                break;
        }
        CommonLog.d(TAG,"weexApi = "+serverApi);
        return serverApi;
    }

    public static String materialApi(boolean isRelease){
        if (isRelease){
            return ServerConstant.MATERIAL_API.REL;
        }
        int type = ServerUtil.getInstance().serverType();
        String serverApi;
        switch (type) {
            case EnvMode.REL_CHARLES:
                serverApi = ServerConstant.MATERIAL_API.REL_CHARLES;
                break;
            case EnvMode.PRE:
            case EnvMode.HWY_PRE:
                serverApi = ServerConstant.MATERIAL_API.PRE;
                break;
            case EnvMode.REL:
                serverApi = ServerConstant.MATERIAL_API.REL;
                break;
            case EnvMode.DEV:
                serverApi = ServerConstant.MATERIAL_API.DEV;
                break;
            // Also catches ZDY, which has no case here, so ZDY resolves to MATERIAL_API.TEST.
            default:
                serverApi = ServerConstant.MATERIAL_API.TEST;
                break;
        }
        CommonLog.d(TAG,"materialApi = "+serverApi);

        return serverApi;
    }

}
