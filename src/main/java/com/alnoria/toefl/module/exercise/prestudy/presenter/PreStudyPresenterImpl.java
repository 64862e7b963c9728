/*
 * Drives the pre-study screen by sending load and save requests through an Interactor and handing
 * outcomes to the attached PreStudyView. Neither request returns a value. onEvent is registered
 * with the default EventBus from attachView until detachView, picks up events of the two handled
 * types and forwards each as success or failure. attachView must run before any request so the
 * presenter is registered and holds a view when an event arrives.
 */
package com.alnoria.toefl.module.exercise.prestudy.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.prestudy.model.PreStudyReq;
import com.alnoria.toefl.module.exercise.prestudy.model.PreStudyResp;
import com.alnoria.toefl.module.exercise.prestudy.view.PreStudyView;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;

import de.greenrobot.event.EventBus;

public class PreStudyPresenterImpl implements PreStudyPresenter{

    private Context mContext;
    private Interactor interactor;
    private PreStudyView mView;

    public PreStudyPresenterImpl(Context mContext) {
        this.mContext = mContext;
        this.interactor = new InteractorImpl();
    }

    /**
     * EventBus 2 finds this handler by its onEvent name; a null event, or any type other than the
     * two cases, is ignored.
     */
    public void onEvent(Event event){
        if (event != null) {
            switch (event.getType()){
                // load pre-study content
                case 1001:
                    if (event.isSuccess()) {
                        // The payload is cast without a check, so a successful event of this type
                        // must carry a PreStudyResp.
                        PreStudyResp resp = (PreStudyResp)event.data;
                        mView.bindData(resp);
                    }else {
                        // Failures pass on only the type and code, with no BaseInfo.
                        mView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // save pre-study result
                case 1002:
                    if (event.isSuccess()) {
                        BaseInfo resp = (BaseInfo)event.data;
                        mView.bindSaveData(resp);
                    }else {
                        mView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(PreStudyView view) {
        // Registration is what lets onEvent receive events, and it lasts until detachView.
        EventBus.getDefault().register(this);
        mView = view;
    }

    @Override
    public void detachView() {
        // Ends event delivery, so the view gets no more callbacks from this presenter.
        EventBus.getDefault().unregister(this);
        this.mContext = null;
    }

    @Override
    public void getPreStudy(int id) {
        interactor.getPreStudy(id);
    }

    @Override
    public void savePreStudy(PreStudyReq req) {
        // HttpUtil turns the request object into an HTTP body before it is handed to the
        // interactor.
        interactor.savePreStudy(HttpUtil.getRequestBody(req));
    }
}
