/*
 * Public-field carrier that the form posts on the EventBus with its name, phone, dates, school and
 * product values.
 */
package com.alnoria.toefl.view.activities.choose;

public class EventEntity {
    public String str;
    public String from;
    public int price;
    public double actualAmount;
    public int id;
    public String orderNum;
    public int schoolId;
    public String startDate;
    public String endDate;
    public String name;
    public String phone;
    public int productTypeId;
    public String productName;
}
