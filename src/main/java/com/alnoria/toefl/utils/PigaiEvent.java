/*
 * Sends correction-order requests through the app's Volley queue and reports their results on the
 * default EventBus instead of through callbacks. Screens receive the results in onEvent handlers
 * chosen by the posted type. getInstance returns one instance, created lazily, and the class holds
 * no other state. Both requests use the same timeout and retry policy.
 */
package com.alnoria.toefl.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.PigaiCoupon;
import com.alnoria.toefl.view.global.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class PigaiEvent {

    private static final String TAG = "PigaiEvent";
    private static PigaiEvent instance = null;

    private PigaiEvent() {

    }

    public static PigaiEvent getInstance() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (PigaiEvent.class) {
                if (instance == null) {
                    instance = new PigaiEvent();
                }
            }
        }
        return instance;
    }


    /**
     * 查询当前用户对产品 id 可用的批改券，结果以 List<PigaiCoupon> 发到 EventBus（没有券时是空列表），
     * 由页面的 onEvent(List<PigaiCoupon>) 选择支付方式。请求失败时关掉 dialog 并提示。
     */
    public void getMyCoupon(Context context, String token, String id, final ProgressDialog dialog) {
        // Only the application context is used inside the callbacks, for the error toast.
        final Context appContext = context.getApplicationContext();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("id", id);
        NormalPostRequest request = new NormalPostRequest(Constant.JAVA_PATH + "/order/myCoupon.action", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List<PigaiCoupon> coupons = new ArrayList<PigaiCoupon>();
                        // Coupons are read only when status is 0, and a missing status counts as
                        // 1. A response without status, or without an array result, posts an empty
                        // list. For example, {status:0, result:[...]} posts the parsed coupons and
                        // {status:2} posts [].
                        JSONArray result = response.optInt("status", 1) == 0 ? response.optJSONArray("result") : null;
                        if (result != null) {
                            coupons = new Gson().fromJson(result.toString(), new TypeToken<List<PigaiCoupon>>() {
                            }.getType());
                        }
                        EventBus.getDefault().post(coupons);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "myCoupon: " + error.getMessage());
                        // This method dismisses the dialog only on failure; after success it posts
                        // the list and leaves the dialog alone.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.show(appContext, "网络不给力，请稍后再试");
                    }
                });
        // 10 s timeout and one retry. With multiplier 1.0, Volley adds the current timeout to
        // itself, so the retry waits up to 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        GlobalApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 为一份答卷下批改订单（userId 处传的是产品 id，articleId 是答卷 id 加类型后缀，couponSn 是
     * "券id_张数"，不用券时为 null）。结果以 OrderDetailResult 发到 EventBus，由页面的
     * onEvent(OrderDetailResult) 去支付或等待页；网络失败时发 -1。
     */
    public void addCorrectOrder(Context context, String token, String userId, String articleId, String couponSn) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("id", userId);
        params.put("articleId", articleId);
        // With no coupon, the parameter is left out entirely rather than sent empty.
        if (couponSn != null) {
            params.put("coupon", couponSn);
        }
        NormalPostRequest request = new NormalPostRequest(Constant.addOrder_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole response is mapped to OrderDetailResult and posted whatever
                        // its status, so subscribers must check the status.
                        EventBus.getDefault().post(new Gson().fromJson(response.toString(), OrderDetailResult.class));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "addOrder: " + error.getMessage());
                        // Failure posts the Integer -1, so only an Integer handler receives it.
                        EventBus.getDefault().post(-1);
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        GlobalApplication.getInstance().getRequestQueue().add(request);
    }
}
