/*
 * Flat order record for a lesson purchase, listed inside OrderMessage and OrderDetailMessage.
 * Fields typed Object take whatever value the parser produces for them. Dates such as createDate,
 * orderDate, startDate and endDate are longs, while start and end are strings, and money amounts
 * are doubles.
 */
package com.jalrodex.shoppinglib.entity;

public class MyLessonsOrderInfo
{
    public long createDate;
    public Object description;
    public Object affirmDate;
    public int typeId;
    public Object paymentNum;
    public Object paymentDate;
    public String orderNum;
    public int reqId;
    public double amount;
    public int productId;
    public int id;
    public int userId;
    public long orderDate;
    public double actualAmount;
    public Object email;
    public long endDate;
    public String productName;
    public int refundStatus;
    public int productTypeId;
    public String phone;
    public int status;
    public String userName;
    public String orderName;
    public String orderStatusName;
    public double price;
    public int orderStatus;
    public Object holdDate;
    public Object schoolId;
    public Object publishDate;
    public double privilege;
    public int category;
    public String schoolName;
    public Object paymentId;
    public int lessonCount;
    public int buyCount;
    public long startDate;
    public String end;
    public String start;
}
