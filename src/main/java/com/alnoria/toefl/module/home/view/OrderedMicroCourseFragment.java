/*
 * Shows the ordered micro courses of the user whose id is stored in preferences, in a
 * pull-to-refresh list paged 20 items at a time. onCreateView binds the views and captures the
 * activity. onViewCreated then creates the presenter, reads the user id and attaches the adapter.
 * onResume and the header and footer callbacks ask the presenter for a page; results come back
 * through bindData and failures through isFailure. Tapping a row fetches that course's detail and
 * opens one of two course screens depending on the returned user status.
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
import com.alnoria.toefl.module.home.presenter.OrderedMicroCoursePresenter;
import com.alnoria.toefl.module.home.presenter.OrderedMicroCoursePresenterImpl;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.module.weicourse.view.WeiCourseActivity;
import com.alnoria.toefl.module.weicourse.view.WeiCourseDetailActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ToolsPreferences;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderedMicroCourseFragment extends BaseFragment implements OrderedMicroCourseView
        , AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    /**
     * Activity captured in onCreateView; used to build the presenter and to start course screens
     * from the detail callback.
     */
    private Context mContext;

    /**
     * 显示所有微课的列表
     */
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
     * 主持业务逻辑
     */
    private OrderedMicroCoursePresenter mPresenter;
    /**
     * 显示所有微课的列表的适配器
     */
    private AllMicroCourseAdapter mAdapter;
    /**
     * 存放所有微课信息的集合
     */
    private List<MicroCourseResp.ResultsBean> results = new ArrayList<>();
    /**
     * Page being requested, starting at 1: footer loads raise it, header refresh and resume reset
     * it to 1, and a failure above page 1 lowers it by one.
     */
    private int mPageNum = 1;
    /**
     * Item count sent with every page request.
     */
    private final int pageSize = 20;
    /**
     * 当前用户id
     */
    private long userId;

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_all_micro_course;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here fills the view fields before onViewCreated reads listView and refresh.
        ButterKnife.bind(this, rootView);
        mContext = getActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new OrderedMicroCoursePresenterImpl(mContext);
        mPresenter.attachView(this);
        // Defaults to 0 when no id is stored, and every page request sends this value.
        userId = ToolsPreferences.getPreferences("id", 0);

        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);

        // The adapter is built over the same results list that bindData refills.
        mAdapter = new AllMicroCourseAdapter(mContext,results);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        // Ends a running indicator before the views are released; the null check covers a view
        // that was never bound.
        if (refresh!=null&&refresh.isPullRefreshing()){
            stopRefresh();
        }
        // After this, ButterKnife.unbind sets the five bound fields to null, so nothing may use
        // them until the view is bound again.
        mPresenter.detachView();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so the list shows current status after returning from a
        // course screen. mPageNum is reset here so paging continues from page 1.
        mPageNum = 1;
        mPresenter.requestMyCourse(1, pageSize, userId,0);
    }
    /**
     * 关闭刷新，加载更多控件
     */
    public void stopRefresh() {
        if (refresh!=null){
            // Both finish calls run whichever gesture started the load, so the header, footer and
            // failure paths can share this one method.
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    /**
     * 点击条目事件
     */
    @OnItemClick(R.id.recyclerView)
    void onItemClick(int position) {
        // Taps are ignored while no rows are loaded, such as before the first bindData.
        if (results != null && !results.isEmpty()) {
            MicroCourseResp.ResultsBean resultsBean = results.get(position);
            MicroCourseResp.ResultsBean.UserStatusBean userStatus = resultsBean.getUserStatus();
            int status = userStatus.getStatus();
            int publishFlag = resultsBean.getPublishFlag();

            // A row whose user status is 3 and whose publishFlag is 0 does nothing on tap. Status
            // 3 with flag 1, or any other status, goes on to fetch the detail.
            if (status == 3 && publishFlag == 0) {
                return;
            } else {//跳转至课程页
                ServiceApi api = ServiceApi.getInstance();
                WeiCourseServiceContract service = api.getServiceContract(WeiCourseServiceContract.class);
                // Retrofit delivers the course to the callback, so the next screen opens only
                // after this request succeeds.
                service.getCourseDetail(results.get(position).getCourseId(), 0,
                        new Callback<Course>() {
                            @Override
                            public void success(Course versionResp, Response response) {
                                if (versionResp != null) {
                                    // The status comes from the freshly fetched course, not the
                                    // list row. A status of 1 opens WeiCourseDetailActivity and
                                    // any other value opens WeiCourseActivity; both get the Course
                                    // under the extra "course".
                                    int status = versionResp.getUserStatus().getStatus();
                                    if (1 != status) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, WeiCourseActivity.class);
                                        intent.putExtra("course", versionResp);
                                        mContext.startActivity(intent);
                                    } else {// 跳转至详情页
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
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Every failed request ends both indicators so they do not keep spinning, and a failed
        // footer page is asked for again on the next pull.
        if (mPageNum > 1) {
            mPageNum--;
        }
        stopRefresh();
    }

    /**
     * 上拉加载回调
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The empty state is hidden while the next page loads; bindData shows it again if the
        // result is empty.
        noData.setVisibility(View.GONE);
        // For example, after page 1 has loaded, the first pull asks for page 2 with 20 items.
        mPageNum += 1;
        mPresenter.requestMyCourse(mPageNum, pageSize, userId, 0);
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restarts paging so the next footer load asks for page 2.
        mPageNum = 1;
        noData.setVisibility(View.GONE);
        mPresenter.requestMyCourse(mPageNum, pageSize, userId, 0);
    }

    /**
     * 加载数据回调
     */
    @Override
    public void bindData(List<MicroCourseResp.ResultsBean> results) {
        // Stops both indicators first, then replaces the whole list with the items just delivered.
        stopRefresh();
        this.results.clear();
        this.results.addAll(results);
        // The adapter is updated with all loaded items, and the empty state shows when there are none.
        mAdapter.setData(new ArrayList<>(this.results));
        mAdapter.notifyDataSetChanged();
        noData.setVisibility(this.results.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
