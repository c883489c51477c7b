/*
 * Adapts FileDownloader's connection contract to a blocking OkHttp call. Headers and the method
 * collect on a Request.Builder, execute() builds the Request and runs it, and the response getters
 * read the stored Response. Calls must come in order: addHeader and setRequestMethod first, then
 * execute, then getResponseCode and getInputStream, and ending() last to close the body. Creator
 * hands the same OkHttpClient to every connection it makes.
 */
package com.dt.base.common;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * FileDownloader's connection over OkHttp; installed by CommonApplication through Creator.
 */
public class OkHttp3Connection implements FileDownloadConnection {

    private final OkHttpClient mClient;
    private final Request.Builder mRequestBuilder;
    /**
     * Built once by request() and cached until ending() clears it.
     */
    private Request mRequest;
    private Response mResponse;

    public OkHttp3Connection(String url, OkHttpClient client) {
        mRequestBuilder = new Request.Builder().url(url);
        mClient = client;
    }

    /**
     * Sets 30-second connect and read timeouts; every other setting keeps OkHttp's default.
     */
    public static OkHttpClient createOkHttp() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void addHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
    }

    /**
     * false: FileDownloader adds the Range header itself through addHeader.
     */
    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // getResponseCode has the same guard, because both need a response stored by execute().
        if (mResponse == null) {
            throw new IOException("execute() has not run");
        }
        ResponseBody body = mResponse.body();
        if (body == null) {
            throw new IOException("no response body");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        return request().headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Before execute() or after ending() there is no response, so header lookups return null
        // instead of throwing.
        return mResponse == null ? null : mResponse.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return mResponse == null ? null : mResponse.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // The body is always null, so only methods without a request body fit; OkHttp's builder
        // rejects POST without one.
        mRequestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        // Runs on the caller's thread and keeps the Response for the getters and for ending().
        mResponse = mClient.newCall(request()).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null) {
            throw new IOException("execute() has not run");
        }
        return mResponse.code();
    }

    @Override
    public void ending() {
        // Closing the body frees the connection, and clearing both fields leaves no response
        // behind.
        if (mResponse != null && mResponse.body() != null) {
            mResponse.body().close();
        }
        mResponse = null;
        mRequest = null;
    }

    private Request request() {
        if (mRequest == null) {
            mRequest = mRequestBuilder.build();
        }
        return mRequest;
    }

    public static class Creator implements FileDownloadHelper.ConnectionCreator {

        private final OkHttpClient mClient;

        public Creator(OkHttpClient client) {
            mClient = client;
        }

        @Override
        public FileDownloadConnection create(String url) {
            return new OkHttp3Connection(url, mClient);
        }
    }
}
