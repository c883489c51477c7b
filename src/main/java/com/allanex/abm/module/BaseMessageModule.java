/*
 * Abstract base for message handlers: the three-argument doActionWithMessage stores the Weex
 * instance in a shared public field, then hands msg and callback to the subclass's two-argument
 * version, which can read mWXSDKInstance there. isDeAttach reports whether that instance's host
 * has gone away, and the lifecycle hooks are empty defaults to override.
 */
package com.allanex.abm.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

public abstract class BaseMessageModule {
    public WXSDKInstance mWXSDKInstance;

    public void doActionWithMessage(WXSDKInstance mWXSDKInstance, String msg, JSCallback callback) {
        this.mWXSDKInstance = mWXSDKInstance;
        doActionWithMessage(msg, callback);
    }

    public abstract void doActionWithMessage(final String msg, final JSCallback callback);

    /**
     * Returns true when no instance or context is set, or when the context is an Activity that is
     * finishing or, on API 17+, destroyed, because isDestroyed exists only from API 17. Any
     * context that is not an Activity counts as attached.
     */
    public boolean isDeAttach() {
        if (mWXSDKInstance == null) {
            return true;
        }
        Context ctx = mWXSDKInstance.getContext();
        if (ctx == null) {
            return true;
        }
        if (ctx instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 17) {
                Activity activity = (Activity) ctx;
                return activity.isFinishing() || activity.isDestroyed();
            } else {
                return ((Activity) ctx).isFinishing();
            }
        } else {
            return false;
        }
    }

    public void onActivityDestroy() {

    }

    public void onActivityResume() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
