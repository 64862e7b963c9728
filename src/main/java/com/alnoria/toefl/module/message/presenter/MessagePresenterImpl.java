/*
 * Forwards the message screen's requests (fetch a page, delete, mark one or all read) to the
 * network interactor and sends the replies, which arrive as EventBus events, back to the attached
 * view. Fetch and both mark-read requests first read the student id from preferences. Delete
 * passes only the message id. Replies reach onEvent keyed by type 1007 to 1010, and each type goes
 * to one bind method or to isFailure. attachView must run before any reply arrives, since onEvent
 * calls the view without a null check.
 */
package com.alnoria.toefl.module.message.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.message.model.MessageRespone;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ToolsPreferences;

import de.greenrobot.event.EventBus;

/**
 * 我的消息页面Presenter层实现类
 */
public class MessagePresenterImpl implements MessagePresenter {

    private Context mContext;
    private MessageView mvpView;
    private Interactor mInteractor;

    public MessagePresenterImpl(Context context) {
        this.mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * 订阅
     */
    public void onEvent(Event event) {
        // For each of the four types, a success with non-null data casts the data to that
        // request's reply type and hands it to the matching bind method. Otherwise the view gets
        // isFailure with the event's type and code and a null body. Any other type is ignored.
        if (event != null) {
            switch (event.getType()) {
                case 1007:
                    if (event.isSuccess() && event.data != null) {
                        MessageRespone resp = (MessageRespone) event.data;
                        mvpView.bindMessage(resp);
                    } else {
                        mvpView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 1008:
                    if (event.isSuccess() && event.data != null) {
                        BaseInfo baseInfo = (BaseInfo) event.data;
                        mvpView.bindDeleteMessage(baseInfo);
                    } else {
                        mvpView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 1009:
                    if (event.isSuccess() && event.data != null) {
                        BaseInfo baseInfo = (BaseInfo) event.data;
                        mvpView.bindSetHaveRead(baseInfo);

                    } else {
                        mvpView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 1010:
                    if (event.isSuccess() && event.data != null) {
                        BaseInfo baseInfo = (BaseInfo) event.data;
                        mvpView.bindAllMessageHaveRead(baseInfo);
                    } else {
                        mvpView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
            }
        }
    }

    @Override
    public void getMessage(int page, int pageSize) {
        // The student id is stored under "id" and falls back to 0 when none is stored.
        int studentId = ToolsPreferences.getPreferences("id", 0);
        mInteractor.getMessage(studentId, page, pageSize);
    }

    @Override
    public void deleteMessage(Integer id) {
        mInteractor.deleteMessage(id);
    }

    @Override
    public void setHaveRead(int id) {
        int studentId = ToolsPreferences.getPreferences("id", 0);
        mInteractor.setHaveRead(studentId, id);
    }

    @Override
    public void setAllMessageHaveRead() {
        int studentId = ToolsPreferences.getPreferences("id", 0);
        mInteractor.setAllMessageHaveRead(studentId);
    }

    @Override
    public void attachView(MessageView mvpView) {
        this.mvpView = mvpView;
        // Registering is what makes EventBus deliver replies to onEvent; without it no result
        // reaches the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        // Unregistering pairs with the register in attachView, so events stop once the view is
        // cleared.
        EventBus.getDefault().unregister(this);
    }
}
