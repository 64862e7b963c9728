/*
 * Holds the mall module's shared network objects. A static OkHttp client gets its timeouts once,
 * when the class loads. A lazily made singleton creates one Volley request queue on its first
 * request and then reuses it.
 */
package com.jalrodex.shoppinglib.global;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalrodex.shoppinglib.api.ServiceApi;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 商城模块的全局对象: ServiceApi 使用的 OkHttp 客户端, 以及支付处理器使用的 Volley 请求队列。
 */
public class GlobalApplication {

    /**
     * ServiceApi 的 Retrofit 请求都经过这个客户端。
     */
    public static OkHttpClient client = new OkHttpClient();

    static {
        // Both timeouts are given in milliseconds, so the ServiceApi constants are read as
        // millisecond values.
        client.setConnectTimeout(ServiceApi.DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(ServiceApi.DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    private static GlobalApplication instance;

    private RequestQueue mRequestQueue;

    /**
     * Synchronized so that two threads can't each create their own instance.
     */
    public static synchronized GlobalApplication getInstance() {
        if (instance == null) {
            instance = new GlobalApplication();
        }
        return instance;
    }

    /**
     * 第一次调用时用应用的 Context 创建请求队列, 之后一直复用。
     */
    public synchronized RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }
}
