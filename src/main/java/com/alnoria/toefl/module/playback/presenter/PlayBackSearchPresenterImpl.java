/*
 * Runs the playback search screen's requests and turns their asynchronous replies into view
 * callbacks. Requests go out through an Interactor tagged with this object's toString(). Replies
 * arrive as Event objects on the default EventBus and onEvent dispatches them by type, so
 * attachView must run first to set the view and register. Search pages are collected in
 * resultsBeen across calls, then sorted newest first and given a date string before reaching the
 * view. Search history is read, added and deleted through a SearchHistoryDao opened in the
 * constructor and closed by closeDb.
 */
package com.alnoria.toefl.module.playback.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.database.SearchHistoryDao;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.module.playback.model.SearchHistory;
import com.alnoria.toefl.module.playback.view.PlayBackSearchView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayBackSearchPresenterImpl implements PlayBackSearchPresenter {
    /**
     * Status codes passed to the view's responseStatus; the live-cast list fragment compares its
     * statuses against these same values.
     */
    public static final int NORMAL = 0;
    public static final int NO_MORE_DATA = 1;
    public static final int REQUEST_FAILURE = 2;
    public static final int NO_SUCH_DETAIL = 3;
    private static final long TWENTY_FOUR_HOUR = 24 * 60 * 60 * 1000;
    private Context mContext;
    private Interactor mInteractor;
    private PlayBackSearchView mPlayBackSearchView;
    private int courseId;
    private SearchHistoryDao mHistoryDao;
    private String name;
    private int page;
    private int rows;
    /**
     * Every search result received since the last page-1 reply, in arrival order; sortPlayBacks
     * copies it rather than sorting it in place.
     */
    private List<PlayBackListResp.ResultsBean> resultsBeen = new ArrayList<>();
    private List<PlayBackListResp.ResultsBean> playBacks;
    private List<PlayBackListResp.ResultsBean> temp = new ArrayList<>();
    /**
     * Working list returned by sortPlayBacks; the same object is cleared and refilled on each
     * call, so a list already handed to the view changes with the next result.
     */
    private List<PlayBackListResp.ResultsBean> tempResults = new ArrayList<>();

    public PlayBackSearchPresenterImpl(Context context) {
        this.mContext = context;
        mHistoryDao = new SearchHistoryDao(mContext);
        // onEvent compares event names against this tag, so detail, booking and live-cast replies
        // carrying another name are ignored.
        mInteractor = new InteractorImpl(this.toString());
    }

    @Override
    public void attachView(PlayBackSearchView mvpView) {
        this.mPlayBackSearchView = mvpView;
        // Registering is what makes EventBus deliver Event objects to onEvent; without it no
        // request made here reaches the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestSearchResult(String name, int page, int rows, String timestamp) {
        // page is kept for onEvent, which uses it to decide whether to reset the collected results
        // and which empty status to report.
        this.name = name;
        this.page = page;
        this.rows = rows;
        mInteractor.requestSearchResult(name, page, 20, timestamp);
    }

    /**
     * EventBus callback for every posted Event; type selects the reply kind, and the event's
     * position is passed back so the view can find the list row that made the request.
     */
    public void onEvent(Event event) {
        if (event != null) {
            String tag = event.getName();
            int type = event.getType();
            switch (type) {
                // search result
                case 3:
                    PlayBackListResp playBackListResp = event.data instanceof PlayBackListResp ? (PlayBackListResp) event.data : null;
                    // A page-1 reply starts a new search, so earlier pages are dropped before the
                    // new results are appended.
                    if (page == 1) {
                        resultsBeen.clear();
                    }
                    if (playBackListResp != null && playBackListResp.getResults() != null) {
                        resultsBeen.addAll(playBackListResp.getResults());
                    }
                    if (playBackListResp != null && playBackListResp.getResults() != null && playBackListResp.getResults().size() > 0) {
                        long timeStamp = playBackListResp.getToday();
                        List<PlayBackListResp.ResultsBean> results = sortPlayBacks(timeStamp, resultsBeen);
                        mPlayBackSearchView.getSearchResult(results);
                        mPlayBackSearchView.responseStatus(NORMAL);
                    } else if (playBackListResp != null && (playBackListResp.getNext() == null || playBackListResp.getNext().equals("")) && (playBackListResp.getResults() == null || playBackListResp.getResults().size() == 0)) {
                        if (page == 1) {
                            mPlayBackSearchView.responseStatus(NO_SUCH_DETAIL);
                        } else {
                            mPlayBackSearchView.responseStatus(NO_MORE_DATA);
                        }
                    } else {
                        // Covers a missing or wrongly typed reply, and an empty result list that
                        // still names a next page.
                        mPlayBackSearchView.responseStatus(REQUEST_FAILURE);
                    }
                    break;
                // playback detail
                case 2:
                    if (tag.equals(this.toString())) {
                        if (event.isSuccess()) {
                            PlayBackDetailResp playBackDetailResp = (PlayBackDetailResp) event.data;
                            // Only details with a broadcast status of 1 reach the view; any other
                            // value gets no callback. courseId is the one stored by the latest
                            // requestPlayBackDetail.
                            if (playBackDetailResp.getBroadStatue() == 1) {
                                mPlayBackSearchView.bindPlayBackDetail(playBackDetailResp, courseId, event.getPosition());
                            }
                        } else {
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            mPlayBackSearchView.bindPlayBackDetailFailure(baseInfo, event.getPosition());
                        }
                    }
                    break;

                // book live cast
                case 34:
                    if (tag.equals(this.toString())) {
                        if (event.isSuccess()) {
                            BookLiveCastResp resp = (BookLiveCastResp) event.data;
                            mPlayBackSearchView.bindBookLiveCast(event.getPosition(),resp);
                        } else {
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            mPlayBackSearchView.isFailure(event.getType(), event.getCode(), baseInfo);
                        }
                    }
                    break;
                // live cast detail
                case 35:
                    if (tag.equals(this.toString())) {
                        if (event.isSuccess()) {
                            LiveCastDetail data = (LiveCastDetail) event.data;
                            mPlayBackSearchView.bindLiveCastDetail(data, event.getPosition());
                        } else {
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            mPlayBackSearchView.bindLiveCastDetailFailure(baseInfo, event.getPosition());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns a copy of playBacks ordered by start time, largest first, with each bean's date set
     * from its start time; start times 100, 300, 200 come out as 300, 200, 100. The date is set on
     * the shared beans, so resultsBeen sees it too.
     */
    private List<PlayBackListResp.ResultsBean> sortPlayBacks(long timeStamp, List<PlayBackListResp.ResultsBean> playBacks) {
        temp.clear();
        tempResults.clear();
        tempResults.addAll(playBacks);
        // newest start time first
        Collections.sort(tempResults, new Comparator<PlayBackListResp.ResultsBean>() {
            @Override
            public int compare(PlayBackListResp.ResultsBean o1, PlayBackListResp.ResultsBean o2) {
                // Returns 1 when o2 starts later, which puts later start times first; comparing
                // signs keeps the result within -1..1.
                return o2.getStartTime() - o1.getStartTime() > 0 ? 1 : o2.getStartTime() - o1.getStartTime() < 0 ? -1 : 0;
            }
        });
        for (int i = 0; i < tempResults.size(); i++) {
            long startTime = tempResults.get(i).getStartTime();
            long l = startTime - timeStamp;
            String date = Utils.timeStamp2Str(startTime);
            tempResults.get(i).setDate(date);
        }
        return tempResults;
    }


    @Override
    public void requestPlayBackDetail(int courseId, int type) {
        // Stored before the request so the reply handled in onEvent can be bound with this id.
        this.courseId = courseId;
        mInteractor.requestPlayBackDetail(courseId, type);
    }

    @Override
    public void requestLiveCastDetail(int id, int position) {
        mInteractor.liveCastDetail(id, position);
    }

    @Override
    public void bookLiveCast(int classId,int isEnable,int position) {
        mInteractor.bookLiveCast(classId,isEnable,position);
    }

    @Override
    public void findAllData(String current) {
        List<SearchHistory> data = mHistoryDao.findAllInfo(current);
        mPlayBackSearchView.getFindAllData(data);
    }

    @Override
    public void addData(List<SearchHistory> listHistories) {
        for (SearchHistory mListHistory : listHistories) {
            mHistoryDao.add(mListHistory);
        }
    }

    @Override
    public void delete(String currentInfo) {
        mHistoryDao.delete(currentInfo);
    }

    @Override
    public void closeDb() {
        mHistoryDao.close();
    }

}
