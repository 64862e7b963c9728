/*
 * Status and message envelope whose result is a list of order records.
 */
package com.alnoria.toefl.view.activities.mylessons.mylessonsbean;

import java.util.List;

public class OrderDetailMessage {

    public String                message;

    public List<OrderInfo> result;
    public int status;

}
