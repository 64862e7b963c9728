/*
 * Response envelope for one order's details, with private fields reached through getters and
 * setters instead of public fields. The status and message sit beside a ResultEntity that holds
 * the order number, name, status code and paid amount. Nothing is derived or validated; each
 * accessor reads or writes one field as given.
 */
package com.jalrodex.shoppinglib.entity;

import java.math.BigDecimal;

public class H5OrderDetailResult{

    private String message;
    /**
     * Null until setResult is called; getResult hands back this same reference.
     */
    private ResultEntity result;
    private int status;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultEntity {

        /**
         * Kept as BigDecimal rather than double, so the amount keeps exact decimal digits.
         */
        private BigDecimal actualAmount;
        private String orderName;
        private String orderNum;
        private int orderStatus;

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setActualAmount(BigDecimal actualAmount) {
            this.actualAmount = actualAmount;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public BigDecimal getActualAmount() {
            return actualAmount;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getOrderName() {
            return orderName;
        }
    }
}
