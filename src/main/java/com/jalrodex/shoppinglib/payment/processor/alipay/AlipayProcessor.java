/*
 * Pays an order through the Alipay app SDK in two asynchronous stages. payInternal posts to the
 * credential endpoint and, on success, stores the decrypted partner id, seller, private key and
 * notify URL in the shared settings, then calls openAlipayClient. That method builds the order
 * string, RSA-signs it and runs PayTask on an AsyncTask background thread. It then passes the
 * result to onPaymentCompleted on the main thread. pay only delegates to payInternal, so
 * subclasses can replace the fetch step while reusing signing and launch.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.jalrodex.shoppinglib.global.GlobalApplication;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentProcessor;
import com.jalrodex.shoppinglib.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayProcessor extends PaymentProcessor<AlipayPaymentSettings, AlipayPaymentResult, OrderInfo>{
    public static final String TAG = AlipayProcessor.class.getSimpleName();
    public AlipayProcessor(Context context, AlipayPaymentSettings settings) {
        super(context, settings);
    }

    protected void payInternal(final OrderInfo orderInfo) {
        Logger.d(TAG, String.format("OrderNum: %s", orderInfo.getOrderNumber()));
        // 支付前处理
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", "正在处理, 请稍候...");
        // Left empty: the order itself is never sent to this endpoint, only described later in the
        // signed string.
        final Map<String, String> params = new HashMap<>();
        NormalPostRequest request = new NormalPostRequest(AlipayPaymentSettings.ALIPAY_SECRET_API_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        // 解析返回的数据
                        Gson gson = new Gson();
                        // Here the four values are top-level fields of the response, decrypted
                        // lazily by its getters.
                        AlipaySecretApiResponse result = gson.fromJson(response.toString(), AlipaySecretApiResponse.class);
                        if (result.isSuccess()) {
                            AlipayPaymentSettings settings = getSettings();
                            settings.setNotifyUrl(result.getNotifyUrl());
                            settings.setPartnerId(result.getPartnerId());
                            settings.setRsaPrivateKey(result.getRsaPrivateKey());
                            settings.setSeller(result.getSeller());
                            // Runs only after the settings are filled, since signing reads them
                            // back.
                            openAlipayClient(orderInfo);
                        } else {
                            Toast.makeText(getContext(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed here too, so a failed request never leaves the dialog showing.
                        dialog.dismiss();
                        Toast.makeText(getContext(), "网络请求失败!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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
    public void pay(OrderInfo orderInfo) {
        payInternal(orderInfo);
    }

    /**
     * The context must be an Activity because of the cast made for PayTask; any other Context
     * throws ClassCastException on the background thread.
     */
    protected void openAlipayClient(final OrderInfo orderInfo) {
        AsyncTask<OrderInfo, Void, AlipayPaymentResult> task = new AsyncTask<OrderInfo, Void, AlipayPaymentResult>() {
            @Override
            protected AlipayPaymentResult doInBackground(OrderInfo... orderInfo) {

                // Starts with an empty pay string, so Result is null, but the order id is set so
                // the error path still identifies the order.
                AlipayPaymentResult result = new AlipayPaymentResult("", orderInfo[0].getOrderNumber());
                String signPayInfo;
                try {
                    signPayInfo = getSignPayInfo(orderInfo[0]);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // On encoding failure the error is recorded and PayTask is never started.
                    result.setError(e);
                    return result;
                }
                PayTask alipay = new PayTask((Activity)getContext());
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs in
                // doInBackground rather than on the main thread.
                String payResult = alipay.pay(signPayInfo);
                result.setPayResult(payResult);
                return result;
            }

            @Override
            protected void onPostExecute(AlipayPaymentResult result) {
                // AsyncTask calls this on the main thread, so completion handling can touch the
                // UI.
                onPaymentCompleted(result);
            }
        };

        task.execute(orderInfo);
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private String generateOrderInfo(String orderId, String subject, String body, BigDecimal price) {

        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + getSettings().getPartnerId() + "\"";

        // 收款支付宝账号
        orderInfo += "&seller_id=" + "\"" + getSettings().getSeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price.toString() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + getSettings().getNotifyUrl() + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // Every value sits between double quotes with no escaping or URL encoding. Example: order
        // 123 at price 9.90 yields ...&out_trade_no="123"&subject="..."&total_fee="9.90"...,
        // followed by the fixed service, payment_type, charset and 30m timeout fields.
        return orderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * get the signed order info for payment task. 对订单信息进行签名
     *
     */
    private String getSignPayInfo(OrderInfo orderInfo) throws UnsupportedEncodingException {
        // 生成订单信息
        String url = generateOrderInfo(orderInfo.getOrderNumber(), orderInfo.getProductName(),
                                       orderInfo.getDescription(), orderInfo.getPrice());

        // 对订单做RSA 签名
        String sign = sign(url);

        // 仅需对sign 做URL编码
        url += "&sign=\"" + sign + "\"&" + getSignType();
        Logger.d(TAG, "Alipay - URL: " + url);
        // Final shape is the order fields, then &sign="<encoded signature>"&sign_type="RSA". The
        // signature is the only URL-encoded part and covers everything before &sign.
        return url;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     */
    private String sign(String content) throws UnsupportedEncodingException {
        // Signs with the private key stored in settings; an empty or null signature yields an
        // empty sign value rather than an exception.
        String signedResult = SignUtils.sign(content, getSettings().getRsaPrivateKey());
        if (TextUtils.isEmpty(signedResult))
            return "";
        // UTF-8 URL encoding turns characters such as + into %2B and = into %3D before the
        // signature is embedded in the quoted field.
        return URLEncoder.encode(signedResult, "utf-8");
    }

    @Override
    public String getName() {
        return "alipay";
    }

    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        // Stores the order in the base-class field mOrderInfo; payInternal takes its order as an
        // argument instead.
        this.mOrderInfo = orderInfo;
    }

}
