/*
 * Adapts a recitation question's public fields to GenericQuestionInfo, using questionId as the id
 * and groupLevel as the point level.
 */
package com.alnoria.toefl.entity;

public class RecitationQuestionInfo implements GenericQuestionInfo {
    public int questionId;
    public int exerciseAmount;
    public int groupLevel;
    public int isTodayTask;
    public int sequenceNumber;
    public String audioUrl;

    @Override
    public int getId() {
        return questionId;
    }

    @Override
    public int getPointLevel() {
        return groupLevel;
    }

    @Override
    public int getExerciseAmount() {
        return exerciseAmount;
    }

    /**
     * Fixed at 1, so one exercise is always the amount needed.
     */
    @Override
    public int getNeedAmount() {
        return 1;
    }

    @Override
    public int getUnitSequence() {
        return sequenceNumber;
    }

    @Override
    public boolean isLocked() {
        // A groupLevel of -1 means locked; hasExerciseResult below needs a level above 0, so a
        // level of 0 is neither locked nor done.
        return groupLevel == -1;
    }

    @Override
    public String getQuestionName() {
        // Builds the label from the sequence number, so 3 gives 第3题.
        return String.format("第%d题", sequenceNumber);
    }

    @Override
    public String getLockViewTitle() {
        return getQuestionName();
    }

    @Override
    public String getContent() {
        // Returns an empty string because this type carries no content.
        return "";
    }

    @Override
    public String getDownloadUrl() {
        return audioUrl;
    }

    @Override
    public boolean hasExerciseResult() {
        return groupLevel > 0;
    }
}
