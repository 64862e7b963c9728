package com.alnoria.toefl.module.wallet.model;

public class ChargeHistory {
    private String amount;
    private String createDate;
    private String paymentTypeStr;

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPaymentTypeStr() {
        return paymentTypeStr;
    }
}
