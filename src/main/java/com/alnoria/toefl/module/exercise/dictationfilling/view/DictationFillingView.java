/*
 * View contract for the dictation-filling exercise screen: one callback receives the loaded
 * exercise content, the other the response returned after answers are submitted.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

import com.alnoria.toefl.module.exercise.dictationfilling.model.DictationFillingResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.mvp.MvpView;

public interface DictationFillingView extends MvpView {
    void bindDictationFilling(DictationFillingResp dictationFillingResp);

    void bindSubmitResp(SubmitResp submitResp);
}
