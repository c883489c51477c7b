/*
 * Base class for request models. Its helper turns a string map into a JSON request body with a
 * UTF-8 JSON content type.
 */
package com.dalverix.library.network.base;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 数据请求 Model 基类
 */
public class BaseModel {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 参数转为 json 请求体
     */
    protected RequestBody getRequestBody(Map<String, String> params) {
        // Gson writes the map as a JSON object, for example {"a":"1"}. A null map is serialized by
        // Gson as the text null.
        return RequestBody.create(JSON, new Gson().toJson(params));
    }
}
