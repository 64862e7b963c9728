package com.alnoria.toefl.entity;

import java.util.List;

/**
 * A teacher-list response: status, message and a list of ResultEntity. Each entry has avatar,
 * comment, correct total, nickname, phone, final score, teacher id and type. setResult can replace
 * the list after parsing. Each entry is Serializable, so entries can be passed on, for example, in
 * an Intent.
 */
public class MyGrapTeacherList {
    private String message;
    private List<ResultEntity> result;
    private int status;

    public String getMessage() {
        return message;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultEntity implements java.io.Serializable {
        private String avatar;
        private String comment;
        /**
         * correctTotal is a String, while scoreFinal is a float and teacherId an int.
         */
        private String correctTotal;
        private String nickName;
        private String phone;
        private float scoreFinal;
        private int teacherId;
        private int type;

        public String getAvatar() {
            return avatar;
        }

        public String getComment() {
            return comment;
        }

        public String getCorrectTotal() {
            return correctTotal;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        public float getScoreFinal() {
            return scoreFinal;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public int getType() {
            return type;
        }
    }
}
