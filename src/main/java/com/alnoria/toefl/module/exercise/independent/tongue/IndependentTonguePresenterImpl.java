/*
 * Forwards the view's load, submit and share requests to an Interactor, then receives their
 * outcomes later as EventBus events and routes each one back to the attached view. The request
 * methods return nothing, and every result comes back in onEvent, where the event type picks the
 * response class. Registration happens in attachView and ends in detachView, so onEvent runs only
 * while a view is attached and mvpView can be used without a check.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.SubmitParam;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class IndependentTonguePresenterImpl implements IndependentTonguePresenter {

    private Context mContext;
    private Interactor mInteractor;
    /**
     * Holds the attached activity through its view interface; set by attachView and cleared by
     * detachView.
     */
    private IndependentTongueView mvpView;

    public IndependentTonguePresenterImpl(Context context){
        mContext = context;
        // Results of this interactor's calls are not returned here; they are picked up in onEvent.
        mInteractor = new InteractorImpl();
    }

    @Override
    public void getIndependentTongueExercise(int examType, int code) {
        mInteractor.getTongueExercise(examType, code);
    }

    @Override
    public void submitIndependentTongueExercise(int examType,SubmitParam param) {
        // The submit parameters are turned into an HTTP request body before they reach the
        // interactor.
        mInteractor.submitTongueOrCompositionExercise(examType,HttpUtil.getRequestBody(param));
    }

    @Override
    public void shareExerciseAnswer(int examType,int question_id,int result_id) {
        mInteractor.shareExerciseAnswer(examType, question_id, result_id );
    }


    @Override
    public void attachView(IndependentTongueActivity view) {
        mvpView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mvpView = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Types 9, 17 and 107 carry the load, submit and share outcomes, and any other type is
     * ignored. On failure the view gets the type and the server code, with no BaseInfo.
     */
    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                case 9:
                    if (event.isSuccess()) {
                        // The cast relies on type 9 events carrying a TongueResp in data; any
                        // other payload throws ClassCastException.
                        TongueResp tongueResp = (TongueResp) event.data;
                        mvpView.bindIndependentTongueResp(tongueResp);
                    }else{
                        mvpView.isFailure(type,event.getCode(),null);
                    }
                    break;
                case 17:
                    if(event.isSuccess()){
                        TongueOrCompositionExerciseSubmitResp tongueOrCompositionExerciseSubmitResp = (TongueOrCompositionExerciseSubmitResp) event.data;
                        mvpView.bindSubmitIndependentTongueResp(tongueOrCompositionExerciseSubmitResp);
                    }else {
                        mvpView.isFailure(type,event.getCode(),null);
                    }
                    break;
                case 107:
                    if(event.isSuccess()){
                        // A successful share hands the share response, with its share id, to the
                        // view.
                        TongueOrCompositionShareResp tongueOrCompositionShareResp = (TongueOrCompositionShareResp) event.data;
                        mvpView.bindShareAnswer(tongueOrCompositionShareResp);
                    }else{
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
            }
        }
    }
}
