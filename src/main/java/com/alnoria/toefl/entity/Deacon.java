/*
 * Question list entry implementing GenericQuestionInfo. groupLevel and exerciseAmount together
 * decide the lock and result state, and the pass target comes from
 * SpeakModuleHandler.PASS_SPEAK_COUNT.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.module.handler.SpeakModuleHandler;

import java.io.Serializable;

public class Deacon implements Serializable, GenericQuestionInfo {
    private static final long serialVersionUID = 1L;
    public int questionId;
    public int groupLevel;
    public int exerciseAmount;
    public int sequenceNumber;
    public String audioUrl;

    public int isTodayTask;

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

    @Override
    public int getNeedAmount() {
        return SpeakModuleHandler.PASS_SPEAK_COUNT;
    }

    @Override
    public int getUnitSequence() {
        return sequenceNumber;
    }

    @Override
    public boolean isLocked() {
        // Locked only when the level is -1 or 0 and no exercise has been done; groupLevel 0 with
        // exerciseAmount 2 is unlocked.
        return (groupLevel == -1 || groupLevel == 0) && exerciseAmount == 0;
    }

    @Override
    public String getQuestionName() {
        // The sequence number becomes the label, e.g. 5 gives "第5题"; the lock title reuses it.
        return String.format("第%d题", sequenceNumber);
    }

    @Override
    public String getLockViewTitle() {
        return getQuestionName();
    }

    @Override
    public String getContent() {
        // Returns an empty string rather than null, so callers can use it without a null check.
        return "";
    }

    @Override
    public String getDownloadUrl() {
        return audioUrl;
    }

    @Override
    public boolean hasExerciseResult() {
        // A result needs level 1 or more, so an unlocked entry at level 0 still reports no result.
        return groupLevel >= 1;
    }


}
