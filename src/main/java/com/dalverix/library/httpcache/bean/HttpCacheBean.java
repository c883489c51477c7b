/*
 * Plain data row for a cached HTTP response. Both constructors, the getters and the setters only
 * store and return fields, with no checks, so any string may be null.
 */
package com.dalverix.library.httpcache.bean;

/**
 * One row of the HTTP_CACHE_BEAN table: the cache info of one response. key is the primary key.
 */
public class HttpCacheBean {
    private String key;
    private String etag;
    private String contentMd5;
    private String originalUrl;
    /**
     * A plain long with no unit check, so a caller reading it gets back exactly what was stored.
     */
    private long receivedResponseMillis;
    private String userId;

    /**
     * Sets all six fields in one step, in the order they are declared.
     */
    public HttpCacheBean(String key, String etag, String contentMd5, String originalUrl, long receivedResponseMillis, String userId) {
        this.key = key;
        this.etag = etag;
        this.contentMd5 = contentMd5;
        this.originalUrl = originalUrl;
        this.receivedResponseMillis = receivedResponseMillis;
        this.userId = userId;
    }

    /**
     * Leaves every field at its default, null strings and 0 for the time, for the setters to fill.
     */
    public HttpCacheBean() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public long getReceivedResponseMillis() {
        return receivedResponseMillis;
    }

    public void setReceivedResponseMillis(long receivedResponseMillis) {
        this.receivedResponseMillis = receivedResponseMillis;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
