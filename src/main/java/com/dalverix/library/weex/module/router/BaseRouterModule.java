package com.dalverix.library.weex.module.router;

import android.os.Bundle;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * A router path that the app handles itself instead of through ARouter. RouterModule makes one
 * instance per class (public no-arg constructor) and keeps it for the page.
 */
public abstract class BaseRouterModule {

    /**
     * bundle holds the path's query parameters as strings.
     */
    public abstract void doPathWithBundle(WXSDKInstance instance, String path, Bundle bundle, JSCallback callback);

    /**
     * The page came back to the front.
     */
    public void onActivityResume() {

    }
}
