// Stand-in for the Weex SDK's IWXRenderListener (com.taobao.weex), which no registry serves. Told
// by a WXSDKInstance how rendering went: the page's view, success, refresh, or an error code.
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
