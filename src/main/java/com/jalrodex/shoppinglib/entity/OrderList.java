/*
 * Serializable line item of an order with exam, product, refund and pricing fields, plus a name
 * helper that depends on the parent order's product type.
 */
package com.jalrodex.shoppinglib.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderList implements Serializable
{
    private static final long serialVersionUID = 4L;
    
    public int id;
    
    public int examId;
    
    public int productId;
    
    public String productName;
    
    public long examDate;
    
    public int buyCount;
    
    public String email;
    
    public BigDecimal refund;
    
    public double actualPrice;
    
    public String refundNum;
    
    public int refundStatus;
    
    public String refundStatusName;

    public long startDate;

    public long endDate;

    public int category;

    public int orderId;

    public BigDecimal price;

    /**
     * Prefixes productName with a fixed label only when the given type id is
     * UNLOCK_SAVE_SCORE_PLAN (21); for 1, 2 or 3 it returns productName unchanged.
     */
    public String getProductName(int productTypeId){
        String text = productName;
        if(productTypeId == ProductTypeId.UNLOCK_SAVE_SCORE_PLAN){
            text = "解锁" + productName;
        }
        return text;
    }
}
