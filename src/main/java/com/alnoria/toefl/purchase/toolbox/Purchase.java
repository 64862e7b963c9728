/*
 * Holds the string constants that name each supported payment method.
 */
package com.alnoria.toefl.purchase.toolbox;

public interface Purchase {


	//定义支付方式为支付宝
	public static final String PAY_ZHIFUBAO = "ZHIFUBAO";
	//定义支付方式为微信
	public static final String PAY_WEIXIN = "WEIXIN";
}
