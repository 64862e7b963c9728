/*
 * Result of a submitted unit: the answer id and completion status, where the next step lies (date
 * sequence, unit id, module type and unit sequence), the plan and unit ids, a rate, an average
 * speed, a group level, a url, a plan title and a list of per-question messages. Each field is a
 * plain value filled by a setter or a JSON mapper. No accessor derives or validates anything, so a
 * field missing from the source stays 0 or null.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class VocabularyResultDetail {

    private int answerId;
    private int completeStatus;

    /**
     * The four next fields together point at the following step; each is set on its own, and
     * nothing checks that they agree.
     */
    private int nextDateSeq;
    private int nextUnitId;
    private int nextModuleType;
    private int nextUnitSeq;
    private String url;
    private int userPlanId;
    /**
     * rate is an int while avgSpeed is a String, so keep the declared types when mapping a
     * response onto this class.
     */
    private int rate;
    private String avgSpeed;
    private int groupLevel;

    private int unitId;
    private int unitNumber;

    private int startDate;

    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    /**
     * Declared between accessors, as planTitle is further down; where a field sits in the class
     * has no effect on how it is accessed.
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

    public void setUserPlanId(int userPlanId) {
        this.userPlanId = userPlanId;
    }

    public void setRate(int rate) {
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

    public int getRate() {
        return rate;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    private String planTitle;

    public int getUnitId() {
        return unitId;
    }

    public int getUnitNumber() {
        return unitNumber;
    }

    public int getNextModuleType() {
        return nextModuleType;
    }

    public void setNextModuleType(int nextModuleType) {
        this.nextModuleType = nextModuleType;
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
     * One message per question: a numeric id, a display number kept as text, and the message
     * content. It is a static nested class, so it is created without an enclosing instance.
     */
    public static class ResultMessagesEntity {
        private int questionId;
        private String questionNumber;
        private String content;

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
    }
}
