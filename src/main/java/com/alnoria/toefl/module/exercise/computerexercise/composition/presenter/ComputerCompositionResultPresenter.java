/*
 * Presenter contract for the result screen: fetch answers, share one, and check a plan, with every
 * reply delivered to ComputerCompositionResultView instead of returned.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.presenter;

import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerCompositionResultView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ComputerCompositionResultPresenter extends MvpPresenter<ComputerCompositionResultView> {
    void getResult(int type, int questionId);

    void share(int type, int questionId, int resultId);

    void judgeAddPlan(int plan);
}
