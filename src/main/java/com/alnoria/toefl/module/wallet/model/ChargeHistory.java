/*
 * Read-only record of one charge: the amount, the creation time as a long and a display string for
 * the payment type.
 */
package com.alnoria.toefl.module.wallet.model;

public class ChargeHistory {
    private double amount;
    private long createDate;
    private String paymentTypeStr;

    public double getAmount() {
        return amount;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getPaymentTypeStr() {
        return paymentTypeStr;
    }
}
