/*
 * Connects a vocabulary view to the network interactor: the three request methods forward to an
 * InteractorImpl, and results come back later as Event objects posted on the default EventBus.
 * onEvent picks the view callback by event type. attachView sets the view and registers with the
 * bus, so events arrive only while attached; detachView clears the view and unregisters.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.module.exercise.vocabulary.model.ShareResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ParseXmlUtilss;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VocabularyPresenterImpl implements VocabularyPresenter{

    private VocabularyView mvpView;
    private Context mContext;
    private Interactor mInteractor;

    public VocabularyPresenterImpl(Context context) {
        this.mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * The EventBus in use calls methods named onEvent on registered objects. Type 203 carries the
     * group of exercises, 204 the submit result and 1011 the share result; any other type is
     * ignored. On failure the view gets the event type and code, with null as the third argument.
     */
    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                case 203:
                    //获取到组列表数据
                    if (event.isSuccess()) {
                        VocabularyExerciseResp groupResp = (VocabularyExerciseResp) event.data;
                        List<VocabularyExerciseResp.QuestionsBean> questions = groupResp.getQuestions();
                        ArrayList<WordsInfo> arrayList = new ArrayList<WordsInfo>();
                        // An empty or null question list still reaches the view, as an empty word
                        // list together with the raw response.
                        if (questions != null && questions.size() != 0) {
                            //获取单词内容
                            for (int i = 0; i < questions.size(); i++) {
                                //属性分离出来
                                WordsInfo wordsInfo = ParseXmlUtilss.parseWordsInfo(questions.get(i).getContent());
                                // The numeric id is stored as text, so id 42 becomes "42".
                                wordsInfo.setQuestionId("" + questions.get(i).getId());
                                //加入list
                                arrayList.add(wordsInfo);
                            }
                        }
                        mvpView.bindVocabularyResp(arrayList, groupResp);
                    } else {
                        BaseInfo resp = (BaseInfo) event.data;
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
                case 204:
                    //提交练习
                    if (event.isSuccess()) {
                        SubmitResp success = (SubmitResp) event.data;
                        mvpView.bindSubmitVocabularyResp(success);
                    }else{
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
                case 1011:
                    if (event.isSuccess()) {
                        ShareResp resp = (ShareResp) event.data;
                        mvpView.bindVocabularyShare(resp);
                    } else {
                        mvpView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
            }
        }
    }

    @Override
    public void getVocabulary(int vocabulary) {
        mInteractor.getVocabulary(vocabulary);
    }

    @Override
    public void submitVocabulary(String str) {
        // The string is sent unchanged as a UTF-8 JSON body, so the caller must pass JSON that is
        // already serialised.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
        mInteractor.submitVocabulary(requestBody);
    }

    @Override
    public void getShareUrl() {
        mInteractor.getVocabularyShareUrl();
    }

    @Override
    public void attachView(VocabularyActivity view) {
        // The view is set before registering, so any event delivered once registered has a view to
        // bind to.
        mvpView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mvpView = null;
        EventBus.getDefault().unregister(this);
    }
}
