/*
 * Loads a question's template-override data and passes the result to the attached view.
 * getTemplateOverrideData only starts the request through InteractorImpl. The reply comes back as
 * an Event on EventBus, and onEvent handles just type 609, casting the payload to
 * TemplateOverrideResp on success. attachView registers with the bus and detachView unregisters,
 * so events reach this presenter only between those two calls.
 */
package com.alnoria.toefl.module.exercise.template.presenter;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideResp;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class TemplateOverridePresenterImpl implements TemplateOverridePresenter{
    private TemplateOverrideView mvpView;
    private InteractorImpl mInteractor = new InteractorImpl();

    @Override
    public void getTemplateOverrideData(int questionId) {
        mInteractor.getTemplateOverrideData(questionId);
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {

                // result of loading the template override data
                case 609:
                    if (event.isSuccess()) {
                        TemplateOverrideResp resp = (TemplateOverrideResp) event.data;
                        mvpView.bindTemplateOverrideData(resp);

                    } else {
                        // Failure forwards only the type and error code; BaseInfo is passed as
                        // null.
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(TemplateOverrideView mvpView) {
        this.mvpView = mvpView;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        EventBus.getDefault().unregister(this);
    }
}
