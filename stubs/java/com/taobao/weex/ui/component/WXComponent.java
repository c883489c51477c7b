// Stand-in for the Weex SDK's WXComponent (com.taobao.weex), which no registry serves. Base of a
// page component backed by a native view: it makes its host view once (createView, as the engine
// does before it sets the page's attributes), sends events to its instance (fireEvent), and takes
// the activity calls an instance passes down. It lays out nothing, applies no styles and reads no
// @WXComponentProp by itself: whoever plays the page calls the setters.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final BasicComponentData mBasicComponentData;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        mInstance = instance;
        mBasicComponentData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /** Makes the host view from the instance's context, once. */
    public void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
        }
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.getRef();
    }

    /** The events the page listens to on this component. */
    public Set<String> getEvents() {
        return mBasicComponentData.getEvents();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params, null);
        }
    }

    /** Attributes the base knows itself; it knows none, so every key is left to the subclass. */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** Whether this component takes the back key; the base never does. */
    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
    }
}
