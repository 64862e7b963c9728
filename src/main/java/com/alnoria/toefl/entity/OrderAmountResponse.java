/*
 * Response envelope whose result holds an order's actual amount and discount amount.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

/**
 * @desc 获取订单的金额
 */

public class OrderAmountResponse extends ApiResponse {
    public OrderAmountInfo result;
}
