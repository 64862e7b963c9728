/*
 * Pairs a payment method's id, the name of the purchase flow it runs, its user-facing text and an
 * icon resource id, all set through the constructor.
 */
package com.alnoria.toefl.entity;

public class PaymentMethodInfo {
    public int id;
    public String paymentProcessName; // 购买流程方法的名字
    public String displayName; // 传递展示给用户的文字
    public int iconResourceId;  //支付图标

    public PaymentMethodInfo(int id, String paymentProcessName, String displayName, int iconResourceId) {
        this.id = id;
        this.paymentProcessName = paymentProcessName;
        this.displayName = displayName;
        this.iconResourceId = iconResourceId;
    }
}
