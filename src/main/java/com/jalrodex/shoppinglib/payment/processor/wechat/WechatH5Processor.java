/*
 * Runs the same WeChat flow as WechatProcessor; only the prepay address and the processor name
 * differ, so this one calls the server's H5 prepay endpoint.
 */
package com.jalrodex.shoppinglib.payment.processor.wechat;

import android.content.Context;

/**
 * 调用微信H5接口下单, 之后同样由微信客户端完成支付
 */
public class WechatH5Processor extends WechatProcessor {

    public WechatH5Processor(Context context, WechatPaymentSettings settings) {
        super(context, settings);
    }

    @Override
    protected String getPrepayUrl() {
        return WechatPaymentSettings.WECHAT_PREPAY_API_URL_H5;
    }

    @Override
    public String getName() {
        return "wechat-h5";
    }
}
