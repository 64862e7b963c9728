/*
 * Turns an AlipayPaymentResult into a PaymentCompletedEvent for Alipay and posts it on the default
 * EventBus. A result that does not report success is posted as FAILED without its status string
 * being read; otherwise the SDK's resultStatus picks the status.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedListener;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.payment.common.PaymentType;

import de.greenrobot.event.EventBus;

public class AlipayPaymentCompletedListener extends PaymentCompletedListener<AlipayPaymentResult>{

    private static final String TAG = AlipayPaymentCompletedListener.class.getSimpleName();

    public AlipayPaymentCompletedListener(Context context){
        super(context);
    }

    @Override
    public void onPaymentCompleted(AlipayPaymentResult result){
        handleAlipayPaymentResult(result);
    }

    private void handleAlipayPaymentResult(AlipayPaymentResult result){
        boolean isSuccess = false;
        // FAILED is the default, so every path below ends with a status to post.
        PaymentResultStatus paymentStatus = PaymentResultStatus.FAILED;
        if (result.IsSuccess()){
            isSuccess = true;

        }
        // Example: "9000" and "8000" both map to SUCCESS and "6001" maps to CANCELLED. Any other
        // string, or a null status, stays FAILED, since TextUtils.equals treats null as unequal.
        if (isSuccess){
            String paymentResultStatus = result.Result.getResultStatus();
            Log.d(TAG, "Alipay Result Status: " + paymentResultStatus);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(paymentResultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                paymentStatus = PaymentResultStatus.SUCCESS;
            } else if (TextUtils.equals(paymentResultStatus, "8000")) {
                // 正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
                paymentStatus = PaymentResultStatus.SUCCESS;
            } else if (TextUtils.equals(paymentResultStatus, "6001")) {
                // 用户中途取消支付操作
                paymentStatus = PaymentResultStatus.CANCELLED;
            } else {
                // 支付失败
                paymentStatus = PaymentResultStatus.FAILED;
            }
        }

        // The event carries only the payment type and status; the order id held in the result is
        // not passed on.
        PaymentCompletedEvent event = new PaymentCompletedEvent(PaymentType.Alipay, paymentStatus);
        EventBus.getDefault().post(event);
    }

}
