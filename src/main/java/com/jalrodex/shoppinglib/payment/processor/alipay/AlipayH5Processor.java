/*
 * Fetches the Alipay signing values for one order from the H5 endpoint, then hands off to the
 * parent's openAlipayClient to sign the order and launch the payment. payInternal shows a progress
 * dialog and posts orderNum and payType with token, systemId and fromType headers. It then returns
 * at once, and the Volley callbacks dismiss the dialog. On success they copy the four decrypted
 * values from the nested result into the shared settings before opening the client. A failed
 * request or an unsuccessful response ends with a toast and no payment attempt.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.jalrodex.shoppinglib.global.GlobalApplication;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调用支付宝H5接口
 */
public class AlipayH5Processor extends AlipayProcessor {
    public static final String TAG = AlipayH5Processor.class.getSimpleName();
    public AlipayH5Processor(Context context, AlipayPaymentSettings settings) {
        super(context, settings);
    }

    @Override
    protected void payInternal(final OrderInfo orderInfo) {
        Logger.d(TAG, String.format("OrderNum: %s", orderInfo.getOrderNumber()));
        // 支付前处理
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", "正在处理, 请稍候...");
        // Unlike the parent's request, this one tells the server which order is being paid:
        // orderNum and payType are the posted form fields.
        final Map<String, String> params = new HashMap<>();
        params.put("orderNum", orderInfo.getOrderNumber());
        params.put("payType", orderInfo.getPayType());
        NormalPostRequest request = new NormalPostRequest(AlipayPaymentSettings.ALIPAY_SECRET_API_URL_H5, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        // 解析返回的数据
                        Gson gson = new Gson();
                        AlipaySecretH5ApiResponse result = gson.fromJson(response.toString(), AlipaySecretH5ApiResponse.class);
                        if (result.isSuccess()) {
                            AlipayPaymentSettings settings = getSettings();
                            // All four setters must run before openAlipayClient, because signing
                            // reads these values back from the same settings object; result.result
                            // holds them, not the top-level response.
                            settings.setNotifyUrl(result.result.getNotifyUrl());
                            settings.setPartnerId(result.result.getPartnerId());
                            settings.setRsaPrivateKey(result.result.getRsaPrivateKey());
                            settings.setSeller(result.result.getSeller());
                            openAlipayClient(orderInfo);
                        } else {
                            Toast.makeText(getContext(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed on network failure as well, so the dialog never outlives the
                        // request.
                        dialog.dismiss();
                        Toast.makeText(getContext(), "网络请求失败!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new map is built on each call, so the token and systemId current when Volley
                // asks for headers are the ones sent.
                Map<String, String> header = new HashMap<>();
                header.put("token", GlobalParameters.token);
                header.put("systemId", GlobalParameters.systemId);
                header.put("fromType", "android");
                return header;
            }
        };
        GlobalApplication.getInstance()
                .getRequestQueue(getContext())
                .add(request);
    }

    @Override
    public String getName() {
        // Distinguishes this processor from its parent, which reports "alipay".
        return "alipay-h5";
    }
}
