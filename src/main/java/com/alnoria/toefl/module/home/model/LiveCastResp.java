/*
 * A page of live sessions with a next string beside the results. Each entry has an int id, a
 * String plan id and plan name, a name, a date string, start, end and today-zero times as longs, a
 * status and an int booking flag. date, isBook and showdivider have setters, so they can be
 * changed after loading; the other fields are read-only.
 */
package com.alnoria.toefl.module.home.model;

import java.util.List;

public class LiveCastResp {
    private String next;
    private List<ResultsBean> results;

    public String getNext() {
        return next;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String date;
        private long endTime;
        /**
         * An int, while planId below is a String.
         */
        private int id;
        /**
         * An int flag rather than a boolean, and writable through setIsBook.
         */
        private int isBook;
        private String name;
        private String planId;
        private String planName;
        /**
         * Writable boolean kept on each entry next to the delivered fields.
         */
        private boolean showdivider;
        private long startTime;
        private int status;
        /**
         * A long like startTime and endTime, so the three can be compared directly.
         */
        private long todayZeroTime;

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

        public String getPlanId() {
            return planId;
        }

        public String getPlanName() {
            return planName;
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

        public long getTodayZeroTime() {
            return todayZeroTime;
        }
    }
}
