/*
 * Serializable plan-goods record, read through getters only. It holds a name, a price, an update
 * time and an off-shelf flag, plus start-time choices as strings and attribute choices, each with
 * an id, value text and extra price.
 */
package com.alnoria.toefl.module.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * 计划商品 (价格单位为分): 名称、价格、属性、可选的开课时间、是否下架。
 */
public class PayGoodInfo implements Serializable {

    private String goodName;
    /**
     * An int in fen, so 19900 here is 199.00 yuan; GoodsInfo prices are yuan doubles instead.
     */
    private int localprice;
    private long updateTime;
    /** 1 表示已下架 */
    private int undercarriage;
    private List<LearnStartTimeBean> learnStartTime;
    private List<GoodAttrsesBean> goodAttrses;

    public String getGoodName() {
        return goodName;
    }

    public int getLocalprice() {
        return localprice;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUndercarriage() {
        return undercarriage;
    }

    public List<LearnStartTimeBean> getLearnStartTime() {
        return learnStartTime;
    }

    public List<GoodAttrsesBean> getGoodAttrses() {
        return goodAttrses;
    }

    /**
     * The start time is kept as text and is not parsed.
     */
    public static class LearnStartTimeBean implements Serializable {
        private String time;

        public String getTime() {
            return time;
        }
    }

    public static class GoodAttrsesBean implements Serializable {
        private int attrId;
        private String attrValue;
        /**
         * Extra price in fen, the same unit as localprice.
         */
        private int attrPrice;

        public int getAttrId() {
            return attrId;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public int getAttrPrice() {
            return attrPrice;
        }
    }
}
