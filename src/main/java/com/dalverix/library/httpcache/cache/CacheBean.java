/*
 * Holds a cached HTTP response as plain fields so Gson can write it to a local file and read it
 * back. Each field is set and read through accessors, and the status line, headers, body text,
 * media type and two timestamps are kept as separate values.
 */
package com.dalverix.library.httpcache.cache;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;

/**
 * 缓存到本地文件的响应（Gson 序列化）
 */
public class CacheBean {
    /**
     * url, method and code have setters but no getters, so they are written into the JSON but this
     * class offers no way to read them back.
     */
    private String url;
    private String method;
    private int code;
    private String message;
    private Protocol protocol;
    private Headers headers;
    /**
     * The body is kept as text, not bytes, so Gson stores it as a JSON string.
     */
    private String body;
    private long requestSentMills;
    private long receivedResponseAtMillis;
    /**
     * Kept next to headers as its own value, so it can be read without parsing a Content-Type
     * header.
     */
    private MediaType mediaType;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getRequestSentMills() {
        return requestSentMills;
    }

    public void setRequestSentMills(long requestSentMills) {
        this.requestSentMills = requestSentMills;
    }

    public long getReceivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    public void setReceivedResponseAtMillis(long receivedResponseAtMillis) {
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
