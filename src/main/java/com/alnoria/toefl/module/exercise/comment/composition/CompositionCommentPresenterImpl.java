/*
 * Presenter for a composition comment screen. Each request method passes its arguments to an
 * InteractorImpl created in the constructor and returns at once. The outcome arrives later as an
 * EventBus Event, which onEvent routes by its type code. On success the event's data is cast to
 * the response type for that code and handed to the view; on failure the type code and the event's
 * error code go to isFailure. The presenter is registered with the default EventBus only between
 * attachView and detachView, so results reach a view only while one is attached. It reuses the
 * tongue comment parameter and response types.
 */
package com.alnoria.toefl.module.exercise.comment.composition;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentParam;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentResp;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class CompositionCommentPresenterImpl implements CompositionCommentPresenter {

    private Interactor mInteractor;
    private Context mContext;
    private CompositionCommentView mvpView;

    public CompositionCommentPresenterImpl(Context context) {
        this.mContext = context;
        mInteractor = new InteractorImpl();

    }

    /**
     * EventBus calls this for each posted Event while the presenter is registered. A null event is
     * dropped, and type codes with no case here are ignored. Each success branch assumes
     * event.data holds the response type that matches its code, so a mismatch fails at the cast.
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
        // HttpUtil turns the parameter object into a request body before it is handed to the
        // interactor.
        mInteractor.submitComment(HttpUtil.getRequestBody(param));
    }

    @Override
    public void isAnwesome(int sharePkey, boolean isAnwesome) {
        mInteractor.isAnwsome(sharePkey, isAnwesome);
    }

    @Override
    public void attachView(CompositionCommentView view) {
        // The view is stored before registering, so any event delivered right after registration
        // already has a view to bind to.
        mvpView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Call this before the view goes away. onEvent uses mvpView without a null check, so
        // events must stop reaching the presenter once the view is gone.
        mvpView = null;
        EventBus.getDefault().unregister(this);

    }
}
