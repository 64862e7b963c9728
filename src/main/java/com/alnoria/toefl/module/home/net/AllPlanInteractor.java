/*
 * Contract for requesting one page of the full plan list.
 */
package com.alnoria.toefl.module.home.net;

import com.alnoria.toefl.mvp.MvpInteractor;

public interface AllPlanInteractor extends MvpInteractor {

    public void requestAllPlanData(String recommend, int rows, int page);
}
