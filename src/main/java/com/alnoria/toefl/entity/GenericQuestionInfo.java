/*
 * Read-only contract for a question entry; GenericQuestionInfoViewModel wraps it, and
 * GenericDownloadQuestionInfo redeclares its download URL getter.
 */
package com.alnoria.toefl.entity;

public interface GenericQuestionInfo {
    int getId();

    String getContent();

    int getNeedAmount();

    String getLockViewTitle();

    int getPointLevel();

    boolean hasExerciseResult();

    boolean isLocked();

    String getDownloadUrl();

    int getExerciseAmount();

    int getUnitSequence();

    String getQuestionName();

}
