/*
 * A list of study plans. Each row gives an id, a name, list and detail images, a learner count, a
 * starting price, a status, a related-modules string, the teacher's Chinese name, and int flags
 * for added and paid. Only the rows list can be replaced through a setter.
 */
package com.alnoria.toefl.module.home.model;

import java.util.List;

public class AllPlanResp {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String id;
        private String imageAppDetail;
        private String imageAppList;
        /**
         * isAdd and isPay are ints rather than booleans, so they are read by numeric value.
         */
        private int isAdd;
        private int isPay;
        /**
         * Delivered as a String, not a number.
         */
        private String learnNumber;
        private String name;
        private String relatingModules;
        /**
         * Price is a double, so display code formats it rather than showing the raw value.
         */
        private double startPrice;
        private String status;
        private RowsBean.TeacherBean teacher;

        public String getId() {
            return id;
        }

        public String getImageAppDetail() {
            return imageAppDetail;
        }

        public String getImageAppList() {
            return imageAppList;
        }

        public int getIsAdd() {
            return isAdd;
        }

        public int getIsPay() {
            return isPay;
        }

        public String getLearnNumber() {
            return learnNumber;
        }

        public String getName() {
            return name;
        }

        public String getRelatingModules() {
            return relatingModules;
        }

        public double getStartPrice() {
            return startPrice;
        }

        public String getStatus() {
            return status;
        }

        public RowsBean.TeacherBean getTeacher() {
            return teacher;
        }

        /**
         * Carries only the teacher's nameCn.
         */
        public static class TeacherBean {
            private String nameCn;

            public String getNameCn() {
                return nameCn;
            }
        }
    }
}
