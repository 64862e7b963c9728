/*
 * Holds a list of plan rows and exposes it read-only. Nothing here assigns a field, so every
 * getter returns null or 0 until the fields are written from outside.
 */
package com.alnoria.toefl.module.home.model;

import java.util.List;

public class MyPlanResp {
    /**
     * Stays null, not an empty list, when nothing fills it.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int id;
        private String imageAppDetail;
        private String name;
        /**
         * Held as a String here, while RecommendResp carries planId as an int.
         */
        private String planId;
        private String relatingModules;
        private String status;

        public int getId() {
            return id;
        }

        public String getImageAppDetail() {
            return imageAppDetail;
        }

        public String getName() {
            return name;
        }

        public String getPlanId() {
            return planId;
        }

        public String getRelatingModules() {
            return relatingModules;
        }

        public String getStatus() {
            return status;
        }
    }
}
