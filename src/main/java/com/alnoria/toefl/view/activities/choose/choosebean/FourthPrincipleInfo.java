/*
 * Holds a response made of a status, a message and a list of entries, each with a name, price,
 * count limit, coupon count and coupon id, and user id.
 */
package com.alnoria.toefl.view.activities.choose.choosebean;

import java.util.List;

public class FourthPrincipleInfo {

    public int status;
    public String message;
    public List<ResultEntity> result;

    public static class ResultEntity {

        public int couponCount;
        public int couponId;
        public int id;
        public int maxCount;
        public String name;
        public int price;
        public int userId;
    }
}
