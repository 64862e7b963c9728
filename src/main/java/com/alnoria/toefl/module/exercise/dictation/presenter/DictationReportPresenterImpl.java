/*
 * Asks the interactor for a group's dictation result and gives the outcome to the attached view
 * when an Event of type 202 arrives. attachView sets the view and registers with EventBus, so it
 * must run before getDictationResult for a type 202 event to reach the view.
 */
package com.alnoria.toefl.module.exercise.dictation.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.dictation.model.DictationResult;
import com.alnoria.toefl.module.exercise.dictation.view.DictationReportView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class DictationReportPresenterImpl implements DictationReportPresenter {

    private Context mContext;
    private DictationReportView view;
    private Interactor mInteractor;
    public DictationReportPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    public void onEvent(Event event){
        if (event != null){
            int type = event.getType();
            switch (type){
                case 202:
                    if(event.isSuccess()){
                        // On success the payload is cast to DictationResult; on failure the view
                        // gets the event type and code, with null as the third argument.
                        DictationResult resp = (DictationResult)event.data;
                        view.bindResult(resp);
                    }else{
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
            }
        }
    }


    @Override
    public void attachView(DictationReportView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getDictationResult(int groupId) {
        // Returns nothing; the view is updated only from onEvent.
        mInteractor.getDictationResult(groupId);
    }

}
