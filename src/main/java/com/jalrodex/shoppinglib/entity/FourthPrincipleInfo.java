/*
 * Response envelope listing per-user coupon entries, each with a price, a maximum count and the
 * current coupon count as plain ints.
 */
package com.jalrodex.shoppinglib.entity;

import java.util.List;

public class FourthPrincipleInfo
{
    public int status;
    public String message;
    public List<ResultEntity> result;



    public static class ResultEntity
    {
        public int id;
        public int couponId;
        public String name;
        public int userId;
        public int price;
        public int maxCount;
        public int couponCount;

    }
}
