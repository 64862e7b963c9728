/*
 * MVP view contract for receiving the response to a dictation submission.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.mvp.MvpView;

public interface DictationExerciseView extends MvpView {

    void bindSubmitResp(SubmitResp submitResp);
}
