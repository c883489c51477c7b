// Stand-in for the Weex SDK's WXA (com.taobao.weex), which no registry serves: the page's link
// component, a plain container here. The app only names the class.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXA extends WXVContainer<FrameLayout> {
    public WXA(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }
}
