/*
 * Shows the user's charge history as a paged list inside a pull-to-refresh container. The base
 * activity hooks split setup: loadViewLayout sets the content, findView looks up the two views,
 * setListener attaches the pull listeners, and init binds the adapter and fetches page 1. Because
 * init and setListener dereference the views found in findView, findView must have run before
 * them. A footer pull appends the next page, and a header pull reloads page 1 and replaces the
 * list. The callbacks share mPageNum, hasNoMore and the data list.
 */
package com.alnoria.toefl.module.wallet.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WalletServiceContract;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.module.wallet.adapter.ChargeHistoryItemAdapter;
import com.alnoria.toefl.module.wallet.model.ChargeHistory;
import com.alnoria.toefl.module.wallet.model.ChargeHistoryResp;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChargeHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private ListView allListView;
    private ChargeHistoryItemAdapter mAllPlanAdapter;
    private Context mContext;
    private AbPullToRefreshView refreshView;
    private static final int PAGE_SIZE = 10;
    private static final String SORT = "desc";
    /**
     * The 1-based page number last requested. A footer load increments it before its request and
     * rolls it back if that request fails.
     */
    private int mPageNum = 1;
    /**
     * Set to true when a response carries no next URL. Footer pulls then only close the loading
     * indicator and send no request.
     */
    private boolean hasNoMore ;
    /**
     * The same list instance is handed to the adapter, so edits here followed by
     * notifyDataSetChanged update the screen. It must not be reassigned.
     */
    private List<ChargeHistory> data = new ArrayList<ChargeHistory>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_chargehistory);
        setTitle("充值记录");
        mContext = this;
    }

    @Override
    protected void init() {

        mAllPlanAdapter = new ChargeHistoryItemAdapter(this, data);
        allListView.setAdapter(mAllPlanAdapter);
        allListView.setOnItemClickListener(this);
        ServiceApi.getInstance().getServiceContract(WalletServiceContract.class).getChargeHistory(mPageNum, PAGE_SIZE, SORT, new Callback<ChargeHistoryResp>() {

                @Override
                public void success(ChargeHistoryResp walletInfoResponse, Response response) {
                    // TextUtils.isEmpty is true for null or a zero-length string, so either one
                    // marks the last page.
                    hasNoMore = TextUtils.isEmpty(walletInfoResponse.getNextUrl()) ? true : false;
                // An empty or null page leaves the existing rows untouched.
                if (walletInfoResponse.getItems() != null && walletInfoResponse.getItems().size() > 0) {
                    data.addAll(walletInfoResponse.getItems());
                    mAllPlanAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void findView() {
        refreshView = (AbPullToRefreshView) findViewById(R.id.refresh);

        allListView = (ListView) findViewById(R.id.all_listView);

    }

    @Override
    protected void setListener() {

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any header or footer animation still running when the screen is torn down.
        if (refreshView != null && refreshView.isPullRefreshing()) {
            stopRefresh();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (hasNoMore) {
            stopRefresh();
        } else {
            // Example: after page 1, this requests page 2. If the request fails, mPageNum drops
            // back to 1, so the next pull retries page 2 instead of skipping it.
            mPageNum += 1;
            ServiceApi.getInstance().getServiceContract(WalletServiceContract.class).getChargeHistory(mPageNum, PAGE_SIZE, "desc", new Callback<ChargeHistoryResp>() {
                @Override
                public void success(ChargeHistoryResp walletInfoResponse, Response response) {
                    hasNoMore = TextUtils.isEmpty(walletInfoResponse.getNextUrl()) ? true : false;
                    if (walletInfoResponse.getItems() != null && walletInfoResponse.getItems().size() > 0) {
                        data.addAll(walletInfoResponse.getItems());
                        mAllPlanAdapter.notifyDataSetChanged();
                    }
                    stopRefresh();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    mPageNum -= 1;
                    stopRefresh();
                }
            });
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to 1 makes later footer loads continue from page 2 after a refresh.
        mPageNum = 1;
        ServiceApi.getInstance().getServiceContract(WalletServiceContract.class).getChargeHistory(mPageNum, PAGE_SIZE, SORT, new Callback<ChargeHistoryResp>() {
            @Override
            public void success(ChargeHistoryResp walletInfoResponse, Response response) {
                hasNoMore = TextUtils.isEmpty(walletInfoResponse.getNextUrl()) ? true : false;
                if (walletInfoResponse.getItems() != null && walletInfoResponse.getItems().size() > 0) {
                    // The clear happens only when the reply has items, so an empty refresh keeps
                    // the old rows on screen.
                    data.clear();
                    data.addAll(walletInfoResponse.getItems());
                    mAllPlanAdapter.notifyDataSetChanged();
                }

                stopRefresh();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                stopRefresh();
            }
        });
    }

    /**
     * Finishes both the header and the footer state, because either pull may be the active one.
     * The null check covers calls made before findView has run.
     */
    public void stopRefresh() {
        if (refreshView != null) {
            refreshView.onHeaderRefreshFinish();
            refreshView.onFooterLoadFinish();
        }
    }
}
