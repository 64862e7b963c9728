/*
 * Shows the day-by-day entries of one score plan in a grid, loaded from the server for the plan id
 * passed in the launching intent. Each onResume rereads the intent's extras through handleIntent,
 * which stores the plan id, title and open/not-open flag and then calls loadData. loadData picks
 * one of two service endpoints by that flag and hands a successful result to bindData, which
 * creates or refreshes the grid adapter. The DataContainerView moves between busy, retry and data
 * states around each request, and its retry button repeats loadData with the stored fields.
 * Tapping an unlocked entry opens its study module, while a locked one only shows a toast.
 */
package com.alnoria.toefl.baofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.SaveScorePlanHistory;
import com.alnoria.toefl.entity.SaveScorePlanHistoryDetailInfo;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.SaveScorePlanDetailListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 高分计划详情列表
 */

public class SaveScorePlanDetailActivity extends BaseActivity {
    public static final String TAG = SaveScorePlanDetailActivity.class.getSimpleName();

    private ViewHolder mViewHolder;

    /**
     * When true, loadData calls getPlanDetail instead of getUserPlanDetail; it falls back to false
     * when the extra is missing.
     */
    private boolean mNotOpenPlan = false;
    private int mUserPlanId;
    /**
     * Read from the intent and logged, but the requests below send only mUserPlanId.
     */
    private int mDateSequence;
    private String mTitle;

    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";
    public static final String ARG_NOT_OPEN_PLAN = "arg_not_open_plan";
    public static final String ARG_TITLE = "arg_title";

