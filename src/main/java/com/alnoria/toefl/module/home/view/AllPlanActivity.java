/*
 * Lists plans page by page with pull-down refresh and pull-up loading, asking a presenter for 20
 * rows per request. The response is shown in the adapter and kept in a field. findView must run
 * before init and setListener, because both use the views it finds. Tapping a row reads that row
 * from the last kept response and opens NewPlanActivity with the plan's id, status and relating
 * modules.
 */
package com.alnoria.toefl.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.adapter.AllPlanAdapter;
import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.module.home.presenter.AllPlanPresenter;
import com.alnoria.toefl.module.home.presenter.AllPlanPresenterImpl;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;

public class AllPlanActivity extends BaseActivity implements AllPlanView, View.OnClickListener, AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private ListView allListView;
    private AbPullToRefreshView refreshView;
    private AllPlanAdapter mAllPlanAdapter;
    private AllPlanPresenter mAllPlanPresenterImpl;
    /**
     * 1-based page index. onResume requests the current value without resetting it, so returning
     * to this screen reloads whichever page was shown last.
     */
    private int mPageNum = 1;
    /** True while a footer load's page request is outstanding. */
    private boolean mFooterLoading;
    /**
     * Last response received; it stays null until the first load succeeds, and onItemClick indexes
     * its rows by position.
     */
    private AllPlanResp resp;
    private Context mContext;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_allplan);
        setTitle(R.string.all_plan);
        setLeftBackVisible(true);
        mContext = this;

    }

    @Override
    protected void init() {
        // The adapter starts without rows; getAllPlanData supplies them.
        mAllPlanAdapter = new AllPlanAdapter(this, null);
        allListView.setAdapter(mAllPlanAdapter);
        allListView.setOnItemClickListener(this);
        mAllPlanPresenterImpl = new AllPlanPresenterImpl(this);
        mAllPlanPresenterImpl.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arguments are "0", a page size of 20 and the page number, the same three used by both
        // pull handlers.
        mAllPlanPresenterImpl.requestAllPlanData("0", 20, mPageNum);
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
    public void getAllPlanData(AllPlanResp resp) {
        this.resp = resp;
        // Clearing the flag on success keeps a later header or resume failure from stepping the
        // page back.
        mFooterLoading = false;
        stopRefresh();
        // Only this page's rows are passed, so a footer load replaces the list instead of
        // extending it.
        mAllPlanAdapter.setData(resp.getRows());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshView != null && refreshView.isPullRefreshing())
            stopRefresh();
        mAllPlanPresenterImpl.detachView();
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Only a failed footer load undoes its increment: a failed move from page 2 to 3 leaves
        // the index at 2, while a failed header refresh stays on page 1. The no-more-data toast is
        // shown for every failure.
        if (mFooterLoading) {
            mPageNum--;
            mFooterLoading = false;
        }
        stopRefresh();
        ToastUtil.show(mContext, getString(R.string.no_more_data));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in the rows of the latest response, which are also the rows
        // shown in the list.
        AllPlanResp.RowsBean rowsBean = (AllPlanResp.RowsBean) resp.getRows().get(position);
        Intent intent = new Intent(mContext, NewPlanActivity.class);
        intent.putExtra("relatingModules", rowsBean.getRelatingModules());
        intent.putExtra("planId", rowsBean.getId());
        intent.putExtra("status", rowsBean.getStatus());
        startActivity(intent);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        mPageNum++;
        // The flag is set before the request so that a failure reported for this page reverts the
        // increment.
        mFooterLoading = true;
        mAllPlanPresenterImpl.requestAllPlanData("0", 20, mPageNum);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Starting over at page 1 also clears any footer load still pending.
        mPageNum = 1;
        mFooterLoading = false;
        mAllPlanPresenterImpl.requestAllPlanData("0", 20, mPageNum);
    }

    /**
     * Finishes both indicators, because the callers do not track which gesture is active.
     */
    public void stopRefresh(){
        if(refreshView != null){
            refreshView.onHeaderRefreshFinish();
            refreshView.onFooterLoadFinish();
        }
    }
}
