/*
 * Fetches exercise data for the report screen. It builds a Retrofit call from the shared
 * HttpNetConnection and hands it to that connection to enqueue, tagged with request event 26.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.net;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;

import retrofit2.Call;

public class ListenVocaReportInteractorImpl implements ListenVocalReportInteractor {

    private HttpNetConnection mHttpNetConnection;
    private NetService mNetService;

    public ListenVocaReportInteractorImpl() {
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
    public void requestExerciseInfo(int group_id, int listen_type, int type) {
        Call<Transliteration> call = mNetService.requestExerciseInfo(group_id,listen_type,type);
        // This is the same NetService call the exercise interactor makes, but it is tagged 26
        // instead of 23. The exercise presenter's onEvent switch has no case 26, so it ignores
        // this event.
        mHttpNetConnection.enqueue(call,Event.createRequestEvent(26));
    }
}
