// Stand-in for the Weex SDK's JSCallback (com.taobao.weex), which no registry serves. A callback
// handed to a module method by the page's script: invoke answers once, invokeAndKeepAlive answers
// and keeps the callback for more answers. No JS runtime stands behind it here.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
