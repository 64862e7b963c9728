/*
 * Callbacks through which the report presenter hands the activity the group's questions and its
 * scored result.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.ResultBean;
import com.alnoria.toefl.mvp.MvpView;

import java.util.List;

public interface GrammarReportView extends MvpView{
    void getGrammars(List<Grammar> arr);

    void getGrammarResult(ResultBean resultBean);
}
