/*
 * Response envelope whose result holds six integer flags and a list of lesson order records.
 */
package com.jalrodex.shoppinglib.entity;

import java.util.List;

public class OrderMessage
{
    public int status;
    public String message;
    public ResultEntity result;



    public static class ResultEntity
    {
        public int flag0;
        public int flag1;
        public int flag2;
        public int flag3;
        public int flag4;
        public int flag5;
        public List<MyLessonsOrderInfo> list;
    }
}
