/*
 * Shows the student's messages with pull-down refresh and pull-up paging, and opens the screen a
 * message points to when it is tapped. onCreate attaches the activity to the presenter and
 * requests page 1. Replies come back through the bind methods and isFailure. The page field is
 * shared between the listeners and these callbacks: refresh resets it to 1, loading more
 * increments it, and a failed fetch steps it back.
 */
package com.alnoria.toefl.module.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WeiCourseServiceContract;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.comment.composition.CompositionCommentActivity;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentActivity;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.module.forum.view.ForumDetailActivity;
import com.alnoria.toefl.module.message.adapter.MessageAdapter;
import com.alnoria.toefl.module.message.model.MessageRespone;
import com.alnoria.toefl.module.message.presenter.MessagePresenter;
import com.alnoria.toefl.module.message.presenter.MessagePresenterImpl;
import com.alnoria.toefl.module.message.presenter.MessageView;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.module.video.view.VideoCourseActivity;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.module.weicourse.view.WeiCourseActivity;
import com.alnoria.toefl.module.weicourse.view.WeiCourseDetailActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的消息首页
 */
public class MessageCenterActivity extends BaseActivity implements MessageView, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;
    @Bind(R.id.lv_content)
    ListView lvContent;
    private MessageAdapter mAdapter;
    /**
     * Null until the first page with rows arrives. Page 1 replaces it with the reply's list, and
     * later pages append to it.
     */
    private List<MessageRespone.ResultsBean> messageList;
    private int page = 1;
    private int pageSize = 20;
    private MessagePresenter presenter;
    private Context mContext;
    private View footer;
    /**
     * Row position of the message last sent for deletion. bindDeleteMessage removes that row once
     * the server confirms. A second tap before the reply overwrites it.
     */
    private Integer delPosition;
    private MessageRespone resp;
    @Bind(R.id.tv_no_message)
    TextView tvNoMessage;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setLeftViewAsBackButton();
        setTabTitle("我的消息");
        setRightButton(true, R.string.mark_read);

        // Attaching registers the presenter on EventBus before the first request, so the page-1
        // reply has a view to reach.
        presenter = new MessagePresenterImpl(this);
        presenter.attachView(this);
        presenter.getMessage(page, pageSize);
        initData();
    }

    private void initData() {
        // messageList is still null here; bindMessage supplies the rows later through setData.
        mAdapter = new MessageAdapter(mContext, this, messageList);
        lvContent.setAdapter(mAdapter);
        footer = View.inflate(mContext, R.layout.item_message_footer, null);
        // The list keeps a gone footer's height as a blank row, so the footer is shown or hidden
        // inside a box of its own.
        FrameLayout footerBox = new FrameLayout(mContext);
        footerBox.addView(footer);
        lvContent.addFooterView(footerBox);
        //设置下拉刷新监听事件
        refresh.setOnHeaderRefreshListener(this);
        //设置上拉刷新监听事件
        refresh.setOnFooterLoadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // The delete view carries two tags. The default tag holds the row position, and
                // the tag keyed by R.id.tv_delete holds the message id sent to the server.
                delPosition = (Integer) v.getTag();
                Integer id = (Integer) v.getTag(R.id.tv_delete);
                presenter.deleteMessage(id);
                break;
            case R.id.rl_message://跳转
                MessageRespone.ResultsBean responeBean = (MessageRespone.ResultsBean) v.getTag();
                //跳转
                switchIntent(responeBean);
                //设置已读并刷新
                if (responeBean.getIsRead() != 1) {
                    responeBean.setIsRead(1);
                    mAdapter.notifyDataSetChanged();
                    presenter.setHaveRead(responeBean.getId());
                }
                break;
        }
    }

    /**
     * 根据消息类型跳转相应的界面
     */
    private void switchIntent(MessageRespone.ResultsBean responeBean) {
        Intent intent;
        // originType picks the target: 1 a plan, 2 a video course, 3 a micro-course looked up
        // first, 4 a system or forum message, 5 an answer share. Any other value opens nothing.
        // Ids arrive as strings, and Integer.parseInt throws on a non-numeric one.
        switch (responeBean.getOriginType()) {
            case 1://计划
                String planId = responeBean.getContentInfo().getExtraData().getPlnaId();
                intent = new Intent(mContext, NewPlanActivity.class);
                intent.putExtra("planId", Integer.parseInt(planId));
                startActivity(intent);
                break;
            case 2://精讲
                String courseId = responeBean.getContentInfo().getExtraData().getCourseId();
                Intent intent2 = new Intent(mContext, VideoCourseActivity.class);
                intent2.putExtra("courseId", Integer.parseInt(courseId));

                startActivity(intent2);
                break;
            case 3://微课
                String weiCourseId = responeBean.getContentInfo().getExtraData().getCourseId();
                // The detail request runs asynchronously and its callback starts the activity from
                // mContext. A failure is ignored, so the tap opens nothing.
                ServiceApi.getInstance().getServiceContract(WeiCourseServiceContract.class).getCourseDetail(Integer.parseInt(weiCourseId), 0, new Callback<Course>() {
                    @Override
                    public void success(Course versionResp, Response response) {
                        if (versionResp != null) {
                            int status = versionResp.getUserStatus().getStatus();
                            // Status 1 opens WeiCourseDetailActivity and any other status opens
                            // WeiCourseActivity. Both receive the whole Course under "course".
                            if (1 != status) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, WeiCourseActivity.class);
                                intent.putExtra("course", versionResp);
                                mContext.startActivity(intent);
                            } else {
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
                break;
            case 4://后台系统消息
                // Extra-data type 3 opens MessageDeletedActivity, 2 opens MessageSilenceActivity,
                // 4 opens ReMessageDeletedActivity, and any other type opens the forum topic. The
                // first three receive a text and the creation time as "message" and "time".
                if (responeBean.getContentInfo().getExtraData().getType() == 3) {
                    Intent forumIntent = new Intent(mContext, MessageDeletedActivity.class);
                    forumIntent.putExtra("message", responeBean.getContentInfo().getText());
                    forumIntent.putExtra("time", responeBean.getCreateTimeStr());
                    startActivity(forumIntent);
                } else if (responeBean.getContentInfo().getExtraData().getType() == 2) {
                    Intent forumIntent = new Intent(mContext, MessageSilenceActivity.class);
                    forumIntent.putExtra("message", responeBean.getContentInfo().getText());
                    forumIntent.putExtra("time", responeBean.getCreateTimeStr());
                    startActivity(forumIntent);
                } else if (responeBean.getContentInfo().getExtraData().getType() == 4) {
                    // Type 4 opens only when clickTitleIndex is positive and inside titleList. For
                    // example, index 2 with three titles shows the third title, while index 0 or 3
                    // opens nothing.
                    if (responeBean.getContentInfo().getClickTitleIndex() > 0) {
                        if (responeBean.getContentInfo().getTitleList() != null && responeBean.getContentInfo().getClickTitleIndex() < responeBean.getContentInfo().getTitleList().size()) {
                            Intent forumIntent = new Intent(mContext, ReMessageDeletedActivity.class);
                            forumIntent.putExtra("message", responeBean.getContentInfo().getTitleList().get(responeBean.getContentInfo().getClickTitleIndex()));
                            forumIntent.putExtra("time", responeBean.getCreateTimeStr());
                            startActivity(forumIntent);
                        }
                    }
                } else {
                    Intent forumIntent = new Intent(mContext, ForumDetailActivity.class);
                    forumIntent.putExtra("topicId", Integer.valueOf(responeBean.getContentInfo().getExtraData().getTopicId()));
                    startActivity(forumIntent);
                }

                break;
            case 5://答案分享

                switchAnswerShare(responeBean);
                break;
        }
    }

    /**
     * Rebuilds a share record from the message's extra data and opens a comment screen for it.
     * Types 1 and 3 go to TongueCommentActivity, and 2 and 4 go to CompositionCommentActivity.
     * Missing extra data or any other type opens nothing.
     */
    private void switchAnswerShare(MessageRespone.ResultsBean responeBean) {
        MessageRespone.ResultsBean.ContentInfoBean.ExtraDataBean extraDataBean = responeBean.getContentInfo().getExtraData();
        if (extraDataBean != null) {
            ShareRecordResp.ResultsBean bean = new ShareRecordResp.ResultsBean();
            switch (extraDataBean.getType()) {

                case 1:
                case 3:
                    //音频类答案
                    bean.setAudio_length(extraDataBean.getAudioLength());
                    bean.setIs_praise(extraDataBean.getIsPraise());
                    bean.setPraise_amount(extraDataBean.getPraiseAmount());
                    bean.setType(extraDataBean.getType());
                    bean.setShare_id(extraDataBean.getShareId());
                    bean.setAnswerId(extraDataBean.getAnswerId());
                    bean.setQuestion_id(extraDataBean.getQuestionId());
                    bean.setContent(extraDataBean.getContent());
                    bean.setUser_id(extraDataBean.getUserId());
                    Intent intent = new Intent(mContext, TongueCommentActivity.class);
                    intent.putExtra("recordResp", bean);
                    startActivity(intent);
                    break;
                case 2:
                case 4:
                    //文字类答案
                    String avatar = ToolsPreferences.getPreferences("avatar");
                    bean.setContent(extraDataBean.getContent());
                    bean.setIs_praise(extraDataBean.getIsPraise());
                    bean.setNickname(extraDataBean.getNickname());
                    bean.setPraise_amount(extraDataBean.getPraiseAmount());
                    bean.setAvatar(avatar);
                    bean.setSpendTime(extraDataBean.getSpendTime());
                    bean.setType(extraDataBean.getType());
                    bean.setAnswerId(extraDataBean.getAnswerId());
                    bean.setShare_id(extraDataBean.getShareId());
                    bean.setQuestion_id(extraDataBean.getQuestionId());
                    bean.setUser_id(extraDataBean.getUserId());
                    Intent intent1 = new Intent(mContext, CompositionCommentActivity.class);
                    intent1.putExtra("recordResp", bean);
                    startActivity(intent1);
                    break;
            }
        }
    }

    @Override
    protected void onTitleRightButtonClick() {
        // Rows change only once bindAllMessageHaveRead receives a non-null reply.
        presenter.setAllMessageHaveRead();
    }

    @Override
    public void bindMessage(MessageRespone resp) {
        stopRefresh();
        this.resp = resp;
        // Page 1 with rows replaces the list and hides the footer. A later page appends its rows,
        // or starts the list if there is none, and shows the footer only when next is empty. Page
        // 1 with null or empty results leaves messageList untouched. For example, page 3 with an
        // empty next appends its rows and shows the footer.
        if (resp.getResults() != null && !resp.getResults().isEmpty() && page == 1) {
            messageList = resp.getResults();
            footer.setVisibility(View.GONE);
        } else if (resp.getResults() != null && page != 1) {
            // Without an earlier first page, this page starts the list.
            if (messageList == null) {
                messageList = resp.getResults();
            } else {
                messageList.addAll(resp.getResults());
            }
            if (TextUtils.isEmpty(resp.getNext())) {
                footer.setVisibility(View.VISIBLE);
            } else {
                footer.setVisibility(View.GONE);
            }
        }
        // With no rows, the refresh view is hidden and the empty-message text is shown.
        if (messageList == null || messageList.isEmpty()) {
            refresh.setVisibility(View.GONE);
            tvNoMessage.setVisibility(View.VISIBLE);
        }
        mAdapter.setData(messageList);
    }

    @Override
    public void bindDeleteMessage(BaseInfo baseInfo) {
        if (baseInfo != null) {
            ToastUtil.show(mContext, "删除消息成功");
            mAdapter.deleteItem(delPosition);
        }
    }

    @Override
    public void bindSetHaveRead(BaseInfo baseInfo) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void bindAllMessageHaveRead(BaseInfo baseInfo) {
        if (baseInfo != null) {
            mAdapter.setAllMessageHaveRead();
            ToastUtil.show(mContext, "全部标已读成功");
        }

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to 1 makes bindMessage replace the list instead of appending to it.
        page = 1;
        presenter.getMessage(page, pageSize);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // page moves forward before the request. On failure, isFailure steps it back: if page 2
        // fails, page returns to 1 and the next pull-up asks for 2 again.
        page++;
        presenter.getMessage(page, pageSize);
    }

    /**
     * 停止刷新加载
     */
    public void stopRefresh() {
        // Both the header and footer animations are ended, since a reply does not tell which one
        // triggered it.
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // A failed fetch ends the refresh and undoes the page increment without going below 1.
        // Type 1009 has no branch here.
        switch (type) {
            case 1007:
                stopRefresh();
                if (page > 1) {
                    page--;
                }
                ToastUtil.show(mContext, "获取消息失败");
                break;
            case 1008:
                ToastUtil.show(mContext, "删除消息失败");
                break;
            case 1010:
                ToastUtil.show(mContext, "全部标记已读失败");
                break;
        }
    }
}
