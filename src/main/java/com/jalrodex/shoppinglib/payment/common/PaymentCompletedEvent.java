/*
 * Immutable pair of payment channel and outcome status, both set once through the constructor and
 * exposed only by getters.
 */
package com.jalrodex.shoppinglib.payment.common;

public class PaymentCompletedEvent {
    private PaymentResultStatus result;
    private PaymentType paymentType;

    public PaymentResultStatus getResult() {
        return result;
    }

    public PaymentCompletedEvent(PaymentType paymentType, PaymentResultStatus result) {
        this.result = result;
        this.paymentType = paymentType;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }
}
