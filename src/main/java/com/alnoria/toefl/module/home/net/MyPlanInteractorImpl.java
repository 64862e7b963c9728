/*
 * Issues the user's own-plan requests through the shared HttpNetConnection: a paged list, a delete
 * by id and a reorder sent as one string. Each call is queued with an untagged event carrying its
 * own code (4, 501, 529), and the method returns immediately.
 */
package com.alnoria.toefl.module.home.net;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.home.model.MyPlanResp;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;

import retrofit2.Call;

public class MyPlanInteractorImpl implements MyPlanInteractor {

    private NetService mNetService;
    private HttpNetConnection mHttpNetConnection;

    public MyPlanInteractorImpl() {
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    @Override
    public void requestMyPlanData(int page, int rows) {
        Call<MyPlanResp> call = mNetService.getMyPlan(page, rows);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(4));
    }

    @Override
    public void deleteMyPlan(int id) {
        // The id is sent as given; nothing here checks that it belongs to a loaded plan.
        Call<BaseResp> call = mNetService.deletePlan(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(501));
    }

    @Override
    public void sortMyPlan(String sortString) {
        // The order string is forwarded unchanged, so the caller must build it.
        Call<BaseResp> call = mNetService.sortMyPlan(sortString);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(529));
    }

    @Override
    public void cancelRequest(Object requestTag) {

    }

    @Override
    public void cancelAllRequests() {

    }
}
