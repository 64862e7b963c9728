package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One order line item; public fields are stored without checks, and actualPrice is a double while
 * price and refund are BigDecimal.
 */
public class OrderList implements Serializable {
    /**
     * Changing this id makes instances serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 4L;
    public int id;                  //订单明细ID
    public String orderDetailNum;   //订单明细号
    public int orderId;             //订单ID
    public int productId;           //产品ID
    public String productName;      //产品名称
    public int category;            //产品类目
    public double actualPrice;        //实际价格
    public BigDecimal price;         //原始价格
    public long startDate;          //开始时间，时间戳，毫秒
    public long endDate;            //结束时间，时间戳，毫秒
    public int examId;              //考试ID
    public long examDate;           //考试时间，时间戳，毫秒
    public int buyCount;            //购买数量
    public String description;      //描述
    public int refundStatus;        //问题退款状态码
    public String refundStatusName; //问题退款状态码对应的描述
    public String refundNum;        //问题退款编号
    public BigDecimal refund;         //问题退款金额
    public String email;            //邮箱
}
