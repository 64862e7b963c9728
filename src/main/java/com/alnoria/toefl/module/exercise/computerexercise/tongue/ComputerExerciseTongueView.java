/*
 * Callbacks for the speaking exercise screen: the loaded question data, a completed share, and the
 * server's reply to a submitted answer, each carried in its own response type from the model
 * packages.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.mvp.MvpView;

public interface ComputerExerciseTongueView extends MvpView {
    void bindComputerTongueResp(TongueResp tongueResp);

    void bindShareAnswer(TongueOrCompositionShareResp tongueOrCompositionShareResp);

    void bindSubmitComputerTongueResp(TongueOrCompositionExerciseSubmitResp submitResp);
}
