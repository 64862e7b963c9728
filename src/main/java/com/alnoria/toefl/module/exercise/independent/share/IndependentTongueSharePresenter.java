package com.alnoria.toefl.module.exercise.independent.share;

import com.alnoria.toefl.mvp.MvpPresenter;

public interface IndependentTongueSharePresenter extends MvpPresenter<IndependentTongueShareView> {

    /**
     * The last two arguments are the page and page size, as the implementation names them.
     */
    void getTongueShare(int type, int questionId, int redexigJGList, int redexigJGList1);

    void isAnwesome(int mResultsBean, boolean flag);

    void judgeAddPlan(int id);
}
