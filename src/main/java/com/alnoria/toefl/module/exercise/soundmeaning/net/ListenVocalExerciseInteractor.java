/*
 * Declares the exercise screen's two network operations: fetching a group's data and uploading a
 * prepared body.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.net;

import com.alnoria.toefl.mvp.MvpInteractor;

import okhttp3.RequestBody;

public interface ListenVocalExerciseInteractor extends MvpInteractor {
    void requestExerciseInfo(int groupId,int listen_type,int type);
    void submitExerciseResult(RequestBody body);
}
