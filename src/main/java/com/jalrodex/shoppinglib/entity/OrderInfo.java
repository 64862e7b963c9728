/*
 * Serializable order header with helpers that read its status and product type codes. The status
 * helpers compare orderStatus with fixed codes, and getProductType maps productTypeId onto the
 * ProductType enum.
 */
package com.jalrodex.shoppinglib.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderInfo implements Serializable
{
    private static final long serialVersionUID = 3L;

    public int id;
    
    public int productTypeId;
    
    public String activity;
    
    public String orderNum;
    
    public String orderName;
    
    public String orderDate;
    
    public BigDecimal amount;
    
    public int privilege;
    
    public BigDecimal actualAmount;
    
    public int orderStatus;
    
    public String orderStatusName;
    
    public int refundStatus;
    
    public String refundStatusName;
    
    public String paymentDate;
    
    public String paymentNum;
    
    public int userId;
    
    public String openId;
    
    public String phone;
    
    public String email;
    
    public int paymentId;
    
    public String userName;
    
    public String description;

    /**
     * Returns zero instead of null so callers can do BigDecimal arithmetic without a null check.
     */
    public BigDecimal getActualAmount(){
        return actualAmount != null ? actualAmount : BigDecimal.ZERO;
    }

    public boolean hasPaid(){
        // True only for orderStatus 1; every other code, including 4, reads as unpaid here.
        return orderStatus == 1;
    }

    public boolean isAlreadyReserved(){
        return orderStatus == 4;
    }

    public boolean isClassBeforeTesting(){
        return productTypeId == ProductTypeId.BEFORE_EXAM;
    }

    /**
     * Example: productTypeId 21 gives UNLOCK_SAVE_SCORE_PLAN, while 23, the face-to-face code in
     * ProductTypeId, has no case and falls to UNKNOWN.
     */
    public ProductType getProductType(){
        ProductType type;
        switch(productTypeId){
            case 1:
                type = ProductType.CLASS_BEFORE_TESTING;
                break;
            case 2:
                type = ProductType.SAVE_SCORE;
                break;
            case 3:
                type = ProductType.ONE_TO_ONE_COURSE;
                break;
            case 21:
                type = ProductType.UNLOCK_SAVE_SCORE_PLAN;
                break;
            default:
                type = ProductType.UNKNOWN;
                break;
        }
        return type;
    }

}
