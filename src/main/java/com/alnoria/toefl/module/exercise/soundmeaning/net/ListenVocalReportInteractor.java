/*
 * Declares the report screen's single request, which loads exercise data for one group.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.net;

import com.alnoria.toefl.mvp.MvpInteractor;

public interface ListenVocalReportInteractor extends MvpInteractor {
    void requestExerciseInfo(int group_id, int listen_type, int type);
}
