/*
 * Contract for the dictation-filling report presenter, which fetches a group's result by id for a
 * DictationFillingReportView.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.presenter;

import com.alnoria.toefl.module.exercise.dictationfilling.view.DictationFillingReportView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface DictationFillingReportPresenter extends MvpPresenter<DictationFillingReportView> {
    void getDictationResult(int groupId);
}