    /**
     * Null until the first successful response reaches bindData; the item click listener reads
     * entries from it.
     */
    private SaveScorePlanDetailListAdapter mAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_plan_detail);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mViewHolder.dataContainerViewSaveScorePlanDetail.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mViewHolder.gridViewSaveScorePlanDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes an entry held by the adapter backing the grid; the
                // cast assumes its items are SaveScorePlanHistoryDetailInfo.
                SaveScorePlanHistoryDetailInfo planInfo = (SaveScorePlanHistoryDetailInfo) mAdapter.getItem(position);
                if (!planInfo.isLocked()) {  // 已开通
                    // Module type, plan id and date sequence come from the tapped entry, not from
                    // this activity's fields, so each cell opens its own day.
                    ModuleManager.gotoModule(SaveScorePlanDetailActivity.this, planInfo.moduleType
                            , planInfo.userPlanId, planInfo.dateSeq);
                } else {    // 未解锁
                    Toast.makeText(SaveScorePlanDetailActivity.this, R.string.unlocked_plan, Toast
                            .LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    public void onResume() {
        Logger.d(TAG, "onResume");
        super.onResume();
        // Running on every resume means the list is fetched again whenever the screen returns to
        // the foreground, not only when it is created.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Only replaces the stored intent; the reload happens in the onResume that follows, which
        // reads the new extras through getIntent.
        setIntent(intent);

    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras nothing is fetched and the fields keep their previous values, so the
        // container stays in whatever state it was in.
        if (bundle != null) {
            mNotOpenPlan = intent.getExtras().getBoolean(ARG_NOT_OPEN_PLAN, false);
            mUserPlanId = intent.getExtras().getInt(ARG_USER_PLAN_ID, 0);
            // getIntExtra reads the same extras bundle as the getExtras calls around it; missing
            // numbers default to 0.
            mDateSequence = intent.getIntExtra(ARG_DATE_SEQUENCE, 0);
            mTitle = intent.getExtras().getString(ARG_TITLE);
            // An empty or absent title leaves the heading from the layout, or from an earlier
            // intent, unchanged.
            if (!TextUtils.isEmpty(mTitle)) {
                mViewHolder.title.setText(mTitle);
            }
            Logger.d(TAG, String.format("mUserPlanId: %d, mDateSequence: %d", mUserPlanId, mDateSequence));

            loadData();
        }
    }

    private void loadData() {
        // 请求服务获取数据
        mViewHolder.dataContainerViewSaveScorePlanDetail.switchToBusyView();

        if (!mNotOpenPlan) {    // 我的计划
            ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class)
                    .getUserPlanDetail(GloableParameters.userInfo.getToken()
                            , mUserPlanId
                            , new Callback<SaveScorePlanHistory>() {
                                @Override
                                public void success(SaveScorePlanHistory saveScorePlanHistory, Response response) {
                                    // A response can arrive over HTTP yet report failure in its
                                    // body; then the retry view and the server's message are shown
                                    // and nothing is bound, so the adapter keeps any earlier
                                    // contents.
                                    if (!saveScorePlanHistory.isSuccess()) {
                                        mViewHolder.dataContainerViewSaveScorePlanDetail.switchToRetryView();
                                        Toast.makeText(SaveScorePlanDetailActivity.this, saveScorePlanHistory
                                                .getErrorMessage(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    bindData(saveScorePlanHistory);
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    // Transport and conversion errors land here; the retry view
                                    // lets the user run loadData again with the same plan id.
                                    mViewHolder.dataContainerViewSaveScorePlanDetail.switchToRetryView();
                                    Toast.makeText(SaveScorePlanDetailActivity.this, ServiceApiErrorHandler
                                            .getUserFriendlyErrorMessage(retrofitError), Toast
                                            .LENGTH_SHORT).show();
                                }
                            });
        } else {    // 未开通计划
            // Handled the same way as the branch above; only the endpoint differs.
            ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class)
                    .getPlanDetail(GloableParameters.userInfo.getToken()
                            , mUserPlanId
                            , new Callback<SaveScorePlanHistory>() {
                                @Override
                                public void success(SaveScorePlanHistory saveScorePlanHistory, Response response) {
                                    if (!saveScorePlanHistory.isSuccess()) {
                                        mViewHolder.dataContainerViewSaveScorePlanDetail.switchToRetryView();
                                        Toast.makeText(SaveScorePlanDetailActivity.this, saveScorePlanHistory
                                                .getErrorMessage(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    bindData(saveScorePlanHistory);

                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    mViewHolder.dataContainerViewSaveScorePlanDetail.switchToRetryView();
                                    Toast.makeText(SaveScorePlanDetailActivity.this, ServiceApiErrorHandler
                                            .getUserFriendlyErrorMessage(retrofitError), Toast
                                            .LENGTH_SHORT).show();
                                }
                            });
        }

    }

    private void bindData(SaveScorePlanHistory saveScorePlanHistory) {
        // The grid's own adapter decides the path: the first result creates and attaches an
        // adapter, and later results from retry or resume swap data into it, so the grid keeps one
        // adapter.
        if (mViewHolder.gridViewSaveScorePlanDetail.getAdapter() == null) {
            mAdapter = new SaveScorePlanDetailListAdapter(SaveScorePlanDetailActivity.this
                    , saveScorePlanHistory.result);
            mViewHolder.gridViewSaveScorePlanDetail.setAdapter(mAdapter);
        }
        else {
            mAdapter.swapData(saveScorePlanHistory.result);
        }

        // Switched only after the adapter holds the new result.
        mViewHolder.dataContainerViewSaveScorePlanDetail.switchToDataView();
    }

    /**
     * Caches the view lookups, so it must be built after setContentView in loadViewLayout, because
     * findViewById returns null before a layout is set.
     */
    private class ViewHolder {
        public GridView gridViewSaveScorePlanDetail;
        public TextView title;
        public ImageView back;
        public DataContainerView dataContainerViewSaveScorePlanDetail;

        public ViewHolder(Activity activity) {
            title = (TextView) activity.findViewById(R.id.title);
            back = (ImageView) activity.findViewById(R.id.back);
            dataContainerViewSaveScorePlanDetail = (DataContainerView) activity.findViewById(R.id.dataContainerViewSaveScorePlanDetail);
            gridViewSaveScorePlanDetail = (GridView) activity.findViewById(R.id.gridViewSaveScorePlanDetail);
        }
    }
}
