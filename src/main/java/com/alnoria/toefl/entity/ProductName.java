/*
 * Builds a user-facing product label from a raw name and a ProductTypeId constant.
 */
package com.alnoria.toefl.entity;

public class ProductName {
    /**
     * Types 21 and 26 get a prefix and 27 and 28 a suffix, e.g. ("Writing", 27) gives
     * "Writing在线辅课"; any other id returns the name unchanged.
     */
    public static String getDisplayProductName(String productName, int productTypeId) {
        String displayName = productName;
        switch (productTypeId) {
            case ProductTypeId.UNLOCK_SAVE_SCORE_PLAN:
                displayName = "解锁" + productName;
                break;
            case ProductTypeId.FULL_TIME_UNLOCK_MODULE:
                displayName = "解锁" + productName;
                break;
            case ProductTypeId.FULL_TIME_ONLINE_COURSE:
                displayName = productName + "在线辅课";
                break;
            case ProductTypeId.FULL_TIME_FACE_TO_FACE_COURSE:
                displayName = productName + "面授辅课";
                break;
        }
        return displayName;
    }
}
