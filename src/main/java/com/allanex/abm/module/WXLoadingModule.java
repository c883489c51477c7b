/*
 * Shows and hides a progress dialog for script code through DialogHelper. show displays the "msg"
 * text, which must be present. cancel and destroy both dismiss the dialog twice: once on the most
 * recent activity tracked by UIStackHelper, and once on the hosting activity. That way a dialog
 * attached to either one is closed.
 */
package com.allanex.abm.module;

import android.app.Activity;
import android.content.Context;

import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class WXLoadingModule extends WXSDKEngine.DestroyableModule {

    /**
     * 显示loading框
     * {
     * "msg": msg
     * }
     */
    @JSMethod
    public void show(Map<String, Object> message) {

        Object msgObj = message.get("msg");
        DialogHelper.showProgressDialog(msgObj.toString());
    }

    /**
     * 取消loading框
     * {
     * "result": "dismiss"
     * }
     */
    @JSMethod
    public void cancel(JSCallback callback) {
        DialogHelper.dismissDialog(UIStackHelper.getInstance().getLastActivity());
        if (mWXSDKInstance != null) {
            Context context = mWXSDKInstance.getContext();
            if (context != null && context instanceof Activity)
                DialogHelper.dismissDialog((Activity) context);
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("result", "dismiss");
        // The callback always reports "dismiss", even when no dialog was showing.
        callback.invoke(result);
    }

    @Override
    public void destroy() {
        DialogHelper.dismissDialog(UIStackHelper.getInstance().getLastActivity());
        if (mWXSDKInstance != null) {
            Context context = mWXSDKInstance.getContext();
            if (context != null && context instanceof Activity)
                DialogHelper.dismissDialog((Activity) context);
        }
    }

}
