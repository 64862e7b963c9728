/*
 * Declares the computer speaking-exercise requests a view can trigger: load a question, submit an
 * answer and share a result.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import com.alnoria.toefl.module.exercise.independent.tongue.model.SubmitParam;
import com.alnoria.toefl.mvp.MvpPresenter;

/**
 * Description:计算机口语作业Presenter
 */
public interface ComputerExerciseTonguePresenter extends MvpPresenter<ComputerExerciseTongueView> {

    void getComputerTongueExercise(int type, int questionId);

    void submitComputerTongueExercise(int type, SubmitParam param);

    void shareExerciseAnswer(int articleType, int questionId, int tongueResultId);
}
