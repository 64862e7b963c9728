/*
 * Connects the exercise view to the network layer. attachView stores the view and registers with
 * the default EventBus, request and commit calls go to the interactor, and onEvent routes events
 * back to the view by type. attachView has to run before any event arrives, because onEvent uses
 * the view without a null check. detachView unregisters from the bus but keeps the view reference.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.presenter;

import android.content.Context;

import com.example.test.base.utils.Logger;
import com.google.gson.Gson;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.soundmeaning.model.ListenVocalSubmit;
import com.alnoria.toefl.module.exercise.soundmeaning.model.ListenVocalSubmitResp;
import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.module.exercise.soundmeaning.net.ListenVocalExerciseInteractor;
import com.alnoria.toefl.module.exercise.soundmeaning.net.ListenVocalExerciseInteractorImpl;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocalExerciseView;

import de.greenrobot.event.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ListenVocalExercisePresenterImpl implements ListenVocalExercisePresenter {
    private String TAG = "ListenVocalExercisePresenterImpl";
    private Context mContext;
    private Transliteration mTransliterationData;
    private ListenVocalExerciseView mListenVocaExerciseView;
    private ListenVocalExerciseInteractor mInteractor;

    public ListenVocalExercisePresenterImpl(Context context) {
        mContext = context;
        mInteractor = new ListenVocalExerciseInteractorImpl();
    }


    @Override
    public void attachView(ListenVocalExerciseView view) {
        mListenVocaExerciseView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this public onEvent method for each posted Event. Type 23 carries exercise
     * data, which is also kept in mTransliterationData, and type 27 carries the submit response.
     * Other types are logged and dropped, and a null event is ignored.
     */
    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            Logger.v(TAG, "mTransliterationData type = " + type);
            switch (type) {
                case 23:
                    mTransliterationData = (Transliteration) event.data;
                    mListenVocaExerciseView.getExerciseInfo(mTransliterationData);
                    break;
                case 27:
                    ListenVocalSubmitResp data = (ListenVocalSubmitResp) event.data;
                    mListenVocaExerciseView.getExerciseSubmitResp(data);
                    break;
            }
        }
    }

    @Override
    public void requestExerciseInfo(int groupId,int listen_type,int type) {
        mInteractor.requestExerciseInfo(groupId,listen_type,type);
    }

    @Override
    public void commitExerciseResult(ListenVocalSubmit listenVocalSubmit) {
        // Gson writes the fields under their Java names and leaves out null ones. The media type
        // marks the body as UTF-8 JSON.
        Gson gson = new Gson();
        String s = gson.toJson(listenVocalSubmit);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        Logger.v(TAG, "s = " + s + "      requestBody= " + requestBody.toString());
        mInteractor.submitExerciseResult(requestBody);
    }
}
