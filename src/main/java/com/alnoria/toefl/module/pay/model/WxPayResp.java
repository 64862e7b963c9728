/*
 * Read-only reply to a WeChat pay order. Status and message report the outcome and orderId names
 * the order. The appid, partnerid, prepayid, noncestr, tempstamp and sign fields carry the parts
 * of a WeChat client payment request.
 */
package com.alnoria.toefl.module.pay.model;

public class WxPayResp {
    private String appid;
    private String message;
    private String noncestr;
    private String orderId;
    private String partnerid;
    private String prepayid;
    private String sign;
    private int status;
    private String tempstamp;

    public String getAppid() {
        return appid;
    }

    public String getMessage() {
        return message;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public String getTempstamp() {
        return tempstamp;
    }
}
