package com.alnoria.toefl.module.video.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.home.adapter.HomeVideoCourseAdapter;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.video.presenter.AllVideoCoursePresenter;
import com.alnoria.toefl.module.video.presenter.AllVideoCoursePresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;

/**
 * 全部视频课程:分页加载,点"加载更多"取下一页
 */
public class AllVideoCourseActivity extends BaseActivity implements AllVideoCourseView {
    private static final int ROWS = 10;
    private AllVideoCoursePresenter mPresenter;
    private HomeVideoCourseAdapter mAdapter;
    private TextView mLoadMore;
    private TextView mEmpty;
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        RecyclerView list = (RecyclerView) findViewById(R.id.all_video_course_list);
        mLoadMore = (TextView) findViewById(R.id.all_video_course_more);
        mEmpty = (TextView) findViewById(R.id.all_video_course_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HomeVideoCourseAdapter(this, new java.util.ArrayList<VideoListReq.ResultsBean>());
        list.setAdapter(mAdapter);
        mLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getVideoList("app", ++mPage, ROWS);
            }
        });
        mPresenter = new AllVideoCoursePresenterImpl(this);
        mPresenter.attachView(this);
        mPresenter.getVideoList("app", mPage, ROWS);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_all_video_course;
    }

    @Override
    public void bindVideoCourse(final VideoListReq resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmpty.setVisibility(View.GONE);
                mAdapter.setData(resp.getResults());
                mAdapter.notifyDataSetChanged();
                mLoadMore.setVisibility(resp.getResults().size() >= mPage * ROWS ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void isFailure(int requestType, int errorType, BaseInfo res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 空页或出错:停在已加载的页
                if (mPage > 1) {
                    mPage--;
                    mLoadMore.setVisibility(View.GONE);
                } else {
                    mEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
