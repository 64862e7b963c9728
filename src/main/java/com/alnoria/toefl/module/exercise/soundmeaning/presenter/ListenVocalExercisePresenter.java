/*
 * Declares what the exercise view can ask of its presenter: load a group's exercise data, or
 * submit a finished result, which the implementation converts to JSON.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.presenter;

import com.alnoria.toefl.module.exercise.soundmeaning.model.ListenVocalSubmit;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocalExerciseView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ListenVocalExercisePresenter extends MvpPresenter<ListenVocalExerciseView> {
    void requestExerciseInfo(int groupId,int listen_type,int type);
    void commitExerciseResult(ListenVocalSubmit listenVocalSubmit);
}
