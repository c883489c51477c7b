/*
 * Rewrites the scheme, host and port of a request using a name-to-URL map, where the name comes
 * from a "Domain-Name" request header. Requests without that header keep their URL, and the header
 * is removed before the request moves on. The map is filled through the constructor, setDomainName
 * or addDomain, and is read by fetchDomain while intercept runs.
 */
package com.dalverix.library.network.interceptor;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 配置baseUrl拦截器
 */
public class RequestUrlInterceptor implements Interceptor {

    /**
     * Maps a Domain-Name header value to a base URL string; it stays null until a constructor
     * argument, setDomainName or addDomain supplies entries.
     */
    private Map<String, String> mDomainNameHub;
    /**
     * Shared instance created on first use by getInstance with the no-argument constructor, so its
     * map starts out null.
     */
    private static RequestUrlInterceptor sRequestUrlInterceptor;

    public RequestUrlInterceptor() {

    }

    /**
     * 在构造方法中初始化一些默认数据
     *
     * @param mDomainNameHub
     */
    public RequestUrlInterceptor(Map<String, String> mDomainNameHub) {
        this.mDomainNameHub = mDomainNameHub;
    }

    /**
     * 获取默认默认域名拦截器
     */
    public static RequestUrlInterceptor getInstance() {
        //double-checked locking
        if (sRequestUrlInterceptor != null) {
            return sRequestUrlInterceptor;
        }
        // Only a caller that still finds the field null while holding the class lock creates the
        // instance; later callers return the one already stored.
        synchronized (RequestUrlInterceptor.class) {
            if (sRequestUrlInterceptor == null) {
                sRequestUrlInterceptor = new RequestUrlInterceptor();
            }
            return sRequestUrlInterceptor;
        }

    }

    /**
     * 批量替换BaseUrl的方法
     */
    public void setDomainName(Map<String, String> domainNameHub) {

        // With no map yet, the given map object itself is stored, so later addDomain or
        // setDomainName calls write into that same map.
        if (mDomainNameHub == null) {
            mDomainNameHub = domainNameHub;
        } else {
            mDomainNameHub.putAll(domainNameHub);
        }

    }

    /**
     * 单个替换BaseUrl的方法
     */
    public synchronized void addDomain(String domainName, String newUrl) {

        // A null or empty URL is logged and ignored, so any existing entry for that name is kept.
        if (TextUtils.isEmpty(newUrl)) {
            Logger.w("RequestUrlInterceptor", "addDomain error with url is empty");
            return;
        }
        if (mDomainNameHub == null) {
            mDomainNameHub = new HashMap<>();
        }
        mDomainNameHub.put(domainName, newUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //得到完整的request
        Request newRequest = processRequest(request);
        return chain.proceed(newRequest);
    }

    /**
     * 处理request，返回一个新的request，在这里做替换
     *
     * @param request
     */
    private Request processRequest(Request request) {

        if (request == null) {
            return null;
        }

        Request.Builder newBuilder = request.newBuilder();

        HttpUrl targetHttpUrl;

        //从request的header中获取域名
        String value = obtainDomainNameFromHeaders(request);

        //如果有header，那么就使用这个短链
        if (!TextUtils.isEmpty(value)) {
            targetHttpUrl = fetchDomain(value);
            //用完就移除header，因为不需要把这个header上传到服务器
            newBuilder.removeHeader("Domain-Name");

        } else {
            //使用旧的连接
            targetHttpUrl = request.url();
        }

        //没有设置访问的域名，则抛异常
        if (targetHttpUrl == null) {
            throw new IllegalArgumentException("访问域名未配置短链，查看mDomainNameHub传值流程");
        }

        //当前的schem，host，port
        String currentScheme = targetHttpUrl.scheme();
        String currentHost = targetHttpUrl.host();
        // port() gives the explicit port or the scheme's default, for example 443 for an https URL
        // that names no port.
        int currentPort = targetHttpUrl.port();


        //使用HttpUrl替换掉返回的request中的url，这样返回的就是一个拥有新url的request了。
        Request newRequest = newBuilder.url(request.url()
                .newBuilder()
                .scheme(currentScheme)
                .port(currentPort)
                .host(currentHost)
                .build())
                .build();
        // Only scheme, host and port are taken from the mapped URL; a path in it such as /v1 is
        // not added, so a request path /x stays /x and its query is kept.
        return newRequest;
    }

    /**
     * 从指定的mDomainNameHub中取出域名对应短链
     */
    private synchronized HttpUrl fetchDomain(String domainName) {

        if (TextUtils.isEmpty(domainName)) {
            throw new NullPointerException("domainName cannot be null");
        }
        // Lookups and addDomain both lock this instance, so a lookup never runs during a single
        // add.
        String url = mDomainNameHub == null ? null : mDomainNameHub.get(domainName);
        return url == null ? null : HttpUrl.parse(url);
    }

    /**
     * 从request的headers中获取对应的domain_name对应的短链
     *
     * @param request
     */
    private String obtainDomainNameFromHeaders(Request request) {
        List<String> headerValues = request.headers("Domain-Name");
        // No header means no rewrite; processRequest then keeps the request's own URL.
        if (headerValues.size() == 0) {
            return null;
        }
        if (headerValues.size() > 1) {
            // Two or more Domain-Name headers are rejected instead of choosing one, because
            // header() would return only the last value.
            throw new IllegalArgumentException("Only one Domain-Name in the headers");
        }
        String value = request.header("Domain-Name");
        return value;
    }
}
