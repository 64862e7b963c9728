package com.alnoria.toefl.entity;

import java.math.BigDecimal;

/**
 * @desc 获取订单的价格信息
 */

public class OrderAmountInfo {
    /**
     * Neither field has a null fallback, unlike OrderInfo.getActualAmount.
     */
    public BigDecimal actualAmount; // 实际支付
    public BigDecimal privilege; //使用优惠券的金额
}
