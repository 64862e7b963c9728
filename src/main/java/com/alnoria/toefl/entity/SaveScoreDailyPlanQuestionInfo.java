/*
 * Maps a daily-plan unit's public fields to GenericQuestionInfo, with unitId as the id and
 * unitName as both the question name and the lock title.
 */
package com.alnoria.toefl.entity;

public class SaveScoreDailyPlanQuestionInfo implements GenericQuestionInfo {
    public int pointLevel;
    public int unitId;
    public int exerciseAmount;
    public int unitSeq;
    public String unitName;
    public int needAmount;
    public String url;
    public String content;

    @Override
    public int getId() {
        return unitId;
    }

    @Override
    public int getPointLevel() {
        return pointLevel;
    }

    @Override
    public int getExerciseAmount() {
        return exerciseAmount;
    }

    @Override
    public int getNeedAmount() {
        return needAmount;
    }

    @Override
    public int getUnitSequence() {
        return unitSeq;
    }

    @Override
    public boolean isLocked() {
        // A pointLevel of -1 marks the unit locked.
        return pointLevel == -1;
    }

    @Override
    public String getQuestionName() {
        return unitName;
    }

    @Override
    public String getLockViewTitle() {
        return getQuestionName();
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public boolean hasExerciseResult() {
        // Any level of 0 or more counts as having a result, whereas recitation questions need a
        // level above 0. So -1 is locked with no result, and 0 is unlocked and already counts as
        // done.
        return pointLevel >= 0;
    }
}
