/*
 * Live broadcast list made of a status, a message and a ResultBean holding the user's plans and
 * the broadcasts. It does not extend ApiResponse, so it declares status and message itself.
 * ResultBean defines three int constants for a display state. UserPlansBean holds purchase and
 * plan flags as ints. BroadCastsBean holds one broadcast's course, teacher, times and plan type.
 */
package com.alnoria.toefl.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Description: 直播列表实体
 */
public class LiveBroadListInfo {

    private String message;
    private ResultBean result;
    /**
     * status defaults to 0 until set; this class attaches no meaning to particular values.
     */
    private int status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class ResultBean {

        /**
         * NO_SHOW, EXPERIENCE and ALLREADY_BUY are plain ints 0, 1 and 2. No field here is typed
         * or checked against them, so callers must compare by value.
         */
        public static final int NO_SHOW = 0;
        /* 试听 */
        public static final int EXPERIENCE = 1;
        /* 已购买 */
        public static final int ALLREADY_BUY = 2;

        /**
         * Both lists stay null until set, and the getters return the stored lists themselves.
         */
        private List<UserPlansBean> userPlans;
        private List<BroadCastsBean> broadCasts;

        public List<UserPlansBean> getUserPlans() {
            return userPlans;
        }

        public void setUserPlans(List<UserPlansBean> userPlans) {
            this.userPlans = userPlans;
        }

        public List<BroadCastsBean> getBroadCasts() {
            return broadCasts;
        }

        public void setBroadCasts(List<BroadCastsBean> broadCasts) {
            this.broadCasts = broadCasts;
        }

        /**
         * Per-plan flags, all ints defaulting to 0; isBuy, isPay and useOverdue are not booleans,
         * so the setters pass any int through.
         */
        public static class UserPlansBean {

            private int isBuy;
            private int useOverdue;
            private int planId;
            private int experienceType;
            private int isPay;

            public int getIsPay() {
                return isPay;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public int getPlanId() {
                return planId;
            }

            public void setPlanId(int planId) {
                this.planId = planId;
            }

            public int getExperienceType() {
                return experienceType;
            }

            public void setExperienceType(int experienceType) {
                this.experienceType = experienceType;
            }

            public int getIsBuy() {
                return isBuy;
            }

            public void setIsBuy(int isBuy) {
                this.isBuy = isBuy;
            }

            public int getUseOverdue() {
                return useOverdue;
            }

            public void setUseOverdue(int useOverdue) {
                this.useOverdue = useOverdue;
            }
        }

        public static class BroadCastsBean {
            /**
             * PlanType has SOURCE retention, so it is visible only to tools that read source and
             * is dropped from class files; the field starts at 0.
             */
            @PlanType
            private int planType = 0;
            private int planId;
            private int courseId;
            /**
             * broadcastStatue is an int with no constants here, and its values pass through
             * unchanged.
             */
            private int broadcastStatue;
            /**
             * Start and end times are strings that are never parsed, and timeStamp is a separate
             * long; this class does not keep them consistent.
             */
            private String courseStartTime;
            private String teacherName;
            private String courseEndTime;
            /**
             * timeStamp is a long, so values beyond 2147483647 fit; it is not derived from
             * courseStartTime.
             */
            private long timeStamp;
            /**
             * dateStr is set on its own and is not computed from timeStamp.
             */
            private String dateStr;
            private String courseName;

            /**
             * These accessors come before their planName field declaration; placement does not
             * affect them.
             */
            public String getPlanName() {
                return planName;
            }

            public void setPlanName(String planName) {
                this.planName = planName;
            }

            private String planName;


            public int getBroadcastStatue() {
                return broadcastStatue;
            }

            public void setBroadcastStatue(int broadcastStatue) {
                this.broadcastStatue = broadcastStatue;
            }

            public String getCourseStartTime() {
                return courseStartTime;
            }

            public void setCourseStartTime(String courseStartTime) {
                this.courseStartTime = courseStartTime;
            }

            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

            public int getPlanId() {
                return planId;
            }

            public void setPlanId(int planId) {
                this.planId = planId;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getDateStr() {
                return dateStr;
            }

            public void setDateStr(String dateStr) {
                this.dateStr = dateStr;
            }

            public String getCourseEndTime() {
                return courseEndTime;
            }

            public void setCourseEndTime(String courseEndTime) {
                this.courseEndTime = courseEndTime;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public int getPlanType() {
                return planType;
            }

            /**
             * The parameter carries no annotation, so any int is accepted even though the field is
             * marked PlanType.
             */
            public void setPlanType(int planType) {
                this.planType = planType;
            }

            /**
             * Empty annotation type with SOURCE retention; it declares no members and is not kept
             * at runtime.
             */
            @Retention(RetentionPolicy.SOURCE)
            public @interface PlanType {
            }


        }
    }
}
