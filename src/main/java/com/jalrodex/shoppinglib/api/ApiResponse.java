package com.jalrodex.shoppinglib.api;

/**
 * 钱包接口的返回基类: status 为 0 表示成功, message 为服务端的提示信息。
 * 与支付模块的 ApiResponse 是同一个结构。
 */
public class ApiResponse extends com.jalrodex.shoppinglib.payment.common.ApiResponse {
}
