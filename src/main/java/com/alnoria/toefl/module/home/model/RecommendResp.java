/*
 * Holds a list of recommended entries, each with module and plan ids, text content and a nested
 * list of user pictures. No field is assigned in this code, so each getter returns null or 0 until
 * the values are written from outside.
 */
package com.alnoria.toefl.module.home.model;

import java.util.List;

public class RecommendResp {
    /**
     * Null rather than empty when nothing fills it.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int category;
        private String content;
        private String groupName;
        private int moduleId;
        private String moduleName;
        /**
         * An int here, whereas MyPlanResp keeps planId as a String.
         */
        private int planId;
        /**
         * Kept as a String, though the ids beside it are ints.
         */
        private String practicedPeople;
        private int questionId;
        private String sequenceNumber;
        /**
         * May be null when not filled; each UserVOBean holds a single headPicture string and
         * nothing else.
         */
        private List<ResultBean.UserVOBean> userVO;

        public int getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public int getPlanId() {
            return planId;
        }

        public String getPracticedPeople() {
            return practicedPeople;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getSequenceNumber() {
            return sequenceNumber;
        }

        public List<ResultBean.UserVOBean> getUserVO() {
            return userVO;
        }

        public static class UserVOBean {
            private String headPicture;

            public String getHeadPicture() {
                return headPicture;
            }
        }
    }
}
