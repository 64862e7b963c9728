/*
 * View contract through which the report presenter hands the parsed word lists and raw response to
 * the report screen.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.mvp.MvpView;

import java.util.ArrayList;

public interface VocabularyExerciseReportView extends MvpView {

    void bindVocabularyExerciseReport(ArrayList<WordsInfo> wordsInfoList, ArrayList<WordsInfo> wrongArrayList, VocabularyExerciseResp vocabularyExerciseResp);
}
