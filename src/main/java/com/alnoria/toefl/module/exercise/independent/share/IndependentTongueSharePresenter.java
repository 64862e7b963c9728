/*
 * Declares the presenter actions for the shared-answers screen: fetch a page of shares by type and
 * question, send a like or unlike, and run judgeAddPlan with an id.
 */
package com.alnoria.toefl.module.exercise.independent.share;

import com.alnoria.toefl.mvp.MvpPresenter;

public interface IndependentTongueSharePresenter extends MvpPresenter<IndependentTongueShareView> {

    void getTongueShare(int type, int questionId, int page, int pageSize);

    void isAnwesome(int shareId, boolean isAnwesome);

    void judgeAddPlan(int id);
}
