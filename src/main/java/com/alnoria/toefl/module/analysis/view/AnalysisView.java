/*
 * Methods the analysis screen exposes through MvpView: one binds the analysis, one binds a login
 * response.
 */
package com.alnoria.toefl.module.analysis.view;

import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;

public interface AnalysisView extends MvpView {
    void bindAnalysis();
    void bindWeiXinLoginResp(LoginInfoResponse infoResponse);

}
