/*
 * Drives the shared-answers list: it requests pages of shares, toggles praise on a share and
 * checks a plan, then routes EventBus replies back to ComputerCompositionShareView. It keeps every
 * record loaded so far in mResults and remembers the last requested page. Each page reply is
 * merged with the earlier ones before the view sees it. attachView must come before any request so
 * the replies are received.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerCompositionShareView;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ComputerCompositionSharePresenterImpl implements ComputerCompositionSharePresenter {

    private Interactor mInteractor;
    private Context mContext;
    private ComputerCompositionShareView view;

    /**
     * Records gathered across page replies; emptied only when a reply arrives while page is 1.
     */
    private List<ShareRecordResp.ResultsBean> mResults = new ArrayList<>();

    /**
     * Page number from the latest getShareRecord call, read when a type 22 reply arrives to choose
     * between replacing and appending.
     */
    private int page;

    public ComputerCompositionSharePresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    @Override
    public void attachView(ComputerCompositionShareView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void onEvent(Event event) {
        if (event != null) {
            int eventType = event.getType();
            switch (eventType) {
                // Type 24 success with data tells the view true and type 25 tells it false;
                // failures and null data are ignored for both.
                case 24:
                    if (event.isSuccess()) {
                        BaseResp baseResp = (BaseResp) event.data;
                        if (baseResp != null) {
                            view.bindShareResult(true);
                        }
                    }
                    break;
                case 25:
                    if (event.isSuccess()) {
                        BaseResp baseResp = (BaseResp) event.data;
                        if (baseResp != null) {
                            view.bindShareResult(false);
                        }
                    }
                    break;
                case 22:
                    if (event.isSuccess()) {
                        ShareRecordResp shareRecordResp = (ShareRecordResp) event.data;
                        if (shareRecordResp != null) {
                            List<ShareRecordResp.ResultsBean> results = shareRecordResp.getResults();

                            // Example: page 1 brings 10 records, so mResults holds 10; page 2
                            // brings 10 more and the view gets all 20. Asking for page 1 again
                            // starts over with the new 10.
                            if (page == 1) {
                                mResults.clear();
                            }
                            mResults.addAll(results);
                            // The reply's own results are swapped for the accumulated list, so the
                            // view receives every record loaded so far, not just the new page.
                            shareRecordResp.setResults(mResults);

                            view.getShareRecord(shareRecordResp);
                        } else {
                            view.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Only a successful reply with data is forwarded; anything else produces no view
                // callback.
                case 611:
                    if (event.isSuccess()) {
                        JudgeAddPlanResp judgeAddPlanResp = (JudgeAddPlanResp) event.data;
                        if (judgeAddPlanResp != null) {
                            view.isAdd(judgeAddPlanResp);
                        }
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
    public void getShareRecord(int type, int questionId, int page, int pageSize) {
        // Stored before the request goes out so the reply handler knows whether to reset mResults.
        this.page = page;
        mInteractor.getTongueShare(type, questionId, page, pageSize);
    }

    @Override
    public void share(int shareId) {
        // share and deleteShare call the same Interactor method and differ only in the flag, true
        // here and false in deleteShare.
        mInteractor.isAnwsome(shareId, true);
    }

    @Override
    public void deleteShare(int shareId) {
        mInteractor.isAnwsome(shareId, false);
    }

    @Override
    public void judgeAddPlan(int planId) {
        mInteractor.judgeAddPlan(planId);
    }
}
