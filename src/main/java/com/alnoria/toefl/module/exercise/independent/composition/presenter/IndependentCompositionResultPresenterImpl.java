/*
 * Forwards the result screen's requests to an InteractorImpl and returns at once. Replies,
 * delivered as Event objects by the default EventBus, are routed to the view by event type.
 * attachView registers with the bus and then stores the view; detachView unregisters. Type 102
 * carries the answer result, 104 the share reply, and 611 the plan check.
 */
package com.alnoria.toefl.module.exercise.independent.composition.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionResultView;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class IndependentCompositionResultPresenterImpl implements IndependentCompositionResultPresenter {

    private IndependentCompositionResultView view;
    private Context mContext;
    private Interactor mInteractor;

    public IndependentCompositionResultPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * Called by EventBus for each posted Event while registered. A null event or an unlisted type
     * does nothing.
     */
    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getType()) {
                // Success with data calls getResult. A failure or null data both go to isFailure.
                case 102:
                    if (event.isSuccess()) {
                        ComputerExerciseAnswerResp answerResp = (ComputerExerciseAnswerResp) event.data;
                        if (answerResp != null) {
                            view.getResult(answerResp);
                        } else {
                            view.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Three outcomes: success with data gives isShared(true), success without data
                // gives isShared(false), and a failed event goes to isFailure.
                case 104:
                    if (event.isSuccess()) {
                        TongueOrCompositionShareResp shareResp = (TongueOrCompositionShareResp) event.data;
                        if (shareResp != null) {//是否分享成功
                            view.isShared(true);
                        } else {
                            view.isShared(false);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Only success with non-null data reaches the view; a failure or an empty reply
                // makes no call.
                case 611://是否加入学习计划
                    if (event.isSuccess()) {
                        JudgeAddPlanResp addPlanResp = (JudgeAddPlanResp) event.data;
                        if (addPlanResp != null)
                            view.isAdd(addPlanResp);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(IndependentCompositionResultView view) {
        EventBus.getDefault().register(this);
        this.view = view;
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    @Override
    public void getResult(int type, int resultId) {
        mInteractor.getExerciseResult(type, resultId);
    }

    @Override
    public void share(int type, int questionId, int resultId) {
        // questionId is sent in the position the other presenter fills with an article id.
        mInteractor.shareExerciseAnswer(type, questionId, resultId);
    }

    @Override
    public void judgeAddPlan(int type) {
        mInteractor.judgeAddPlan(type);
    }
}
