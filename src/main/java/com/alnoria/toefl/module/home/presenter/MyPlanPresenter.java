/*
 * Declares the requests to load the user's plans, delete one plan and save a new plan order.
 */
package com.alnoria.toefl.module.home.presenter;

import com.alnoria.toefl.module.home.view.MyPlanView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface MyPlanPresenter extends MvpPresenter<MyPlanView> {
    void requestMyPlanData(int rows, int offset);

    void deleteMyPlan(int groupId);

    void sortMyPlan(String sortId);
}
