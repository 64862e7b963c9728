/*
 * Passes the result screen's requests on to InteractorImpl and relays the replies to the attached
 * view through EventBus. attachView stores the view and registers for events. onEvent dispatches
 * on the event type and calls the matching view method. detachView clears the view and
 * unregisters. onEvent uses mvpView without a null check, so replies are handled only while a view
 * is attached.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class ComputerExerciseTongueResultPresenterImpl implements ComputerExerciseTongueResultPresenter{

    private final Context mContext;

    private ComputerExerciseTongueResultView mvpView;
    private InteractorImpl mInteractor;
    public ComputerExerciseTongueResultPresenterImpl(Context context) {
        this.mContext =context;
        mInteractor = new InteractorImpl();
    }

    /**
     * greenrobot EventBus finds this handler by its name onEvent and calls it for each posted
     * Event while the presenter is registered.
     */
    public void onEvent(Event event){
        if (event != null){
            int type = event.getType();
            switch (type){
                case 101:
                    if (event.isSuccess()){
                        // Type 101 carries a ComputerExerciseAnswerResp in event.data. On failure,
                        // only the code is passed on, with a null BaseInfo.
                        ComputerExerciseAnswerResp exerciseAnswerResp = (ComputerExerciseAnswerResp) event.data;
                        mvpView.bindrExerciseAnswerResp(exerciseAnswerResp);
                    }else {
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
                case 105:
                    if (event.isSuccess()){
                        // Type 105 carries the share response, which the view receives as its
                        // signal to open the share screen.
                        TongueOrCompositionShareResp tongueOrCompositionShareResp = (TongueOrCompositionShareResp) event.data;
                        mvpView.bindShareAnswer(tongueOrCompositionShareResp);
                    }else {
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;

                case 611:
                    // For type 611, a failure or a null response is dropped with no view call, so
                    // the screen just shows no plan dialog.
                    if (event.isSuccess()){
                        JudgeAddPlanResp resp = (JudgeAddPlanResp) event.data;
                        if (resp != null){
                            mvpView.isAdd(resp);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void getExerciseAnswer(int type, int questionId) {
        mInteractor.getExerciseResult(type, questionId);
    }

    @Override
    public void shareExerciseAnswer(int type, int questionId, int resultId) {
        mInteractor.shareExerciseAnswer(type, questionId, resultId);
    }

    @Override
    public void judgeAddPlan(int plan) {
        mInteractor.judgeAddPlan(plan);
    }

    @Override
    public void attachView(ComputerExerciseTongueResultView view) {
        mvpView = view;
        // Registering here, not in the constructor, ties event delivery to the attach and detach
        // pair the activity calls in init and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mvpView = null;
        EventBus.getDefault().unregister(this);
    }
}
