/*
 * Shows video courses in a pull-to-refresh list, loaded through AllVideoCoursePresenter ten at a
 * time. mPageNum tracks the page asked for: pulling down resets it to 1, pulling up adds one, and
 * a failure takes that step back so the next pull asks for the same page again. Each successful
 * response replaces the adapter's data with its results and is kept so a tap can look up the
 * course at that row.
 */
package com.alnoria.toefl.module.video.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.adapter.VideoCourseListAdapter;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.module.video.presenter.AllVideoCoursePresenter;
import com.alnoria.toefl.module.video.presenter.AllVideoCoursePresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;

/**
 * 全部视频课程: the video courses page by page (pull down for the first page, up for the next);
 * a course opens VideoCourseActivity. The home page's "more" opens it.
 */
public class AllVideoCourseActivity extends BaseActivity implements AllVideoCourseView, AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    /**
     * Sent as the page size with every request.
     */
    private static final int PAGE_SIZE = 10;
    private ListView listView;
    private AbPullToRefreshView refreshView;
    private VideoCourseListAdapter mAdapter;
    private AllVideoCoursePresenter mPresenter;
    /**
     * Latest response; onItemClick reads its results by row position, so the rows must come from
     * this same response.
     */
    private VideoListReq resp;
    /**
     * Never drops below 1, since the failure handler only decrements above 1. Example: on page 3 a
     * pull up asks for 4; if that fails it returns to 3.
     */
    private int mPageNum = 1;
    private Context mContext;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_all_video_course);
        setTitle("视频课程");
        setLeftBackVisible(true);
        mContext = this;
    }

    @Override
    protected void findView() {
        refreshView = (AbPullToRefreshView) findViewById(R.id.refresh);
        listView = (ListView) findViewById(R.id.all_listView);
    }

    @Override
    protected void setListener() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        // The adapter starts with no data until the first response arrives.
        mAdapter = new VideoCourseListAdapter(this, null);
        listView.setAdapter(mAdapter);
        mPresenter = new AllVideoCoursePresenterImpl(this);
        mPresenter.attachView(this);
        mPresenter.getVideoList("app", mPageNum, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void bindVideoCourse(VideoListReq resp) {
        this.resp = resp;
        // Both header and footer are finished because the code does not record which gesture
        // started the request.
        stopRefresh();
        mAdapter.setData(resp.getResults());
    }

    @Override
    public void isFailure(int requestType, int errorType, BaseInfo res) {
        if (mPageNum > 1) {
            mPageNum--;
        }
        stopRefresh();
        // Shown for every failure, whatever requestType and errorType are.
        ToastUtil.show(mContext, getString(R.string.no_more_data));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoListReq.ResultsBean course = resp.getResults().get(position);
        Intent intent = new Intent(mContext, VideoCourseActivity.class);
        intent.putExtra("isJoin", course.getHasBuy());
        // VideoCourseActivity accepts courseId as either an Integer or a String.
        intent.putExtra("courseId", course.getId());
        startActivity(intent);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        mPageNum = 1;
        mPresenter.getVideoList("app", mPageNum, PAGE_SIZE);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        mPageNum++;
        mPresenter.getVideoList("app", mPageNum, PAGE_SIZE);
    }

    private void stopRefresh() {
        refreshView.onHeaderRefreshFinish();
        refreshView.onFooterLoadFinish();
    }
}
