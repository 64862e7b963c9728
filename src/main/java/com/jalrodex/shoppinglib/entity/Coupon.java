/*
 * Serializable coupon record used in order results and product entries; price and couponCount are
 * plain ints with no range checks.
 */
package com.jalrodex.shoppinglib.entity;

import java.io.Serializable;

public class Coupon implements Serializable
{
    private static final long serialVersionUID = 4L;
    
    public int id;
    
    public int couponId;
    
    public String name;
    
    public int price;
    
    public String comments;
    
    public int typeId;
    
    public int couponCount;
}
