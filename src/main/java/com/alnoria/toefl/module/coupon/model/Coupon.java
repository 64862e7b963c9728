package com.alnoria.toefl.module.coupon.model;

public class Coupon {
    private String beginTime;
    private String couponName;
    private String endTime;
    private int facePrice;
    private int id;
    private String resultStatus;

    public String getBeginTime() {
        return beginTime;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFacePrice() {
        return facePrice;
    }

    public int getId() {
        return id;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
