/*
 * Contract for the listening exercise presenter: load one exercise by id and submit answers, with
 * outcomes delivered to ListeningExercisesView.
 */
package com.alnoria.toefl.module.exercise.listen;

import com.alnoria.toefl.module.exercise.listen.model.SubmitParam;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ListeningExercisesPresenter extends MvpPresenter<ListeningExercisesView> {

    void getLiseningData(int liseningId);

    void  submitListening(SubmitParam param);

}
