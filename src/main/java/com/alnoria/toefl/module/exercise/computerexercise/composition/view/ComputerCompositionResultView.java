/*
 * Callback contract for the view side of a composition result screen: it receives the answer
 * result, a shared flag and the add-to-plan judgement.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.mvp.MvpView;

public interface ComputerCompositionResultView extends MvpView {
    void getResult(ComputerExerciseAnswerResp resp);

    void isShared(boolean shared);

    void isAdd(JudgeAddPlanResp resp);
}
