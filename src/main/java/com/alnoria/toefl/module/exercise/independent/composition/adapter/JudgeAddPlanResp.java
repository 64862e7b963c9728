/*
 * Plain data holder for the reply to judgeAddPlan: a plan name, a people count and an int flag.
 * The presenters pass the filled object unchanged to their view's isAdd for event type 611.
 */
package com.alnoria.toefl.module.exercise.independent.composition.adapter;

public class JudgeAddPlanResp {

    private String planName;
    private int thePlanBePracticedPeopleCount;
    /**
     * Kept as an int; nothing in these presenters reads it before it reaches the view.
     */
    private int isAdd;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getThePlanBePracticedPeopleCount() {
        return thePlanBePracticedPeopleCount;
    }

    public void setThePlanBePracticedPeopleCount(int thePlanBePracticedPeopleCount) {
        this.thePlanBePracticedPeopleCount = thePlanBePracticedPeopleCount;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }
}
