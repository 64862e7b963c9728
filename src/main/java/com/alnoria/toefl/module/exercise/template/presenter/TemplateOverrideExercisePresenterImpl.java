/*
 * Sends a finished template-override exercise to the server and routes the reply back to the view
 * through EventBus. submitTemplateExercise turns the parameter object into a request body and
 * hands it to the interactor. The reply arrives later as an Event delivered to onEvent, which acts
 * only on type 610. attachView must run before a submission so the presenter is registered and has
 * a view to call; detachView clears the view and unregisters.
 */
package com.alnoria.toefl.module.exercise.template.presenter;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseParam;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseResp;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class TemplateOverrideExercisePresenterImpl implements TemplateOverrideExercisePresenter{
    private Interactor mInteractor = new InteractorImpl();
    private TemplateOverrideExerciseView mvpView;

    @Override
    public void submitTemplateExercise(TemplateOverrideExerciseParam param) {
        mInteractor.submitTemplateExercise(HttpUtil.getRequestBody(param));

    }

    /**
     * Called by EventBus for each posted Event; every other type falls through the switch and is
     * ignored.
     */
    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {

                // result of submitting a template exercise
                case 610:
                    if (event.isSuccess()) {
                        TemplateOverrideExerciseResp resp = (TemplateOverrideExerciseResp) event.data;
                        mvpView.bindSubmit(resp);

                    } else {
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(TemplateOverrideExerciseView mvpView) {
        this.mvpView = mvpView;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        EventBus.getDefault().unregister(this);
    }
}
