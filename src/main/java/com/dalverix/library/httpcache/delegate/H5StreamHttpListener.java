/*
 * Implements the adapter's listener around an IResponseCallback supplied at construction. It also
 * holds a response map and a header map. Each listener method has an empty body, so events
 * delivered to this listener trigger no callback.
 */
package com.dalverix.library.httpcache.delegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5StreamHttpListener implements IHttpAdapter.OnHttpListener {
	private IResponseCallback mCallback;//请求结束回调
	private Map<String, Object> mResponse = new HashMap<>();//响应结果
	private Map<String, String> mRespHeaders;//响应头

	public H5StreamHttpListener(IResponseCallback cb) {
		mCallback = cb;
	}

	@Override
	public void onHttpStart() {

	}

	@Override
	public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

	}

	@Override
	public void onHttpResponseProgress(int loadedLength) {

	}

	/**
	 * H5 请求完成
	 *
	 * @param response 响应结果
	 */
	@Override
	public void onHttpFinish(HttpResponse response) {

	}

	@Override
	public void onHttpUploadProgress(int uploadProgress) {

	}
}
