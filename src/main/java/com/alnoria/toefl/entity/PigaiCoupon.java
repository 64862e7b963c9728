/*
 * Read-only coupon record with a coupon id, a current count and a maximum count, exposed only
 * through getters.
 */
package com.alnoria.toefl.entity;

public class PigaiCoupon {
    private int couponCount;
    private String couponId;
    private int maxCount;

    public int getCouponCount() {
        return couponCount;
    }

    public String getCouponId() {
        return couponId;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
