/*
 * Requests a group's dictation-filling result through an InteractorImpl and passes the reply,
 * received as an Event on the default EventBus, to the attached view. It follows the same attach,
 * request, detach order as DictationFillingPresenterImpl, reacting only to type 611.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.dictation.model.DictationResult;
import com.alnoria.toefl.module.exercise.dictationfilling.view.DictationFillingReportView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class DictationFillingReportPresenterImpl implements DictationFillingReportPresenter {

    private Interactor mInteractor;
    private DictationFillingReportView view;
    private Context mContext;

    public DictationFillingReportPresenterImpl(Context mContext) {
        this.mContext = mContext;
        this.mInteractor = new InteractorImpl();
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {

                // dictation filling result loaded
                case 611:
                    if (event.isSuccess()) {
                        // The cast depends on type 611 events carrying a DictationResult; any
                        // other payload would throw ClassCastException.
                        DictationResult resp = (DictationResult) event.data;
                        view.bindResult(resp);
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void attachView(DictationFillingReportView view) {
        this.view = view;
        // Registration must come before the reply is posted, or this presenter never sees it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mContext = null;
        // After this, posted Events no longer reach onEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getDictationResult(int groupId) {
        mInteractor.getDictationFillingResult(groupId);
    }

}
