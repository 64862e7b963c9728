/*
 * Fetches a vocabulary exercise report and turns it into word lists for the report view. A request
 * goes out through the interactor, and the reply comes back as an event-bus event that onEvent
 * parses into all words plus the missed words before calling the view.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.utils.ParseXmlUtilss;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VocabularyExerciseReportPresenterImpl implements VocabularyExerciseReportPresenter {
    private VocabularyExerciseReportView mvpView;
    private Context mContext;
    /**
     * Requests go out through this interactor, while replies come back only through onEvent.
     */
    private InteractorImpl mInteractor;

    public VocabularyExerciseReportPresenterImpl(Context context) {
        this.mContext = context;
        mInteractor = new InteractorImpl();
    }

    @Override
    public void attachView(VocabularyExerciseReportView view) {
        this.mvpView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getVocabularyExerciseReport(int sequenceNumber) {
        // The result is delivered later by the event bus to onEvent rather than returned.
        mInteractor.getVocabulary(sequenceNumber);
    }

    /**
     * Only events of type 203 are handled; any other type is ignored.
     */
    public void onEvent(Event event){
        if (event != null) {
            int type = event.getType();
            switch (type) {
                case 203:
                    VocabularyExerciseResp vocabularyExerciseResp = (VocabularyExerciseResp) event.data;
                    List<VocabularyExerciseResp.QuestionsBean> questions = vocabularyExerciseResp.getQuestions();
                    List<VocabularyExerciseResp.WrongBean> wronges = vocabularyExerciseResp.getResults().getWrong_results();
                    ArrayList<WordsInfo> wordsInfoList = new ArrayList<>();
                    // Keyed by question id so that wrong results can be matched to parsed words. A
                    // repeated id keeps the last parsed word.
                    Map<Integer, WordsInfo> wordsInfoMap = new HashMap<>();
                    if (questions != null && questions.size() != 0) {
                        for (int i = 0; i < questions.size(); i++) {
                            WordsInfo wordsInfo = ParseXmlUtilss.parseWordsInfo(questions.get(i).getContent());
                            int questionId = questions.get(i).getId();
                            wordsInfo.setQuestionId(questionId + "");
                            wordsInfoList.add(wordsInfo);
                            wordsInfoMap.put(questionId, wordsInfo);
                        }
                    }
                    ArrayList<WordsInfo> wrongArrayList = new ArrayList<>();
                    for (int i = 0; i < wronges.size(); i++) {
                        VocabularyExerciseResp.WrongBean wrongBean = wronges.get(i);
                        // Only entries whose is_correct is not 1 are kept. An id with no matching
                        // question makes the map return null, and that null is added to the list.
                        if (wrongBean.getIs_correct() != 1) {
                            int questionId = wrongBean.getQuestion_id();
                            WordsInfo wordsInfo = wordsInfoMap.get(questionId);
                            wrongArrayList.add(wordsInfo);
                        }
                    }
                    // The view receives all words, the missed words in result order, and the raw
                    // response for its scores and titles.
                    mvpView.bindVocabularyExerciseReport(wordsInfoList, wrongArrayList, vocabularyExerciseResp);
                    break;
            }
        }
    }
}
