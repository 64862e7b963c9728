/*
 * Pays an order through WeChat in two steps. First, pay posts the order number and pay type to the
 * prepay URL on the shared Volley queue, with token headers, while a busy dialog shows. A
 * successful reply's result object then goes to openWechatClient, which builds a PayReq and hands
 * it to the WeChat app. Subclasses change only the endpoint, through getPrepayUrl. A failure at
 * either step is shown to the user through showMessage.
 */
package com.jalrodex.shoppinglib.payment.processor.wechat;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.jalrodex.shoppinglib.global.GlobalApplication;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.PaymentResult;
import com.jalrodex.shoppinglib.utils.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调用微信APP支付: 先由服务端统一下单得到预支付信息, 再交给微信客户端。
 * 支付结果由微信回调 WXPayEntryActivity, 在那里发出 PaymentCompletedEvent。
 */
public class WechatProcessor extends PaymentProcessor<WechatPaymentSettings, PaymentResult, OrderInfo> {
    public static final String TAG = WechatProcessor.class.getSimpleName();

    public WechatProcessor(Context context, WechatPaymentSettings settings) {
        super(context, settings);
    }

    /** 统一下单的接口地址 */
    protected String getPrepayUrl() {
        return WechatPaymentSettings.WECHAT_PREPAY_API_URL;
    }

    @Override
    public void pay(final OrderInfo orderInfo) {
        Logger.d(TAG, String.format("OrderNum: %s", orderInfo.getOrderNumber()));
        // Both callbacks dismiss this dialog, so it stays up until the server answers or the
        // request fails.
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", MESSAGE_BUSY);
        final Map<String, String> params = new HashMap<>();
        params.put("orderNum", orderInfo.getOrderNumber());
        params.put("payType", orderInfo.getPayType());
        NormalPostRequest request = new NormalPostRequest(getPrepayUrl(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        JSONObject result = response.optJSONObject("result");
                        // Success needs status 0 and a result object; a missing status counts as
                        // -1 and so as failure.
                        if (response.optInt("status", -1) == 0 && result != null) {
                            openWechatClient(result);
                        } else {
                            String message = response.optString("message");
                            // optString gives an empty string when the message is missing, and
                            // then the generic service error text is shown.
                            showMessage(message.length() == 0 ? MESSAGE_SERVICE_ERROR : message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        showMessage(MESSAGE_NETWORK_ERROR);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                // The token and systemId are read from GlobalParameters when Volley asks for the
                // headers, not when pay was called.
                header.put("token", GlobalParameters.token);
                header.put("systemId", GlobalParameters.systemId);
                header.put("fromType", "android");
                return header;
            }
        };
        // The queue is created from the application Context on first use, so the Context passed
        // here is not kept by the queue.
        GlobalApplication.getInstance()
                .getRequestQueue(getContext())
                .add(request);
    }

    /**
     * 用服务端返回的预支付信息调起微信
     */
    protected void openWechatClient(JSONObject prepay) {
        // The app id is stored in the settings first, so the same id both registers the app and
        // fills the request.
        getSettings().setAppId(prepay.optString("appid"));
        PayReq request = new PayReq();
        request.appId = getSettings().getAppId();
        request.partnerId = prepay.optString("partnerid");
        request.prepayId = prepay.optString("prepayid");
        request.nonceStr = prepay.optString("noncestr");
        request.timeStamp = prepay.optString("timestamp");
        // Fixed package value of the WeChat app payment request.
        request.packageValue = "Sign=WXPay";
        request.sign = prepay.optString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), request.appId);
        api.registerApp(request.appId);
        // A false result means the request could not be handed to WeChat, so the user is told to
        // install it.
        if (!api.sendReq(request)) {
            showMessage("请先安装微信");
        }
    }

    @Override
    public String getName() {
        return "wechat";
    }

    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        // Only stores the order; pay takes its order as an argument and does not read this field.
        this.mOrderInfo = orderInfo;
    }
}
