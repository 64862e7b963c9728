/*
 * Serializable product entry returned inside ChooseData, with a BigDecimal price, an array of exam
 * windows and a list of coupons.
 */
package com.jalrodex.shoppinglib.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Result implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int id;

    public String productIdentifier;
    
    public BigDecimal price;
    
    public String name;
    
    public String description;
    
    public ExamDate[] examList;
    
    public int status;
    
    public int productTypeId;
    
    public int typeId;
    
    public int category;
    
    public List<Coupon> couponList;
}
