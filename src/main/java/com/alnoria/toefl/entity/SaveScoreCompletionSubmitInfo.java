/*
 * Public-field payload of one completion submission: question, rate, word count, time spent,
 * per-section results, date sequence and plan id.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class SaveScoreCompletionSubmitInfo {
    public int questionId;
    public String rate;
    public int wordAmount;
    public long spendTime;
    public List<SaveScoreCompletionQuestionResult> questionResults;
    public int dateSeq;
    public int userPlanId;
}
