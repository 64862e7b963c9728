/*
 * Loads home page data for the stored user id and passes it to a HomePage view.
 * requestHomePageData reads the "id" preference and asks the interactor. The reply comes back as
 * an EventBus event of type 31, which onEvent handles; any other type falls through the switch.
 * attachView must run first, because it sets the view and registers this presenter with EventBus.
 */
package com.alnoria.toefl.module.home.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.home.model.HomePageData;
import com.alnoria.toefl.module.home.net.HomePageInteractor;
import com.alnoria.toefl.module.home.net.HomePageInteractorImpl;
import com.alnoria.toefl.module.home.view.HomePage;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

public class HomePresenterImpl implements HomePresenter {
    private String TAG = "HomePresenterImpl";
    private Context mContext;
    private HomePage mHomePageView;
    private HomePageInteractor mHomePageInteractor;

    public HomePresenterImpl(Context context) {
        mContext = context;
        // This interactor is named with toString(), but onEvent here does not compare event names.
        mHomePageInteractor = new HomePageInteractorImpl(toString());
    }

    @Override
    public void attachView(HomePage view) {
        mHomePageView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mContext = null;
        EventBus.getDefault().unregister(this);
        ProgressDialog.destroyDialog();
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            String name = event.getName();
            switch (type) {
                // home page data
                case 31:
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        HomePageData data = (HomePageData) event.data;
                        if (data != null) {
                            mHomePageView.bindHomePageData(data);
                        }
                    } else {
                        int code = event.getCode();
                        mHomePageView.isFailure(event.getType(), code, null);
                    }
                    break;
            }
        }
    }

    @Override
    public void requestHomePageData() {
        // The stored id, defaulting to 0, is turned into a string by appending "". No dialog is
        // shown here, although case 31 dismisses one.
        mHomePageInteractor.requestHomePageData1(ToolsPreferences.getPreferences("id", 0) + "");
    }

    @Override
    public void addUmengTag(String umengTonek) {
        mHomePageInteractor.addUmengTag(umengTonek);
    }

}
