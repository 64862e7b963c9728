/*
 * Wraps the coupon list from the response; CouponsListActivity treats a null list the same as an
 * empty one.
 */
package com.alnoria.toefl.module.coupon.model;

import java.util.List;

public class CouponInfo {
    private List<Coupon> couponList;

    public List<Coupon> getCouponList() {
        return couponList;
    }
}
