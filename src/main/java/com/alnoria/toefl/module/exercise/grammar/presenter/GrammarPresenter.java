/*
 * Declares what the grammar exercise screen asks of its presenter: load a question group by id and
 * submit answers.
 */
package com.alnoria.toefl.module.exercise.grammar.presenter;

import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmit;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface GrammarPresenter extends MvpPresenter<GrammarView> {

void getGrammarExercise(String group_id);
    void submitAnswer(GrammarSubmit grammarSubmit);
}
