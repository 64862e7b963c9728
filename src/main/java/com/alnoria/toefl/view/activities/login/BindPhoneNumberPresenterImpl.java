/*
 * Presenter for binding a phone number. `getVerificationCode` and `bindPhone` hand the request to
 * an `InteractorImpl`, and the results come back as EventBus events handled in `onEvent`.
 * `attachView` must run before any result arrives: it stores the view and registers on the default
 * bus, and `detachView` clears the view and unregisters. Each result event is typed, and `onEvent`
 * casts its data to `CodeInfoResponse` on success or to `BaseInfo` on failure before calling the
 * view.
 */
package com.alnoria.toefl.view.activities.login;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.view.activities.login.loginbean.BindPhoneRequest;
import com.alnoria.toefl.view.activities.login.loginbean.CodeInfoResponse;

import de.greenrobot.event.EventBus;

public class BindPhoneNumberPresenterImpl implements BindPhoneNumberPresenter{
    private Interactor mInteractor;
    private BindPhoneNumberView mvpView;
    private Context mContext;

    public BindPhoneNumberPresenterImpl(Context mContext) {
        this.mContext = mContext;
        mInteractor = new InteractorImpl();
    }

    /**
     * 用于各部分互相通信的EventBus事件
     * @param event
     */
    public void onEvent(Event event){
        // Events with a type other than 612 or 613 are ignored. The view is non-null here only
        // while the presenter is attached, because registration and the view are both set in
        // `attachView`.
        if (event != null){
            switch (event.getType()){
                // 612 carries the verification-code result; on failure the type, code and
                // `BaseInfo` go to `isFailure`.
                case 612:
                    if (event.isSuccess()){
                        CodeInfoResponse response = (CodeInfoResponse) event.data;
                        mvpView.bindVerification(response);
                    } else {
                        BaseInfo baseInfo = (BaseInfo) event.data;
                        mvpView.isFailure(event.getType(), event.getCode(), baseInfo);
                    }
                    break;
                // 613 carries the bind result and is handled the same way, calling `bindPhone` on
                // the view.
                case 613:
                    if (event.isSuccess()){
                        CodeInfoResponse response = (CodeInfoResponse) event.data;
                        mvpView.bindPhone(response);
                    } else {
                        BaseInfo baseInfo = (BaseInfo) event.data;
                        mvpView.isFailure(event.getType(), event.getCode(), baseInfo);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void attachView(BindPhoneNumberView view) {
        this.mvpView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getVerificationCode(String phone) {
        mInteractor.getVerificationCode(phone);
    }

    @Override
    public void bindPhone(BindPhoneRequest request) {
        // The request object is turned into a request body here before the interactor receives it.
        mInteractor.bindPhone(HttpUtil.getRequestBody(request));
    }
}
