/*
 * Teacher info response that extends ApiResponse and adds a nested ResultEntity holding the
 * teacher's profile and counts. The status and message overrides read and write the inherited
 * status and message fields directly, so those fields must be visible to this subclass.
 * ResultEntity values are plain ints or strings stored without checks, defaulting to 0 or null.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class LesssonsTeacherInfo extends ApiResponse{
    /**
     * Stays null until setResult is called, so callers reading getResult must handle null.
     */
    private ResultEntity result;


    /**
     * Writes the inherited field directly instead of going through super.setStatus.
     */
    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(LesssonsTeacherInfo.ResultEntity result) {
        this.result = result;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public LesssonsTeacherInfo.ResultEntity getResult() {
        return result;
    }


    /**
     * Teacher profile record; its ids, totals and counters are ints defaulting to 0, and avatar
     * and nickName are strings defaulting to null.
     */
    public static class ResultEntity {
        private int teacherId;
        private String avatar;
        private String nickName;
        private int schoolId;
        private int scoreTotal;
        private int goodAppraise;
        private int lessonTotal;
        private int planTime;
        /**
         * Stored as any int; this class enforces no range of values.
         */
        private int myOpinion;

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public int getScoreTotal() {
            return scoreTotal;
        }

        public void setScoreTotal(int scoreTotal) {
            this.scoreTotal = scoreTotal;
        }

        public int getGoodAppraise() {
            return goodAppraise;
        }

        public void setGoodAppraise(int goodAppraise) {
            this.goodAppraise = goodAppraise;
        }

        public int getLessonTotal() {
            return lessonTotal;
        }

        public void setLessonTotal(int lessonTotal) {
            this.lessonTotal = lessonTotal;
        }

        public int getPlanTime() {
            return planTime;
        }

        public void setPlanTime(int planTime) {
            this.planTime = planTime;
        }

        public int getMyOpinion() {
            return myOpinion;
        }

        public void setMyOpinion(int myOpinion) {
            this.myOpinion = myOpinion;
        }
    }
}
