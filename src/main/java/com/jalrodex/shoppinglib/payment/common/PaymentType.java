/*
 * Payment channel tag carried by PaymentCompletedEvent; PaymentManager registers no wallet
 * processor.
 */
package com.jalrodex.shoppinglib.payment.common;

public enum PaymentType {
    Wallet,
    Wechat,
    Alipay
}
