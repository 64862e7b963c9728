/*
 * Sends the all-plans request through the shared HttpNetConnection, attaching the tag given at
 * construction to the request event.
 */
package com.alnoria.toefl.module.home.net;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;

import retrofit2.Call;

public class AllPlanInteractorImpl implements AllPlanInteractor {

    private NetService mNetService;
    private HttpNetConnection mHttpNetConnection;

    private String tag;

    public AllPlanInteractorImpl(String tag) {
        this.tag = tag;
        // Uses the shared connection instance and builds the service from it once for each
        // interactor.
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }


    @Override
    public void requestAllPlanData(String recommend, int rows, int page) {
        Call<AllPlanResp> call = mNetService.getAllPlan(recommend, rows, page);
        // The call is only queued here; nothing is returned to the caller.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(5, tag));
    }

    @Override
    public void cancelRequest(Object requestTag) {

    }

    @Override
    public void cancelAllRequests() {

    }

}
