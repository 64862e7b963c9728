/*
 * Serves the video detail screen with two kinds of EventBus events. Requests go out through an
 * interactor tagged with this presenter's toString. onEvent handles the video list detail reply
 * (type 602) and the playback detail reply (type 2), while onEventMainThread forwards download
 * status updates to the view. attachView registers on the bus and detachView unregisters, so
 * nothing reaches the view outside that span.
 */
package com.alnoria.toefl.module.video.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;
import com.alnoria.toefl.module.video.view.VideoListDetailView;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;

import de.greenrobot.event.EventBus;

public class VideoListDetailPresenterImpl implements VideoListDetailPresenter {
    private Context mContext;
    private Interactor mInteractor;
    private VideoListDetailView mView;

    public VideoListDetailPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl(this.toString());
    }


    @Override
    public void getVideoDetail(String version, int id) {
        mInteractor.getVideoDetail(version, id);
    }

    @Override
    public void getCCPlayDetail(int groupId, int lessonId) {
        mInteractor.requestCCPlayDetail(groupId, lessonId);
    }

    /**
     * EventBus delivers this on the main thread, so bindDownloadStatus can touch views directly.
     * The type comes from a static getter, so it is the class-wide value, not a field of this
     * event, and these events are not filtered by tag.
     */
    public void onEventMainThread(DownLoadStatusEvent event) {
        if (event != null) {
            int type = DownLoadStatusEvent.getType();
            switch (type) {
                case 11112:
                    mView.bindDownloadStatus(event);
                    break;
            }
        }
    }


    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            String tag = event.getName();
            switch (type) {
                // Only type 2 is checked against this instance's tag.
                case 2:
                    if (tag.equals(this.toString())) {
                        if (event.isSuccess()) {
                            PlayBackDetailResp playBackDetailResp = (PlayBackDetailResp) event.data;
                            // A successful playback detail reaches the view only when
                            // getBroadStatue() is 1; any other value is dropped with no callback.
                            if (playBackDetailResp.getBroadStatue() == 1) {
                                mView.bindVideoDetail(playBackDetailResp);
                            }
                        } else {
                            // On failure the payload is read as BaseInfo and passed along with the
                            // event's position.
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            mView.bindPlayBackDetailFailure(baseInfo, event.getPosition());
                        }
                    }
                    break;
                // Type 602 is not matched against the tag, so a 602 event from any sender on the
                // bus reaches this view.
                case 602:
                    if (event.isSuccess()) {
                        VideoListDetailResp resp = (VideoListDetailResp) event.data;
                        if (resp != null) {
                            mView.bindVideoListDetail(resp);
                        }

                    } else {
                        mView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
            }
        }
    }


    @Override
    public void attachView(VideoListDetailView view) {
        mView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        // mView stays set; after unregistering no further events arrive.
        mContext = null;
    }

}
