/*
 * Weex module that routes a JavaScript call to a handler chosen by the message's "type" field. It
 * keeps one cached handler per class name for as long as the module lives. Each call reads
 * hybrid.yaml from the app assets as a map from type to class name and, for a listed type, creates
 * that class by reflection. Unlisted types fall back to the built-in "router" and "trace"
 * handlers. Activity resume and result events are forwarded to every cached handler; destroy
 * forwards onActivityDestroy, then clears and drops the cache.
 */
package com.dalverix.library.weex.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.allanex.abm.module.BaseMessageModule;
import com.allanex.abm.module.SlSLogModule;
import com.dalverix.library.weex.module.hybrid.RouterModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.yaml.snakeyaml.Yaml;

public class WXHybridModule extends WXSDKEngine.DestroyableModule {

    /**
     * Keyed by fully qualified class name, so a handler created once is reused by later calls for
     * any type that maps to the same class. Set to null by destroy.
     */
    private Map<String, BaseMessageModule> modules = new HashMap<>();

    /**
     * Runs on the UI thread. params must be a JSON object with a string "type"; otherwise
     * getString throws, the exception is only printed, and the callback is not invoked.
     */
    @JSMethod(uiThread = true)
    public void doActionWithParams(String params, JSCallback callback) {
        // Without a bound instance there is no context to read assets from and nothing to hand to
        // the handlers.
        if (null == mWXSDKInstance) {
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (null == context) {
            return;
        }
        InputStream inputStream = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            String type = jsonObject.getString("type");
            // The asset is opened and parsed again on every call. Failure to open it ends the call
            // through the catch below.
            inputStream = context.getAssets().open("hybrid.yaml");
            Yaml yaml = new Yaml();
            // For example, a line "pay: some.pkg.PayModule" maps type "pay" to that class name;
            // the values are used as strings.
            HashMap<String, String> map = yaml.loadAs(inputStream, HashMap.class);
            if (map.containsKey(type)) {
                String className = map.get(type);
                // A listed key with an empty YAML value loads as null, and the call stops without
                // falling back to checkType.
                if (null == className) {
                    return;
                }
                if (modules.containsKey(className)) {
                    BaseMessageModule messageModule = modules.get(className);
                    if (null != messageModule) {
                        messageModule.doActionWithMessage(mWXSDKInstance, params, callback);
                        return;
                    }
                }
                // The class needs a public no-argument constructor. If it is not a
                // BaseMessageModule, the object is discarded, left uncached, and no reply is sent.
                Object o = Class.forName(className).newInstance();
                if (o instanceof BaseMessageModule) {
                    modules.put(className, (BaseMessageModule) o);
                    ((BaseMessageModule) o).doActionWithMessage(mWXSDKInstance, params, callback);
                }
            } else {
                // Only types missing from the YAML map reach the built-in handlers.
                checkType(type, params, callback);
            }
        } catch (Exception e) {
            // Every failure is printed and swallowed here, including bad JSON, an unknown class
            // and exceptions thrown by a handler; nothing is reported back to the JS callback.
            e.printStackTrace();
        } finally {
            // The stream is still null if parsing params failed before the asset was opened.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Each cached handler gets onActivityDestroy before the map is cleared. Afterwards the map
        // is null, which the lifecycle methods below check for.
        if (null != modules && !modules.isEmpty()) {
            for (Map.Entry<String, BaseMessageModule> item : modules.entrySet()) {
                if (null != item.getValue()) {
                    item.getValue().onActivityDestroy();
                }
            }
            modules.clear();
            modules = null;
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (null != modules && !modules.isEmpty()) {
            for (Map.Entry<String, BaseMessageModule> item : modules.entrySet()) {
                if (null != item.getValue()) {
                    item.getValue().onActivityResume();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != modules && !modules.isEmpty()) {
            for (Map.Entry<String, BaseMessageModule> item : modules.entrySet()) {
                if (null != item.getValue()) {
                    item.getValue().onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void checkType(String type, String params, JSCallback callback) {
        // An empty type does nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // A YAML entry for "router" or "trace" takes precedence over these cases, because this
        // switch runs only for types the YAML does not list.
        switch (type) {
            case "router":
                // Same cache-then-create pattern as the reflective path, but with a fixed class,
                // so the first router call creates the handler and later calls reuse it.
                if (modules.containsKey(RouterModule.class.getName())) {
                    BaseMessageModule messageModule = modules.get(RouterModule.class.getName());
                    if (null != messageModule) {
                        messageModule.doActionWithMessage(mWXSDKInstance, params, callback);
                        return;
                    }
                }
                RouterModule routerModule = new RouterModule();
                modules.put(RouterModule.class.getName(), routerModule);
                routerModule.doActionWithMessage(mWXSDKInstance, params, callback);
                break;
            case "trace":
                if (modules.containsKey(SlSLogModule.class.getName())) {
                    BaseMessageModule messageModule = modules.get(SlSLogModule.class.getName());
                    if (null != messageModule) {
                        messageModule.doActionWithMessage(mWXSDKInstance, params, callback);
                        return;
                    }
                }
                // "trace" is served by SlSLogModule, cached under its class name in the same way.
                SlSLogModule module = new SlSLogModule();
                modules.put(SlSLogModule.class.getName(), module);
                module.doActionWithMessage(mWXSDKInstance, params, callback);
                break;
            default:
                break;
        }
    }
}
