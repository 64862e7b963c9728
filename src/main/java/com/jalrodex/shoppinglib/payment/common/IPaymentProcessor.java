/*
 * Contract for payment processors: a name used as the registry key, an order setter, and a
 * no-argument pay that acts on the stored order.
 */
package com.jalrodex.shoppinglib.payment.common;

public interface IPaymentProcessor {
    String getName();

    void setOrderInfo(OrderInfo orderInfo);

    void pay();
}
