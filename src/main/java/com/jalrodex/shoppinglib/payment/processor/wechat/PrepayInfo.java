/*
 * Public fields named after the JSON keys that openWechatClient reads from a prepay result.
 */
package com.jalrodex.shoppinglib.payment.processor.wechat;

/**
 * 微信支付预下单的结果（钱包充值 addTradeWx 返回的 result）：调起微信支付所需的参数
 */
public class PrepayInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
