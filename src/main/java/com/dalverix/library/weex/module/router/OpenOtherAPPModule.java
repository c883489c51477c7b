package com.dalverix.library.weex.module.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * /system/openUrl?url=...: hands the url to whichever app views it (browser, store, another
 * app's scheme). The callback gets "ok": false when the url is empty or no app takes it.
 */
public class OpenOtherAPPModule extends BaseRouterModule {

    @Override
    public void doPathWithBundle(WXSDKInstance instance, String path, Bundle bundle, JSCallback callback) {
        Context context = instance == null ? null : instance.getContext();
        if (context == null) {
            return;
        }
        String url = bundle == null ? null : bundle.getString("url");
        boolean ok = false;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                ok = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("ok", ok);
            callback.invoke(params);
        }
    }
}
