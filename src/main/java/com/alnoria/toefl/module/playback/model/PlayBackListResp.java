/*
 * One page of replay-list results: an entry list plus the next and today values, which are kept as
 * they were received. In ResultsBean only date, isBook and showdivider have setters, so only these
 * three can be changed after an object is built. All other fields can be read but are never
 * assigned by code in this class.
 */
package com.alnoria.toefl.module.playback.model;

import java.util.List;

public class PlayBackListResp {
    private String next;
    private List<ResultsBean> results;
    private long today;

    public String getNext() {
        return next;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public long getToday() {
        return today;
    }

    /**
     * One replay entry. startTime and endTime are longs and date is a separate String, so the
     * class itself never derives one from the other.
     */
    public static class ResultsBean {
        private String date;
        private long endTime;
        private int id;
        private int isBook;
        private String name;
        private int planId;
        private String planName;
        private String productName;
        private boolean showdivider;
        private long startTime;
        private int status;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public int getIsBook() {
            return isBook;
        }

        public void setIsBook(int isBook) {
            this.isBook = isBook;
        }

        public String getName() {
            return name;
        }

        public int getPlanId() {
            return planId;
        }

        public String getPlanName() {
            return planName;
        }

        public String getProductName() {
            return productName;
        }

        public boolean isShowdivider() {
            return showdivider;
        }

        public void setShowdivider(boolean showdivider) {
            this.showdivider = showdivider;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
