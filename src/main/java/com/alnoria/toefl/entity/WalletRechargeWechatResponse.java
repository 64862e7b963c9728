/*
 * Response whose result is a PrepayInfo from the payment library, which stays null when absent.
 */
package com.alnoria.toefl.entity;

import com.jalrodex.shoppinglib.payment.processor.wechat.PrepayInfo;
import com.alnoria.toefl.api.ApiResponse;

public class WalletRechargeWechatResponse extends ApiResponse {
    public PrepayInfo result;
}
