/*
 * Models a list response of correction records: a top-level status and message, plus a list of
 * ResultEntity items. Each item ties an answer to a question title, a correction type, a score, an
 * amount and two long time values. Every field is private and is reached only through plain
 * getters and setters.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class MyCorrectList {


    /**
     * message : 成功
     * result : [{"answerId":52,"answerUpdateAt":1489940988000,"status":1,"questionTitle":"Question 24","correctType":1,"score":"29","answerMarkAt":1489940988000,"grapAmount":2,"sequenceNumber":1},{"answerId":52,"answerUpdateAt":1489940988000,"status":1,"questionTitle":"Question 24","correctType":2,"score":"29","answerMarkAt":1489940988000,"grapAmount":2,"sequenceNumber":2},{"answerId":74,"answerUpdateAt":1490693634000,"status":1,"questionTitle":"hgjhkjhk;l","correctType":1,"score":"29","answerMarkAt":1490693634000,"grapAmount":3,"sequenceNumber":3},{"answerId":76,"answerUpdateAt":1490693975000,"status":1,"questionTitle":"hkhjkhk","correctType":2,"score":"17","answerMarkAt":1490693975000,"grapAmount":2,"sequenceNumber":4},{"answerId":76,"answerUpdateAt":1491057954000,"status":1,"questionTitle":"hkhjkhk","correctType":1,"score":"30","answerMarkAt":1491057954000,"grapAmount":18,"sequenceNumber":5},{"answerId":78,"answerUpdateAt":1491063501000,"status":1,"questionTitle":"ghjkkkkkk","correctType":1,"score":"25","answerMarkAt":1491063500000,"grapAmount":4,"sequenceNumber":6}]
     * status : 200
     */

    private String message;
    /**
     * Holds the envelope value (200 in the sample above), which is distinct from each
     * ResultEntity's own status (1 in every sample row).
     */
    private int status;
    /**
     * answerId : 52
     * answerUpdateAt : 1489940988000
     * status : 1
     * questionTitle : Question 24
     * correctType : 1
     * score : 29
     * answerMarkAt : 1489940988000
     * grapAmount : 2
     * sequenceNumber : 1
     */

    private List<ResultEntity> result;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    /**
     * One correction record. In the sample, answerId 52 appears twice, with correctType 1 and 2
     * and sequenceNumber 1 and 2, so answerId alone does not pick out an entry.
     */
    public static class ResultEntity {
        private int answerId;
        /**
         * Kept as a long because sample values such as 1489940988000 exceed the int maximum of
         * 2147483647.
         */
        private long answerUpdateAt;
        private int status;
        private String questionTitle;
        private int correctType;
        /**
         * A string rather than a number ("29" in the sample), so arithmetic or sorting by score
         * needs parsing first.
         */
        private String score;
        /**
         * Also a long for the same range reason. In the sample it usually equals answerUpdateAt,
         * but it can differ, by 1000 in the last row.
         */
        private long answerMarkAt;
        private int grapAmount;
        /**
         * 1-based in the sample, running from 1 to 6 across the list with no repeats.
         */
        private int sequenceNumber;

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public void setAnswerUpdateAt(long answerUpdateAt) {
            this.answerUpdateAt = answerUpdateAt;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public void setCorrectType(int correctType) {
            this.correctType = correctType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setAnswerMarkAt(long answerMarkAt) {
            this.answerMarkAt = answerMarkAt;
        }

        public void setGrapAmount(int grapAmount) {
            this.grapAmount = grapAmount;
        }

        public void setSequenceNumber(int sequenceNumber) {
            this.sequenceNumber = sequenceNumber;
        }

        public int getAnswerId() {
            return answerId;
        }

        public long getAnswerUpdateAt() {
            return answerUpdateAt;
        }

        public int getStatus() {
            return status;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public int getCorrectType() {
            return correctType;
        }

        public String getScore() {
            return score;
        }

        public long getAnswerMarkAt() {
            return answerMarkAt;
        }

        public int getGrapAmount() {
            return grapAmount;
        }

        public int getSequenceNumber() {
            return sequenceNumber;
        }
    }
}
