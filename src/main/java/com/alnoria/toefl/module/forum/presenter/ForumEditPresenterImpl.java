/*
 * Publishes a new forum post: postForum hands content, title and node id to the Interactor and
 * shows a loading dialog, and the reply arrives later as an EventBus Event that onEvent handles.
 * For type 1004 the dialog is dismissed and the payload, cast to BaseInfo, goes to bindData on
 * success or to isFailure otherwise. attachView must be called first, since it registers this
 * object for events and supplies the view.
 */
package com.alnoria.toefl.module.forum.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.module.forum.view.ForumEditView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ForumEditPresenterImpl implements ForumEditPresenter {
    private ForumEditView mView;
    private Context mContext;
    private Interactor mInteractor;
    private int page;
    private List<ForumPosts.ResultsBean> temp=new ArrayList<>();

    public ForumEditPresenterImpl(Context mContext) {
        this.mContext = mContext;
        mInteractor = new InteractorImpl();
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            event.getName();
            switch (type) {
                case 1004:
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        mView.bindData((BaseInfo) event.data);
                    } else {
                        mView.isFailure(event.getType(),event.getCode(),(BaseInfo) event.data);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(ForumEditView view) {
        EventBus.getDefault().register(this);
        mView=view;
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    @Override
    public void postForum(String content, String title, int nodeId) {
        // The loading dialog uses mContext, which detachView clears, so posting belongs between
        // attachView and detachView.
        mInteractor.postForum(content,title,nodeId);
        ProgressDialog.showLoading(mContext,0,"正在提交中");
    }
}
