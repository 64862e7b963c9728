/*
 * Turns result-screen requests into Interactor calls and routes the asynchronous replies, which
 * arrive as Event objects on the default EventBus, back to ComputerCompositionResultView. No
 * request method returns a value. Instead onEvent picks each reply by type code, casts its data
 * and calls the matching view method. attachView must run before any request so the presenter is
 * registered for the reply, and detachView unregisters it so later replies are dropped.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerCompositionResultView;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class ComputerCompositionResultPresenterImpl implements ComputerCompositionResultPresenter {

    private Context mContext;
    private Interactor mInteractor;
    private ComputerCompositionResultView view;

    public ComputerCompositionResultPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * EventBus calls this for every Event posted on the default bus while the presenter is
     * registered, so the type code is what selects this screen's replies; codes not listed fall
     * through untouched.
     */
    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getType()) {
                // Type 100 carries the answer list; success with null data is reported as a
                // failure, exactly like an outright failure.
                case 100:
                    if (event.isSuccess()) {
                        ComputerExerciseAnswerResp computerExerciseAnswerResp = (ComputerExerciseAnswerResp) event.data;
                        if (computerExerciseAnswerResp != null) {
                            view.getResult(computerExerciseAnswerResp);
                        } else {
                            view.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }

                    break;
                // On success the view learns only whether data came back, as isShared(true) or
                // isShared(false); the response content is not passed on.
                case 106:
                    if (event.isSuccess()) {
                        TongueOrCompositionShareResp tongueOrCompositionShareResp = (TongueOrCompositionShareResp) event.data;
                        if (tongueOrCompositionShareResp != null) {
                            view.isShared(true);
                        } else {
                            view.isShared(false);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }

                    break;
                // Only a successful reply with data reaches the view; failures and null data
                // produce no callback at all.
                case 611:
                    if (event.isSuccess()) {
                        JudgeAddPlanResp judgeAddPlanResp = (JudgeAddPlanResp) event.data;
                        if (judgeAddPlanResp != null) {
                            view.isAdd(judgeAddPlanResp);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(ComputerCompositionResultView view) {
        EventBus.getDefault().register(this);
        this.view = view;
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        // The view reference is left set, but with the bus unregistered onEvent, its only user, is
        // no longer called.
        mContext = null;
    }

    @Override
    public void getResult(int type, int questionId) {
        mInteractor.getExerciseResult(type, questionId);
    }

    @Override
    public void share(int type, int questionId, int resultId) {
        mInteractor.shareExerciseAnswer(type, questionId, resultId);
    }

    @Override
    public void judgeAddPlan(int planId) {
        mInteractor.judgeAddPlan(planId);
    }
}
