/*
 * Declares the single paged request for the full list of plans in a group, on top of the view
 * attach and detach calls.
 */
package com.alnoria.toefl.module.home.presenter;

import com.alnoria.toefl.module.home.view.AllPlanView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface AllPlanPresenter extends MvpPresenter<AllPlanView> {
    void requestAllPlanData(String groupCode, int rows, int offset);
}
