/*
 * Shows a router bundle's msg value as a short toast on the Weex instance's context; the callback
 * is never invoked.
 */
package com.dalverix.library.weex.module.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * /toast/show?msg=...: a short toast with the message; an empty message shows nothing.
 */
public class ToastModule extends BaseRouterModule {

    @Override
    public void doPathWithBundle(WXSDKInstance instance, String path, Bundle bundle, JSCallback callback) {
        Context context = instance == null ? null : instance.getContext();
        String msg = bundle == null ? null : bundle.getString("msg");
        // A null instance, context or bundle, or an empty msg, returns here, so nothing is shown.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
