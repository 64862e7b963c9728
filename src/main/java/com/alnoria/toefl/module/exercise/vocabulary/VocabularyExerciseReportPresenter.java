/*
 * Presenter contract for the vocabulary report screen, adding one report fetch.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import com.alnoria.toefl.mvp.MvpPresenter;

public interface VocabularyExerciseReportPresenter extends MvpPresenter<VocabularyExerciseReportView> {

    void getVocabularyExerciseReport(int sequenceNumber);
}
