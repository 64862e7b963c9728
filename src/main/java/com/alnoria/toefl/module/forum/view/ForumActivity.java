/*
 * Shows the posts of one course forum node: onCreate reads nodeId and course header data from the
 * Intent, sets up the header row, adapter and post button, then attaches a ForumPresenterImpl and
 * asks for page 1. The presenter answers through bindForumPosts or isFailure, both of which end
 * the pull-to-refresh animation. pageNum is the single paging cursor: pulling down resets it to 1,
 * pulling up increments it, returning from the editor reloads page 1, and isFailure rolls it back.
 */
package com.alnoria.toefl.module.forum.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.forum.adapter.ForumAdapter;
import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.module.forum.presenter.ForumPresenter;
import com.alnoria.toefl.module.forum.presenter.ForumPresenterImpl;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ForumActivity extends BaseActivity implements ForumView, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    /**
     * pageSize is the rows argument of every request; REQUEST_POST tags the editor launch so
     * onActivityResult can recognise its return.
     */
    private static final int pageSize = 10;
    private static final int REQUEST_POST = 10;
    @Bind(R.id.posts)
    ListView posts;
    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;
    @Bind(R.id.post)
    FloatingActionButton post;
    @Bind(R.id.default_rl)
    RelativeLayout defaultRl;
    @Bind(R.id.viewstub_ll)
    LinearLayout viewstubLl;

    private Context mContext;
    private int nodeId;
    private ForumPresenter mPresenter;
    private List<ForumPosts.ResultsBean> results = new ArrayList<>();
    private ForumAdapter forumAdapter;
    /**
     * 1-based page cursor; the presenter clears its accumulated list whenever it receives 1.
     */
    private int pageNum = 1;
    /**
     * Set from each loaded page; while true the post button shows a toast instead of opening the
     * editor.
     */
    private boolean isForbid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setLeftViewAsBackButton();
        setTabTitle("讨论区");

        nodeId = getIntent().getIntExtra("nodeId", -1);
        String courseName = getIntent().getStringExtra("videoCourseName");
        String courseImg = getIntent().getStringExtra("videoCourseImg");
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);

        // The header occupies list position 0, which is why onItemClick offsets item positions by
        // one.
        View headerView= LayoutInflater.from(this).inflate(R.layout.item_forum_header,posts,false);
        ImageView img= (ImageView) headerView.findViewById(R.id.course_img);
        TextView name= (TextView) headerView.findViewById(R.id.course_name);
        name.setText(courseName);
        ImageLoader.getInstance().displayImage(courseImg,img, ImageLoaderUtil.getOptions());
        posts.addHeaderView(headerView);

        forumAdapter = new ForumAdapter(this, results);
        posts.setAdapter(forumAdapter);

        //发帖
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isForbid stays false until the first page arrives, so a tap before that opens
                // the editor.
                if(isForbid){
                    ToastUtil.show(mContext,"您已被禁言");
                }else{
                    Intent intent=new Intent(mContext,ForumEditActivity.class);
                    intent.putExtra("nodeId",nodeId);
                    startActivityForResult(intent,REQUEST_POST);}
            }
        });

        mPresenter = new ForumPresenterImpl(this);
        mPresenter.attachView(this);
        mPresenter.getForumPosts(nodeId, pageNum, pageSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 whenever the editor returns, whatever its resultCode, so the list
        // reflects any post made there.
        if(requestCode==REQUEST_POST){
            pageNum = 1;
            mPresenter.getForumPosts(nodeId, pageNum, pageSize);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first grant result is checked; an empty array counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    forumAdapter.downAudioFile();
                } else {
                  PermissionHelper.showPermissionDeny(this,"存储","录音播放等");
                }

            }
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        forumAdapter.stopAudio();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_forum;
    }

    @Override
    public void bindForumPosts(ForumPosts posts) {
        // Takes the presenter's accumulated list of all loaded pages, sorted by isTop, so the
        // indexes used in onItemClick match what the adapter shows.
        results = posts.getResults();
        isForbid = posts.isForbid();

        // The placeholder shows only when the combined list, not just the latest page, is empty.
        if (results.size() == 0) {
            defaultRl.setVisibility(View.VISIBLE);
        }else{
            defaultRl.setVisibility(View.GONE);
        }
        forumAdapter.setData(results);
        stopRefresh();
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Undoes the increment from onFooterLoad, e.g. loading page 3 fails and pageNum returns to
        // 2; page 1 is never decremented.
        if (pageNum > 1) {
            pageNum--;
        }
        stopRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefresh();
        // Detaching unregisters the presenter from the EventBus, so later responses no longer
        // reach this activity.
        mPresenter.detachView();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // pageNum advances before the response arrives, and isFailure steps it back.
        pageNum++;
        mPresenter.getForumPosts(nodeId, pageNum, pageSize);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageNum = 1;
        mPresenter.getForumPosts(nodeId,pageNum,pageSize);
    }


    public void stopRefresh() {
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    /**
     * Time of the last counted tap; starting at 0 means the first tap only records itself.
     */
    private long firstTime;
    // a second tap within one second scrolls back to the top
    @OnClick(R.id.viewstub_ll)
    public void click(View view){
        long secondTime = System.currentTimeMillis();
        // E.g. taps at 5000 and 5600 ms scroll to the top, while taps at 5000 and 6200 ms just
        // restart the timer.
        if (secondTime - firstTime > 1000) {
            firstTime = secondTime;
        } else {
            posts.smoothScrollToPosition(0);
        }
    }

    /**
     * Sets the ListView's height to fit every row: each row view is built and measured
     * unconstrained, the heights summed, plus one divider between neighbours; e.g. three 100 px
     * rows with 2 px dividers give 304 px.
     */
    public void setHegiht(ListView courseItemRv) {
        ListAdapter listAdapter = courseItemRv.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, courseItemRv);
                listItem.measure(0, 0);
                totalHeight = totalHeight + listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = courseItemRv.getLayoutParams();
            params.height = totalHeight + (courseItemRv.getDividerHeight() * (listAdapter.getCount() - 1));
            //注意：
            //listView.getDividerHeight()获取子项间分隔符的高度
            //params.height设置ListView完全显示需要的高度
            courseItemRv.setLayoutParams(params);
        }
    }

    @OnItemClick(R.id.posts)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row and opens nothing.
        if(position==0){

        }else{
            if(results.get(position-1).getIsTop()==1){

            }else if(results.get(position-1).getIsTop()==0){

            }
            // results is indexed at position - 1 to skip the header, so position 2 opens the
            // second post.
            Intent intent=new Intent(mContext,ForumDetailActivity.class);
            intent.putExtra("topicId",results.get(position-1).getTopicId());
            startActivity(intent);
        }
    }
}
