/*
 * Callback through which the plan presenter delivers one loaded page of plans.
 */
package com.alnoria.toefl.module.home.view;

import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.mvp.MvpView;

public interface AllPlanView extends MvpView{
    void getAllPlanData(AllPlanResp allPlanResp);
}
