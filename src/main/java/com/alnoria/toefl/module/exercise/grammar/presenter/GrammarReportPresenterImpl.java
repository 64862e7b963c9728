/*
 * Drives the grammar report screen the same way the exercise presenter does: getGrammarExercise
 * asks the Interactor for a group's result, and the answer returns as an EventBus event handled in
 * onEvent. attachView must come first so the view is stored and the presenter registered;
 * detachView unregisters it.
 */
package com.alnoria.toefl.module.exercise.grammar.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarResp;
import com.alnoria.toefl.module.exercise.grammar.model.QuestionsBeans;
import com.alnoria.toefl.module.exercise.grammar.model.ResultBean;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarReportView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.ToolsFile;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GrammarReportPresenterImpl implements GrammarReportPresenter {
    private Interactor mInteractor;
    private Context mContext;
    private GrammarReportView grammarReportView;
    public GrammarReportPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getType()) {
              // exercise result loaded
              case 8:
                    // The response carries both the questions and the result summary; each
                    // question's XML text is parsed into a Grammar, which then takes its type and
                    // id from the bean.
                    GrammarResp grammarResp = (GrammarResp) event.data;
                    List<QuestionsBeans> questions = grammarResp.getQuestions();
                    ResultBean results = grammarResp.getResults();
                    List<Grammar> grammars = new ArrayList<>();
                    for (QuestionsBeans questionsBean : questions) {
                        String content = questionsBean.getContent();
                        InputStream is = ToolsFile.String2InputStream(content);
                        Grammar grammar = ParseXmlUtils.parseGrammer(is);
                        grammar.setTypes(questionsBean.getTypes());
                        grammar.setQuestionId(questionsBean.getId());
                        grammars.add(grammar);
                    }
                  // The view is given the parsed list before the result summary, so
                  // getGrammarResult is always called after getGrammars for the same event.
                  grammarReportView.getGrammars(grammars);
                  grammarReportView.getGrammarResult(results);
                    break;
                default:
                    break;


            }
        }
    }

    @Override
    public void attachView(GrammarReportView view) {
        grammarReportView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getGrammarExercise(String groupId) {
        // This requests the group's stored result rather than the bare questions; the reply
        // arrives through onEvent, not as a return value.
        mInteractor.getGrammarResult(groupId);
    }
}
