/*
 * Sends dictation-filling requests through an InteractorImpl and routes the replies, which arrive
 * as Event posts on the default EventBus, to the attached view. attachView must run before any
 * reply comes in, because onEvent calls view directly: type 609 goes to bindDictationFilling, 610
 * to bindSubmitResp, and a failed event of either type to isFailure.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictationfilling.model.DictationFillingResp;
import com.alnoria.toefl.module.exercise.dictationfilling.view.DictationFillingView;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class DictationFillingPresenterImpl implements DictationFillingPresenter {

    private Interactor mInteractor;
    private DictationFillingView view;
    private Context mContext;

    public DictationFillingPresenterImpl(Context mContext) {
        this.mContext = mContext;
        this.mInteractor = new InteractorImpl();
    }

    /**
     * greenrobot EventBus 2 finds subscriber methods by the name onEvent, so renaming this method
     * stops all delivery.
     */
    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                // dictation filling loaded
                case 609:
                    if (event.isSuccess()) {
                        // The cast depends on type 609 events carrying a DictationFillingResp.
                        DictationFillingResp resp = (DictationFillingResp) event.data;
                        view.bindDictationFilling(resp);
                    } else {
                        // Hands on the event's type and code, with no message.
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // answer submitted
                case 610:
                    if (event.isSuccess()) {
                        SubmitResp resp = (SubmitResp) event.data;
                        view.bindSubmitResp(resp);
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;

                // A registered subscriber receives every Event posted on the bus, so types other
                // than 609 and 610 are ignored here.
                default:
                    break;
            }
        }
    }

    @Override
    public void attachView(DictationFillingView view) {
        this.view = view;
        // EventBus throws if this object is already registered, so calling attachView twice
        // without detachView in between fails.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mContext = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void submitAnswer(DictationSubmitReq req) {
        // The request object is turned into a body by HttpUtil before the interactor sends it.
        mInteractor.submitDictationFilling(HttpUtil.getRequestBody(req));
    }

    @Override
    public void getDictationFilling(int groupId) {
        mInteractor.getDictationFilling(groupId);
    }
}
