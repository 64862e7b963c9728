/*
 * Loads a forum node's post list page by page: getForumPosts records the page and asks the
 * Interactor, and the answer returns as an EventBus Event handled in onEvent. Type 1003 responses
 * are merged into one accumulated list, re-sorted so higher isTop values come first, and passed to
 * the attached ForumView; failures go to isFailure with no BaseInfo. attachView must precede
 * requests because it registers for events and sets the view.
 */
package com.alnoria.toefl.module.forum.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.module.forum.view.ForumView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ForumPresenterImpl implements  ForumPresenter {
    private ForumView mView;
    private Context mContext;
    private Interactor mInteractor;
    private int page;
    private List<ForumPosts.ResultsBean> temp=new ArrayList<>();

    public ForumPresenterImpl(Context mContext) {
        this.mContext = mContext;
        mInteractor = new InteractorImpl();
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            event.getName();
            switch (type) {
                case 1003:
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        ForumPosts forumPosts= (ForumPosts) event.data;

                        // A null payload on success is ignored, so the view gets no callback.
                        if(forumPosts!=null){
                        List<ForumPosts.ResultsBean> results = forumPosts.getResults();
                        // Page 1 discards earlier pages; later pages append, so the list holds
                        // every page since the last page-1 load.
                        if(page==1){
                            temp.clear();
                        }
                        temp.addAll(results);
                            // pinned posts first
                            Collections.sort(temp, new Comparator<ForumPosts.ResultsBean>() {
                                @Override
                                public int compare(ForumPosts.ResultsBean o1, ForumPosts.ResultsBean o2) {
                                    // Descending by isTop; Collections.sort is stable, so posts
                                    // with equal isTop keep arrival order, e.g. isTop 0,1,0
                                    // becomes 1,0,0 with the two zeros in their old order.
                                    return (o1.getIsTop()>o2.getIsTop()?-1:(o1.getIsTop()==o2.getIsTop()?0:1));
                                }
                            });
                        forumPosts.setResults(temp);
                        mView.bindForumPosts(forumPosts);
                        }
                    } else {
                        mView.isFailure(event.getType(),event.getCode(),null);
                    }
                    break;
            }
        }
    }


    @Override
    public void attachView(ForumView view) {
        EventBus.getDefault().register(this);
        mView=view;
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    @Override
    public void getForumPosts(int nodeId, int page, int rows) {
        this.page=page;
        mInteractor.getForumPosts(nodeId, page, rows);
    }
}
