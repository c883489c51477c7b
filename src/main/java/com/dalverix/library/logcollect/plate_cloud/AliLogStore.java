/*
 * Builds one log entry as an ordered map of named fields and writes it as JSON to the Android log
 * at a chosen level. Builder collects the fields and an ordered list of load steps. build() copies
 * both into a new AliLogStore, and the constructor then adds the user ID last. Each level method
 * serializes the same map again, so it can be logged more than once.
 */
package com.dalverix.library.logcollect.plate_cloud;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条日志：由 Builder 组装，按级别写入 android 日志
 */
public class AliLogStore {

    private static final String TAG = "AliLogStore";

    /**
     * Insertion order is kept, so Gson writes the keys in the order the setters were first called,
     * then "process", then "userId".
     */
    private final Map<String, Object> mFields;

    private AliLogStore(Builder builder) {
        // The builder's map is copied, so changing or reusing the builder later does not alter an
        // entry that is already built.
        mFields = new LinkedHashMap<>(builder.fields);
        // With no steps recorded, the "process" key is left out entirely rather than written as an
        // empty array.
        if (!builder.process.isEmpty()) {
            mFields.put("process", new ArrayList<>(builder.process));
        }
        // Read from AliLogManager at build time, not at log time. It is "" when AliLogManager was
        // never initialised. Builder cannot set this key, because put is private and no setter
        // uses it.
        mFields.put("userId", AliLogManager.getUserId());
    }

    public void d() {
        Log.d(TAG, text());
    }

    public void i() {
        Log.i(TAG, text());
    }

    public void w() {
        Log.w(TAG, text());
    }

    public void e() {
        Log.e(TAG, text());
    }

    /**
     * 异常上报
     */
    public void report() {
        // Logs at error level with the same text as e().
        Log.e(TAG, text());
    }

    private String text() {
        // A new Gson is made on each call, and the map is serialized fresh each time.
        return new Gson().toJson(mFields);
    }

    public static class Builder {

        private final Map<String, Object> fields = new LinkedHashMap<>();
        private final List<String> process = new ArrayList<>();

        /**
         * Calling a setter twice replaces the value but keeps the key where it was first inserted.
         * For example, setUrl("a"), then setKeyword("k"), then setUrl("b") gives url:"b" before
         * keyword.
         */
        private Builder put(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public Builder setLogType(String logType) {
            return put("logType", logType);
        }

        public Builder setKeyword(String keyword) {
            return put("keyword", keyword);
        }

        public Builder setContent(String content) {
            return put("content", content);
        }

        public Builder setMethod(String method) {
            return put("method", method);
        }

        public Builder setErrorMsg(String errorMsg) {
            return put("errorMsg", errorMsg);
        }

        public Builder setErrorCode(String errorCode) {
            return put("errorCode", errorCode);
        }

        public Builder setUrl(String url) {
            return put("url", url);
        }

        public Builder setRequestHost(String requestHost) {
            return put("requestHost", requestHost);
        }

        public Builder setHeader(String header) {
            return put("header", header);
        }

        public Builder setHttpCode(String httpCode) {
            return put("httpCode", httpCode);
        }

        public Builder setParams(String params) {
            return put("params", params);
        }

        /**
         * Stored as a boxed long, so Gson writes it as a JSON number rather than a string.
         */
        public Builder setRequestTime(long requestTime) {
            return put("requestTime", requestTime);
        }

        public Builder setOther(Map<String, String> other) {
            return put("other", other);
        }

        public Builder setWeexUrl(String weexUrl) {
            return put("weexUrl", weexUrl);
        }

        public Builder setWeexMid(String weexMid) {
            return put("weexMid", weexMid);
        }

        /**
         * weex 页面加载过程，按顺序记录
         */
        public Builder addProcessWithWeex(String process) {
            // Steps add up in call order, and duplicates are kept.
            this.process.add(process);
            return this;
        }

        public AliLogStore build() {
            return new AliLogStore(this);
        }
    }
}
