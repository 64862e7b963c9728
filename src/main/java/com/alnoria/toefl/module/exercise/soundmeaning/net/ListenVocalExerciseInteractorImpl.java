/*
 * Sends the exercise screen's requests through the singleton HttpNetConnection: each method builds
 * a Retrofit call from NetService and enqueues it with a numbered request event. The presenter's
 * onEvent matches the same numbers, 23 and 27, and casts the event data to Transliteration and
 * ListenVocalSubmitResp respectively.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.net;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.soundmeaning.model.ListenVocalSubmitResp;
import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;

import okhttp3.RequestBody;

import retrofit2.Call;

public class ListenVocalExerciseInteractorImpl implements ListenVocalExerciseInteractor {

    private HttpNetConnection mHttpNetConnection;
    private NetService mNetService;

    /**
     * The service is created once per interactor from the shared connection, so every later call
     * reuses it.
     */
    public ListenVocalExerciseInteractorImpl() {
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    @Override
    public void cancelAllRequests() {

    }

    @Override
    public void cancelRequest(Object requestTag) {

    }

    @Override
    public void requestExerciseInfo(int groupId,int listen_type,int type) {
        Call<Transliteration> call = mNetService.requestExerciseInfo(groupId,listen_type,type);
        mHttpNetConnection.enqueue(call,Event.createRequestEvent(23));
    }

    @Override
    public void submitExerciseResult(RequestBody requestBody) {
        Call<ListenVocalSubmitResp> call = mNetService.submitListenVocalExercise(requestBody);
        mHttpNetConnection.enqueue(call,Event.createRequestEvent(27));
    }
}
