/*
 * Presenter contract for the shared-answers list: page through shares, praise or withdraw praise
 * on one, and check a plan.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.presenter;

import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerCompositionShareView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ComputerCompositionSharePresenter extends MvpPresenter<ComputerCompositionShareView> {
    /**
     * In the implementation a page of 1 replaces the loaded records, and any other page appends to
     * them.
     */
    void getShareRecord(int type, int questionId, int page, int pageSize);

    void share(int shareId);

    void deleteShare(int shareId);

    void judgeAddPlan(int plan);
}
