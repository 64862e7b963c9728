/*
 * Holds recharge order fields in the encrypted form they arrive in and hands out their decrypted
 * text. Each getter decrypts its field with SecurityHelper.decrypt on first use and caches the
 * result in the matching plainText field. Each setter stores the new encrypted value and clears
 * that cache, so the next get decrypts again.
 */
package com.alnoria.toefl.entity;

import android.text.TextUtils;

import com.jalrodex.shoppinglib.payment.common.SecurityHelper;
import com.alnoria.toefl.api.ApiResponse;

public class WalletRechargeAlipayInfo extends ApiResponse {
    public String orderNum;
    public String plainTextOrderNum;
    public String actualAmount;
    public String plainTextActualAmount;
    public String seller;
    private String plainTextSeller;
    public String notifyUrl;
    private String plainTextNotifyUrl;
    public String partnerId;
    private String plainTextPartnerId;
    public String rsaPrivateKey;
    private String plainTextRsaPrivateKey;

    /**
     * For example, after setOrderNum the cache is null, so the first getOrderNum call decrypts and
     * stores the text, and later calls return it without decrypting. An empty decrypted string
     * counts as not cached, so it is decrypted again on every call.
     */
    public String getOrderNum() {
        if (TextUtils.isEmpty(plainTextOrderNum)) {
            plainTextOrderNum = SecurityHelper.decrypt(orderNum);
        }
        return plainTextOrderNum;
    }

    /**
     * Change values through the setters, because writing the public field directly leaves the old
     * cached text in place and the getter keeps returning it.
     */
    public void setOrderNum(String orderNum) {
        plainTextOrderNum = null;
        this.orderNum = orderNum;
    }

    public String getActualAmount() {
        if (TextUtils.isEmpty(plainTextActualAmount)) {
            plainTextActualAmount = SecurityHelper.decrypt(actualAmount);
        }
        return plainTextActualAmount;
    }

    public void setActualAmount(String actualAmount) {
        plainTextActualAmount = null;
        this.actualAmount = actualAmount;
    }

    public String getSeller() {
        if (TextUtils.isEmpty(plainTextSeller)) {
            plainTextSeller = SecurityHelper.decrypt(seller);
        }
        return plainTextSeller;
    }

    public void setSeller(String seller) {
        plainTextSeller = null;
        this.seller = seller;
    }

    public String getNotifyUrl() {
        if (TextUtils.isEmpty(plainTextNotifyUrl)) {
            plainTextNotifyUrl = SecurityHelper.decrypt(notifyUrl);
        }
        return plainTextNotifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        plainTextNotifyUrl = null;
        this.notifyUrl = notifyUrl;
    }

    public String getPartnerId() {
        if (TextUtils.isEmpty(plainTextPartnerId)) {
            plainTextPartnerId = SecurityHelper.decrypt(partnerId);
        }
        return plainTextPartnerId;
    }

    public void setPartnerId(String partnerId) {
        plainTextPartnerId = null;
        this.partnerId = partnerId;
    }

    public String getRsaPrivateKey() {
        if (TextUtils.isEmpty(plainTextRsaPrivateKey)) {
            plainTextRsaPrivateKey = SecurityHelper.decrypt(rsaPrivateKey);
        }
        return plainTextRsaPrivateKey;
    }

    public void setRsaPrivateKey(String rsaPrivateKey) {
        plainTextRsaPrivateKey = null;
        this.rsaPrivateKey = rsaPrivateKey;
    }
}
