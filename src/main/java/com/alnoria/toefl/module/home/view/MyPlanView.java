/*
 * Callbacks through which the plan presenter delivers the loaded plan list and delete results.
 */
package com.alnoria.toefl.module.home.view;

import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.home.model.MyPlanResp;
import com.alnoria.toefl.mvp.MvpView;

public interface MyPlanView extends MvpView {
    void getMyPlanData(MyPlanResp info);

    void deleteResult(BaseResp resp);
}
