/*
 * Drives the topic detail screen: requests go out through the Interactor, and results come back
 * later as Event objects on the default EventBus, which onEvent routes by type to the attached
 * ForumDetailView. attachView must run before any request, since it both registers for events and
 * sets the view that onEvent calls. The page saved by getForumDetail decides whether the replies
 * in an incoming ForumDetail replace or extend the accumulated list, so successive pages build one
 * growing reply list for the view.
 */
package com.alnoria.toefl.module.forum.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.forum.model.ForumDetail;
import com.alnoria.toefl.module.forum.view.ForumDetailView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailPresenterImpl implements  ForumDetailPresenter {
    private ForumDetailView mView;
    private Context mContext;
    private Interactor mInteractor;
    private int page;
    /**
     * Replies accumulated across pages; each bound ForumDetail is given this same list as its
     * results.
     */
    private List<ForumDetail.ReplysBean.ResultsBean> temp=new ArrayList<>();

    public ForumDetailPresenterImpl(Context mContext) {
        this.mContext = mContext;
        mInteractor = new InteractorImpl();
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            event.getName();
            switch (type) {
                case 1005:
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        ForumDetail forumDetail= (ForumDetail) event.data;

                        if(forumDetail!=null){
                            List<ForumDetail.ReplysBean.ResultsBean> results = forumDetail.getReplys().getResults();
                            // Page 1 restarts the list and any other page appends, e.g. loading
                            // page 1 and then page 2 with 10 rows each leaves 20 replies.
                            if(page==1){
                                temp.clear();
                            }
                            temp.addAll(results);
                            forumDetail.getReplys().setResults(temp);}

                        mView.bindForumDetail(forumDetail);
                    } else {
                        mView.isFailure(event.getType(),event.getCode(),(BaseInfo) event.data);
                    }
                    break;
                case 1006:
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        BaseInfo baseInfo= (BaseInfo) event.data;
                        mView.bindSubmit(baseInfo);
                    } else {
                        mView.isFailure(event.getType(),event.getCode(),(BaseInfo) event.data);
                    }
                    break;
            }
        }
    }


    @Override
    public void attachView(ForumDetailView view) {
        EventBus.getDefault().register(this);
        mView=view;
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    @Override
    public void getForumDetail(int topicId,int page, int rows) {
        // Remembered so the response handler knows whether to clear or append.
        this.page=page;
        mInteractor.getForumReply(topicId,page,rows);
    }

    @Override
    public void submitForumDetail(int topicId, String content) {
        mInteractor.postForumReply(content,topicId);
    }
}
