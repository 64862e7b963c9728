/*
 * Integer codes for three kinds of withdraw account; each value is distinct.
 */
package com.alnoria.toefl.entity;

public class WalletWithdrawAccountType {
    public static final int WECHAT = 1;
    public static final int ALIPAY_ACCOUNT = 2;
    public static final int ALIPAY_NAME = 3;
}
