/*
 * Plain data holder sent as the POST body of RetellService.retellSubmit, with only getters and
 * setters. The caller fills every field; the class does no validation or formatting.
 */
package com.alnoria.toefl.view.activities.retell;

/**
 * Serialized by the RestAdapter's converter; with a reflection-based converter such as Retrofit's
 * default Gson, renaming a field changes the key that is sent.
 */
public class RetellSubmitReq {

    private int planDayId;
    /**
     * Start and end times are kept as Strings, so the caller decides their format.
     */
    private String startTime;
    private String endTime;
    private String questionVersion;
    /**
     * Kept as a String, so whatever the caller builds is sent unchanged.
     */
    private String rate;
    private int unitId;
    private String unitVersion;
    /**
     * Result payload as a single String whose structure is built by the caller.
     */
    private String questionResult;
    /**
     * An int here, while retellExercise sends moduleType as a String.
     */
    private int moduleType;
    private int exerciseId;
    /**
     * Carries the same value as the newVersion query parameter of retellResult.
     */
    private int newVersion;

    public int getPlanDayId() {
        return planDayId;
    }

    public void setPlanDayId(int planDayId) {
        this.planDayId = planDayId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getQuestionVersion() {
        return questionVersion;
    }

    public void setQuestionVersion(String questionVersion) {
        this.questionVersion = questionVersion;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitVersion() {
        return unitVersion;
    }

    public void setUnitVersion(String unitVersion) {
        this.unitVersion = unitVersion;
    }

    public String getQuestionResult() {
        return questionResult;
    }

    public void setQuestionResult(String questionResult) {
        this.questionResult = questionResult;
    }


    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }
}
