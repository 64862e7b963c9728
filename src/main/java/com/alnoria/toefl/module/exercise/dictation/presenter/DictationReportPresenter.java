/*
 * Contract for the report screen's presenter: attach a DictationReportView, then request a group's
 * result by its id.
 */
package com.alnoria.toefl.module.exercise.dictation.presenter;

import com.alnoria.toefl.module.exercise.dictation.view.DictationReportView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface DictationReportPresenter extends MvpPresenter<DictationReportView> {

    void getDictationResult(int groupId);
}
