/*
 * Presenter that forwards a report request to an interactor and relays the EventBus reply to the
 * view. attachView must run before requestExerciseInfo, because only a registered presenter
 * receives the reply. detachView unregisters and drops the context.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.module.exercise.soundmeaning.net.ListenVocaReportInteractorImpl;
import com.alnoria.toefl.module.exercise.soundmeaning.net.ListenVocalReportInteractor;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocalReportView;

import de.greenrobot.event.EventBus;

/**
 * 音义互辨报告：请求本组的做题结果，回复以事件 26 到达后交给报告页
 */
public class ListenVocalReportPresenterImpl implements ListenVocalReportPresenter {
    private Context mContext;
    private ListenVocalReportView mReportView;
    private ListenVocalReportInteractor mInteractor;

    public ListenVocalReportPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new ListenVocaReportInteractorImpl();
    }

    @Override
    public void attachView(ListenVocalReportView view) {
        mReportView = view;
        // Greenrobot EventBus finds the public onEvent method here. Registering the same instance
        // twice throws, so each attachView needs a detachView before it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    /**
     * Every Event on the default bus arrives here, on the posting thread; events of any other type
     * are ignored.
     */
    public void onEvent(Event event) {
        if (event != null && event.getType() == 26) {
            if (event.isSuccess()) {
                // Assumes that a successful type-26 event carries a Transliteration; any other
                // payload throws ClassCastException.
                mReportView.getExerciseInfo((Transliteration) event.data);
            } else {
                mReportView.isFailure(event.getType(), event.getCode(), null);
            }
        }
    }

    @Override
    public void requestExerciseInfo(int group_id, int listen_type, int type) {
        mInteractor.requestExerciseInfo(group_id, listen_type, type);
    }
}
