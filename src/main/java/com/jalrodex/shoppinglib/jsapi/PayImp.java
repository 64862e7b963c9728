/*
 * Bridges a payment request from page JavaScript to the native payment flow. pay shows a blocking
 * progress dialog and posts the order number and pay type to the order endpoint with session
 * headers. On a status-0 reply it builds a PaymentInfo and posts it on the default EventBus, where
 * a subscriber picks a processor; on any other status it toasts the server message. The dialog is
 * cancelled on both a parsed reply and a network error.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.jalrodex.shoppinglib.entity.H5OrderDetailResult;
import com.jalrodex.shoppinglib.global.Constant;
import com.jalrodex.shoppinglib.global.GlobalApplication;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentInfo;
import com.jalrodex.shoppinglib.utils.DialogUtils;
import com.jalrodex.shoppinglib.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

public class PayImp {
    private Context mContext;
    /**
     * Relative path appended to Constant.JAVA_PATH when the request is built.
     */
    private static String url="/m_pay/getPayOrder.action";
    /**
     * description becomes the OrderInfo description for every order.
     */
    private static String description="示例公司",productName="充值";
    private static String chargeOrderNum="";
    ProgressDialog pd;
    /**
     * Shared queue obtained from the application singleton, so requests from every PayImp go
     * through the same queue.
     */
    RequestQueue requestQueue ;


    public PayImp(Context mContext) {
        this.mContext=mContext;
        requestQueue=GlobalApplication
                .getInstance().getRequestQueue(mContext);
    }

    @JavascriptInterface
    public  void pay(String orderNumber,final String paymentProcessName,final int payType,
                     final String successUrl,final String failureUrl) {
        // A new non-cancelable dialog per call; it is final so both callbacks can close it.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        new DialogUtils().showPd("正在获取订单信息，请稍后", pd);
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("orderNum", orderNumber);
        // payType is sent as a decimal string, so 2 becomes "2"; the same string is stored on
        // OrderInfo.
        params.put("payType", ""+payType);
        NormalPostRequest request = new NormalPostRequest(Request.Method.POST, Constant.JAVA_PATH + url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Converts the JSON object back to text and maps it into H5OrderDetailResult with
                // Gson.
                H5OrderDetailResult result = new Gson().fromJson(jsonObject.toString(), H5OrderDetailResult.class);
                int state = result.getStatus();
                // Only status 0 leads to payment; any other status shows the server's message
                // instead.
                if (state == 0) {
                    BigDecimal actualAmount = result.getResult().getActualAmount();
                    String orderNum = result.getResult().getOrderNum();
                    String orderName=result.getResult().getOrderName();
                    PaymentInfo paymentInfo = new PaymentInfo();
                    // Amount, order number and name come from the server reply rather than the
                    // page; only payType, the processor name and the URLs come from JavaScript.
                    paymentInfo.OrderDetail = new OrderInfo(orderNum, orderName, description, actualAmount, ""+payType);
                    paymentInfo.PaymentProcessorName = paymentProcessName;
                    paymentInfo.successUrl = successUrl;
                    paymentInfo.failureUrl = failureUrl;
                    // Hands off to whichever subscriber receives PaymentInfo events; no processor
                    // is called from here.
                    EventBus.getDefault().post(paymentInfo);
                } else {
                    ToastUtil.show(mContext, result.getMessage());
                }
                // Closed after either branch so the dialog does not stay up once a reply is
                // handled.
                pd.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the dialog closes and no message is shown.
                pd.cancel();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("token", GlobalParameters.token);
                header.put("systemId", GlobalParameters.systemId);
                header.put("fromType","android");
                return header;
            }
        };

        // Allows a 10-second timeout and one retry; in Volley each retry adds timeout times the
        // multiplier, so with 1.0 the retry gets 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        requestQueue.add(request);
    }
}
