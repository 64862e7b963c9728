package com.jalrodex.shoppinglib.entity;

/**
 * 订单对应的商品类型
 */
public enum ProductType
{
     /**
     * 未知类型
     */
    UNKNOWN,

    /**
     * 考试前冲刺
     */
    CLASS_BEFORE_TESTING,

    /**
     * 保分计划
     */
    SAVE_SCORE,

    /**
     * 一对一课程
     */
    ONE_TO_ONE_COURSE,

    /**
     * 解锁保分计划
     */
    UNLOCK_SAVE_SCORE_PLAN;
}
