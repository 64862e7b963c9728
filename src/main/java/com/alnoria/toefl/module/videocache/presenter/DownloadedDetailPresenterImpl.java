/*
 * Sends playback-detail requests through an Interactor and passes the replies, which arrive over
 * EventBus, to the attached view. attachView must run first, because it registers for events and
 * sets the mView that onEvent calls. detachView unregisters from the bus, so replies arriving
 * later are not delivered.
 */
package com.alnoria.toefl.module.videocache.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.videocache.view.DownloadedDetailView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;

import de.greenrobot.event.EventBus;

public class DownloadedDetailPresenterImpl implements DownloadedDetailPresenter {

    private Context mContext;
    private DownloadedDetailView mView;
    private Interactor mInteractor;


    public DownloadedDetailPresenterImpl(Context mContext) {
        this.mContext = mContext;
        // The interactor is tagged with this presenter's toString(), and replies carry that tag
        // back as the event name.
        mInteractor = new InteractorImpl(toString());
    }
    @Override
    public void attachView(DownloadedDetailView view) {
        EventBus.getDefault().register(this);
        this.mView = view;
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        this.mContext = null;
    }

    public void onEvent(Event event) {
        if (event != null) {
            int key = event.getType();
            String tag = event.getName();
            switch (key) {
                // playback detail response
                case 2:
                    // The tag check drops replies meant for other presenters that share the bus.
                    if (tag.equals(toString())) {
                        if (event.isSuccess()) {
                            PlayBackDetailResp resp = (PlayBackDetailResp) event.data;
                            // Only a broadcast status of 1 reaches the view; any other successful
                            // reply is silently ignored.
                            if (resp.getBroadStatue() == 1) {
                                mView.bindVideoDetail(resp,event.getPosition());
                            }
                        } else {
                            // On failure the event data is cast to BaseInfo, and the position is
                            // returned so the view can match the row.
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            mView.bindPlayBackDetailFailure(baseInfo, event.getPosition());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getCCPlayDetail(long liveId, long lessionId, int position) {
        mInteractor.requestCCPlayDetail(liveId, lessionId, position);
    }
}
