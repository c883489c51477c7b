/*
 * Implements Weex's HTTP adapter on top of a Retrofit service created from the shared ApiClient.
 * sendRequest takes the content type and body from the Weex request, maps its method to one
 * service call, runs it on the IO scheduler and delivers results on the Android main thread. A
 * received response or an HttpException fills a WXResponse with status and bytes and passes it to
 * the listener's onHttpFinish; other errors report status -1. The error paths also build an
 * AliLogStore entry of type network-weex and emit it with d().
 */
package com.daldero.weexkit.adapter;

import android.text.TextUtils;

import com.daldero.weexkit.api.WXRetrofitApiService;
import com.dalverix.library.logcollect.plate_cloud.AliLogStore;
import com.dalverix.library.network.ApiClient;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * @Description: WX网络请求适配器
 */
public class WXRetrofitRequestAdapter implements IWXHttpAdapter {

    private WXRetrofitApiService apiService;
    /**
     * Used when paramMap has no exact "Content-Type" key; the lookup is case-sensitive, so a
     * lowercase key leaves this default as the body's media type.
     */
    private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=utf-8";   //如果WXRequest中没有传入ContentType则使用这个默认的

    public WXRetrofitRequestAdapter() {
        // One service instance is created per adapter and reused for every request.
        apiService = ApiClient.getInstance().create(WXRetrofitApiService.class);
    }

    @Override
    public void sendRequest(final WXRequest wxRequest, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }

        //get Content-Type for RequestBody
        String contentType = DEFAULT_CONTENT_TYPE;
        // Weex's paramMap is both the source of the Content-Type and the header map passed to each
        // service call.
        Map<String, String> headers = wxRequest.paramMap;
        if (headers != null && headers.containsKey("Content-Type")) {
            contentType = headers.get("Content-Type");
        }

        //get Body for RequestBody
        String body = wxRequest.body == null ? "" : wxRequest.body;
        if (headers == null) {
            // An empty map replaces null, so every service call below receives a header map.
            headers = new HashMap<>();
        }

        //执行请求
        if(wxRequest.method == null){
            // Written back into wxRequest, so the later error log reports GET for a request that
            // arrived with no method.
            wxRequest.method = "GET";
        }
        Observable<Response<String>> observable;
        // Matching is exact and case-sensitive. GET goes without a body, the four named body
        // methods send body with contentType, and anything else, including lowercase "get", is
        // sent as POST.
        switch (wxRequest.method) {
            case "GET":
                observable = apiService.getRequest(wxRequest.url, headers);
                break;
            case "PATCH":
                observable = apiService.patchRequest(wxRequest.url, RequestBody.create(MediaType.parse(contentType), body), headers);
                break;
            case "PUT":
                observable = apiService.putRequest(wxRequest.url, RequestBody.create(MediaType.parse(contentType), body), headers);
                break;
            case "DELETE":
                observable = apiService.deleteRequest(wxRequest.url, RequestBody.create(MediaType.parse(contentType), body), headers);
                break;
            case "POST":
                observable = apiService.postRequest(wxRequest.url, RequestBody.create(MediaType.parse(contentType), body), headers);
                break;
            default:
                observable = apiService.postRequest(wxRequest.url, RequestBody.create(MediaType.parse(contentType), body), headers);
        }

        // A single response object, filled by whichever of onNext or onError runs.
        final WXResponse wxResponse = new WXResponse();

        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        // With no listener nothing is filled or reported, although the request has
                        // still run.
                        if (listener == null) {
                            return;
                        }
                        listener.onHeadersReceived(stringResponse.code(), stringResponse.headers().toMultimap());   //response header
                        wxResponse.statusCode = String.valueOf(stringResponse.code());
                        if (stringResponse.body() != null) {
                            // getBytes() encodes the String body with the platform default
                            // charset.
                            wxResponse.originalData = stringResponse.body().getBytes();
                        } else if (stringResponse.errorBody() != null) {
                            // The error body is read only when body() is null, which Retrofit
                            // gives for non-2xx responses. A read failure leaves originalData
                            // null, but the listener is still finished.
                            try {
                                wxResponse.originalData = stringResponse.errorBody().bytes();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        listener.onHttpFinish(wxResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener == null) {
                            return;
                        }
                        // One log builder per failure. Which fields it carries depends on the
                        // branch below, and build().d() emits it whenever listener is non-null.
                        AliLogStore.Builder builder = new AliLogStore.Builder();
                        builder.setLogType("network-weex");
                        if(e instanceof HttpException){
                            // The Retrofit Response carried by the exception; when it is null, the
                            // listener still gets onHttpFinish with an unfilled WXResponse.
                            Response<?> stringResponse = ((HttpException) e).response();
                            if (stringResponse != null) {
                                listener.onHeadersReceived(stringResponse.code(), stringResponse.headers().toMultimap());   //response header
                                wxResponse.statusCode = String.valueOf(stringResponse.code());
                                if (stringResponse.body() != null) {
                                    wxResponse.originalData = stringResponse.body().toString().getBytes(Charset.defaultCharset());
                                }
                                if (stringResponse.errorBody() != null) {
                                    try {
                                        // Log fields are set only when an error body exists. If
                                        // reading it throws, or the URL is malformed (a subclass
                                        // of IOException), the remaining setters here are skipped.
                                        wxResponse.errorMsg = stringResponse.errorBody().string();
                                        builder.setHttpCode(String.valueOf(stringResponse.code()));
                                        builder.setErrorMsg(wxResponse.errorMsg);
                                        builder.setRequestHost(new URL(wxRequest.url).getHost());
                                        builder.setUrl(wxRequest.url);
                                        builder.setMethod(wxRequest.method);
                                        builder.setKeyword("HttpException");
                                        builder.setContent(e.getMessage());
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // Falls back to the error text as the data: a 500 whose body() is
                                // null but whose error body reads "oops" yields the bytes of
                                // "oops" as originalData.
                                if (wxResponse.originalData == null && !TextUtils.isEmpty(wxResponse.errorMsg)) {
                                    wxResponse.originalData = wxResponse.errorMsg.getBytes(Charset.defaultCharset());
                                }
                            }
                            listener.onHttpFinish(wxResponse);
                        }else{
                            // Errors without an HTTP response use -1 for both the status and the
                            // error code, with the exception message as errorMsg.
                            wxResponse.statusCode = "-1";
                            wxResponse.errorCode = "-1";
                            wxResponse.errorMsg = e.getMessage();
                            // The listener is notified before the log fields are filled, so a
                            // malformed URL affects only the log entry.
                            listener.onHttpFinish(wxResponse);
                            try {
                                // The host is set first, so a malformed URL leaves url, method,
                                // keyword and content unset in the log.
                                builder.setRequestHost(new URL(wxRequest.url).getHost());
                                builder.setUrl(wxRequest.url);
                                builder.setMethod(wxRequest.method);
                                builder.setKeyword("Exception of not response");
                                builder.setContent(e.getMessage());
                            } catch (MalformedURLException e1) {
                                e1.printStackTrace();
                            }
                        }
                        builder.build().d();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
