/*
 * Holds a PrepayInfo in result, with status and message handling inherited from ApiResponse.
 */
package com.jalrodex.shoppinglib.entity;

import com.jalrodex.shoppinglib.api.ApiResponse;
import com.jalrodex.shoppinglib.payment.processor.wechat.PrepayInfo;

/**
 * 钱包充值微信支付信息
 *
 */
public class WalletRechargeWechatResponse extends ApiResponse
{

    public PrepayInfo result;

}
