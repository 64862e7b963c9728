/*
 * Holds one graded-question response: a top-level status and message, plus a ResultEntity with the
 * question, the student's answer and the teacher fields. The class has no setters or constructors,
 * so its private fields can only be filled by reflection, as a JSON library does. Callers read it
 * only through the getters.
 */
package com.alnoria.toefl.baofen.pigai;

public class QuestionsBean {
    private String message;
    private ResultEntity result;
    /**
     * This is the status of the whole response; ResultEntity has a separate status field of its
     * own.
     */
    private int status;

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    /**
     * One question with its answer: question ids, name, title, sequence and type, the answer text
     * with its length and time spent, the score, and the teacher's avatar, id and name.
     */
    public static class ResultEntity {
        private String answer;
        private int answerId;
        private int answerLength;
        private String content;
        private int grabCount;
        private int questionId;
        private String questionName;
        private int questionSeq;
        private String questionTitle;
        private int questionType;
        private int score;
        private int spendTime;
        private int status;
        private String teacherAvatar;
        /**
         * teacherId is a String here, while questionId and answerId are ints.
         */
        private String teacherId;
        private String teacherName;
        /**
         * updateTime is the only long field, so it can hold values beyond the int range.
         */
        private long updateTime;

        public String getAnswer() {
            return answer;
        }

        public int getAnswerId() {
            return answerId;
        }

        public int getAnswerLength() {
            return answerLength;
        }

        public String getContent() {
            return content;
        }

        public int getGrabCount() {
            return grabCount;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getQuestionName() {
            return questionName;
        }

        public int getQuestionSeq() {
            return questionSeq;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public int getQuestionType() {
            return questionType;
        }

        public int getScore() {
            return score;
        }

        public int getSpendTime() {
            return spendTime;
        }

        public int getStatus() {
            return status;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
