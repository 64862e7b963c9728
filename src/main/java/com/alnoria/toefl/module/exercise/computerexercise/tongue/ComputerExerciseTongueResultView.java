/*
 * Callbacks the result presenter makes into the screen: the loaded answers, a completed share, and
 * the plan-added check. Failures reach the screen through isFailure, which is inherited from
 * MvpView.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.mvp.MvpView;

public interface ComputerExerciseTongueResultView extends MvpView {

    void bindrExerciseAnswerResp(ComputerExerciseAnswerResp exerciseAnswerResp);

    void bindShareAnswer(TongueOrCompositionShareResp tongueOrCompositionShareResp);

    void isAdd(JudgeAddPlanResp resp);
}
