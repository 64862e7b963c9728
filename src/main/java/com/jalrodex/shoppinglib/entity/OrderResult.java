/*
 * Serializable order bundle combining header, line items, coupons, bank details and optional
 * wallet data, with helpers for wallet eligibility and joined product names.
 */
package com.jalrodex.shoppinglib.entity;

import com.jalrodex.shoppinglib.utils.CurrencyUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderResult implements Serializable
{
    private static final long serialVersionUID = 2L;
    
    public Coupon[] couponList;
    
    public OrderInfo orderInfo;
    
    public OrderList[] list;
    
    public Bank bank;
    
    public String weixin;
    
    public UserWalletObj userWalletObj;

    public boolean hasActivateWalletService(){
        return userWalletObj != null;
    }

    /**
     * 是否允许从钱包中支付
     */
    public boolean allowPayFromWallet(){
        // userWallet is dereferenced without a check, so it must be set whenever userWalletObj is;
        // a zero balance returns false.
        return hasActivateWalletService() && CurrencyUtils.isGreaterThan(userWalletObj.userWallet.amount, BigDecimal.ZERO);
    }
    
    /**
     * Joins line item names with a comma and space, e.g. items A and B give "A, B"; a null list
     * yields an empty string.
     */
    public String getProductNames(){
        StringBuilder result = new StringBuilder();
        if(list != null){
            for(OrderList order : list){
             if(result.length() > 0){
                    result.append(", " + order.productName);
                }else{
                    result.append(order.productName);
                }
            }
        }
        return result.toString();
    }
}
