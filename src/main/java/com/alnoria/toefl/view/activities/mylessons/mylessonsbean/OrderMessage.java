/*
 * Status and message envelope whose single result object holds six int fields and one list of
 * order records.
 */
package com.alnoria.toefl.view.activities.mylessons.mylessonsbean;

import java.util.List;

public class OrderMessage {

    public String message;

    public ResultEntity result;
    public int          status;

    public static class ResultEntity {

        public int flag0    ;
        public int flag1    ;
        public int flag2    ;
        public int flag3    ;
        public int flag4    ;
        public int flag5    ;

        /**
         * Same OrderInfo element type as the order detail holder.
         */
        public List<OrderInfo> list;

      }
}
