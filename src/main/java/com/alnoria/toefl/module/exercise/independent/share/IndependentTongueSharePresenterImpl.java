/*
 * Sends each screen request to an InteractorImpl, which returns no value; replies come back as
 * Event objects on the default EventBus. onEvent routes them by type code to the attached view.
 * attachView registers with the bus and detachView unregisters and clears the view, so replies are
 * received only between the two calls.
 */
package com.alnoria.toefl.module.exercise.independent.share;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.module.playback.view.abutils.AbLogUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class IndependentTongueSharePresenterImpl implements IndependentTongueSharePresenter {
    private Context mContext;
    private Interactor mInteractor;
    private IndependentTongueShareView mvpView;

    public IndependentTongueSharePresenterImpl(Context context) {
        this.mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * greenrobot EventBus delivers posted Event objects to a registered subscriber's public method
     * named onEvent. Codes 19 and 21 both bind a ShareRecordResp page to the view; 24 and 25 only
     * log on success; 611 passes a non-null JudgeAddPlanResp and ignores failure. Any other code
     * is dropped.
     */
    public void onEvent(Event event) {
        if (event != null) {
            final int type = event.getType();
            switch (type) {
                case 19:
                    if (event.isSuccess()) {
                        ShareRecordResp shareRecordResp = (ShareRecordResp) event.data;
                        mvpView.bindIndependentTongueResp(shareRecordResp);
                    } else {
                        // Failures pass the event's type code and error code to the view, with no
                        // message.
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
                case 21:
                    if (event.isSuccess()) {
                        ShareRecordResp shareRecordResp = (ShareRecordResp) event.data;
                        mvpView.bindIndependentTongueResp(shareRecordResp);
                    } else {
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
                case 24:
                    if (event.isSuccess()) {
                        BaseResp data = (BaseResp) event.data;
                        AbLogUtil.e("IndependentTongueSharePresenterImpl", "点赞");
                    } else {
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
                case 25:
                    if (event.isSuccess()) {
                        BaseResp data = (BaseResp) event.data;
                        AbLogUtil.e("IndependentTongueSharePresenterImpl", "取消点赞");
                    } else {
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
                case 611:
                    if (event.isSuccess()) {
                        JudgeAddPlanResp resp = (JudgeAddPlanResp) event.data;
                        if (resp != null) {
                            mvpView.isAdd(resp);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void getTongueShare(int type, int questionId, int page, int pageSize) {
        // Returns nothing; the page comes back later through onEvent.
        mInteractor.getTongueShare(type, questionId, page, pageSize);
    }

    @Override
    public void isAnwesome(int itemId, boolean is_praise) {
        // The boolean is passed on unchanged; the reply arrives in onEvent.
        mInteractor.isAnwsome(itemId, is_praise);
    }

    @Override
    public void judgeAddPlan(int id) {
        mInteractor.judgeAddPlan(id);
    }


    @Override
    public void attachView(IndependentTongueShareView mvpView) {
        this.mvpView = mvpView;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        EventBus.getDefault().unregister(this);
    }
}
