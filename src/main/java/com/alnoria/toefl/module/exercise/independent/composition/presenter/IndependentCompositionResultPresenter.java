/*
 * Requests for the answer-result screen: loading one result, sharing it, and asking about the
 * study plan. Replies reach the attached view.
 */
package com.alnoria.toefl.module.exercise.independent.composition.presenter;

import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionResultView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface IndependentCompositionResultPresenter extends MvpPresenter<IndependentCompositionResultView> {
    void getResult(int type, int resultId);//获取练习结果

    void share(int type, int questionId, int resultId);//分享

    void judgeAddPlan(int type);//是否加入学习计划
}
