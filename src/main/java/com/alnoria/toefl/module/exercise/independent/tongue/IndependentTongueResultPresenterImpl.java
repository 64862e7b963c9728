/*
 * Forwards the result screen's three requests to InteractorImpl and turns the replies, which
 * arrive as EventBus Event objects, back into calls on the attached view. The view reference and
 * the bus subscription share one lifetime: attachView stores the view and registers, and
 * detachView clears it and unregisters. Requests should therefore be made between those two calls,
 * or their replies find no subscriber.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class IndependentTongueResultPresenterImpl implements IndependentTongueResultPresenter {
    private final Context mContext;
    /**
     * Set only in attachView and cleared in detachView.
     */
    private IndependentTongueResultView mvpView;
    private InteractorImpl mInteractor;

    public IndependentTongueResultPresenterImpl(Context mContext) {
        this.mContext = mContext;
        mInteractor = new InteractorImpl();
    }


    /**
     * 查询我的答案 订阅
     */
    public void onEvent(Event event) {
        // greenrobot EventBus calls this method by its name for every posted Event while this
        // presenter is registered. Types other than 103, 107 and 611 are ignored.
        if (event != null) {
            // Each case casts event.data to the response type of one request: 103 carries
            // ComputerExerciseAnswerResp, 107 carries TongueOrCompositionShareResp and 611 carries
            // JudgeAddPlanResp.
            int type = event.getType();
            switch (type) {
                case 103:
                    if(event.isSuccess()){
                        ComputerExerciseAnswerResp bean = (ComputerExerciseAnswerResp) event.data;
                        mvpView.bindrExerciseAnswerResp(bean);
                    }else {
                        mvpView.isFailure(type, event.getCode(),null);
                    }
                    break;
                case 107:
                    if(event.isSuccess()){
                        TongueOrCompositionShareResp bean = (TongueOrCompositionShareResp) event.data;
                        mvpView.bindShareAnswer(bean);
                    }else {
                        mvpView.isFailure(type, event.getCode(),null);
                    }
                   break;
                case 611:
                    // A failed 611 event, or a successful one with null data, produces no call on
                    // the view at all.
                    if(event.isSuccess()){
                        JudgeAddPlanResp bean= (JudgeAddPlanResp) event.data;
                        if(bean!=null){
                          mvpView.isAdd(bean);
                        }
                    }

                    break;
            }

        }
    }

    /**
     * 获得环节训练或者作文的学生答案
     */
    @Override
    public void getMyExerciseAnswer(int type, int question_id) {
        // The reply comes back later as a 103 event handled by onEvent; nothing is returned here.
        mInteractor.getExerciseResult(type,question_id);
    }

    @Override
    public void shareExerciseAnswer(int type,int question_id, int exercises_result_id) {
        mInteractor.shareExerciseAnswer(type,question_id,exercises_result_id  );
    }

    @Override
    public void judgeAddPlan(int type) {
        mInteractor.judgeAddPlan(type);
    }

    @Override
    public void attachView(IndependentTongueResultActivity mvpView) {
        this.mvpView = mvpView;
        // The view is stored before registering, so any event delivered to this subscriber finds
        // mvpView already set.
        EventBus.getDefault().register(IndependentTongueResultPresenterImpl.this);//订阅事件
    }

    @Override
    public void detachView() {
        mvpView = null;
        EventBus.getDefault().unregister(IndependentTongueResultPresenterImpl.this);//取消订阅
    }
}
