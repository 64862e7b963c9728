/*
 * Holds both prepay endpoint addresses, built on Constant.JAVA_PATH, and the WeChat app id, which
 * WechatProcessor sets from each prepay reply before it calls WeChat.
 */
package com.jalrodex.shoppinglib.payment.processor.wechat;

import android.content.Context;

import com.jalrodex.shoppinglib.global.Constant;
import com.jalrodex.shoppinglib.payment.common.PaymentSettings;

/**
 * 微信支付设置: 统一下单接口地址, 以及服务端返回的应用 id。
 */
public class WechatPaymentSettings extends PaymentSettings {

    public static final String WECHAT_PREPAY_API_URL = Constant.JAVA_PATH + "/wxpay/getWxPayInfo.action";
    public static final String WECHAT_PREPAY_API_URL_H5 = Constant.JAVA_PATH + "/m_pay/wxPay.action";

    /**
     * Null until a prepay reply has been handled.
     */
    private String appId;

    public WechatPaymentSettings(Context context) {
        super(context);
    }

    // 微信开放平台的应用 id
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
