/*
 * Holds the Alipay endpoint URLs and the four signing values that a processor fills in from its
 * server response before signing. The instance fields start null and are written only through the
 * setters, so anything read before the response callback runs is null.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.content.Context;

import com.jalrodex.shoppinglib.global.Constant;
import com.jalrodex.shoppinglib.payment.common.PaymentSettings;

public class AlipayPaymentSettings extends PaymentSettings{

    public static final int SDK_CHECK_FLAG = 2;
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Used by AlipayProcessor; the H5 subclass posts to the URL below instead.
     */
    public static final String ALIPAY_SECRET_API_URL = Constant.JAVA_PATH + "/alipay/getAliPayInfo.action";
    public static final String ALIPAY_SECRET_API_URL_H5 = Constant.JAVA_PATH + "/m_pay/aliPay.action";

    private String partnerId;
    private String seller;
    private String rsaPrivateKey;
    private String notifyUrl;

    public AlipayPaymentSettings(Context context){
        super(context);
    }

    // 合作身份者id
    public String getPartnerId(){
        return partnerId;
    }

    // 收款支付宝账号
    public String getSeller(){
        return seller;
    }

    // 商户私钥
    public String getRsaPrivateKey(){
        return rsaPrivateKey;
    }

    /**
     * Copied verbatim into the notify_url field of the order string.
     */
    public String getNotifyUrl(){
        return notifyUrl;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public void setRsaPrivateKey(String rsaPrivateKey) {
        this.rsaPrivateKey = rsaPrivateKey;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

}
