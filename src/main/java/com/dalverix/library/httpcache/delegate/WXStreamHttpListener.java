/*
 * Turns adapter events into progress snapshots for a Weex JS callback and a final result for an
 * IResponseCallback. mResponse accumulates readyState, status, length and headers across calls,
 * and each progress call sends a copy of it. The headers captured in onHeadersReceived are handed
 * to the response callback at finish. If no headers arrived, that argument is null.
 */
package com.dalverix.library.httpcache.delegate;

import android.util.Log;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXStreamHttpListener implements IHttpAdapter.OnHttpListener {

    /**
     * Invoked with a snapshot on start, on headers and on each download progress step.
     */
    private JSCallback mProgressCallback;//请求进度回调
    private IResponseCallback responseCallback;//请求结束回调
    /**
     * Shared state mutated by each event. Only copies leave this class.
     */
    private Map<String, Object> mResponse = new HashMap<>();//响应结果
    private Map<String, String> mRespHeaders;//响应头

    public WXStreamHttpListener(IResponseCallback responseCallback, JSCallback progressCallback) {
        this.responseCallback = responseCallback;
        this.mProgressCallback = progressCallback;
    }

    @Override
    public void onHttpStart() {
        if (mProgressCallback != null) {
            // readyState 1 marks the request as started, before any headers.
            mResponse.put("readyState", 1);
            mResponse.put("length", 0);
            // A copy is sent because mResponse keeps changing. invokeAndKeepAlive leaves the JS
            // callback usable for later updates.
            mProgressCallback.invokeAndKeepAlive(new HashMap<String, Object>(mResponse));
        }
    }

    @Override
    public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
        // readyState 2 marks headers and status as known.
        mResponse.put("readyState", 2);
        mResponse.put("status", statusCode);
        Map<String, String> respHeaders = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Only the first value of each header is kept. For example, two Set-Cookie values
                // keep just the first.
                if (entry.getValue().size() > 0) {
                    // A null header name is stored under "_" so the map has no null key.
                    respHeaders.put(entry.getKey() == null ? "_" : entry.getKey(), entry.getValue().get(0));
                }
            }
        }
        mResponse.put("headers", respHeaders);
        // Kept for onHttpFinish, which passes these headers to the response callback.
        mRespHeaders = respHeaders;

        if (mProgressCallback != null) {
            mProgressCallback.invokeAndKeepAlive(new HashMap<String, Object>(mResponse));
        }
    }

    @Override
    public void onHttpResponseProgress(int loadedLength) {
        mResponse.put("length", loadedLength);
        if (mProgressCallback != null) {
            mProgressCallback.invokeAndKeepAlive(new HashMap<String, Object>(mResponse));
        }
    }

    @Override
    public void onHttpUploadProgress(int uploadProgress) {

    }

    /**
     * 请求完成
     */
    @Override
    public void onHttpFinish(HttpResponse response) {
        // Logs the body decoded with the platform charset, or a placeholder when there is no data.
        Log.i("network-weex", (response != null && response.originalData != null) ? new String(response.originalData) : "response data is NUll!");

        if (responseCallback != null) {//weex 请求实例
            // mRespHeaders is null here if onHeadersReceived was never called.
            responseCallback.onResponse(response, mRespHeaders);
        }
        // The extra Weex log is written only in debuggable builds.
        if (WXEnvironment.isApkDebugable()) {
            WXLogUtils.d("WXHttpRequestModule", (response != null && response.originalData != null) ? new String(response.originalData) : "response data is NUll!");
        }
    }
}
