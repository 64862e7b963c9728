/*
 * Callbacks a vocabulary screen implements to receive the presenter's results: the parsed words
 * with their raw group response, the submit result and the share result. Failures arrive through
 * isFailure, which comes from MvpView.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.module.exercise.vocabulary.model.ShareResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.mvp.MvpView;

import java.util.ArrayList;

public interface VocabularyView extends MvpView{
    void bindVocabularyResp(ArrayList<WordsInfo> arrayList, VocabularyExerciseResp exerciseResp);
    void bindSubmitVocabularyResp(SubmitResp resp);
    void bindVocabularyShare(ShareResp resp);
}
