/*
 * Outcome of a payment attempt, carried by PaymentResult and PaymentCompletedEvent.
 */
package com.jalrodex.shoppinglib.payment.common;

public enum PaymentResultStatus {
    SUCCESS,
    FAILED,
    CANCELLED,
}
