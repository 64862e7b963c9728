/*
 * Keeps the Context given at construction for subclasses, which implement the completion callback
 * themselves.
 */
package com.jalrodex.shoppinglib.payment.common;

import android.content.Context;

/**
 * 支付完成监听的基类, 持有发起支付的 Context。
 */
public abstract class PaymentCompletedListener<T extends PaymentResult> implements OnPaymentCompletedListener<T> {

    private Context mContext;

    public PaymentCompletedListener(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
