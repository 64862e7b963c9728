/*
 * Sends speaking-exercise requests through an Interactor and returns their outcomes to the
 * attached view. The request methods only hand the call to the interactor and return nothing.
 * Outcomes come back through onEvent, which receives Events from the default EventBus and routes
 * them by type code. On success it calls a bind method on the view; otherwise it calls isFailure
 * with the type and error code. attachView must run before any matching Event arrives, because
 * onEvent uses mvpView without a null check, and detachView stops delivery by unregistering.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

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

/**
 * Description:计算机口语作业用到的Presenter
 */
public class ComputerExerciseTonguePresenterImpl implements ComputerExerciseTonguePresenter {

    private Context mContext;
    private ComputerExerciseTongueView mvpView;
    private Interactor mInteractor;

    public ComputerExerciseTonguePresenterImpl(Context context) {
        mContext = context;
        // Each presenter owns its own InteractorImpl, created once here.
        mInteractor = new InteractorImpl();
    }

    @Override
    public void getComputerTongueExercise(int type, int questionId) {
        mInteractor.getTongueExercise(type, questionId);
    }

    @Override
    public void submitComputerTongueExercise(int type, SubmitParam param) {
        // param is turned into a request body before sending; type is passed along unchanged.
        mInteractor.submitTongueOrCompositionExercise(type, HttpUtil.getRequestBody(param));
    }

    @Override
    public void shareExerciseAnswer(int type, int questionId, int resultId) {
        mInteractor.shareExerciseAnswer(type, questionId, resultId);
    }

    /**
     * While registered, EventBus calls this for every posted Event, so any registered presenter
     * reacts to a matching type code whoever made the request.
     */
    @SuppressWarnings("unused")
    public void onEvent(Event event) {
        if (event != null) {
            int event_type = event.getType();
            switch (event_type) {
                // computer tongue exercise loaded
                case 11:
                    if (event.isSuccess()) {
                        // event.data is cast to the response type expected for this code; a
                        // payload of a different type throws ClassCastException.
                        TongueResp tongueResp = (TongueResp) event.data;
                        mvpView.bindComputerTongueResp(tongueResp);
                    } else {
                        mvpView.isFailure(event_type, event.getCode(), null);
                    }
                    break;
                // computer tongue exercise submitted
                case 15:
                    if (event.isSuccess()) {
                        TongueOrCompositionExerciseSubmitResp resp = (TongueOrCompositionExerciseSubmitResp) event.data;
                        mvpView.bindSubmitComputerTongueResp(resp);
                    } else {
                        mvpView.isFailure(event_type, event.getCode(), null);
                    }
                    break;
                // shared answer loaded
                case 105:
                    if (event.isSuccess()) {
                        TongueOrCompositionShareResp resp = (TongueOrCompositionShareResp) event.data;
                        mvpView.bindShareAnswer(resp);
                    } else {
                        mvpView.isFailure(event_type, event.getCode(), null);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(ComputerExerciseTongueView mvpView) {
        this.mvpView = mvpView;
        // greenrobot's EventBus throws when an instance is registered twice, so each attach needs
        // a matching detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        EventBus.getDefault().unregister(this);
    }
}
