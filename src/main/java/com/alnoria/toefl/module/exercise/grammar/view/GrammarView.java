/*
 * Callback contract through which a presenter hands a view the loaded grammar questions and the
 * response to a submission.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmitResp;
import com.alnoria.toefl.mvp.MvpView;

import java.util.List;

public interface GrammarView extends MvpView{
    void getGrammars(List<Grammar> grammars);
    void getGrammarSubmitResp(GrammarSubmitResp response);
}
