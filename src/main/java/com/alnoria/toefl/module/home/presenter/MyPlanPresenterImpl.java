/*
 * Manages the user's own plan list: loading it, deleting a plan and sending a new sort order. Each
 * action goes through MyPlanInteractor. Replies arrive as EventBus events that onEvent picks out
 * by type alone, since the interactor gets no name and no event name is checked. attachView must
 * run before any request, because it registers this presenter and sets the view.
 */
package com.alnoria.toefl.module.home.presenter;

import android.content.Context;

import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.home.model.MyPlanResp;
import com.alnoria.toefl.module.home.net.MyPlanInteractor;
import com.alnoria.toefl.module.home.net.MyPlanInteractorImpl;
import com.alnoria.toefl.module.home.view.MyPlanView;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

public class MyPlanPresenterImpl implements MyPlanPresenter {
    private String TAG = "MyPlanPresenterImpl";
    private Context mContext;
    private MyPlanView mMyPlanView;
    private MyPlanInteractor mMyPlanInteractor;

    public MyPlanPresenterImpl(Context context) {
        mContext = context;
        // No name is passed, so this interactor cannot be told apart from others when events come
        // back.
        mMyPlanInteractor = new MyPlanInteractorImpl();
    }

    @Override
    public void attachView(MyPlanView view) {
        mMyPlanView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mContext = null;
        ProgressDialog.destroyDialog();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                // my plans list
                case 4:
                    MyPlanResp planData = (MyPlanResp) event.data;
                    mMyPlanView.getMyPlanData(planData);
                    ProgressDialog.destroyDialog();
                    break;
                // plan deleted
                case 501:
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        BaseResp data = (BaseResp) event.data;
                        if (data != null)
                            mMyPlanView.deleteResult(data);
                    } else {

                    }
                    break;

                // plans sorted
                case 529:
                    if (event.isSuccess()) {
                    } else {
                    }
                    break;
            }
        }
    }

    @Override
    public void requestMyPlanData(int rows, int offset) {
        mMyPlanInteractor.requestMyPlanData(rows, offset);
        ProgressDialog.showLoading(mContext, 0);
    }

    @Override
    public void deleteMyPlan(int groupId) {
        mMyPlanInteractor.deleteMyPlan(groupId);
        // This must run before detachView, which nulls the mContext that getString is called on;
        // the dialog shows a message from a string resource.
        ProgressDialog.showLoading(mContext, 0, mContext.getString(R.string.msg_submit_withdraw_request));
    }

    @Override
    public void sortMyPlan(String my) {
        // No loading dialog is shown while sorting.
        mMyPlanInteractor.sortMyPlan(my);
    }

}
