/*
 * Callbacks the result presenter invokes from its event handler, one per successful reply type;
 * failures go through the inherited isFailure. isAdd only ever receives a non-null response.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.mvp.MvpView;

public interface IndependentTongueResultView extends MvpView {
    public void bindrExerciseAnswerResp(ComputerExerciseAnswerResp resp);
    void bindShareAnswer(TongueOrCompositionShareResp bean);
    void isAdd(JudgeAddPlanResp bean);
}
