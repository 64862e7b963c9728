/*
 * Callback receiving a typed PaymentResult; PaymentProcessor.onPaymentCompleted invokes it.
 */
package com.jalrodex.shoppinglib.payment.common;

public interface OnPaymentCompletedListener<T extends PaymentResult> {
    void onPaymentCompleted(T result);
}
