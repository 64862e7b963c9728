/*
 * Defines the numeric product type ids used by the app and turns each into a Chinese display name,
 * with a recognisable fallback name for ids it does not know.
 */
package com.alnoria.toefl.entity;

public class ProductTypeId {
    /**
     * Prefix for fallback names; isUnknownProduct detects unknown ids by this same prefix, so
     * changing it affects both methods.
     */
    public static final String UNKNOWN_PRODUCT_TYPE_NAME = "ProductTypeId";

    public static final int BEFORE_EXAM = 1; //考前班
    public static final int SAVE_SCORE = 2; //高分计划
    public static final int ONE_TO_ONE_COURSE = 3; //一对一课程

    public static final int SAVE_SCORE_FACE_TO_FACE_TEACHING = 23; //保分计划名师面授辅导
    public static final int FULL_TIME_UNLOCK_MODULE = 26; //全日制解锁练习模块
    public static final int FULL_TIME_ONLINE_COURSE = 27; //全日制在线辅课
    public static final int FULL_TIME_FACE_TO_FACE_COURSE = 28; //全日制面授辅课
    public static final int FULL_TIME_COURSE = 31; //全日制课程
    public static final int SAVE_SCORE_ONLINE_TEACHING = 22; //保分计划在线辅导
    public static final int UNLOCK_SAVE_SCORE_PLAN = 21; //解锁保分计划

    /**
     * The default branch covers every other id, so the empty initial value is never returned; for
     * example 99 gives "ProductTypeId99" and -5 gives "ProductTypeId-5".
     */
    public static String getProductTypeName(int productTypeId) {
        String productTypeName = "";
        switch (productTypeId) {
            case ProductTypeId.BEFORE_EXAM:
                productTypeName = "考前班";
                break;
            case ProductTypeId.SAVE_SCORE:
                productTypeName = "高分计划";
                break;
            case ProductTypeId.ONE_TO_ONE_COURSE:
                productTypeName = "一对一课程";
                break;

            case ProductTypeId.SAVE_SCORE_FACE_TO_FACE_TEACHING:
                productTypeName = "高分计划名师面授辅导";
                break;
            case ProductTypeId.FULL_TIME_UNLOCK_MODULE:
                productTypeName = "全日制解锁练习模块";
                break;
            case ProductTypeId.FULL_TIME_ONLINE_COURSE:
                productTypeName = "全日制在线辅课";
                break;
            case ProductTypeId.FULL_TIME_FACE_TO_FACE_COURSE:
                productTypeName = "全日制面授辅课";
                break;
            case ProductTypeId.FULL_TIME_COURSE:
                productTypeName = "全日制课程";
                break;
            case ProductTypeId.SAVE_SCORE_ONLINE_TEACHING:
                productTypeName = "高分计划名师在线辅导";
                break;
            case ProductTypeId.UNLOCK_SAVE_SCORE_PLAN:
                productTypeName = "解锁高分计划";
                break;

            default:
                productTypeName = UNKNOWN_PRODUCT_TYPE_NAME + productTypeId;
                break;
        }

        return productTypeName;
    }

    /**
     * Works because no known label begins with UNKNOWN_PRODUCT_TYPE_NAME; a new case whose label
     * began with that text would also be reported as unknown.
     */
    public static boolean isUnknownProduct(int productTypeId) {
        return getProductTypeName(productTypeId).startsWith(UNKNOWN_PRODUCT_TYPE_NAME);
    }
}
