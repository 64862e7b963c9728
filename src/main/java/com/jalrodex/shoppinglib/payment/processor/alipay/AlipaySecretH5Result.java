/*
 * Nested result of the H5 credential call, read by AlipayH5Processor. It follows the same scheme
 * as AlipaySecretApiResponse: the four values are stored encrypted, and each getter decrypts once
 * with SecurityHelper.decrypt and caches the plain text. Each of the four matching setters clears
 * that cache. It adds a plain int status that needs no decoding.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.text.TextUtils;

import com.jalrodex.shoppinglib.payment.common.SecurityHelper;

/**
 * 调用支付宝H5接口返回的数据类
 */
public class AlipaySecretH5Result {
    private String partnerId;
    private String plainTextPartnerId;

    private String seller;
    private String plainTextSeller;

    private String rsaPrivateKey;
    private String plainTextRsaPrivateKey;

    private String notifyUrl;
    private String plainTextNotifyUrl;

    /**
     * Defaults to 0 when the JSON has no status field.
     */
    private int status;

    public void setPartnerId(String partnerId) {
        // Reset so getPartnerId decrypts the new value instead of returning the old plain text.
        this.plainTextPartnerId = null;
        this.partnerId = partnerId;
    }

    public void setRsaPrivateKey(String rsaPrivateKey) {
        this.plainTextRsaPrivateKey = null;
        this.rsaPrivateKey = rsaPrivateKey;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.plainTextNotifyUrl = null;
        this.notifyUrl = notifyUrl;
    }

    public void setSeller(String seller) {
        this.plainTextSeller = null;
        this.seller = seller;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPartnerId() {
        // An empty or null decrypt result is not cached, so the next call decrypts again.
        if (TextUtils.isEmpty(plainTextPartnerId)) {
            plainTextPartnerId = SecurityHelper.decrypt(partnerId);
        }
        return plainTextPartnerId;
    }

    public String getRsaPrivateKey() {
        if (TextUtils.isEmpty(plainTextRsaPrivateKey)) {
            plainTextRsaPrivateKey = SecurityHelper.decrypt(rsaPrivateKey);
        }
        return plainTextRsaPrivateKey;
    }

    public String getNotifyUrl() {
        if (TextUtils.isEmpty(plainTextNotifyUrl)) {
            plainTextNotifyUrl = SecurityHelper.decrypt(notifyUrl);
        }
        return plainTextNotifyUrl;
    }

    public String getSeller() {
        if (TextUtils.isEmpty(plainTextSeller)) {
            plainTextSeller = SecurityHelper.decrypt(seller);
        }
        return plainTextSeller;
    }

    public int getStatus() {
        return this.status;
    }
}
