/*
 * Contract for the exercise screen's presenter: attach a DictationExerciseView, then send a
 * DictationSubmitReq through either of two submit calls.
 */
package com.alnoria.toefl.module.exercise.dictation.presenter;

import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictation.view.DictationExerciseView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface DictationExercisePresenter extends MvpPresenter<DictationExerciseView> {
    void submitAnswer(DictationSubmitReq req);
    void submitDictateAnswer(DictationSubmitReq req);
}
