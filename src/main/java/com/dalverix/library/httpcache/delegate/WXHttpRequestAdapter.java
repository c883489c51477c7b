/*
 * Sends HTTP requests through a Retrofit service built from the shared ApiClient and reports
 * results to an OnHttpListener. sendRequest fills in defaults for content type, body, header map
 * and method, then picks the service call by method name. It runs the call on the IO scheduler and
 * delivers callbacks on the Android main thread. Both normal responses and HttpException failures
 * are folded into one HttpResponse for onHttpFinish, while other failures get "-1" status and
 * error codes. setPreDns keeps the list of hosts already handed to DnsManager for pre-resolution.
 */
package com.dalverix.library.httpcache.delegate;

import android.net.Uri;
import android.text.TextUtils;

import com.dalverix.library.framework.utils.LogUtils;
import com.daldero.weexkit.api.WXRetrofitApiService;
import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.manager.DnsManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * weex http请求适配器
 */
public class WXHttpRequestAdapter implements IHttpAdapter {

	private static final String TAG = "WXHttpRequestAdapter";

	/**
	 * Hosts already sent for pre-resolution. Each host is added once.
	 */
	private List<String> hosts = new ArrayList<>();

	private WXRetrofitApiService apiService;

	/**
	 * Used when the header map has no "Content-Type" entry or that entry is empty.
	 */
	private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

	/**
	 * Created eagerly when the class loads, so the Retrofit service is built at that moment.
	 */
	public static WXHttpRequestAdapter wxRetrofitRequestAdapter = new WXHttpRequestAdapter();


	private WXHttpRequestAdapter() {
		apiService = ApiClient.getInstance().create(WXRetrofitApiService.class);
	}

	public static WXHttpRequestAdapter getInstance() {
		return wxRetrofitRequestAdapter;
	}

	/**
	 * Extracts the host from the url and pre-resolves it only the first time it is seen. A second
	 * url with the same host does nothing.
	 */
	private void setPreDns(String url) {
		try {
			if (url != null && !TextUtils.isEmpty(url)) {
				try {
					String host = Uri.parse(url).getHost();
					if (host != null && !TextUtils.isEmpty(host) && !hosts.contains(host)) {
						hosts.add(host);
						// Passes a one-element ArrayList holding just the new host.
						DnsManager.getInstance().setPreResolveHosts(new ArrayList<>(Collections.singletonList(host)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendRequest(HttpRequest request, OnHttpListener listener) {
		// request must be non-null, because its fields are read directly here.
		LogUtils.d(TAG, "method = " + request.method + "->>>>url = " + request.url);
		if (listener != null) {
			// Called on the caller's thread before the request is even built.
			listener.onHttpStart();
		}
		String contentType = "";
		// The key match is case-sensitive. A header stored as "content-type" is not found, so the
		// form-urlencoded default is used.
		if (request.paramMap != null && request.paramMap.containsKey("Content-Type")) {
			contentType = request.paramMap.get("Content-Type");
		}
		if (TextUtils.isEmpty(contentType)) {
			contentType = DEFAULT_CONTENT_TYPE;
		}
		final String body = request.body != null ? request.body : "";
		// The same map, including any Content-Type entry, is passed to every service call.
		Map<String, String> paramMap = request.paramMap != null ? request.paramMap : new HashMap<>();
		if (TextUtils.isEmpty(request.method)) {
			// Writes the default back into the caller's request object.
			request.method = "GET";
		}
		Observable<Response<String>> observable;
		// Matching is case-sensitive. For example, "get" falls to the default branch and is sent
		// as POST with a body.
		switch (request.method) {
			case "POST":
				observable = apiService.postRequest(request.url, RequestBody.create(MediaType.parse(contentType), body), paramMap);
				break;
			case "GET":
				// GET sends no body, so body and contentType go unused on this path.
				observable = apiService.getRequest(request.url, paramMap);
				break;
			case "DELETE":
				observable = apiService.deleteRequest(request.url, RequestBody.create(MediaType.parse(contentType), body), paramMap);
				break;
			case "PUT":
				observable = apiService.putRequest(request.url, RequestBody.create(MediaType.parse(contentType), body), paramMap);
				break;
			case "PATCH":
				observable = apiService.patchRequest(request.url, RequestBody.create(MediaType.parse(contentType), body), paramMap);
				break;
			default:
				observable = apiService.postRequest(request.url, RequestBody.create(MediaType.parse(contentType), body), paramMap);
				break;
		}
		// A single result object is filled by whichever observer callback fires, then passed to
		// onHttpFinish.
		final HttpResponse httpResponse = new HttpResponse();
		// Network work runs on the IO scheduler. All listener calls below happen on the main
		// thread.
		observable.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Response<String>>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Response<String> response) {
						// Without a listener, the response is dropped.
						if (listener == null) {
							return;
						}
						// Headers are reported before onHttpFinish, so a listener can keep them
						// for the final callback.
						listener.onHeadersReceived(response.code(), response.headers().toMultimap());
						// The numeric code is stored as text, for example 404 becomes "404".
						httpResponse.statusCode = String.valueOf(response.code());
						// Retrofit fills body() for successful codes and errorBody() otherwise, so
						// one of them supplies the raw bytes.
						if (response.body() != null) {
							httpResponse.originalData = response.body().getBytes();
						} else if (response.errorBody() != null) {
							try {
								httpResponse.originalData = response.errorBody().bytes();
							} catch (Exception exception) {
								// If reading the error body fails, originalData stays null, but
								// onHttpFinish still runs.
								exception.printStackTrace();
							}
						}
						listener.onHttpFinish(httpResponse);

					}

					@Override
					public void onError(Throwable e) {
						if (listener == null) {
							return;
						}

						if (e instanceof HttpException) {
							HttpException httpException = (HttpException) e;
							Response<?> errorResponse = httpException.response();
							if (errorResponse != null) {
								listener.onHeadersReceived(errorResponse.code(), errorResponse.headers().toMultimap());
								httpResponse.statusCode = String.valueOf(errorResponse.code());

								if (errorResponse.body() != null) {
									// The body object is turned into text with toString before
									// being encoded.
									httpResponse.originalData = errorResponse.body().toString().getBytes(Charset.defaultCharset());
								}
								if (errorResponse.errorBody() != null) {
									try {
										httpResponse.errorMsg = errorResponse.errorBody().string();
									} catch (Exception exception) {
										exception.printStackTrace();
									}
								}

								// When there was no body, the error text also becomes
								// originalData, so readers of originalData still see the server's
								// message.
								if (httpResponse.originalData == null && !TextUtils.isEmpty(httpResponse.errorMsg)) {
									httpResponse.originalData = httpResponse.errorMsg.getBytes(Charset.defaultCharset());
								}
							}
							// Called even when the exception carries no response, in which case
							// statusCode is left unset.
							listener.onHttpFinish(httpResponse);

						} else {
							// Failures without an HTTP response, such as IO errors, are all
							// reported as "-1".
							httpResponse.statusCode = "-1";
							httpResponse.errorCode = "-1";
							httpResponse.errorMsg = e.getMessage();
							listener.onHttpFinish(httpResponse);
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}
}
