package com.alnoria.toefl.module.home.model;

public class HomePageData {
    private ResultsBean results;

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {
        private long finishExerciseTime;
        private int finishExercises;
        private int userDefaultPlanId;

        public long getFinishExerciseTime() {
            return finishExerciseTime;
        }

        public int getFinishExercises() {
            return finishExercises;
        }

        public int getUserDefaultPlanId() {
            return userDefaultPlanId;
        }

        public static class PlanLabelsBean {
            private String id;
            private String imageAppList;
            private String imageWebColor;
            private int itemType;
            private String name;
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

            public String getName() {
                return name;
            }

            public int getSequenceNumber() {
                return sequenceNumber;
            }
        }
    }
}
