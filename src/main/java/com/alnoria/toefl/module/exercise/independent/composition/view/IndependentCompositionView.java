/*
 * Contract for an independent composition screen that receives three responses: the outcome of
 * submitting an exercise, the outcome of sharing it, and the exercise content to display.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.mvp.MvpView;

public interface IndependentCompositionView extends MvpView
{
    void submitResult(TongueOrCompositionExerciseSubmitResp resp);
    void bindShareResult(TongueOrCompositionShareResp resp);
    void getExercise(TongueResp resp);
}
