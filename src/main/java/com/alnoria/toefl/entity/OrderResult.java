/*
 * Bundles one order as the app receives it: order info, line items, coupons, bank and wallet data,
 * plus helpers for wallet payment and a joined product-name string.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.utils.CurrencyUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderResult implements Serializable {
    private static final long serialVersionUID = 2L;

    public OrderInfo orderInfo;
    public OrderList[] list;
    public int moduleId;
    public Coupon[] couponList;
    public Bank bank;
    public String weixin;
    public UserWalletObj userWalletObj;

    public boolean hasActivateWalletService() {
        return userWalletObj != null;
    }

    /**
     * The && short-circuit keeps userWalletObj from being dereferenced when no wallet exists, and
     * a zero balance also disallows payment.
     */
    public boolean allowPayFromWallet() {
        return hasActivateWalletService() &&
                CurrencyUtils.isGreaterThan(userWalletObj.userWallet.amount, BigDecimal.ZERO);
    }

    /**
     * Joins names with ", ", so items A and B give "A, B"; a null list gives "".
     */
    public String getProductNames() {
        StringBuilder result = new StringBuilder();
        if (list != null) {
            for (OrderList order : list) {
                if (result.length() > 0)
                    result.append(", " + order.productName);
                else
                    result.append(order.productName);
            }
        }
        return result.toString();
    }
}
