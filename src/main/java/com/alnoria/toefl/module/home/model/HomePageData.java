/*
 * Home page payload: a finished-exercise count with a long time value, the user's default plan id,
 * and a list of plan labels. Each label can hold a nested list of the same type, so one class
 * describes both the groups and their entries. itemType is the only field with a setter, so
 * callers can change it after the data is filled.
 */
package com.alnoria.toefl.module.home.model;

import java.util.List;

public class HomePageData {
    private ResultsBean results;

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {
        /**
         * A long, while finishExercises beside it is an int.
         */
        private long finishExerciseTime;
        private int finishExercises;
        private List<ResultsBean.PlanLabelsBean> planLabels;
        /**
         * An int, while the label ids below are Strings, so matching the two needs a conversion.
         */
        private int userDefaultPlanId;

        public long getFinishExerciseTime() {
            return finishExerciseTime;
        }

        public int getFinishExercises() {
            return finishExercises;
        }

        public List<ResultsBean.PlanLabelsBean> getPlanLabels() {
            return planLabels;
        }

        public int getUserDefaultPlanId() {
            return userDefaultPlanId;
        }

        public static class PlanLabelsBean {
            private String id;
            private String imageAppList;
            private String imageWebColor;
            /**
             * The one mutable field, changed through setItemType.
             */
            private int itemType;
            private String name;
            /**
             * Self-referential: each plan in this list is itself a PlanLabelsBean and may carry
             * its own plans; the list is null when not filled.
             */
            private List<ResultsBean.PlanLabelsBean> plans;
            /**
             * Ordering number carried with each label.
             */
            private int sequenceNumber;

            public String getId() {
                return id;
            }

            public String getImageAppList() {
                return imageAppList;
            }

            public String getImageWebColor() {
                return imageWebColor;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public String getName() {
                return name;
            }

            public List<ResultsBean.PlanLabelsBean> getPlans() {
                return plans;
            }

            public int getSequenceNumber() {
                return sequenceNumber;
            }
        }
    }
}
