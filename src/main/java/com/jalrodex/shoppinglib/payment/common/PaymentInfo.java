/*
 * Carrier posted on EventBus by PayImp: processor name, order details and result page URLs.
 */
package com.jalrodex.shoppinglib.payment.common;

public class PaymentInfo {
    public String PaymentProcessorName;
    public OrderInfo OrderDetail;
    public String successUrl;
    public String failureUrl;
}
