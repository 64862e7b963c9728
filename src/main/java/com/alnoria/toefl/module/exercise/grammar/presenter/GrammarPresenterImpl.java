/*
 * Drives the grammar exercise screen: requests go out through an Interactor, and their results
 * come back later as EventBus events handled in onEvent, which passes them on to the attached
 * view. attachView has to run before any request so that the view is stored and the presenter is
 * registered for events; detachView unregisters it. Loaded questions arrive as XML strings and are
 * parsed one by one into Grammar objects before the view gets the whole list.
 */
package com.alnoria.toefl.module.exercise.grammar.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarResp;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmit;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmitResp;
import com.alnoria.toefl.module.exercise.grammar.model.QuestionsBeans;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarView;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.ToolsFile;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GrammarPresenterImpl implements GrammarPresenter {
    private Interactor mInteractor;
    private Context mContext;
    private GrammarView grammerView;

    public GrammarPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * EventBus finds this handler by its name onEvent and its Event parameter, so renaming it
     * stops every delivery; each case casts the event's data to the type that case expects.
     */
    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getType()) {
                // exercise questions loaded
                case 6:
                    GrammarResp grammerResp = (GrammarResp) event.data;
                    List<QuestionsBeans> questions = grammerResp.getQuestions();
                    List<Grammar> grammars = new ArrayList<>();
                    for (QuestionsBeans questionsBean : questions) {
                        String content = questionsBean.getContent();
                        InputStream is = ToolsFile.String2InputStream(content);
                        Grammar grammar = ParseXmlUtils.parseGrammer(is);
                        // Type and id come from the question bean and are set after parsing,
                        // replacing whatever the parsed XML set; the list keeps the order of the
                        // questions in the response.
                        grammar.setTypes(questionsBean.getTypes());
                        grammar.setQuestionId(questionsBean.getId());
                        grammars.add(grammar);
                    }
                    grammerView.getGrammars(grammars);
                    break;
                // answers submitted
                case 7:
                    GrammarSubmitResp baseResp = (GrammarSubmitResp) event.data;
                    grammerView.getGrammarSubmitResp(baseResp);
                    break;
                default:
                    break;


            }
        }
    }

    @Override
    public void getGrammarExercise(String group_id) {
        mInteractor.getGrammarExercise(group_id);
    }


    @Override
    public void submitAnswer(GrammarSubmit grammarSubmit) {
        mInteractor.submitGrammar(HttpUtil.getRequestBody(grammarSubmit));
    }


    @Override
    public void attachView(GrammarView view) {
        grammerView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mContext = null;
        EventBus.getDefault().unregister(this);
    }


}
