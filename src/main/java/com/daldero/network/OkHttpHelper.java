/*
 * Wraps one shared OkHttp client so callers can send GET, POST, PUT and DELETE requests and get
 * the results back on the Android main thread through a BaseCallBack. Each public request method
 * builds a Request with JSON Accept and Content-Type headers, then hands it to doRequest, which
 * enqueues it asynchronously. A successful body is logged and then either passed on raw or parsed
 * by Gson into callBack.type. Failures, HTTP errors and parse errors go through Handler posts to
 * the callback. The client, Gson and Handler are static and are created by init(), so init() must
 * run before any request; relative URLs also need OkHttpManager to have been built first.
 */
package com.daldero.network;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldero.network.entity.BaseEntity;
import com.daldero.network.listener.BaseCallBack;
import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.base.log.CommonLog;
import com.dt.router.provider.IAccountProvider;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {
    /**
     * Volatile so the double-checked locking in init() never hands out a partly built instance.
     */
    private static volatile OkHttpHelper okHttpHelper;
    private static Handler mHandler;
    /**
     * Static and set only by the constructor, so it stays null until init() has run.
     */
    private static OkHttpClient okHttpClient;
    private static Gson gson;
    private static String url;
    /**
     * 处理空对象
     */
    private static final String STRING_NULL="\":null";//代表 null
    /**
     * Together with STRING_NULL, this rewrites any empty JSON object value into null before
     * parsing, e.g. {"data":{}} becomes {"data":null}; only the exact text quote-colon-braces with
     * no space between them matches.
     */
    private static final String STRING_EMPTY_OBJECT="\":{}";//代表 {}

    /**
     * Every request shares these 30-second read, connect and write timeouts, and callbacks are
     * posted to the main looper.
     */
    private OkHttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        okHttpClient = builder.build();
        gson = new Gson();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化对象 .
     */
    public static OkHttpHelper init() {
        // Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
        // check inside the lock stops two racing threads from each building a client.
        if (okHttpHelper == null) {
            synchronized (OkHttpHelper.class) {
                if (okHttpHelper == null) {
                    okHttpHelper = new OkHttpHelper();
                }
            }
        }
        return okHttpHelper;
    }

    /**
     * 获取 SSLSocketFactory
     *
     * @param context                     context
     * @param certificateAssetsName 证书在 assets 中的文件名
     */
    private static SSLSocketFactory getSSLSocketFactory(Context context, String certificateAssetsName) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        InputStream certificate = null;
        try {
            // If the asset cannot be opened, certificate stays null and the next block fails, so
            // the method ends up returning null.
            certificate = context.getResources().getAssets().open(certificateAssetsName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Builds an empty in-memory KeyStore holding only this certificate, aliased by the
            // asset name, so the TLS context trusts just that certificate.
            CertificateFactory x509 = CertificateFactory.getInstance("X.509");
            Certificate generateCertificate = x509.generateCertificate(certificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry(certificateAssetsName, generateCertificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception ignored) {

        }
        // Reached whenever any step of the certificate or TLS setup throws.
        return null;
    }

    // 执行请求，结果切回主线程回调
    private static void doRequest(final Request request, final BaseCallBack callBack) {
        // onStart fires before the client check, so if init() was never called the callback gets
        // onStart and nothing after it.
        callBack.onStart(request);
        if (okHttpClient == null) {
            return;
        }
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callbackFailure(callBack, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body can be read only once, so it is read here into a string and that
                    // string is reused for logging and parsing.
                    String resultStr=response.body().string();
                    printResult(resultStr);
                    // For Object and String types the raw string is delivered, and the Request
                    // itself goes into the parsed-object slot of onSuccess; no empty-object
                    // rewrite or Gson parse happens.
                    if (callBack.type == Object.class) {
                        callbackSuccess(callBack, resultStr, request);
                        return;
                    }
                    if (callBack.type == String.class){
                        callbackSuccess(callBack, resultStr, request);
                        return;
                    }
                    /**
                     *  将 {} 替换为 null
                     */
                    if (resultStr.contains(STRING_EMPTY_OBJECT)) {
                        // This rewrite only affects what is parsed; the response string handed to
                        // onSuccess is also this rewritten text.
                        resultStr = resultStr.replace(STRING_EMPTY_OBJECT,STRING_NULL);
                    }
                    try {
                        Object o = gson.fromJson(resultStr, callBack.type);
                        callbackSuccess(callBack, resultStr, o);
                    } catch (JsonParseException e) { //Json解析的错误
                        // -100 marks a JSON parse failure, as distinct from an HTTP status code;
                        // the response is passed along with the exception.
                        callbackError(callBack, response, -100, e);
                    }
                } else {
                    // Non-2xx statuses report the HTTP code, with a null exception.
                    callbackError(callBack, response, response.code(), null);
                }
            }
        });
    }

    /**
     * Relative URLs are resolved against the server URL, and the model's data is appended as a
     * query string.
     */
    public static void requestInterface_GET(String url, BaseRequestModel model, BaseCallBack callBack) {
        Request request = buildRequest(url, model, HttpMethod.GET);
        doRequest(request, callBack);
    }

    /**
     * The URL is used exactly as given, with no server prefix and no parameters.
     */
    public static void requestInter_Get(String url, BaseCallBack callBack) {
        Request request = buildRequest(url,HttpMethod.GET);
        doRequest(request, callBack);
    }

    // post 访问  参数以 multipart 表单提交
    public static void requestInterface_POST(String url, BaseRequestModel model, BaseCallBack callBack) {
        Request request = buildRequest(url, model, HttpMethod.POST);
        doRequest(request, callBack);
    }

    // put 访问  参数以表单提交
    public static void requestInterface_PUT(String url, BaseRequestModel model, BaseCallBack callBack) {
        Request request = buildRequest(url, model, HttpMethod.PUT);
        doRequest(request, callBack);
    }

    // delete 访问  参数以表单提交
    public static void requestInterface_DELETE(String url, BaseRequestModel model, BaseCallBack callBack) {
        Request request = buildRequest(url, model, HttpMethod.DELETE);
        doRequest(request, callBack);
    }
    /**
     * Only the GET branch sets a URL, which Request.Builder.build needs, so callers pass GET here.
     */
    private static Request buildRequest(String url, HttpMethod method) {
        Request.Builder builder = new Request.Builder();
        //统一header
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Accept", "application/json");
        if (method == HttpMethod.GET) {
            builder.url(url);
            builder.get();
        }
        return builder.build();
    }


    private static Request buildRequest(String url, BaseRequestModel model, HttpMethod method) {
        Request request=null;
        Request.Builder builder = new Request.Builder();
        //统一header
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Accept", "application/json");
        // A URL without a scheme is treated as a path on the server set through OkHttpManager's
        // build(), which must have run first, e.g. "user/info" becomes serverUrl + "user/info".
        if (!url.startsWith("http://") && !url.startsWith("https://")){
            url=OkHttpManager.mBuild.getServerUrl()+url;

        }
        //注：若get方法的参数以值形式传递，则在url后添加“？”
        if (method == HttpMethod.GET) {
            String tempUrl = setGetUrlParams(model.getData());
            if (!TextUtils.isEmpty(tempUrl)) {
                if (url.endsWith("?")) {
                    url = url + tempUrl;
                } else {
                    url = url + "?" + tempUrl;
                }

            }
            builder.url(url);
            builder.get();
            printRequestUrl(method, url);
        } else if (method == HttpMethod.POST) {
            builder.url(url);
            builder.post(getRequestParams(method, url, model));
        } else if (method == HttpMethod.PUT) {
            // PUT and DELETE add a trailing "?" to the URL and send the parameters as a
            // URL-encoded form body rather than as a query.
            builder.url(url + "?");
            builder.put(putRequestParams(method,url,model));
        }else if(method==HttpMethod.DELETE){
            builder.url(url + "?");
            builder.delete(putRequestParams(method,url,model));
        }
        request = builder.build();
        return request;
    }

    /**
     * print result
     */
    private static void printResult(String result){
        /**
         *  将 {} 替换为 null
         */
        if (result.contains(STRING_EMPTY_OBJECT)) {
            // The rewrite here changes only the logged copy, since result is a local parameter;
            // doRequest repeats the same replacement on its own string.
            result = result.replace(STRING_EMPTY_OBJECT,STRING_NULL);
        }
        CommonLog.i("Response",result);
    }
    /**
     * print request url
     * @param method method
     * @param url    url
     */
    private static void printRequestUrl(HttpMethod method, String url) {
        // Logs under a tag built from the enum name, e.g. "Request-GET".
        CommonLog.i("Request-"+method.name(),url);
    }

    /**
     * 设置get 请求参数
     *
     * @param parmas params
     */
    public static String setGetUrlParams(Map<String, Object> parmas) {
        String tempUrlParams = "";
        String paramsUrl;
        // A null map yields an empty string, which buildRequest treats as no parameters.
        if (parmas != null) {
            // 获取所有参数
            Set<Map.Entry<String, Object>> entries = parmas.entrySet();
            // Order follows the map's iteration order; null keys or values become the text "null",
            // and each pair is prefixed with "&", e.g. {a=1, b="x y"} gives "&a=1&b=x+y".
            for (Map.Entry<String, Object> entry : entries) {
                // Keys and values are URL-encoded from their toString() form before they are
                // joined.
                tempUrlParams = tempUrlParams + "&" + encodeParam(String.valueOf(entry.getKey()))
                        + "=" + encodeParam(String.valueOf(entry.getValue()));
            }
            paramsUrl = tempUrlParams;
        } else {
            paramsUrl = tempUrlParams;
        }
        return paramsUrl;
    }

    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw text if the UTF-8 encoder is reported unsupported.
            return s;
        }
    }
    /**
     * @param method  请求方法
     * @param url     url
     * @param  baseRequestParams  参数
     */
    public static RequestBody putRequestParams(HttpMethod method, String url, BaseRequestModel baseRequestParams) {
            // Builds an application/x-www-form-urlencoded body; FormBody does the encoding, and a
            // null data map gives an empty form.
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, Object> parmas = baseRequestParams.getData();
            StringBuilder postParamsTemp = new StringBuilder();
            postParamsTemp.append("----params:");
            if (parmas != null) {
                Set<Map.Entry<String, Object>> entries = parmas.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    String value = String.valueOf(entry.getValue());
                    // Values are sent as their toString() text, and the same pairs are joined into
                    // a log line that is printed with the URL.
                    builder.add(entry.getKey(), value);
                    postParamsTemp.append(entry.getKey() + "=" + value + "&");
                }
            }
            printRequestUrl(method, (url + postParamsTemp.toString()));
            return builder.build();
    }

    /**
     * @param method  请求方法
     * @param url     url
     * @param  baseRequestParams  参数
     */
    public static RequestBody getRequestParams(HttpMethod method, String url, BaseRequestModel baseRequestParams) {

        // Builds a multipart/form-data body, with plain fields first and then one file part per
        // entry.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Map<String, Object> parmas = baseRequestParams.getData();
        Map<String, File> filesMap =  baseRequestParams.getDataFile();
        StringBuilder postParamsTemp = new StringBuilder();
        postParamsTemp.append("----params:");
        if (parmas != null) {
            Set<Map.Entry<String, Object>> entries = parmas.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String value = String.valueOf(entry.getValue());
                builder.addFormDataPart(entry.getKey(), value);
                postParamsTemp.append(entry.getKey() + "=" + value + "&");
            }
        }
        if(filesMap !=null){
            if(filesMap.size()>0){
                postParamsTemp.append("file:");
            }
            Set<Map.Entry<String, File>> entries = filesMap.entrySet();
            for (Map.Entry<String, File> entry : entries) {
                // Every file uses the single media type from getFileType(), and the file's own
                // name is sent as the part's filename.
                RequestBody body = RequestBody.create(MediaType.parse(baseRequestParams.getFileType()), entry.getValue());
                builder.addFormDataPart(entry.getKey(), entry.getValue().getName(), body);
                postParamsTemp.append(entry.getKey() + "=" + entry.getValue().getName());
            }
        }

        printRequestUrl(method, (url + postParamsTemp.toString()));
        return builder.build();
    }

    /**
     * 请求成功回调
     */
    private static void callbackSuccess(final BaseCallBack callBack, final String response, final Object obj) {
        // Recreated only if it is still null, so a result can be posted even when the static
        // Handler was never set.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (obj instanceof BaseEntity) {
                    // A BaseEntity carrying code 9001 is treated as a forced re-login: a dialog
                    // that cannot be cancelled is shown on the toast utility's current activity,
                    // and onSuccess is skipped.
                    if(  ((BaseEntity)obj).getCode() == 9001) {
                        DialogFactory
                                .getOneBtnDialog(DCToastUtils.getInstance().getActivity())
                                .buildTitle("账号被修改")
                                .buildContent("当前帐号修改了登录信息，请重新登录")
                                .buildEnsureText("重新登录")
                                .buildCanCancel(false)
                                .setPositiveButton(new IDialogClick() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.cancel();
                                        // Confirming closes the dialog and calls logout on the
                                        // account provider found through ARouter.
                                        ARouter.getInstance().navigation(IAccountProvider.class).logout();
                                    }
                                })
                                .show();
                        // This return keeps the caller's onSuccess from running for the 9001 case.
                        return;
                    }
                }

                callBack.onSuccess(response, obj);
            }
        });
    }

    /**
     * 请求数据错误
     * code：错误码
     * e:异常
     */
    private static void callbackError(final BaseCallBack callBack, final Response response, final int code, final Exception e) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; code is either the HTTP status or -100 for a parse
                // failure.
                callBack.onError(response, code, e);
            }
        });
    }

    /***
     * 请求失败   失败   请求超时
     */
    private static void callbackFailure(final BaseCallBack callBack, final Call call, final IOException e) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(call, e);
            }
        });
    }
    /**
     * Each constant's string argument is not stored; logging uses name() instead.
     */
    public enum  HttpMethod{
        GET("GET"), POST("POST"), PUT("PUT"),
        DELETE("DELETE")
        ;
        private HttpMethod(String name){
        }
    }
}
