/*
 * Presenter for the personal center that sends Rong user info requests through an Interactor and
 * listens on the default EventBus for Event objects. attachView registers it on the bus and stores
 * the view. detachView unregisters it, so events are only received between these two calls.
 */
package com.alnoria.toefl.module.personal.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.personal.model.RongUserInfo;
import com.alnoria.toefl.module.personal.view.PersonalCenterView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

public class PersonalCenterPresenterImpl implements PersonalCenterPresenter {
    private Context mContext;
    private PersonalCenterView view;
    private Interactor mInteractor;

    public PersonalCenterPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    /**
     * Called by EventBus for each posted Event while registered. Only type 511 is handled, and
     * only when isSuccess() is true; its data is then cast to RongUserInfo.
     */
    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getType()) {
                case 511:
                    if (event.isSuccess()) {
                        RongUserInfo info = (RongUserInfo) event.data;
                    }
                    break;
            }
        }
    }

    /**
     * 获取融云用户信息
     */
    public void getRongUserInfo() {
        // Returns at once with no value; any outcome comes back later through onEvent.
        mInteractor.getRongUserInfo();
    }

    @Override
    public void attachView(PersonalCenterView view) {
        // Registers on the bus before storing the view, so the view must be attached before events
        // can reach this presenter.
        EventBus.getDefault().register(this);
        this.view = view;
    }

    @Override
    public void detachView() {
        mContext = null;
        EventBus.getDefault().unregister(this);
    }
}
