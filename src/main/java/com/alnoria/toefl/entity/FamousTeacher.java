/*
 * API response carrying a list of FamousTeacherDetail profiles. Each profile holds an avatar,
 * appraisal, lesson count, nickname, plan time, school id, total score, subjects and teacher id.
 * Every field sits behind a get/set pair that stores or returns it unchanged, so nothing here is
 * derived or checked.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class FamousTeacher extends ApiResponse {
    private List<FamousTeacherDetail> result;

    /**
     * Returns the stored list itself, so changes the caller makes show up here; null if never set.
     */
    public List<FamousTeacherDetail> getResult() {
        return result;
    }

    public void setResult(List<FamousTeacherDetail> result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so creating one directly needs an enclosing FamousTeacher
     * instance.
     */
    public class FamousTeacherDetail {
        private String avatar;
        /**
         * goodAppraise, lessonTotal and scoreTotal are strings, so sorting them as text puts "10"
         * before "9"; parse them first for numeric use.
         */
        private String goodAppraise;
        private String lessonTotal;
        private String nickName;
        /**
         * Plan time is free text, with no format defined here.
         */
        private String planTime;
        /**
         * schoolId and teacherId are ints and read 0 when never set.
         */
        private int schoolId;
        private String scoreTotal;
        private String subjectNames;
        private int teacherId;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getGoodAppraise() {
            return goodAppraise;
        }

        public void setGoodAppraise(String goodAppraise) {
            this.goodAppraise = goodAppraise;
        }

        public String getLessonTotal() {
            return lessonTotal;
        }

        public void setLessonTotal(String lessonTotal) {
            this.lessonTotal = lessonTotal;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPlanTime() {
            return planTime;
        }

        public void setPlanTime(String planTime) {
            this.planTime = planTime;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getScoreTotal() {
            return scoreTotal;
        }

        public void setScoreTotal(String scoreTotal) {
            this.scoreTotal = scoreTotal;
        }

        public String getSubjectNames() {
            return subjectNames;
        }

        public void setSubjectNames(String subjectNames) {
            this.subjectNames = subjectNames;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }
    }
}
