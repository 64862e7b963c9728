/*
 * Requests the data of an exercise screen: the question, answer submission, the list of shared
 * answers, and sharing an answer. The methods return nothing; results reach the attached view
 * later.
 */
package com.alnoria.toefl.module.exercise.independent.composition.presenter;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseSubmitReq;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface IndependentCompositionPresenter extends MvpPresenter<IndependentCompositionView> {
    /**
     * Takes articleId before type, the reverse of the other methods.
     */
    void getExercise(int articleId, int type);//获取题目

    void submitExercise(int type, ComputerExerciseSubmitReq req);//提交答案

    void getShare(int type, int articleId, int page, int pageSize);//获取已分享列表

    void share(int type, int articleId, int resultId);//分享
}
