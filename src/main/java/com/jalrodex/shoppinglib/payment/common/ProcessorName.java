/*
 * String keys for payment processors; each H5 variant adds a "-h5" suffix to its base name, as in
 * "alipay-h5".
 */
package com.jalrodex.shoppinglib.payment.common;

public class ProcessorName {
    public static final String Alipay = "alipay";
    public static final String Wechat = "wechat";
    public static final String H5Alipay = "alipay-h5";
    public static final String H5Wechat = "wechat-h5";
}
