// Stand-in for the Weex SDK's IWXHttpAdapter (com.taobao.weex), which no registry serves. The
// app's network bridge for page requests: sendRequest reports start, headers and the finished
// response to the listener. The stand-in engine only keeps the adapter it is given.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

public interface IWXHttpAdapter {
    void sendRequest(WXRequest request, OnHttpListener listener);

    interface OnHttpListener {
        void onHttpStart();

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        void onHttpFinish(WXResponse response);
    }
}
