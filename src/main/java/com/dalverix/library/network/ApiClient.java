/*
 * Holds one Retrofit instance built from a domain map, an OkHttp client with TLS settings, fixed
 * headers and a chain of interceptors, and hands out service proxies from it. RequestManager's
 * build step calls init, which creates the instance only once, and getInstance throws until then.
 * The "globe" entry of the map becomes the Retrofit base URL, while the whole map goes to the
 * RequestUrlInterceptor singleton, which addDomain also extends later. The interceptors added for
 * logging depend on the debug flag in NetContext, so NetContext must be set before init.
 */
package com.dalverix.library.network;

import android.text.TextUtils;

import com.dalverix.library.httpcache.cache.CacheDataIntercept;
import com.dalverix.library.network.interceptor.LogUploadInterceptor;
import com.dalverix.library.network.interceptor.LoggingInterceptor;
import com.dalverix.library.network.interceptor.RequestUrlInterceptor;
import com.dalverix.library.network.interceptor.SLSLogInterceptor;
import com.dalverix.library.network.manager.CustomTrustManager;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * ================================================
 * Describe：接口请求客户端实例
 * <p>
 */
public class ApiClient {

    private static final String TAG = "ApiClient";

    private Retrofit mBaseRetrofit;

    /**
     * Volatile so that a published instance is seen across threads; init sets it once and nothing
     * clears it.
     */
    private static volatile ApiClient instance;

    /**
     * 获取客户端实例
     *
     * @return ApiClient
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            // Reached when init has not yet run; RequestManager.Build.build is what triggers init.
            throw new RuntimeException("No invoke RequestManager create");
        }
        return instance;
    }

    /**
     * 初始化网络请求
     *
     * @param domainData           域名配置项
     * @param mInterceptors        拦截器
     * @param mNetworkInterceptors 网络过程拦截器
     */
    protected static void init(Map<String, String> domainData, List<Interceptor> mInterceptors, List<Interceptor> mNetworkInterceptors, boolean closeLogUpload, boolean isUserHttpDns) {
        // Later calls are ignored, so a second build with other domains or interceptors keeps the
        // existing client.
        if (instance == null) {
            instance = new ApiClient(domainData, mInterceptors, mNetworkInterceptors, closeLogUpload, isUserHttpDns);
        }
    }

    private ApiClient(Map<String, String> domainData, List<Interceptor> mInterceptors, List<Interceptor> mNetworkInterceptors, boolean closeLogUpload, boolean isUserHttpDns) {
        // The "globe" key must map to a non-empty base URL, and Retrofit also requires a valid URL
        // that ends in a slash.
        String globalDomain = domainData.get(RequestManager.GLOBAL_DOMAIN_NAME);
        Logger.w(TAG, "globalDomain = " + globalDomain);
        if (TextUtils.isEmpty(globalDomain)) {
            throw new NullPointerException("OkHttp ServerUrl not has global url");
        } else if (globalDomain == null) {
            throw new NullPointerException("OkHttp ServerUrl not has global url");
        }
        CustomTrustManager trustManager = new CustomTrustManager();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // The trust manager passed to OkHttp is the same object installed in the SSL context,
        // which keeps the two consistent.
        httpBuilder.sslSocketFactory(getSSLSocketFactory(trustManager), trustManager)
                .hostnameVerifier(getHostnameVerifier())
                .connectTimeout(30L, TimeUnit.SECONDS)
                //设置读取超时时间
                .readTimeout(30L, TimeUnit.SECONDS)
                //设置写入超时时间
                .writeTimeout(30L, TimeUnit.SECONDS);
        // Runs first among the application interceptors. Every request gains a JSON Content-Type
        // through addHeader, which can add a second value, and a device header that replaces any
        // existing one.
        httpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request build = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .header("device", "android")
                        .build();
                return chain.proceed(build);
            }
        });
        // The shared RequestUrlInterceptor receives the whole domain map, and it is the same
        // instance whose state addDomain changes later.
        RequestUrlInterceptor requestUrlInterceptor = RequestUrlInterceptor.getInstance();
        requestUrlInterceptor.setDomainName(domainData);
        httpBuilder.addInterceptor(requestUrlInterceptor);
        // Caller interceptors run after the header and URL interceptors, in list order; a null or
        // empty list adds nothing.
        if (mInterceptors != null && mInterceptors.size() > 0) {
            for (Interceptor interceptor : mInterceptors) {
                httpBuilder.addInterceptor(interceptor);
            }
        }
        if (mNetworkInterceptors != null && mNetworkInterceptors.size() > 0) {
            for (Interceptor interceptor : mNetworkInterceptors) {
                // Network interceptors run at the network level, after a connection is chosen,
                // rather than once per call.
                httpBuilder.addNetworkInterceptor(interceptor);
            }
        }
        // With debug false, log upload is added unless closed, together with the SLS interceptor.
        // With debug true, only the LoggingInterceptor is added. The cache interceptor is added
        // last in every case.
        if (!NetContext.getInstance().isDebug() && !closeLogUpload) {
            httpBuilder.addInterceptor(new LogUploadInterceptor());
        }
        if (NetContext.getInstance().isDebug()) {
            httpBuilder.addInterceptor(new LoggingInterceptor());
        }
        if (!NetContext.getInstance().isDebug()) {
            httpBuilder.addInterceptor(new SLSLogInterceptor());
        }
        // 缓存数据请求拦截
        httpBuilder.addInterceptor(CacheDataIntercept.getInstance());
        // The scalars converter is registered before Gson so that String bodies are handled as
        // plain text, and Gson handles the other types.
        mBaseRetrofit = new Retrofit.Builder()
                .baseUrl(globalDomain)
                .client(httpBuilder.build())
                // ScalarsConverterFactory, 支持String
                .addConverterFactory(ScalarsConverterFactory.create())
                // RxJavaCallAdapterFactory
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                //Gson converter
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }


    /**
     * Creates a TLS context that uses only the given trust manager. On NoSuchAlgorithmException or
     * KeyManagementException it prints the stack trace and returns null.
     */
    private static SSLSocketFactory getSSLSocketFactory(CustomTrustManager trustManager) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = ctx.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostName, SSLSession session) {
                // Each check is delegated to the platform default verifier, fetched at verify
                // time, so host names are matched against the certificate in the usual way.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
            }
        };

    }

    /**
     * 添加域名
     */
    public void addDomain(String domainName, String domainUrl) {
        // The mapping goes to the interceptor instance already installed in the client's chain, so
        // the client itself is not rebuilt.
        RequestUrlInterceptor.getInstance().addDomain(domainName, domainUrl);
    }


    /**
     * 创建RxJava请求接口
     *
     * @param service 需要请求api的class
     * @return 接口实例
     */
    public <T> T create(final Class<T> service) {
        // Reached through getInstance, so init must have run; all proxies share the one OkHttp
        // client and the converter setup.
        return mBaseRetrofit.create(service);
    }

}
