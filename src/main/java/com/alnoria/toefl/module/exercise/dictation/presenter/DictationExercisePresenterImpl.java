/*
 * Sends dictation submissions through an Interactor and reports outcomes to the attached view from
 * EventBus events, not from return values. attachView must come first, because it sets the view
 * that onEvent uses and registers for events; detachView unregisters, so no further events reach
 * it. For event types 201 and 1012, success passes a SubmitResp to bindSubmitResp, and failure
 * passes the type and code to isFailure.
 */
package com.alnoria.toefl.module.exercise.dictation.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictation.view.DictationExerciseView;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class DictationExercisePresenterImpl implements DictationExercisePresenter {
    private Context mContext;
    private DictationExerciseView view;
    private Interactor mInteractor;

    public DictationExercisePresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * EventBus finds this method by its name and its Event parameter; null events and types other
     * than 201 and 1012 are ignored.
     */
    public void onEvent(Event event){
        if(event != null){
            int type = event.getType();
            // both submit responses are handled the same way
            switch (type){
                case 201:
                    if(event.isSuccess()){
                        SubmitResp resp = (SubmitResp)event.data;
                        view.bindSubmitResp(resp);
                    }else{
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 1012:
                    if(event.isSuccess()){
                        SubmitResp resp = (SubmitResp)event.data;
                        view.bindSubmitResp(resp);
                    }else{
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
            }
        }

    }

    @Override
    public void attachView(DictationExerciseView view) {
        this.view = view;
        // EventBus throws if an object that is already registered registers again, so each attach
        // needs a detach before the next one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        mContext= null;
    }

    @Override
    public void submitAnswer(DictationSubmitReq req){
        mInteractor.submitDictation(HttpUtil.getRequestBody(req));
    }

    @Override
    public void submitDictateAnswer(DictationSubmitReq req) {
        mInteractor.submitDictate(HttpUtil.getRequestBody(req));
    }

}
