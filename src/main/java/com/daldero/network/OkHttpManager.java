/*
 * Holds, in a static field, the last Build configured through create(context) and then
 * build(serverUrl). OkHttpHelper reads that field to get the server URL it prefixes to relative
 * request paths. Build also collects the context and a string parameter map.
 */
package com.daldero.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OkHttpManager {
    /**
     * Stays null until some Build has its build() called; the most recent call replaces it.
     */
    protected static Build mBuild;

    public static OkBuild create(Context context) {
        return new Build(context);
    }

    public static class Build extends OkBuild {
        private Context context;
        private Map<String, String> data;//请求参数
        private String serverUrl;

        public String getServerUrl() {
            return serverUrl;
        }

        protected Build(Context context) {
            super(context);
            this.context = context;
        }


        @Override
        public OkBuild setParam(String key, String value) {
            // The map is created lazily, so the first single-pair put allocates it.
            if (data == null) {
                data = new HashMap<>();
            }
            data.put(key, value);
            return this;
        }

        @Override
        public OkBuild setParam(Map<String, String> params) {
            // Stores the caller's map reference in place of the current one, so later
            // setParam(key, value) calls write into that same map.
            data = params;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public Map<String, String> getData() {
            // Never returns null: an empty map is created on first access.
            if (data == null) {
                data = new HashMap<>();
            }
            return data;
        }

        @Override
        public void build(String serverUrl) {
            this.serverUrl = serverUrl;
            // Publishes this instance statically, which makes its server URL visible to
            // OkHttpHelper.buildRequest.
            mBuild = this;
        }
    }
}
