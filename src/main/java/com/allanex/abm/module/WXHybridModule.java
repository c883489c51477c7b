/*
 * Routes hybrid actions from script code to handler modules named in an asset file.
 * doActionWithParams reads "type" from a JSON string, looks that type up in the hybrid.yaml asset
 * to get a class name, and passes the full parameter string and the callback to that handler.
 * Handlers are created by reflection on first use and cached by class name. The resume, activity
 * result and destroy events are forwarded to every cached handler.
 */
package com.allanex.abm.module;

import android.content.Context;
import android.content.Intent;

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

    private Map<String, BaseMessageModule> modules = new HashMap<>();

    /**
     * 混合拼接Action跳转
     */
    @JSMethod(uiThread = true)
    public void doActionWithParams(String params, JSCallback callback) {

        if (mWXSDKInstance == null) return;

        Context context = mWXSDKInstance.getContext();
        if (context == null) return;

        InputStream inputStream = null;
        try {
            JSONObject json = new JSONObject(params);

            // getString throws when "type" is absent. The catch below only logs the exception, so
            // the callback is never invoked in that case.
            String action = json.getString("type");
            // hybrid.yaml maps an action type to the class name of its handler module
            inputStream = context.getAssets().open("hybrid.yaml");
            Yaml yaml = new Yaml();
            // The asset is opened and parsed again on every call. An action type that is missing
            // from it does nothing.
            HashMap<String, Object> moduleMap = yaml.loadAs(inputStream, HashMap.class);
            if (moduleMap.containsKey(action)) {
                String module = (String) moduleMap.get(action);
                if (module == null) return;
                if (modules.containsKey(module)) {
                    BaseMessageModule temp = modules.get(module);
                    if (temp != null) {
                        temp.doActionWithMessage(mWXSDKInstance, params, callback);
                        return;
                    }
                }
                // The class needs a public no-argument constructor. An instance that is not a
                // BaseMessageModule is neither cached nor called.
                Object obj = Class.forName(module).newInstance();
                if (obj instanceof BaseMessageModule) {
                    modules.put(module, (BaseMessageModule) obj);
                    ((BaseMessageModule) obj).doActionWithMessage(mWXSDKInstance, params, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the stream in finally releases it even when JSON parsing, YAML loading or
            // reflection throws.
            if (inputStream != null) {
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
        if (modules != null && !modules.isEmpty()) {
            for (Map.Entry<String, BaseMessageModule> entry : modules.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onActivityDestroy();
                }
            }
            modules.clear();
            // With the map set to null, the null checks in onActivityResume and onActivityResult
            // skip forwarding after destroy.
            modules = null;
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (modules != null && !modules.isEmpty()) {
            for (Map.Entry<String, BaseMessageModule> entry : modules.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onActivityResume();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (modules != null && !modules.isEmpty()) {
            for (Map.Entry<String, BaseMessageModule> entry : modules.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
