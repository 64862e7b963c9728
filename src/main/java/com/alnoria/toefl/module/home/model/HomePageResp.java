/*
 * ResultBean groups three long counters and a list of custom plans. Every field in every class
 * here has both a getter and a setter, so instances can be built or changed in code as well as
 * read.
 */
package com.alnoria.toefl.module.home.model;

import java.util.List;

/**
 * 首页数据 as the older home page (HomePageActivity) reads it from
 * /learning/app/statistics/labels/plans: the user's days, time and exercises, and the user's plans.
 */
public class HomePageResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Stored as a long, like the two counters after it.
         */
        private long insistDays;
        private long hasDoneTime;
        private long hasDoneNumber;
        /**
         * The user's plans; null when not filled.
         */
        private List<CustomPlanVOSBean> customPlanVOS;

        public long getInsistDays() {
            return insistDays;
        }

        public void setInsistDays(long insistDays) {
            this.insistDays = insistDays;
        }

        public long getHasDoneTime() {
            return hasDoneTime;
        }

        public void setHasDoneTime(long hasDoneTime) {
            this.hasDoneTime = hasDoneTime;
        }

        public long getHasDoneNumber() {
            return hasDoneNumber;
        }

        public void setHasDoneNumber(long hasDoneNumber) {
            this.hasDoneNumber = hasDoneNumber;
        }

        public List<CustomPlanVOSBean> getCustomPlanVOS() {
            return customPlanVOS;
        }

        public void setCustomPlanVOS(List<CustomPlanVOSBean> customPlanVOS) {
            this.customPlanVOS = customPlanVOS;
        }

        /**
         * One plan. Its planId and status are ints, while AllPlanResp rows keep id and status as
         * Strings, so matching plans across the two needs a conversion.
         */
        public static class CustomPlanVOSBean {
            private int planId;
            private String name;
            private String imageAppDetail;
            /**
             * A single String, kept as delivered.
             */
            private String relatingModules;
            private int status;

            public int getPlanId() {
                return planId;
            }

            public void setPlanId(int planId) {
                this.planId = planId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImageAppDetail() {
                return imageAppDetail;
            }

            public void setImageAppDetail(String imageAppDetail) {
                this.imageAppDetail = imageAppDetail;
            }

            public String getRelatingModules() {
                return relatingModules;
            }

            public void setRelatingModules(String relatingModules) {
                this.relatingModules = relatingModules;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

        }
    }
}
