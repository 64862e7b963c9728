/*
 * Holds the outcome of one listening-and-speaking answer: the plan and unit it belongs to, the
 * answer's rate and speaking speed as text, the values that point to what to practise next, and a
 * list of per-question messages. Every accessor just reads or writes its field with no checks or
 * conversion, so int fields stay 0 and String and list fields stay null until set. The nested
 * entity implements Serializable; the outer class itself does not.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 听说部分答题详情实体类
 */
public class YYHBResultDetail {

    // 记录该次答题记录的id
    private int answerId;
    /**
     * The next* fields (date sequence, unit id, unit sequence, module type) are stored as given;
     * nothing here checks that they agree with each other.
     */
    private int nextDateSeq;
    private int nextUnitId;
    private int completeStatus;
    private String url;
    private String planTitle;
    /**
     * startDate is a plain int, not a date object; how it is encoded is left to whoever sets it.
     */
    private int startDate;
    private int userPlanId;
    /**
     * 这次答题的正确率
     */
    private String rate;
    /**
     * 这里是平均每分钟说的单词数
     */
    private String avgSpeed;
    private int groupLevel;
    /**
     * 问题的id
     */
    private int unitId;

    /**
     * 用户这次答的是几号问题
     */
    private int unitNumber;
    /**
     * 记录下一次做题的关键内容
     */
    private int nextModuleType;
    private int nextUnitSeq;

    /**
     * Null until setResultMessages is called; getResultMessages returns this same list, so changes
     * made through it are seen by every holder of this object.
     */
    private List<ResultMessagesEntity> resultMessages;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setNextDateSeq(int nextDateSeq) {
        this.nextDateSeq = nextDateSeq;
    }

    public void setNextUnitId(int nextUnitId) {
        this.nextUnitId = nextUnitId;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public void setUserPlanId(int userPlanId) {
        this.userPlanId = userPlanId;
    }

    /**
     * rate and avgSpeed are kept as strings, so any arithmetic on them needs the caller to parse
     * them first.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitNumber(int unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setResultMessages(List<ResultMessagesEntity> resultMessages) {
        this.resultMessages = resultMessages;
    }

    public int getNextDateSeq() {
        return nextDateSeq;
    }

    public int getNextUnitId() {
        return nextUnitId;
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

    public String getRate() {
        return rate;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public int getUnitId() {
        return unitId;
    }

    public int getUnitNumber() {
        return unitNumber;
    }

    public int getNextModuleType() {
        return nextModuleType;
    }

    /**
     * The parameter is named moduleType, but it fills nextModuleType.
     */
    public void setNextModuleType(int moduleType) {
        this.nextModuleType = moduleType;
    }

    public int getNextUnitSeq() {
        return nextUnitSeq;
    }

    public void setNextUnitSeq(int nextUnitSeq) {
        this.nextUnitSeq = nextUnitSeq;
    }

    public List<ResultMessagesEntity> getResultMessages() {
        return resultMessages;
    }

    /**
     * One entry per question in the answer; questionNumber is text while questionId is an int.
     */
    public static class ResultMessagesEntity implements Serializable {

        private int questionId;
        private String questionNumber;
        private String content;
        /**
         * An int flag, not a boolean; its values come from the caller and are not checked here.
         */
        private int isCorrect;

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setQuestionNumber(String questionNumber) {
            this.questionNumber = questionNumber;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getQuestionNumber() {
            return questionNumber;
        }

        public String getContent() {
            return content;
        }

        public int getIsCorrect() {
            return isCorrect;
        }

        public void setIsCorrect(int isCorrect) {
            this.isCorrect = isCorrect;
        }
    }
}
