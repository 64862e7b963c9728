/*
 * Fetches the list of all plans in pages and adds each page to one running list.
 * requestAllPlanData stores the page number, sends the request through AllPlanInteractor and shows
 * a loading dialog. The reply arrives in onEvent as an EventBus event of type 5 tagged with this
 * presenter's toString(). A non-empty page is merged into mRows, and the whole list is handed to
 * the view inside the response object.
 */
package com.alnoria.toefl.module.home.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.module.home.net.AllPlanInteractor;
import com.alnoria.toefl.module.home.net.AllPlanInteractorImpl;
import com.alnoria.toefl.module.home.view.AllPlanView;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllPlanPresenterImpl implements AllPlanPresenter {
    private String TAG = "AllPlanPresenterImpl";
    private Context mContext;
    private AllPlanView mAllPlanView;
    private AllPlanInteractor mAllPlanInteractor;
    /**
     * Page of the latest request; when it is 1, the next reply replaces mRows instead of extending
     * it.
     */
    private int page;

    /**
     * Running list of rows from all pages loaded since the last page-1 reply.
     */
    private List<AllPlanResp.RowsBean> mRows = new ArrayList<>();

    public AllPlanPresenterImpl(Context context) {
        mContext = context;
        mAllPlanInteractor = new AllPlanInteractorImpl(toString());
    }

    @Override
    public void attachView(AllPlanView view) {
        mAllPlanView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        ProgressDialog.destroyDialog();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            String Name = event.getName();
            // all plans list
            if (type == 5 && toString().equals(Name)) {
                // The dialog is dismissed before any outcome branch, so every matching reply
                // closes it.
                ProgressDialog.destroyDialog();
                if (event.isSuccess()) {
                    AllPlanResp data = (AllPlanResp) event.data;
                    List<AllPlanResp.RowsBean> rows = data.getRows();
                    if (rows != null) {
                        // A successful reply with no rows goes through isFailure like a real
                        // failure, and mRows is left as it was.
                        if (rows.size() == 0){
                            mAllPlanView.isFailure(event.getType(), event.getCode(), null);
                        }else {
                            if (page == 1){
                                mRows.clear();
                            }
                            mRows.addAll(rows);
                            // Replaces the response's own rows with the accumulated list. Example:
                            // page 1 gives 10 rows and page 2 gives 10 more, so getAllPlanData
                            // receives a response holding 20 rows.
                            data.setRows(mRows);
                            mAllPlanView.getAllPlanData(data);
                        }
                    } else {
                        mAllPlanView.isFailure(event.getType(), event.getCode(), null);
                    }
                } else {
                    mAllPlanView.isFailure(event.getType(), event.getCode(), null);
                }
            }
        }
    }


    @Override
    public void requestAllPlanData(String groupCode, int rows, int page) {
        this.page =page;
        mAllPlanInteractor.requestAllPlanData(groupCode, rows, page);
        ProgressDialog.showLoading(mContext, 0);
    }
}
