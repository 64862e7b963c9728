/*
 * Callback through which a presenter hands the report screen its fetched result summary.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.view;

import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.mvp.MvpView;

public interface ListenVocalReportView extends MvpView {

    void getExerciseInfo(Transliteration obtain);
}
