/*
 * One order record made only of public fields, used as the element type of both the order detail
 * list and the order list holders. Some time values are kept twice: startDate and endDate are long
 * while start and end are String, and nothing here keeps the two in step. Several fields are typed
 * Object, so callers must check or cast them before use.
 */
package com.alnoria.toefl.view.activities.mylessons.mylessonsbean;

public class OrderInfo {

    public double     amount;
    public int        buyCount;
    public int        category;
    public Object     affirmDate;
    public long    createDate;
    public Object     email;
    public long    endDate;
    public String     end;
    public int        id;
    public int        lessonCount;
    public Object     paymentDate;
    public Object     paymentId;
    public Object     paymentNum;
    public String     phone;
    public int        productId;
    public String     productName;
    public int        productTypeId;
    public int        reqId;
    public String     orderNum;
    public Object     schoolId;
    public String     schoolName;
    public long startDate;
    public String     start;
    public Object     holdDate;
    public int        status;
    public long orderDate;
    public int        userId;
    public String     userName;
    public String     orderName;
    public int        orderStatus;
    public String orderStatusName;
    public int        typeId;
    public double     price;

    /**
     * Stored apart from amount, price and privilege; nothing here computes one from the others.
     */
    public double     actualAmount;
    public Object     description;
    public double     privilege;
    public Object     publishDate;
    public int        refundStatus;
}
