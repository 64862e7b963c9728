/*
 * Contract for the dictation-filling screen's presenter: fetch a group's questions by id and
 * submit a DictationSubmitReq, reporting back to a DictationFillingView.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.presenter;

import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictationfilling.view.DictationFillingView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface DictationFillingPresenter extends MvpPresenter<DictationFillingView> {
    void submitAnswer(DictationSubmitReq req);

    void getDictationFilling(int groupId);
}
