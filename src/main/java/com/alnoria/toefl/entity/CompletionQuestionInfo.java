/*
 * Adapts a completion-question list entry to GenericQuestionInfo. Id, title, download URL and
 * sequence pass straight through, and group_level alone decides the lock and result state.
 */
package com.alnoria.toefl.entity;

public class CompletionQuestionInfo implements GenericQuestionInfo {
    public int question_id;
    public int group_level;
    public int sequence_number;
    public String question_title;
    public String zip_url;

    @Override
    public int getId() {
        return question_id;
    }

    @Override
    public int getPointLevel() {
        return group_level;
    }

    @Override
    public int getExerciseAmount() {
        // This type never tracks exercise counts, so both the done and the needed amounts are
        // fixed at 0.
        return 0;
    }

    @Override
    public int getNeedAmount() {
        return 0;
    }

    @Override
    public int getUnitSequence() {
        return sequence_number;
    }

    @Override
    public boolean isLocked() {
        // Only -1 locks; since a result needs 0 or above, a locked entry never reports a result.
        return group_level == -1;
    }

    @Override
    public String getQuestionName() {
        return question_title;
    }

    @Override
    public String getLockViewTitle() {
        // Puts the sequence number into a Chinese question label, e.g. sequence_number 3 gives
        // "第3题".
        return String.format("第%d题", sequence_number);
    }

    @Override
    public String getContent() {
        // No inline content is kept, so this returns null, unlike Deacon's empty string.
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return zip_url;
    }

    @Override
    public boolean hasExerciseResult() {
        return group_level >= 0;
    }
}
