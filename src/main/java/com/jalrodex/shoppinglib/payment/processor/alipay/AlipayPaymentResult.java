/*
 * Holds the raw SDK pay string, parsed into a PayResult, together with the order id.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.text.TextUtils;

import com.jalrodex.shoppinglib.payment.common.PaymentResult;

/**
 * Alipay payment result
 */
public class AlipayPaymentResult extends PaymentResult {

    public PayResult Result;

    public AlipayPaymentResult(String result, String orderId){
        setPayResult(result);
        setOrderId(orderId);
    }

    /**
     * A null or empty string leaves Result unchanged, so it stays null when the constructor
     * receives an empty string.
     */
    public void setPayResult(String payResult){
        if (!TextUtils.isEmpty(payResult)){
            Result = new PayResult(payResult);
        }
    }
}
