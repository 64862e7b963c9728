/*
 * send builds a Volley JsonObjectRequest and only adds it to the application's shared queue, so
 * each public method returns at once and the callback runs later. The headers are built when
 * Volley asks for them, so the token is read from the global user info at that moment, not when
 * the request is created.
 */
package com.alnoria.toefl.view.activities.correct;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.GloableParameters;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 批改、题库和综合练习页面的网络请求：带上用户的 token 头，成功时把返回的 JSON 文本交给回调，
 * 失败时回调 null。
 */
public class CorrectRequest {

    private static final String TAG = "CorrectRequest";

    public static void delete(String url, CallBackInterfaceZdy callBack) {
        // DELETE and GET send no body; POST sends body as JSON.
        send(Request.Method.DELETE, url, null, callBack);
    }

    public static void get(String url, CallBackInterfaceZdy callBack) {
        send(Request.Method.GET, url, null, callBack);
    }

    public static void post(String url, JSONObject body, CallBackInterfaceZdy callBack) {
        send(Request.Method.POST, url, body, callBack);
    }

    private static void send(int method, String url, JSONObject body, final CallBackInterfaceZdy callBack) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The callback receives the response serialized back to a string, not the
                // JSONObject itself.
                callBack.callBack(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "request failed: " + error);
                // Every failure reaches the callback as null, including a body that is not valid
                // JSON, since JsonObjectRequest reports parse errors here; the cast fixes which
                // callBack signature the null argument matches.
                callBack.callBack((Object) null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaces Volley's default empty header map, so the token and client type go with
                // every request sent through send.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", GloableParameters.userInfo.getToken());
                map.put("fromType", "android");
                return map;
            }
        };
        GlobalApplication.getInstance().getRequestQueue().add(request);
    }
}
