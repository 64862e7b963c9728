/*
 * Callbacks through which the presenter hands plan data to the plan screen and shows or hides its
 * loading message.
 */
package com.alnoria.toefl.module.plan.view;

import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;

public interface PlanView extends MvpView {
    void bindData(PlanData planData);

    void bindPlanDescription(PlanDescription planDescription);

    void refreshData(PlanData planData);

    void showLoading(CharSequence msg);
    void dismissLoading();
}
