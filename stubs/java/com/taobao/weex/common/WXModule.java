// Stand-in for the Weex SDK's WXModule (com.taobao.weex), which no registry serves. Base of the
// modules a page's script calls: carries the instance it serves (mWXSDKInstance) and the activity
// lifecycle calls a module may take. The stand-in engine makes no module itself; whoever plays the
// script makes one from its registered class and sets mWXSDKInstance.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
