/*
 * Callbacks through which a presenter hands the fetched exercise, the submit response and the
 * share response back to the composition screen, on top of the shared MvpView contract.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.mvp.MvpView;

public interface ComputerExerciseCompositionView extends MvpView {

    void getExercise(TongueResp resp);

    void submitResult(TongueOrCompositionExerciseSubmitResp resp);

    void bindShareResult(TongueOrCompositionShareResp resp);
}
