// Stand-in for the Weex SDK's WXRenderStrategy (com.taobao.weex), which no registry serves. Only
// the strategy the app passes; the stand-in engine renders every page the same way.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ONCE
}
