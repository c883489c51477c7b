/*
 * Serves, stores and revalidates HTTP responses for the endpoints listed in the offline config
 * list `center`, as an OkHttp interceptor. Each request first tries a fresh local copy, which
 * applies only to endpoints outside HOST_OSS and within their configured period. Failing that, a
 * HOST_OSS request gets If-None-Match from the stored etag before the network call. A successful
 * response for a listed endpoint is kept twice: the whole response as JSON in a disk file under
 * the raw key via CacheDataManager, and its metadata (etag, content-md5, receipt time, user) in
 * HttpCacheDaoManager under the MD5 of that key. A HOST_OSS 304 becomes a 200 from the disk file
 * when its digest matches, and a network exception or a status of 400 or more falls back to any
 * disk copy; each of these events is reported through uploadSLS.
 */
package com.dalverix.library.httpcache.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dalverix.library.framework.utils.MD5Util;
import com.dalverix.library.httpcache.bean.DCAppConfigBean;
import com.dalverix.library.httpcache.bean.HttpCacheBean;
import com.dalverix.library.httpcache.db.HttpCacheDaoManager;
import com.dalverix.library.logcollect.plate_cloud.AliLogStore;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5数据缓存拦截器
 */
public class CacheDataIntercept implements Interceptor {

    /**
     * Lowercase names work because OkHttp matches response header names case-insensitively.
     */
    private static final String ETag = "etag";
    private static final String Content_MD5 = "content-md5";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared by every call; formatNow locks on it because SimpleDateFormat is not thread-safe.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
    private String HOST_OSS;
    private String HOST_OBS;
    private Gson gson = new Gson();

    /**
     * Config entries: containUrl decides from them which endpoints are cached, and getCachePeriod
     * reads each entry's times as seconds. A CopyOnWriteArrayList lets request threads iterate
     * while setCenter swaps the list.
     */
    private CopyOnWriteArrayList<DCAppConfigBean.InterfaceOfflineBean> center;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CacheDataIntercept cacheDataIntercept;

