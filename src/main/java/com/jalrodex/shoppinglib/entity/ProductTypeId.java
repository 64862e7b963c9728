/*
 * Integer product type codes carried by orders; OrderInfo.getProductType maps the first four onto
 * ProductType values, and OrderList compares against 21.
 */
package com.jalrodex.shoppinglib.entity;

public class ProductTypeId
{
    /** 考前冲刺 */
    public static final int BEFORE_EXAM = 1;

    /** 保分计划 */
    public static final int SAVE_SCORE = 2;

    /** 一对一课程 */
    public static final int ONE_TO_ONE_COURSE = 3;

    /** 解锁保分计划 */
    public static final int UNLOCK_SAVE_SCORE_PLAN = 21;

    /** 面授教学 */
    public static final int FACE_TO_FACE_TEACHING = 23;

}
