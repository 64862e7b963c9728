/*
 * Callbacks for the result screen: getResult delivers the answers and share count, isShared
 * carries a share outcome, and isAdd reports the plan's added status.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.mvp.MvpView;

public interface IndependentCompositionResultView extends MvpView {
    void getResult(ComputerExerciseAnswerResp resultsBean);

    void isShared(boolean isShared);

    void isAdd(JudgeAddPlanResp resp);

}
