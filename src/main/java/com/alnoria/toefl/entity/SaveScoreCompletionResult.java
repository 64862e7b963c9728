/*
 * Public-field result of a completion exercise, covering answers, plan and unit progress, texts
 * and per-question result messages. It is exposed through IReportInfo by returning rate, avgSpeed
 * and groupLevel unchanged.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class SaveScoreCompletionResult implements IReportInfo {
    public int questionCount;
    public String answer;
    public int completeStatus;
    public int userPlanId;
    public int nextModuleType;
    public int nextUnitId;
    public int nextUnitSeq;
    public String planTitle;
    public String currentUlr;
    public int startDate;
    public int nextDateSeq;
    public String contentCh;
    public String content;
    public List<SaveScoreCompletionQuestionInfo> resultMessages;
    public int unitId;
    public String url;
    public String rate;
    public String avgSpeed;
    public int groupLevel;
    public int unitNumber;

    @Override
    public String getCorrectRate() {
        // Unlike the report info type, the rate comes from this object's own field, so no nested
        // object needs to be set first.
        return rate;
    }

    @Override
    public String getAvgSpeed() {
        return avgSpeed;
    }

    @Override
    public int getGroupLevel() {
        return groupLevel;
    }
}
