/*
 * Loads the list of all video courses page by page and keeps the pages gathered so far.
 * getVideoList records the offset and sends a request through an interactor tagged with this
 * presenter's toString. The reply comes back as an EventBus event of type 600, which onEvent
 * matches by that tag. attachView registers on the bus, so it must be called before any request
 * whose reply the view should see.
 */
package com.alnoria.toefl.module.video.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.video.view.AllVideoCourseView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllVideoCoursePresenterImpl implements AllVideoCoursePresenter {

    private Interactor mInteractor;
    private Context mContext;
    private AllVideoCourseView mView;
    private int page;
    /**
     * Courses gathered across pages; cleared when a reply arrives for offset 1.
     */
    private List<VideoListReq.ResultsBean> mResults = new ArrayList<>();

    public AllVideoCoursePresenterImpl(Context context) {
        mContext = context;
        // The tag lets onEvent pick out replies to this instance's requests from all the events on
        // the bus.
        mInteractor = new InteractorImpl(this.toString());
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            String tag = event.getName();
            switch (type) {
                case 600:
                    if (tag.equals(this.toString())) {
                        if (event.isSuccess()) {
                            VideoListReq resp = (VideoListReq) event.data;
                            List<VideoListReq.ResultsBean> results = resp.getResults();
                            if (results != null) {
                                // An empty page goes to the view as a failure, the same as a null
                                // list or an unsuccessful event.
                                if (results.size() == 0) {
                                    mView.isFailure(event.getType(), event.getCode(), null);
                                } else {
                                    // page holds the last requested offset, so only offset 1
                                    // starts over. Example: offset 1 returns 10 courses, then
                                    // offset 2 returns 10 more, so the view receives 20.
                                    if (page == 1) {
                                        mResults.clear();
                                    }
                                    mResults.addAll(results);
                                    // The response handed to the view carries the whole gathered
                                    // list, not just this page.
                                    resp.setResults(mResults);
                                    mView.bindVideoCourse(resp);
                                }
                            } else {
                                mView.isFailure(event.getType(), event.getCode(), null);
                            }
                        } else {
                            mView.isFailure(event.getType(), event.getCode(), null);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void attachView(AllVideoCourseView view) {
        mView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        // mView stays set; once the bus is unregistered, no more replies reach it.
        mContext = null;
    }

    @Override
    public void getVideoList(String channel, int offset, int limit) {
        this.page = offset;
        mInteractor.getVideoList(channel, offset, limit);
    }
}
