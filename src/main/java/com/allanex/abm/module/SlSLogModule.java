/*
 * Forwards a log entry from a Weex page to a log store builder. Keyword and content become their
 * own fields, the type is fixed as business-weex with the page's bundle URL attached, and every
 * other key of data goes in as a string map. The topic picks the level, and INFO, unknown or
 * missing topics are all logged as info.
 */
package com.allanex.abm.module;

import com.dalverix.library.logcollect.plate_cloud.AliLogStore;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlSLogModule extends BaseMessageModule {

    @Override
    public void doActionWithMessage(String message, JSCallback callback) {
        try {
            AliLogStore.Builder builder = new AliLogStore.Builder();
            JSONObject msgJson = new JSONObject(message);
            String topic = msgJson.optString("topic", "");
            JSONObject data = msgJson.optJSONObject("data");
            String keyword = data.optString("keyword", "");
            String content = data.optString("content", "");
            builder.setKeyword(keyword);
            builder.setContent(content);
            builder.setLogType("business-weex");
            builder.setWeexUrl(mWXSDKInstance.getBundleUrl());
            //处理剩下的数据
            data.remove("keyword");
            data.remove("content");
            Iterator<String> iterator = data.keys();
            Map<String, String> other = new HashMap<>();
            while (iterator.hasNext()) {
                String key=iterator.next();
                // Numbers or nested objects are stored in the string form that optString gives
                // them.
                other.put(key,data.optString(key,""));
            }
            builder.setOther(other);
            switch (topic) {
                case "DEBUG":
                    builder.build().d();
                    break;
                case "ERROR":
                    builder.build().e();
                    break;
                case "WARN":
                    builder.build().w();
                    break;
                case "INFO":
                default:
                    builder.build().i();
                    break;
            }
        } catch (JSONException e) {
            // A malformed message is only logged, and nothing is sent.
            e.printStackTrace();
        }
    }
}
