/*
 * Turns a Retrofit callback into an EventBus post. Each outcome is written into the one Event
 * passed to the constructor, and that same object is posted to the default bus: the body on
 * success, a BaseInfo parsed from the error body on an HTTP error, or the Throwable on failure.
 */
package com.alnoria.toefl.net;

import android.util.Log;

import com.google.gson.Gson;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.net.response.BaseInfo;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

class CallBackProcessor<T> implements Callback<T> {

    /**
     * This one object is reused for every post. A failure post leaves the code from any earlier
     * response in place.
     */
    private Event mEvent;

    public CallBackProcessor(Event event) {
        mEvent = event;
    }

    @Override
    public void onResponse(Response<T> response) {
        Log.d("OnResponse", "Http request onResponse, the raw is "+
                response.raw()+ ", message is "+response.message()+ ", code is "+response.code());
        try {
            int code = response.code();
            if (response.isSuccess()) {
                T body = response.body();
                post(body, true,code);
            } else {
                ResponseBody errorBody = response.errorBody();
                String errorMessage = errorBody.string();
                // Gson returns null for an empty error body, so a fallback BaseInfo is built. In
                // both cases code then gets the HTTP status, for example 422.
                BaseInfo baseInfo = new Gson().fromJson(errorMessage,BaseInfo.class);
                if (baseInfo == null){
                    baseInfo = new BaseInfo();
                    baseInfo.setMessage("网络出现故障...");
                } 
                baseInfo.setCode(code);
                post(baseInfo, false, code);
            }
        } catch (Exception e){
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        post(t, false);
    }

    private void post(Object data, boolean success) {
        mEvent.data = data;
        mEvent.setSuccess(success);
        EventBus.getDefault().post(mEvent);
    }
    private void post(Object data, boolean success,int code) {
        mEvent.data = data;
        mEvent.setCode(code);
        mEvent.setSuccess(success);
        EventBus.getDefault().post(mEvent);
    }
}
