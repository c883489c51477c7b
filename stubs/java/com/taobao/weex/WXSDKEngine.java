// Stand-in for the Weex SDK's WXSDKEngine (com.taobao.weex), which no registry serves. The engine's
// entry points without a JS runtime: initialize keeps the application and the InitConfig (its http
// and image adapters); registerModule and registerComponent keep a name-to-class registry, which
// getModuleClass and getComponentClass read back for whoever plays a page's script, and throw
// WXException for a null or empty name or a null class; addCustomOptions keeps its options
// (getCustomOptions). Nothing is sent to a JS framework.
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<>();
    private static final Map<String, String> sCustomOptions = new HashMap<>();
    private static Application sApplication;
    private static InitConfig sInitConfig;

    public static synchronized void initialize(Application application, InitConfig config) {
        sApplication = application;
        sInitConfig = config;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }

    public static synchronized void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (TextUtils.isEmpty(moduleName) || moduleClass == null) {
            throw new WXException("Invalid module: " + moduleName + " " + moduleClass);
        }
        sModules.put(moduleName, moduleClass);
    }

    public static synchronized void registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (TextUtils.isEmpty(type) || componentClass == null) {
            throw new WXException("Invalid component: " + type + " " + componentClass);
        }
        sComponents.put(type, componentClass);
    }

    /** The module class registered under name, or null. */
    public static synchronized Class<? extends WXModule> getModuleClass(String moduleName) {
        return sModules.get(moduleName);
    }

    /** The component class registered under type, or null. */
    public static synchronized Class<? extends WXComponent> getComponentClass(String type) {
        return sComponents.get(type);
    }

    public static synchronized void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value);
    }

    public static synchronized Map<String, String> getCustomOptions() {
        return Collections.unmodifiableMap(new HashMap<>(sCustomOptions));
    }

    /** A module with something to release when its page goes. */
    public static abstract class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
