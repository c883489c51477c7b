/*
 * Sends an HttpRequest and reports its lifecycle to a listener.
 */
package com.dalverix.library.httpcache.delegate;

import java.util.List;
import java.util.Map;

public interface IHttpAdapter {
    /**
     * 发送请求
     *
     * @param request request
     * @param listener listener
     */
    void sendRequest(HttpRequest request, OnHttpListener listener);

    /**
     * WXHttpRequestAdapter calls onHttpStart, then onHeadersReceived when a response exists, then
     * onHttpFinish.
     */
    interface OnHttpListener {

        void onHttpStart();

        void onHttpResponseProgress(int loadedLength);

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        void onHttpFinish(HttpResponse response);

        void onHttpUploadProgress(int uploadProgress);
    }
}
