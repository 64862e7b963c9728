/*
 * Serializable coupon record of public fields for ids, type, name, price, comments and count.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class Coupon implements Serializable {
    private static final long serialVersionUID = 4L;
    public int id;
    public int typeId;
    public String name;
    public int price;
    public String comments;
    public int couponCount;
    public int couponId;
}
