/*
 * API response for one feedback entry. ResultEntity holds the student's avatar and nickname, four
 * int scores, a float final score, comment text, a creation time, an answer id and a module name.
 * All setters come first and all getters after, each storing or returning its value unchanged.
 * FeedbackList reuses ResultEntity for its list elements.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class FeedBackDetail extends ApiResponse {
    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Static nested class, so FeedbackList can build and hold these as FeedBackDetail.ResultEntity
     * without an outer instance.
     */
    public static class ResultEntity {
        private String studentAvatar;
        private String studentNickName;
        /**
         * The four component scores are ints, and none of them read below 0 unless set so.
         */
        private int scoreSpeed;
        private int scoreCareful;
        private int scoreHelp;
        private int scoreWhole;
        /**
         * scoreFinal is a float stored on its own, not computed here from the four scores.
         */
        private float scoreFinal;
        private String comment;
        /**
         * A long with no unit or epoch defined in this class.
         */
        private long createdTime;
        /**
         * Reads 0 when never set.
         */
        private int answerId;
        private String moduleName;

        /**
         * String setters accept null, and the matching getters then return null.
         */
        public void setStudentAvatar(String studentAvatar) {
            this.studentAvatar = studentAvatar;
        }

        public void setStudentNickName(String studentNickName) {
            this.studentNickName = studentNickName;
        }

        public void setScoreSpeed(int scoreSpeed) {
            this.scoreSpeed = scoreSpeed;
        }

        public void setScoreCareful(int scoreCareful) {
            this.scoreCareful = scoreCareful;
        }

        public void setScoreHelp(int scoreHelp) {
            this.scoreHelp = scoreHelp;
        }

        public void setScoreWhole(int scoreWhole) {
            this.scoreWhole = scoreWhole;
        }

        public void setScoreFinal(float scoreFinal) {
            this.scoreFinal = scoreFinal;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getStudentAvatar() {
            return studentAvatar;
        }

        public String getStudentNickName() {
            return studentNickName;
        }

        public int getScoreSpeed() {
            return scoreSpeed;
        }

        public int getScoreCareful() {
            return scoreCareful;
        }

        public int getScoreHelp() {
            return scoreHelp;
        }

        public int getScoreWhole() {
            return scoreWhole;
        }

        public float getScoreFinal() {
            return scoreFinal;
        }

        public String getComment() {
            return comment;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public int getAnswerId() {
            return answerId;
        }

        public String getModuleName() {
            return moduleName;
        }
    }
}
