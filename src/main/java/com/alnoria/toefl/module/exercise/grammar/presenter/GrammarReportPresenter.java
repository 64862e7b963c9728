/*
 * Declares the report screen's presenter, which loads a group's result by group id.
 */
package com.alnoria.toefl.module.exercise.grammar.presenter;

import com.alnoria.toefl.module.exercise.grammar.view.GrammarReportView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface GrammarReportPresenter extends MvpPresenter<GrammarReportView> {
    void getGrammarExercise(String groupId);

}
