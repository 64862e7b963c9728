/*
 * Presenter for a tongue comment screen. Each request method forwards to an InteractorImpl created
 * in the constructor and returns without a result. Results come back as EventBus Events, which
 * onEvent routes by type code either to the view's bind method for that code or to isFailure with
 * the type and error codes. attachView stores the view and then registers with the default
 * EventBus, and detachView clears the view and unregisters. Results are therefore handled only
 * while a view is attached.
 */
package com.alnoria.toefl.module.exercise.comment.tongue;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class TongueCommentPresenterImpl implements TongueCommentPresenter {

    private Interactor mInteractor;
    private Context mContext;
    private TongueCommentView mvpView;

    public TongueCommentPresenterImpl(Context context) {
        this.mContext = context;
        mInteractor = new InteractorImpl();

    }

    /**
     * A null event and any type code not listed are ignored. On success, data is cast to the
     * response type of its code: TongueCommentResp for the list, BaseResp for the other codes.
     */
    public void onEvent(Event event) {
        if (event == null)
            return;
        switch (event.getType()) {
            case 530:  //获取评论列表
                if (event.isSuccess()) {
                    TongueCommentResp resp = (TongueCommentResp) event.data;
                    mvpView.bindComment(resp);
                } else {
                    mvpView.isFailure(530, event.getCode(), null);
                }
                break;
            case 532:   //提交评论
                if (event.isSuccess()) {
                    BaseResp resp = (BaseResp) event.data;
                    mvpView.bindSubmitComment(resp);
                } else {
                    mvpView.isFailure(532, event.getCode(), null);
                }
                break;
            case 531:   //删除评论
                if (event.isSuccess()) {
                    BaseResp resp = (BaseResp) event.data;
                    mvpView.bindDelComment(resp);
                } else {
                    mvpView.isFailure(531, event.getCode(), null);
                }
                break;
            case 24:  //点赞
                if (event.isSuccess()) {
                    BaseResp resp = (BaseResp) event.data;
                    mvpView.bindAnwesomeSuccess(resp);
                } else {
                    mvpView.isFailure(24, event.getCode(), null);
                }
                break;
            case 25:  //取消点赞
                if (event.isSuccess()) {
                    BaseResp resp = (BaseResp) event.data;
                    mvpView.bindAnwesomeFailure(resp);
                } else {
                    mvpView.isFailure(25, event.getCode(), null);
                }
                break;
        }
    }

    @Override
    public void getComment(int uid, int targetId, int offset, int num) {
        mInteractor.getComment(uid, targetId, offset, num);
    }

    @Override
    public void delComment(int id) {
        mInteractor.delComment(id);
    }

    @Override
    public void submitComment(TongueCommentParam param) {
        // HttpUtil converts the parameter object into the request body the interactor sends.
        mInteractor.submitComment(HttpUtil.getRequestBody(param));
    }

    @Override
    public void isAnwesome(int shareId, boolean isAnwesome) {
        mInteractor.isAnwsome(shareId, isAnwesome);
    }

    @Override
    public void attachView(TongueCommentView view) {
        // The view is set before registering so that events delivered after registration have a
        // view to bind to.
        mvpView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // onEvent calls mvpView without a null check, so detachView must run before the view is
        // destroyed, which also ends event delivery.
        mvpView = null;
        EventBus.getDefault().unregister(this);

    }
}
