// Stand-in for BindingX's Weex plugin (com.alibaba.android.bindingx), which no registry serves.
// register() would add the binding module to the engine; the stand-in engine runs no script whose
// expressions could be bound, so it registers nothing.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

public class BindingX {
    public static void register() throws WXException {
    }
}
