/*
 * Loads shared answers page by page and keeps every page received so far in mResults, so the view
 * always gets the whole list rather than only the latest page. Requests go to an InteractorImpl.
 * Replies come back through onEvent as Event objects from the default EventBus once attachView has
 * registered this presenter and set the view. Type 20 carries a page of records, 24 and 25 the two
 * isAnwsome replies, and 611 the plan check.
 */
package com.alnoria.toefl.module.exercise.independent.composition.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionShareView;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IndependentCompositionSharePresenterImpl implements IndependentCompositionSharePresenter {

    private Context mContext;
    private Interactor mInteractor;
    private IndependentCompositionShareView view;
    /**
     * Page number of the most recent getShareRecord call. The type 20 handler uses it to decide
     * whether to start the list over.
     */
    private int page;


    public IndependentCompositionSharePresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * Records accumulated across pages, handed to the view inside each response.
     */
    private List<ShareRecordResp.ResultsBean> mResults = new ArrayList<>();


    @Override
    public void attachView(IndependentCompositionShareView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getType()) {
                case 20:
                    if (event.isSuccess()) {
                        ShareRecordResp shareResp = (ShareRecordResp) event.data;
                        if (shareResp != null) {
                            List<ShareRecordResp.ResultsBean> results = shareResp.getResults();
                            // Page 1 restarts the list. For example, page 1 with 10 items leaves
                            // 10, page 2 with 10 more leaves 20, and asking for page 1 again drops
                            // back to its 10.
                            if (page == 1) {
                                mResults.clear();
                            }
                            mResults.addAll(results);
                            // The response's own list is replaced by the accumulated one before
                            // the response goes to the view.
                            shareResp.setResults(mResults);
                            view.getShareRecord(shareResp);
                        } else {
                            view.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Type 24 reports true and type 25 reports false to bindShareResult, each only on
                // success with non-null data. Failures make no view call.
                case 24:
                    if (event.isSuccess()) {
                        BaseResp resp = (BaseResp) event.data;
                        if (resp != null)
                            view.bindShareResult(true);
                    }
                    break;
                case 25:
                    if (event.isSuccess()) {
                        BaseResp resp = (BaseResp) event.data;
                        if (resp != null)
                            view.bindShareResult(false);
                    }
                    break;
                case 611://是否加入学习计划
                    if (event.isSuccess()) {
                        JudgeAddPlanResp addPlanResp = (JudgeAddPlanResp) event.data;
                        if (addPlanResp != null)
                            view.isAdd(addPlanResp);
                    }
                    break;
            }

        }
    }

    @Override
    public void detachView() {
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getShareRecord(int type, int articleId, int page, int pageSize) {
        this.page = page;
        mInteractor.getTongueShare(type, articleId, page, pageSize);
    }

    @Override
    public void share(int articleId) {
        // share and deleteShare differ only in the flag given to isAnwsome: true here, false in
        // deleteShare.
        mInteractor.isAnwsome(articleId, true);
    }

    @Override
    public void deleteShare(int articleId) {
        mInteractor.isAnwsome(articleId, false);
    }

    @Override
    public void judgeAddPlan(int type) {
        mInteractor.judgeAddPlan(type);
    }
}
