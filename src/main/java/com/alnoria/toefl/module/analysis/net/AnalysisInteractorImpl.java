/*
 * Builds Retrofit calls from NetService and hands them to the shared HttpNetConnection, tagged
 * with an event type. The reply arrives later as an Event for subscribers such as
 * AnalysisPresenterImpl.onEvent, which routes it by that type. Both cancel methods have empty
 * bodies.
 */
package com.alnoria.toefl.module.analysis.net;

import android.content.Context;

import com.umeng.message.proguard.T;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;

import okhttp3.RequestBody;

import retrofit2.Call;

public class AnalysisInteractorImpl implements AnalysisInteractor {

    private String tag;

    private Context mContext;

    private HttpNetConnection mHttpNetConnection;

    private NetService mNetService;

    /**
     * Both constructors obtain the singleton connection and create the service from it; this form
     * leaves tag null.
     */
    public AnalysisInteractorImpl() {

        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    public AnalysisInteractorImpl(String tag) {
        this.tag = tag;
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    @Override
    public void requestAnalysis(String appid,
                                String campaign_content,
                                String event_action,
                                String event_content,
                                String event_name,
                                String event_value,
                                int user_id) {

        // Passes the seven fields to the service unchanged, with user_id as an int.
        Call<T> call = mNetService.requestAnalysis(appid,campaign_content,event_action,event_content,event_name,event_value,user_id);

        // Type 305 is what AnalysisPresenterImpl switches on to route this result to bindAnalysis
        // or isFailure.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(305));
    }

    @Override
    public void weixinLogin(RequestBody requestBody) {

        Call<LoginInfoResponse> call = mNetService.weixinLogin(requestBody);

        // Type 611 routes the reply to bindWeiXinLoginResp in AnalysisPresenterImpl; the call type
        // LoginInfoResponse matches the cast there.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(611));
    }

    @Override
    public void cancelRequest(Object tag) {
    }

    @Override
    public void cancelAllRequests() {
    }
}
