// Stand-in for the Weex SDK's ConsoleLogModule (com.taobao.weex), which no registry serves. Sets
// the level of the page script's console log; there is no script here, so switchLogLevel changes
// nothing and answers {"status": "success"}.
package com.taobao.weex.ui.module;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class ConsoleLogModule extends WXModule {
    public void switchLogLevel(String logLevel, JSCallback callback) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("status", "success");
            callback.invoke(result);
        }
    }
}
