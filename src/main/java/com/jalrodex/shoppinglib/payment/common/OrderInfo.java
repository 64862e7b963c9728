/*
 * Order handed to a payment processor: the constructor fixes all five values, and the getters only
 * read them back.
 */
package com.jalrodex.shoppinglib.payment.common;

import java.math.BigDecimal;

/**
 * 交给支付处理器的订单: 订单号、商品名称、描述、金额(元) 和支付类型。
 */
public class OrderInfo {
    private String orderNumber;
    private String productName;
    private String description;
    /**
     * Kept as BigDecimal so that amounts in yuan stay exact; the constructor takes it as given.
     */
    private BigDecimal price;
    /**
     * WechatProcessor sends this as the payType parameter of its prepay request.
     */
    private String payType;

    public OrderInfo(String orderNumber, String productName, String description, BigDecimal price, String payType) {
        this.orderNumber = orderNumber;
        this.productName = productName;
        this.description = description;
        this.price = price;
        this.payType = payType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getPayType() {
        return payType;
    }
}
