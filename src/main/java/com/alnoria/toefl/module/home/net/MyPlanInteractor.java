/*
 * Contract for paging, deleting and reordering the user's own plans; each call only starts a
 * request.
 */
package com.alnoria.toefl.module.home.net;

import com.alnoria.toefl.mvp.MvpInteractor;

public interface MyPlanInteractor extends MvpInteractor {

    public void requestMyPlanData(int page, int rows);

    public void deleteMyPlan(int id);

    public void sortMyPlan(String sortString);

}
