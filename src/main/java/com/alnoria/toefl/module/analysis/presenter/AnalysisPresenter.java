/*
 * View-facing contract of the analysis feature. Callers pass analytics fields or a WXLoginRequest,
 * and results come back through the AnalysisView attached via MvpPresenter.
 */
package com.alnoria.toefl.module.analysis.presenter;

import com.alnoria.toefl.module.analysis.view.AnalysisView;
import com.alnoria.toefl.mvp.MvpPresenter;
import com.alnoria.toefl.view.activities.login.loginbean.WXLoginRequest;

public interface AnalysisPresenter extends MvpPresenter<AnalysisView> {

    /**
     * 发送统计分析事件
     *
     * @param appid
     * @param campaign_content
     * @param event_action
     * @param event_content
     * @param event_name
     * @param event_value
     * @param user_id
     */
    void requestAnalysis(String appid,
                         String campaign_content,
                         String event_action,
                         String event_content,
                         String event_name,
                         String event_value,
                         int user_id);

    /**
     * Takes the request object; the implementation converts it to a request body before handing it
     * to the interactor.
     */
    void weixinLogin(WXLoginRequest loginRequest);
}
