/*
 * Holds a question-list response as a status code, a message and one result. The result carries
 * the question text, audio link, material, analysis, a sample of SampleAnalysisBean's type, a
 * NextMessageEntity for the plan position and a list of DetailListEntity answers. The classes only
 * store and return fields, with no checks or conversions. The outer bean and both nested types
 * declared here implement Serializable, because Java serialization requires this of every object
 * reachable from the bean.
 */
package com.alnoria.toefl.baofen.pigai;

import java.io.Serializable;
import java.util.List;

/**
 * 题目列表数据
 */
public class QuestionsListBean implements Serializable {

    private String message;
    private ResultEntity result;
    /**
     * status is a primitive int, so it reads 0 when the response never sets it, while message and
     * result read null.
     */
    private int status;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored result object itself, so a caller's changes to it are seen through this
     * bean.
     */
    public ResultEntity getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Holds the single question in the response. Its int fields default to 0 and its object fields
     * to null when absent.
     */
    public static class ResultEntity implements Serializable {

        private int questionId;
        private int questionSeq;
        private int questionType;
        private String content;
        private String audioUrl;
        private String questionTitle;
        private NextMessageEntity nextMessage;
        private String material;
        private String analysis;
        private String questionName;
        private List<DetailListEntity> detailList;
        /**
         * The sample reuses the nested SampleEntity type from SampleAnalysisBean instead of
         * declaring its own, so changes to that class change what this bean can hold.
         */
        private SampleAnalysisBean.ResultEntity.SampleEntity sample;

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setQuestionSeq(int questionSeq) {
            this.questionSeq = questionSeq;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        /**
         * Stores the caller's list reference as is, with no copy and no null check.
         */
        public void setDetailList(List<DetailListEntity> detailList) {
            this.detailList = detailList;
        }

        public int getQuestionId() {
            return questionId;
        }

        public int getQuestionSeq() {
            return questionSeq;
        }

        public int getQuestionType() {
            return questionType;
        }

        public String getContent() {
            return content;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getMaterial() {
            return material;
        }

        public String getAnalysis() {
            return analysis;
        }

        /**
         * Returns the stored list itself, or null if it was never set. Callers should check for
         * null before iterating.
         */
        public List<DetailListEntity> getDetailList() {
            return detailList;
        }

        public void setNextMessage(NextMessageEntity nextMessage) {
            this.nextMessage = nextMessage;
        }

        public NextMessageEntity getNextMessage() {
            return nextMessage;
        }

        public String getQuestionName() {
            return questionName;
        }

        public void setQuestionName(String questionName) {
            this.questionName = questionName;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public SampleAnalysisBean.ResultEntity.SampleEntity getSample() {
            return sample;
        }

        public void setSample(SampleAnalysisBean.ResultEntity.SampleEntity sample) {
            this.sample = sample;
        }

        /**
         * Describes where the study plan continues after this question: the next day, unit and
         * module, the completion status, and the plan's id, title, start and a url.
         */
        public static class NextMessageEntity implements Serializable {

            private int nextDateSeq;
            private int nextUnitId;
            private int nextUnitSeq;
            private int nextModuleType;

            /**
             * completeStatus is a plain int with no range check, so any value received is stored
             * as is.
             */
            private int completeStatus;
            private int userPlanId;
            /**
             * startDate is an int, not a long, so it holds only values within int range.
             */
            private int startDate;
            private String planTitle;
            private String url;

            /**
             * Each setter here only assigns its field, and each getter returns it unchanged. Unset
             * ints read 0 and unset strings read null.
             */
            public void setNextDateSeq(int nextDateSeq) {
                this.nextDateSeq = nextDateSeq;
            }

            public void setNextUnitId(int nextUnitId) {
                this.nextUnitId = nextUnitId;
            }

            public void setNextUnitSeq(int nextUnitSeq) {
                this.nextUnitSeq = nextUnitSeq;
            }

            public void setNextModuleType(int nextModuleType) {
                this.nextModuleType = nextModuleType;
            }

            public void setCompleteStatus(int completeStatus) {
                this.completeStatus = completeStatus;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUserPlanId(int userPlanId) {
                this.userPlanId = userPlanId;
            }

            public void setStartDate(int startDate) {
                this.startDate = startDate;
            }

            public void setPlanTitle(String planTitle) {
                this.planTitle = planTitle;
            }

            public int getNextDateSeq() {
                return nextDateSeq;
            }

            public int getNextUnitId() {
                return nextUnitId;
            }

            public int getNextUnitSeq() {
                return nextUnitSeq;
            }

            public int getNextModuleType() {
                return nextModuleType;
            }

            public int getCompleteStatus() {
                return completeStatus;
            }

            public String getUrl() {
                return url;
            }

            public int getUserPlanId() {
                return userPlanId;
            }

            public int getStartDate() {
                return startDate;
            }

            public String getPlanTitle() {
                return planTitle;
            }
        }

        /**
         * Holds one submitted answer: its id, status, score, text and length, plus the grading
         * teacher's id, avatar and name, a grab count and an update time.
         */
        public static class DetailListEntity implements Serializable {

            private int answerId;
            private int status;
            private int score;
            private String answer;
            private int answerLength;
            /**
             * teacherId is a String while answerId is an int, so the two ids cannot be compared
             * without conversion.
             */
            private String teacherId;
            private int grabCount;
            private String teacherAvatar;
            private String teacherName;
            /**
             * updateTime is the only long field in these classes, so it can hold values beyond int
             * range.
             */
            private long updateTime;

            public void setAnswerId(int answerId) {
                this.answerId = answerId;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setAnswerLength(int answerLength) {
                this.answerLength = answerLength;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public void setGrabCount(int grabCount) {
                this.grabCount = grabCount;
            }

            public void setTeacherAvatar(String teacherAvatar) {
                this.teacherAvatar = teacherAvatar;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public int getAnswerId() {
                return answerId;
            }

            public int getStatus() {
                return status;
            }

            public int getScore() {
                return score;
            }

            /**
             * Returns the stored answer text, or null when the answer was never set.
             */
            public String getAnswer() {
                return answer;
            }

            public int getAnswerLength() {
                return answerLength;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public int getGrabCount() {
                return grabCount;
            }

            public String getTeacherAvatar() {
                return teacherAvatar;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public long getUpdateTime() {
                return updateTime;
            }
        }
    }
}
