/*
 * Network side of the analysis feature: one call sends an analytics event, the other a weixinLogin
 * request body. Both return void; AnalysisInteractorImpl delivers results as events.
 */
package com.alnoria.toefl.module.analysis.net;

import com.alnoria.toefl.mvp.MvpInteractor;

import okhttp3.RequestBody;

public interface AnalysisInteractor extends MvpInteractor {


    void requestAnalysis(String appid,
                         String campaign_content,
                         String event_action,
                         String event_content,
                         String event_name,
                         String event_value,
                         int user_id);

    void weixinLogin(RequestBody requestBody);
}
