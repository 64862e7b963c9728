/*
 * Serializable wrapper for one coupon count, 0 until set.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class CouponsCount implements Serializable {
    private static final long serialVersionUID = 4L;

    public int couponNum;
}
