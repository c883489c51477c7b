/*
 * Navigates to a native page named by a Weex message. It reads data.action, drops any scheme
 * before ":/", moves a query string into a Bundle of string extras, and routes with ARouter. The
 * page is told ok true when the route is found, and ok false when the route is lost or the action
 * has nothing after the scheme.
 */
package com.allanex.abm.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allanex.abm.R;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 通过路由直接跳转页面
 */
public class RouterModule extends BaseMessageModule {

    @Override
    public void doActionWithMessage(String message, final JSCallback callback) {
        try {
            JSONObject messageJson = new JSONObject(message);
            JSONObject data = messageJson.optJSONObject("data");
            String path = data.optString("action", "");
            if (TextUtils.isEmpty(path)) {
                // An empty or missing action ends without any reply.
                return;
            }
            if (path.contains(":/")) {
                String[] split = path.split(":/");
                if (split.length > 1) {
                    path = split[1];
                } else {
                    invoke(false, callback);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            // Only the first ? separates the path from its parameters.
            if (path.contains("?")) {
                StringBuilder builder = new StringBuilder(path);
                int index = path.indexOf("?");
                //路径处理
                path = builder.substring(0, index);
                //携带数据处理
                String params = builder.substring(index + 1, builder.length());
                bundle = getBundle(params);
            }
            Postcard card = ARouter.getInstance().build(path).with(bundle);
            // The login route slides in from the bottom; every other route uses the default
            // transition.
            if (TextUtils.equals("/login/login", path)) {
                card.withTransition(R.anim.module_framework_slide_in_from_bottom, 0);
            }
            card.navigation(mWXSDKInstance.getContext(), new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    invoke(true, callback);
                }

                @Override
                public void onLost(Postcard postcard) {
                    invoke(false, callback);
                }

                // Arrival and interception send no reply, so the page hears only from onFound or
                // onLost.
                @Override
                public void onArrival(Postcard postcard) {
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void invoke(boolean success, JSCallback callback) {
        if (null == callback) {
            return;
        }
        Map<String, Boolean> result = new HashMap<>();
        result.put("ok", success);
        callback.invoke(result);
    }

    /**
     * Splits on & and keeps only pairs with exactly one =, all stored as strings. Example:
     * "id=5&flag&a=b=c&" yields just id="5"; "a=" splits into one part and is dropped as well.
     */
    private Bundle getBundle(String params) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(params)) {
            return bundle;
        }
        String[] split = params.split("&");
        for (String str : split) {
            if (!TextUtils.isEmpty(str)) {
                String[] split1 = str.split("=");
                if (split1.length == 2) {
                    bundle.putString(split1[0], split1[1]);
                }
            }
        }
        return bundle;
    }

}
