/*
 * Shows a paged list of micro courses with pull-down refresh and pull-up loading. Page requests go
 * to a presenter, and results come back through bindData. Views are bound in onCreateView and the
 * adapter and presenter are created in onViewCreated; onResume then reloads page 1. onDestroyView
 * detaches the presenter before unbinding the views. One shared results list backs both the
 * adapter and item clicks. A click fetches the course detail from the service and opens one of two
 * course screens, depending on the user status in that detail.
 */
package com.alnoria.toefl.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WeiCourseServiceContract;
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.module.home.adapter.AllMicroCourseAdapter;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.presenter.AllMicroCoursePresenter;
import com.alnoria.toefl.module.home.presenter.AllMicroCoursePresenterImpl;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.module.weicourse.view.WeiCourseActivity;
import com.alnoria.toefl.module.weicourse.view.WeiCourseDetailActivity;
import com.alnoria.toefl.net.response.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AllMicroCourseFragment extends BaseFragment implements AllMicroCourseView, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @Bind(R.id.recyclerView)
    ListView listView;
    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.tip)
    TextView tip;
    @Bind(R.id.no_data)
    RelativeLayout noData;
    /**
     * Set from getActivity() in onCreateView, so it is still null before that; onViewCreated
     * passes it to the adapter and presenter.
     */
    private Context mContext;

    private AllMicroCoursePresenter mPresenter;
    /**
     * Refilled wholesale by every bindData call, so a footer page replaces the shown rows instead
     * of appending to them. onItemClick also reads this list to map a position to a course.
     */
    private List<MicroCourseResp.ResultsBean> results = new ArrayList<>();
    private AllMicroCourseAdapter mAdapter;

    /**
     * 1-based page index. It is reset to 1 on resume and on header refresh, raised by each footer
     * load, and lowered again by isFailure when it is above 1.
     */
    private int mPageNum = 1;
    private final int pageSize = 20;

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_all_micro_course;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);
        mAdapter = new AllMicroCourseAdapter(mContext, results);
        mPresenter = new AllMicroCoursePresenterImpl(mContext);
        mPresenter.attachView(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here, before onViewCreated runs, fills the listView and refresh fields that
        // onViewCreated uses.
        ButterKnife.bind(this,rootView);
        mContext = getActivity();
        return rootView;
    }

    @Override
    public void onResume() {
        mPageNum = 1;
        // Runs on every resume, including a return from a course screen, so the list always
        // restarts at page 1 with 20 items.
        mPresenter.requestAllCourse(mPageNum, pageSize, 0);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Indicators are stopped while refresh is still bound, because ButterKnife.unbind below
        // sets it to null.
        if (refresh != null && refresh.isPullRefreshing()) stopRefresh();
        mPresenter.detachView();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void bindData(List<MicroCourseResp.ResultsBean> results) {
        // Both the header and footer indicators are finished, because this method does not know
        // which gesture started the request.
        stopRefresh();
        this.results.clear();
        this.results.addAll(results);
        // For example, a footer load whose page comes back empty clears the list and shows the
        // no-data layout.
        noData.setVisibility(results == null || results.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.setData(results);
        mAdapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.recyclerView)
    void onItemClick(int position){
        // A click while nothing has been loaded is ignored.
        if (results == null || results.isEmpty()) {
            return;
        }
        final MicroCourseResp.ResultsBean resultsBean = results.get(position);
        MicroCourseResp.ResultsBean.UserStatusBean userStatus = resultsBean.getUserStatus();
        int status = userStatus.getStatus();
        int publishFlag = resultsBean.getPublishFlag();
        // An item whose user status is 3 and whose publish flag is 0 is not opened at all.
        if (status == 3 && publishFlag == 0) {
            return;
        }

        // The list row holds only a summary, so the full Course is fetched by its id and passed to
        // the next screen as the "course" extra. A failed request changes nothing on screen.
        ServiceApi.getInstance().getServiceContract(WeiCourseServiceContract.class)
                .getCourseDetail(resultsBean.getCourseId(), 0, new Callback<Course>() {
                    @Override
                    public void success(Course versionResp, Response response) {
                        if (versionResp != null) {
                            // This status comes from the freshly fetched detail, not from the list
                            // row checked above.
                            int status = versionResp.getUserStatus().getStatus();
                            if (1 != status) {
                                // 进入推荐微课详情页面。
                                Intent intent = new Intent();
                                intent.setClass(mContext, WeiCourseActivity.class);
                                intent.putExtra("course", versionResp);
                                mContext.startActivity(intent);
                            } else {
                                // 已参加状态要进入课程详情页。
                                Intent intent = new Intent();
                                intent.setClass(mContext, WeiCourseDetailActivity.class);
                                intent.putExtra("course", versionResp);
                                mContext.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });

    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Stops the pull indicators and steps back from a failed footer page; no message is shown.
        if (mPageNum > 1) {
            mPageNum--;
        }
        stopRefresh();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page counter is advanced before the request. If the request fails, isFailure steps
        // it back: a failed page 3 returns the counter to 2, so the next pull asks for 3 again.
        noData.setVisibility(View.GONE);
        mPageNum++;
        mPresenter.requestAllCourse(mPageNum, pageSize, 0);
    }

    public void stopRefresh(){
        // refresh is null after unbind, so this is safe to call late from a callback.
        if(refresh != null){
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to page 1 means the next footer load asks for page 2.
        mPageNum = 1;
        noData.setVisibility(View.GONE);
        mPresenter.requestAllCourse(mPageNum, pageSize, 0);

    }
}
