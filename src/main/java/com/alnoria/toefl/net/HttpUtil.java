/*
 * Serializes any object with a new Gson instance and wraps the JSON as an OkHttp body typed
 * application/json in UTF-8.
 */
package com.alnoria.toefl.net;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 把请求对象转成 JSON 请求体
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody getRequestBody(Object object) {
        return RequestBody.create(JSON, new Gson().toJson(object));
    }
}
