/*
 * Declares the report view's presenter, whose one request loads exercise data for a group id,
 * listen type and type.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.presenter;

import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocalReportView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ListenVocalReportPresenter extends MvpPresenter<ListenVocalReportView> {
    void requestExerciseInfo(int group_id, int listen_type, int type);
}