    private CacheDataIntercept() {
        center = new CopyOnWriteArrayList<>();
        HOST_OSS = "weex-config.shop.example";
        HOST_OBS = "resource-config.shop.example";
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static CacheDataIntercept getInstance() {
        if (cacheDataIntercept == null) {
            synchronized (CacheDataIntercept.class) {
                if (cacheDataIntercept == null) {
                    cacheDataIntercept = new CacheDataIntercept();
                }
            }
        }
        return cacheDataIntercept;
    }

    /**
     * Empties the list held until now, then keeps the caller's list object itself rather than a
     * copy, so later edits the caller makes to that list take effect here.
     */
    public void setCenter(CopyOnWriteArrayList<DCAppConfigBean.InterfaceOfflineBean> center) {
        this.center.clear();
        this.center = center;
        Log.i("数据来源", "CI接口数据：：：" + new Gson().toJson(center));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String method = request.method();
        Request.Builder builder;

        //获取本地缓存
        Response cacheResponse = getCacheFromRequest(request);
        // A fresh local copy ends the call here, and no network request is made.
        if (cacheResponse != null) {
            return cacheResponse;
        }

        // Only HOST_OSS requests are rewritten; for them getCacheFromRequest has already returned
        // null, so etag revalidation takes the place of time-based reuse.
        if (HOST_OSS.equals(getHost(url))) {
            builder = request.newBuilder().addHeader("Accept-Encoding", "deflate");
            String host = getUrlBeforePath(url);
            //判断是否走本地的接口
            boolean containUrl = containUrl(host);

            //如果接口列表包换请求的接口，则携带异地缓存信息,
            if (host != null && containUrl) {
                //获取要请求缓存接口的信息
                HttpCacheBean cacheBean = HttpCacheDaoManager.getInstance().getBeanByKey(MD5Util.getMD5ofStr(host));
                // The row key is the MD5 of the scheme+authority+path prefix. That equals the MD5
                // of obtainKeyByRequest's key for a GET to HOST_OSS, so this finds the row written
                // after an earlier 200 on the same path, whatever its query string.
                if (cacheBean != null) {
                    String etag = cacheBean.getEtag();
                    //通过添加If-None-Match请求判断数据是否更新
                    if (etag != null) {
                        Log.i("数据来源", url + ":携带请求头：" + etag);

                        // If the server's etag still matches, it answers 304, and the 304 branch
                        // below turns that back into the cached body.
                        builder = builder.addHeader("If-None-Match", etag);

                        Map<String, String> otherInfo = new HashMap<>();
                        otherInfo.put("cacheCurrentTime", formatNow());
                        otherInfo.put("cacheCiData", gson.toJson(center));
                        otherInfo.put("cacheType", "add ETag to header");
                        uploadSLS(url, request.method(), request.headers().names().toString(), "ETag:" + etag, "200", otherInfo);
                    }
                }
            }
            // Rebuilt even when no etag was added, so HOST_OSS requests always carry the added
            // Accept-Encoding header.
            request = builder.build();
        }

        //拿到response
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // On an I/O failure the call is answered from any disk copy, without checking the
            // config list or the period; with no copy the original exception propagates.
            Response netException = dealException(request, e);
            if (netException != null) {
                return netException;
            } else throw e;

        }

        ResponseBody body = response.body();
        MediaType mediaType = body != null ? body.contentType() : null;

        if (response.isSuccessful()) {
            int code;
            String bodyStr = "";
            try {
                code = response.code();
                // peekBody copies up to the given byte count without consuming the body, so the
                // untouched response can still be returned to the caller.
                bodyStr = response.peekBody(Long.MAX_VALUE).string();
                String host = getUrlBeforePath(url);
                //如果不包含本地接口返回就不管,返回原来的。。。
                boolean containUrl = containUrl(host);

                // Endpoints that are not listed, or not marked local, pass through and are not
                // stored.
                if (!containUrl) {
                    return response;
                }

                //针对dc定义的特殊返回结构，增加多一层数据校验
                //通过判断是否是本地oss文件的路径
                boolean localOss = HOST_OSS.equals(getHost(url));

                //因为code码为0的时候才表示成功
                if (!localOss) {
                    // Outside HOST_OSS a body is stored only when it is a JSON object whose
                    // integer code is 0. For example, {"code":0} is cached, while {"code":500}, a
                    // body without code, or non-JSON text is returned without being saved.
                    try {
                        JSONObject jsbo = new JSONObject(bodyStr);
                        if (!jsbo.has("code")) {
                            return response;
                        }
                        int code1 = jsbo.getInt("code");
                        if (code1 != 0) {
                            return response;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return response;
                    }

                }

                // protocol + code + message + url + requestMills+responseMills+type + body

                //网络请求
                String message = response.message();

                // http 协议版本号信息
                Protocol protocol = response.protocol();

                //响应头
                Headers headers = response.headers();

                // Kept so that a replay from disk reports the original send and receive times.
                long requestMills = response.sentRequestAtMillis();
                long responseMills = response.receivedResponseAtMillis();
                //save back to cache
                CacheBean bean = new CacheBean();
                bean.setUrl(url);
                bean.setMethod(method);
                bean.setCode(code);
                bean.setMessage(message);
                bean.setProtocol(protocol);
                bean.setHeaders(headers);
                bean.setBody(bodyStr);
                bean.setRequestSentMills(requestMills);
                bean.setReceivedResponseAtMillis(responseMills);
                bean.setMediaType(mediaType);

                // The key is the full URL for GET, the path prefix for a GET to HOST_OSS, or the
                // URL plus body text for POST. Other methods, or a POST body that fails to
                // serialize, give null, and then nothing is stored.
                String key = obtainKeyByRequest(request);
                if (key != null) {
                    //save file
                    String data = gson.toJson(bean);
                    //保存成为本地文件
                    CacheDataManager.getInstance().saveOrUpdateFile(key, data);

                    Map<String, String> otherInfo = new HashMap<>();
                    otherInfo.put("cacheType", "write data to file from serve");
                    otherInfo.put("cacheCurrentTime", formatNow());
                    otherInfo.put("cacheCiData", gson.toJson(center));
                    otherInfo.put("cacheResponseHeader", headers.toString());
                    uploadSLS(url, request.method(), request.headers().names().toString(), bodyStr, "200", otherInfo);

                    Log.i("数据来源", key + "---存到本地--" + key);
                    Log.i("数据来源", key + "---存到本地--" + gson.toJson(bean));

                    //获取响应头
                    String etag = response.header(ETag);
                    String contentMd5 = response.header(Content_MD5);

                    // The file uses the raw key and the row the MD5 of it, which is also how
                    // getCacheFromRequest looks them up. receivedResponseMillis is where the
                    // freshness window starts.
                    HttpCacheBean cacheBean = new HttpCacheBean();
                    cacheBean.setKey(MD5Util.getMD5ofStr(key));
                    cacheBean.setEtag(etag);
                    cacheBean.setContentMd5(contentMd5);
                    cacheBean.setOriginalUrl(url);
                    cacheBean.setReceivedResponseMillis(responseMills);
                    // Stores -1001 when the user id is null. getCacheUser throws if install was
                    // given no user; by then the file is already saved, and the catch below
                    // swallows the error, so no row is written.
                    cacheBean.setUserId(CacheDataManager.getInstance().getCacheUser().getUserId() == null ? "-1001" : CacheDataManager.getInstance().getCacheUser().getUserId());
                    HttpCacheDaoManager.getInstance().insertOrReplace(cacheBean);
                }
            } catch (Exception e) {
                // Any failure while caching is only printed, and the network response is still
                // returned.
                e.printStackTrace();
            }

            return response;
        } else {
            // Handled only for HOST_OSS, the host to which this interceptor adds If-None-Match.
            if (response.code() == 304) {
                try {
                    //只处理OSS的304
                    if (HOST_OSS.equals(getHost(url))) {
                        String host = getUrlBeforePath(url);
                        if (host != null) {
                            String key = MD5Util.getMD5ofStr(host);
                            HttpCacheBean cacheBean = HttpCacheDaoManager.getInstance().getBeanByKey(key);
                            if (cacheBean != null) {
                                String contentMd5 = cacheBean.getContentMd5();
                                // The file key is the path prefix, the same key a GET to HOST_OSS
                                // was saved under.
                                if (CacheDataManager.getInstance().hasCacheFile(host)) {
                                    String content = CacheDataManager.getInstance().getCacheContent(host);
                                    if (!TextUtils.isEmpty(content)) {
                                        //获取缓存文件
                                        CacheBean cacheBean1 = gson.fromJson(content, CacheBean.class);
                                        if (cacheBean1 != null && cacheBean1.getBody() != null) {
                                            String bodyStr = cacheBean1.getBody();
                                            String localDataContentMd5 = getBase64Encode(cacheBean1.getBody());
                                            // Serves the file only if its body's digest equals the
                                            // stored content-md5. A null stored value fails equals
                                            // and goes to the else branch.
                                            if (localDataContentMd5.equals(contentMd5)) {
                                                Log.i("数据来源", "js缓存数据：：：" + bodyStr);

                                                Map<String, String> otherInfo = new HashMap<>();
                                                otherInfo.put("cacheType", "read cache with 304 success");
                                                otherInfo.put("cacheCurrentTime", formatNow());
                                                otherInfo.put("cacheCiData", gson.toJson(center));
                                                otherInfo.put("cacheLocalDataMd5", localDataContentMd5);
                                                otherInfo.put("cacheContentMd5", contentMd5);
                                                uploadSLS(url, request.method(), request.headers().names().toString(), bodyStr, "200", otherInfo);

                                                // Keeps the 304's request and headers but sets
                                                // status 200 and the cached body, using
                                                // application/json when the 304 had no content type.
                                                return response.newBuilder()
                                                        .code(200)
                                                        .message("OK")
                                                        .body(ResponseBody.create(mediaType != null ? mediaType : MediaType.parse("application/json"), bodyStr))
                                                        .build();
                                            } else {
                                                //清空etag
                                                cacheBean.setEtag("");
                                                // On a digest mismatch the stored etag becomes an
                                                // empty string, and the 304 itself is returned
                                                // below.
                                                HttpCacheDaoManager.getInstance().insertOrReplace(cacheBean);

                                                Map<String, String> otherInfo = new HashMap<>();
                                                otherInfo.put("cacheType", "read cache with 304 fail");
                                                otherInfo.put("cacheCurrentTime", formatNow());
                                                otherInfo.put("cacheCiData", gson.toJson(center));
                                                otherInfo.put("cacheLocalDataMd5", localDataContentMd5);
                                                otherInfo.put("cacheContentMd5", contentMd5);

                                                uploadSLS(url, request.method(), request.headers().names().toString(), bodyStr, "304", otherInfo);
                                            }
                                        }
                                    }
                                } else {
                                    //清空etag
                                    cacheBean.setEtag("");
                                    // The same happens when the row exists but its disk file is
                                    // missing.
                                    HttpCacheDaoManager.getInstance().insertOrReplace(cacheBean);

                                    Map<String, String> otherInfo = new HashMap<>();
                                    otherInfo.put("cacheType", "read cache with 304 fail no localFile");
                                    otherInfo.put("cacheCurrentTime", formatNow());
                                    otherInfo.put("cacheCiData", gson.toJson(center));
                                    uploadSLS(url, request.method(), request.headers().names().toString(), "", "304", otherInfo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after the 304 branch. The cached replacement is served whatever the config list
            // or its age, and the original error body is closed first so its connection is
            // released.
            if (response.code() >= 400) {
                Response netException = getCacheFromRequestError(request);
                if (netException != null) {
                    if (body != null) {
                        body.close();
                    }
                    return netException;
                }
            }
        }

        // Reached by a 304 that was not rewritten, by an error with no disk copy, or by another
        // unsuccessful status below 400.
        return response;
    }

    /**
     * Wraps getCacheFromRequestError so that an exception while reading the cache gives null, and
     * the caller then rethrows the network IOException.
     */
    private Response dealException(Request request, Exception e) {
        //异常时读取本地缓存
        try {
            Response response = getCacheFromRequestError(request);
            if (response != null) {
                return response;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a 200 locally when the endpoint is listed and local, its row exists, its age is under
     * the configured period and the digest matches or none was stored. Example: times=300 gives
     * 300000 ms, so a row received 200000 ms ago is served and one received 400000 ms ago goes to
     * the network. Any exception gives null.
     */
    private Response getCacheFromRequest(Request request) {

        if (request == null) {
            return null;
        }

        try {
            String url = request.url().toString();
            //判断是否走OSS
            boolean localOss = HOST_OSS.equals(getHost(url));
            // HOST_OSS is never served by age; it relies on etag revalidation in intercept.
            if (localOss) {
                return null;
            }

            String host = getUrlBeforePath(url);
            //判断是否是拦截缓存的接口列表
            boolean containUrl = containUrl(host);
            //不在缓存接口列表中则不读缓存
            if (host == null || !containUrl) {
                return null;
            }

            String key = obtainKeyByRequest(request);

            if (key == null) {
                return null;
            }
            String md5Key = MD5Util.getMD5ofStr(key);
            HttpCacheBean cacheBean = HttpCacheDaoManager.getInstance().getBeanByKey(md5Key);

            if (cacheBean == null) {
                return null;
            }

            long receivedResponseMillis = cacheBean.getReceivedResponseMillis();
            String cacheMd5 = cacheBean.getContentMd5();

            //在缓存有效期内才读缓存
            long cachePeriod = getCachePeriod(url);
            // An endpoint that containUrl matched only by substring gets period 0, so this is
            // false and it always goes to the network.
            if ((System.currentTimeMillis() - receivedResponseMillis) < cachePeriod) {
                if (CacheDataManager.getInstance().hasCacheFile(key)) {
                    String content = CacheDataManager.getInstance().getCacheContent(key);
                    if (!TextUtils.isEmpty(content)) {
                        CacheBean cacheBean1 = gson.fromJson(content, CacheBean.class);
                        if (cacheBean1 != null && cacheBean1.getBody() != null) {
                            //校验本地数据的MD5
                            String localDataContentMd5 = getBase64Encode(cacheBean1.getBody());
                            if (cacheMd5 == null || localDataContentMd5.equals(cacheMd5)) {

                                Log.i("数据来源：", "服务缓存数据：：：" + url);

                                // Rebuilt from the saved fields, with application/json when no
                                // media type was saved.
                                return new Response.Builder()
                                        .request(request)
                                        .code(200)
                                        .message(cacheBean1.getMessage())
                                        .protocol(cacheBean1.getProtocol())
                                        .body(ResponseBody.create(cacheBean1.getMediaType() != null
                                                ? cacheBean1.getMediaType() : MediaType.parse("application/json"), cacheBean1.getBody()))
                                        .headers(cacheBean1.getHeaders())
                                        .sentRequestAtMillis(cacheBean1.getRequestSentMills())
                                        .receivedResponseAtMillis(cacheBean1.getReceivedResponseAtMillis())
                                        .build();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fallback for failures: needs only a request key and a disk file that parses with a non-null
     * body. It skips the config list, the period and the digest, and reports the replay through
     * uploadSLS before building a 200.
     */
    private Response getCacheFromRequestError(Request request) {

        if (request == null) {
            return null;
        }

        try {

            String key = obtainKeyByRequest(request);

            if (key == null) {
                return null;
            }

            boolean hasFile = CacheDataManager.getInstance().hasCacheFile(key);
            if (!hasFile) {
                return null;
            }

            String content = CacheDataManager.getInstance().getCacheContent(key);
            Log.i("数据来源：访问catch", content);
            if (!TextUtils.isEmpty(content)) {
                CacheBean cacheBean = gson.fromJson(content, CacheBean.class);
                if (cacheBean != null && cacheBean.getBody() != null) {

                    Map<String, String> otherInfo = new HashMap<>();
                    otherInfo.put("cacheType", "read cache with netException");
                    otherInfo.put("cacheCurrentTime", formatNow());
                    otherInfo.put("cacheCiData", gson.toJson(center));
                    uploadSLS(request.url().toString(), request.method(), request.headers().names().toString(), cacheBean.getBody(), "200", otherInfo);

                    return new Response.Builder()
                            .request(request)
                            .code(200) //自定义返回码
                            .message(cacheBean.getMessage())
                            .protocol(cacheBean.getProtocol())
                            .body(ResponseBody.create(cacheBean.getMediaType() != null
                                    ? cacheBean.getMediaType() : MediaType.parse("application/json"), cacheBean.getBody()))
                            .headers(cacheBean.getHeaders())
                            .sentRequestAtMillis(cacheBean.getRequestSentMills())
                            .receivedResponseAtMillis(cacheBean.getReceivedResponseAtMillis())
                            .build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String formatNow() {
        synchronized (format) {
            return format.format(new Date());
        }
    }

    /**
     * Makes a digest string from the body through MD5Util and Base64Util, in the form compared
     * against the stored content-md5 header value; returns an empty string when encoding yields
     * null.
     */
    private String getBase64Encode(String bodyStr) {
        byte[] bytes = Base64Util.hexStr2bytes(MD5Util.getMD5ofStr(bodyStr));
        String base64 = Base64Util.encode(bytes);
        if (base64 != null) {
            return base64;
        }
        return "";
    }

    /**
     * 通过请求的url和参数生成一个缓存文件的key
     *
     * @param request request
     * @return key
     */
    private String obtainKeyByRequest(Request request) {
        if (request == null) {
            return null;
        }
        String response = null;
        String method = request.method();
        String url = request.url().toString();

        // A GET to HOST_OSS drops the query, so …/a.json?v=2 and …/a.json?v=3 share one entry;
        // every other GET keys on the whole URL.
        if ("GET".equalsIgnoreCase(method)) {
            if (HOST_OSS.equals(getHost(url))) {
                response = getUrlBeforePath(url);
            } else {
                response = url;
            }
        }
        // POST appends the body text, decoded with the content type's charset or UTF-8, so the
        // same URL with different bodies gets separate entries. If serializing fails, the key
        // stays null.
        if ("POST".equalsIgnoreCase(method)) {
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = null;
                Charset charset = null;
                try {
                    //把参数也加上
                    buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(UTF8);
                    }
                    if (charset == null) {
                        charset = UTF8;
                    }
                    response = url + buffer.readString(charset);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (buffer != null) {
                        try {
                            buffer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Returns null for empty input or when parsing throws.
     */
    private String getHost(String oURI) {
        try {
            if (TextUtils.isEmpty(oURI)) {
                return null;
            }
            Uri uri = Uri.parse(oURI);
            if (uri != null) {
                return uri.getHost();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取前缀
     */
    private String getUrlBeforePath(String oURI) {
        try {
            if (TextUtils.isEmpty(oURI)) {
                return null;
            }
            Uri uri = Uri.parse(oURI);
            if (uri == null) {
                return null;
            }
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            String path = uri.getPath();
            return scheme + "://" + authority + path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts the matching entry's times from seconds to milliseconds, so 60 gives 60000. It
     * needs an exact prefix match; no match or empty input gives 0, which turns off reuse by age.
     */
    private int getCachePeriod(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        int period = 0;
        String urlBeforePath = getUrlBeforePath(url);
        if (urlBeforePath != null && !"".equals(urlBeforePath)) {
            for (DCAppConfigBean.InterfaceOfflineBean bean : center) {
                if (urlBeforePath.equals(bean.getUrl())) {
                    period = bean.getTimes() * 1000;
                    break;
                }
            }
        } else {
            period = 0;
        }
        return period;
    }

    private boolean containUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean ret = false;
        for (DCAppConfigBean.InterfaceOfflineBean bean : center) {
            if (bean == null) {
                continue;
            }
            if ((bean.getUrl().equals(url) || bean.getUrl().contains(url)) && bean.isLocal()) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Builds one log record tagged network-native and HTTP-CACHE, with the request host and the
     * caller's extra fields, and emits it with i(). Exceptions are caught so that logging cannot
     * fail the request.
     */
    private void uploadSLS(String url, String method, String header, String content, String httpCode, Map<String, String> otherInfo) {
        try {
            AliLogStore.Builder cache = new AliLogStore.Builder();
            cache.setUrl(url);
            cache.setLogType("network-native");
            cache.setKeyword("HTTP-CACHE");
            cache.setHeader(header);
            cache.setMethod(method);
            cache.setHttpCode(httpCode);
            cache.setRequestHost(getHost(url));
            cache.setContent(content);
            cache.setOther(otherInfo);
            cache.build().i();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
