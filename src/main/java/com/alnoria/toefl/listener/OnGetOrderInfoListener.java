/*
 * Single-method callback that hands over the OrderResult once the order information has been
 * obtained.
 */
package com.alnoria.toefl.listener;

import com.alnoria.toefl.entity.OrderResult;

/**
 * 取到订单信息
 */
public interface OnGetOrderInfoListener {
    void onGetOrderInfo(OrderResult result);
}
