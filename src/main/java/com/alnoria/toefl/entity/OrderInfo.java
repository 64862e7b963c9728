/*
 * One order's record, serializable, with helpers that read payment, reservation and product state
 * from its status and type codes.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单信息
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 3L;
    public int id;
    public String orderNum;  //订单编号

    public String orderName; //订单名称
    public int orderStatus; //订单状态
    public String orderStatusName; //订单状态名
    public BigDecimal amount; //订单金额
    public BigDecimal actualAmount; //实际支付金额
    /**
     * An int here, while OrderAmountInfo holds privilege as a BigDecimal.
     */
    public int privilege; //优惠
    public String orderDate; //下单日期
    public String paymentDate; //支付日期
    public String phone; //下单手机号
    public String email; //下单邮箱
    public String description; //订单描述
    public String paymentNum; //支付单号
    public int paymentId; //支付中心订单
    public int productTypeId; //商品种类
    public int userId;
    public String userName;
    public String openId;
    public String activity;
    public int refundStatus; //退款状态
    public String refundStatusName; //退款状态名

    /**
     * Gives BigDecimal.ZERO when the amount is missing; reading the public field directly can
     * still yield null.
     */
    public BigDecimal getActualAmount(){
        return actualAmount ==null ? BigDecimal.ZERO : actualAmount;
    }

    /**
     * 该订单是否已支付
     *
     * @return true:支付,false:未支付
     */
    public boolean hasPaid() {

        // Only status 1 counts as paid; status 4 means reserved instead, so a reserved order is
        // not reported as paid here.
        return orderStatus == 1;
    }

    /**
     * 该订单是否是预约状态
     *
     * @return true:已预约,false:未预约
     */
    public boolean isAlreadyReserved() {

        return orderStatus == 4;
    }

    /**
     * 该订单是否是课前测试的订单
     *
     * @return true:是,false:否
     */
    public boolean isClassBeforeTesting() {

        // Only product type 1 counts; any other type id gives false.
        return productTypeId == 1;
    }

}
