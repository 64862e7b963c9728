/*
 * Presenter that forwards requests to an AnalysisInteractorImpl and receives replies on the
 * default EventBus. Replies reach it only between attachView and detachView, since it registers
 * and unregisters there. onEvent matches types 611 and 305: success calls the matching bind
 * method, failure calls isFailure. Other types are ignored.
 */
package com.alnoria.toefl.module.analysis.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.analysis.net.AnalysisInteractor;
import com.alnoria.toefl.module.analysis.net.AnalysisInteractorImpl;
import com.alnoria.toefl.module.analysis.view.AnalysisView;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.WXLoginRequest;

import de.greenrobot.event.EventBus;

public class AnalysisPresenterImpl implements AnalysisPresenter {

    private String TAG = "AnalysisPresenterImpl";

    private Context mContext;

    private AnalysisView mAnalysisView;

    private AnalysisInteractor mAnalysisInteractorImpl;

    public AnalysisPresenterImpl(Context context) {
        mContext = context;
        // The interactor is tagged with this presenter's toString().
        mAnalysisInteractorImpl = new AnalysisInteractorImpl(toString());
    }

    @Override
    public void attachView(AnalysisView view) {
        mAnalysisView = view;
        // The view is assigned before registering, so any event delivered after registration finds
        // a view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives every Event posted on the default bus, including those from other requests;
     * unmatched types fall through the switch.
     */
    public void onEvent(Event event) {

        if (event != null) {

            int type = event.getType();

            switch (type){

                // 微信登录
                case 611:

                    if (event.isSuccess()) {
                        // The cast relies on the 611 event carrying the LoginInfoResponse the
                        // interactor's call produces.
                        LoginInfoResponse result = (LoginInfoResponse) event.data;
                        mAnalysisView.bindWeiXinLoginResp(result);
                    } else {
                        // Reports type and code, with null as the third argument.
                        mAnalysisView.isFailure(type, event.getCode(), null);
                    }
                    break;
                // 统计分析
                case 305:
                    if (event.isSuccess()) {
                        mAnalysisView.bindAnalysis();
                    } else {
                        mAnalysisView.isFailure(type, event.getCode(), null);
                    }

                    break;
            }

        }
    }


    @Override
    public void requestAnalysis(String appid, String campaign_content, String event_action, String event_content, String event_name, String event_value, int user_id) {
        mAnalysisInteractorImpl.requestAnalysis(appid,campaign_content,event_action,event_content,event_name,event_value,user_id);

    }

    @Override
    public void weixinLogin(WXLoginRequest wxLoginRequest) {
        // HttpUtil turns the request object into the okhttp RequestBody the service call expects.
        mAnalysisInteractorImpl.weixinLogin(HttpUtil.getRequestBody(wxLoginRequest));
    }
}
