/*
 * Requests the result screen makes of its presenter: load the answers, share one chosen result,
 * and check whether a plan has been added.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import com.alnoria.toefl.mvp.MvpPresenter;

public interface ComputerExerciseTongueResultPresenter extends MvpPresenter<ComputerExerciseTongueResultView>{

     void getExerciseAnswer(int type, int questionId);

    void shareExerciseAnswer(int type, int questionId, int resultId);

    void judgeAddPlan(int plan);
}
