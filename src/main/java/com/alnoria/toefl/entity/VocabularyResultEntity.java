/*
 * Describes one group's practice result within a plan: a date sequence, a group id, the question
 * ids held together in one string, a rate string, the spent time as a long and the user plan id.
 * Nothing here splits the id string or converts the rate, so callers must build and read both
 * formats themselves.
 */
package com.alnoria.toefl.entity;

public class VocabularyResultEntity {
    private int dateSeq;

    private int groupID;
    private String questionIds;
    private String rate;
    private long spendTime;
    private int userPlanId;

    public int getDateSeq() {
        return dateSeq;
    }

    public void setDateSeq(int dateSeq) {
        this.dateSeq = dateSeq;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(String questionIds) {
        this.questionIds = questionIds;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    public int getUserPlanId() {
        return userPlanId;
    }

    public void setUserPlanId(int userPlanId) {
        this.userPlanId = userPlanId;
    }
}
