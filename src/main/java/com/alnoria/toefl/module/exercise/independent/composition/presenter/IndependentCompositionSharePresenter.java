/*
 * Requests for the shared-answers screen: a page of share records, the two isAnwsome calls behind
 * share and deleteShare, and the study-plan check. Replies reach the attached view.
 */
package com.alnoria.toefl.module.exercise.independent.composition.presenter;

import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionShareView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface IndependentCompositionSharePresenter extends MvpPresenter<IndependentCompositionShareView> {
    void getShareRecord(int type, int articleId, int page, int pageSize);

    void share(int articleId);

    void deleteShare(int articleId);//取消赞
    void judgeAddPlan(int type);//是否加入学习计划
}
