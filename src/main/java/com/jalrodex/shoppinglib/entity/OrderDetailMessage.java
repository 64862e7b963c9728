/*
 * Response envelope whose result is a list of lesson order records.
 */
package com.jalrodex.shoppinglib.entity;

import java.util.List;

public class OrderDetailMessage
{
    public int status;
    public String message;
    public List<MyLessonsOrderInfo> result;
}
