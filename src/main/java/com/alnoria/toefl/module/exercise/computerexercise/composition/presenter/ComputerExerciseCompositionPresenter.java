/*
 * Presenter contract for the composition exercise screen: load a question, submit an answer, fetch
 * shares and share a result.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.presenter;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseSubmitReq;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ComputerExerciseCompositionPresenter extends MvpPresenter<ComputerExerciseCompositionView> {
    /**
     * Takes the question id first and the type second; the implementation swaps them for the
     * Interactor.
     */
    void getExercise(int questionId, int type);

    void submitExercise(int type, ComputerExerciseSubmitReq submitReq);

    void getShare(int type, int questionId, int page, int pageSize);

    void share(int type, int questionId, int resultId);
}
