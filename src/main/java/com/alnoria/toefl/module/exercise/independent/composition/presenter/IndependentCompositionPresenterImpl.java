/*
 * Passes each request from the view straight to an InteractorImpl and returns at once. Replies
 * come back as Event objects that greenrobot EventBus delivers to onEvent while this presenter is
 * registered. attachView sets the view and registers, and detachView unregisters, so attachView
 * must come first; onEvent only works once a view is set. onEvent picks its handling by the
 * event's type number and turns each outcome into one call on the view.
 */
package com.alnoria.toefl.module.exercise.independent.composition.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseSubmitReq;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionView;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class IndependentCompositionPresenterImpl implements IndependentCompositionPresenter {

    private Context mContext;
    private Interactor mInteractor;
    private IndependentCompositionView view;

    public IndependentCompositionPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    @Override
    public void attachView(IndependentCompositionView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        mContext = null;
    }


    /**
     * EventBus calls this for every Event posted on the default bus while this presenter is
     * registered, whoever posted it, so a type shared with another screen reaches here too. A null
     * event is ignored, and types other than 10, 14 and 104 fall through the switch.
     */
    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getType()) {
                // Success with data calls getExercise. A failed event and a success with null data
                // both go to isFailure with the type and code.
                case 10://获取题目
                    if (event.isSuccess()) {
                        TongueResp tongueResp = (TongueResp) event.data;
                        if (tongueResp != null) {
                            view.getExercise(tongueResp);
                        } else {
                            view.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Same three-way split as type 10: submitResult on success with data, isFailure
                // otherwise.
                case 14://提交
                    if (event.isSuccess()) {
                        TongueOrCompositionExerciseSubmitResp compositionExerciseSubmitResp = (TongueOrCompositionExerciseSubmitResp) event.data;
                        if (compositionExerciseSubmitResp != null) {
                            view.submitResult(compositionExerciseSubmitResp);
                        } else {
                            view.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Only a successful event reaches the view, and its data is passed on even when
                // null. A failed share makes no view call.
                case 104://分享结果
                    if (event.isSuccess()) {
                        TongueOrCompositionShareResp shareResp = (TongueOrCompositionShareResp) event.data;
                        view.bindShareResult(shareResp);
                    }
                    break;
            }

        }
    }

    @Override
    public void getExercise(int articleId, int type) {
        // The interactor takes type first, so the two arguments swap places here.
        mInteractor.getTongueExercise(type, articleId);
    }

    @Override
    public void submitExercise(int type, ComputerExerciseSubmitReq req) {
        // The request object is converted by HttpUtil.getRequestBody before it is handed to the
        // interactor.
        mInteractor.submitTongueOrCompositionExercise(type, HttpUtil.getRequestBody(req));
    }

    @Override
    public void getShare(int type, int articleId, int page, int pageSize) {
        mInteractor.getTongueShare(type, articleId, page, pageSize);
    }

    @Override
    public void share(int type, int articleId, int resultId) {
        mInteractor.shareExerciseAnswer(type, articleId, resultId);
    }
}
