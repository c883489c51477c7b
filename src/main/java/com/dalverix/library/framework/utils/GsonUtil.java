package com.dalverix.library.framework.utils;

import com.google.gson.Gson;

public final class GsonUtil {

    private static final Gson sGson = new Gson();

    /**
     * Parses the JSON text into an instance of cls; null text gives null.
     */
    public static <T> T gsonToBean(String json, Class<T> cls) {
        return sGson.fromJson(json, cls);
    }
}
