/*
 * Server response whose four Alipay values arrive encrypted. Each getter decrypts its field with
 * SecurityHelper.decrypt on first use and caches the plain text in a paired field. Each setter
 * stores new ciphertext and clears that cache, so the next get decrypts afresh. Gson fills the
 * encrypted fields directly, leaving the caches null until a getter runs.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.text.TextUtils;

import com.jalrodex.shoppinglib.payment.common.ApiResponse;
import com.jalrodex.shoppinglib.payment.common.SecurityHelper;

public class AlipaySecretApiResponse extends ApiResponse {

    private String partnerId;
    private String plainTextPartnerId;

    private String seller;
    private String plainTextSeller;

    private String rsaPrivateKey;
    private String plainTextRsaPrivateKey;

    private String notifyUrl;
    private String plainTextNotifyUrl;

    public String getSeller() {
        // The cache test is isEmpty, so a decrypt result that is null or empty is not kept and
        // decryption repeats on every call.
        if (TextUtils.isEmpty(plainTextSeller)) {
            plainTextSeller = SecurityHelper.decrypt(seller);
        }
        return plainTextSeller;
    }

    public void setSeller(String seller) {
        // Clearing first keeps a stale plain text from surviving a new ciphertext.
        this.plainTextSeller = null;
        this.seller = seller;
    }

    public String getNotifyUrl() {
        if (TextUtils.isEmpty(plainTextNotifyUrl)) {
            plainTextNotifyUrl = SecurityHelper.decrypt(notifyUrl);
        }
        return plainTextNotifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.plainTextNotifyUrl = null;
        this.notifyUrl = notifyUrl;
    }

    public String getPartnerId() {
        if (TextUtils.isEmpty(plainTextPartnerId)) {
            plainTextPartnerId = SecurityHelper.decrypt(partnerId);
        }
        return plainTextPartnerId;
    }

    public void setPartnerId(String partnerId) {
        this.plainTextPartnerId = null;
        this.partnerId = partnerId;
    }

    public String getRsaPrivateKey() {
        if (TextUtils.isEmpty(plainTextRsaPrivateKey)) {
            plainTextRsaPrivateKey = SecurityHelper.decrypt(rsaPrivateKey);
        }
        return plainTextRsaPrivateKey;
    }

    public void setRsaPrivateKey(String rsaPrivateKey) {
        this.plainTextRsaPrivateKey = null;
        this.rsaPrivateKey = rsaPrivateKey;
    }
}
