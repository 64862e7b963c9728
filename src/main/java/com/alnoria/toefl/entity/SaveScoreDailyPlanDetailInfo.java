/*
 * One day of a plan: its name, module type and name, date sequence, user plan id and the list of
 * its questions.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class SaveScoreDailyPlanDetailInfo {
    public String planName;
    public int moduleType;
    public List<SaveScoreDailyPlanQuestionInfo> detailList;
    public int dateSeq;
    public String moduleName;
    public int userPlanId;
}
