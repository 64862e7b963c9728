package com.alnoria.toefl.entity;

public class PigaiCoupon {
    private String couponCount;
    private String couponId;

    public String getCouponCount() {
        return couponCount;
    }

    public String getCouponId() {
        return couponId;
    }
}
