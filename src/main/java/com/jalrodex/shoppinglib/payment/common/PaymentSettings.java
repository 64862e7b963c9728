/*
 * Base for per-channel settings that keeps the context it was created with; PaymentManager builds
 * a fresh one for each processor.
 */
package com.jalrodex.shoppinglib.payment.common;

import android.content.Context;

public abstract class PaymentSettings {
    protected Context mContext;

    public PaymentSettings(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
