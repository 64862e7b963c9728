/*
 * Presenter for the playback list that sends page, playback detail, live-cast detail and booking
 * requests through an Interactor tagged with this object's toString(), and handles the EventBus
 * events whose name matches that tag. onEvent dispatches on type 1 (list page), 2 (playback
 * detail), 35 (live-cast detail) and 34 (booking) and forwards results to mView, so attachView
 * must set the view and register before any reply can be handled. Pages accumulate in resultsBeen,
 * which is regrouped on every reply into header rows for today, yesterday or a formatted date,
 * with the newest day first. requestPlayBackDetail saves its id in courseId, which the detail
 * reply hands to the view.
 */
package com.alnoria.toefl.module.playback.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.module.playback.view.PlayBackListView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PlayBackListPresenterImpl implements PlayBackListPresenter {
    private Context mContext;
    /**
     * Every list item since the last page-1 request; each reply re-sorts the whole accumulation.
     */
    private List<PlayBackListResp.ResultsBean> resultsBeen = new ArrayList<>();
    private Interactor mInteractor;
    private PlayBackListView mView;
    /**
     * Page of the latest requestPlayBackList call; a reply clears resultsBeen first only when this
     * is 1.
     */
    private int page;
    /**
     * Id from the latest requestPlayBackDetail call, passed to bindPlayBackDetail; if detail
     * requests overlap, every reply gets the most recent id.
     */
    private int courseId;

    public static final int NORMAL = 0;
    public static final int NO_MORE_DATA = 1;
    public static final int REQUEST_FAILURE = 2;
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long TWENTY_FOUR_HOUR = 24 * 60 * 60 * 1000;

    public PlayBackListPresenterImpl(Context mContext) {
        this.mContext = mContext;
        mInteractor = new InteractorImpl(this.toString());
    }

    @Override
    public void attachView(PlayBackListView view) {
        mView = view;
        EventBus.getDefault().register(this);

    }

    @Override
    public void detachView() {
        mContext = null;
        // Once unregistered no events are delivered; mView keeps its reference.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            String tag = event.getName();
            switch (type) {
                case 1:
                    if (tag.equals(this.toString())) {
                        //接收Event
                        if (event.isSuccess()) {
                            PlayBackListResp data = (PlayBackListResp) event.data;
                            if (page == 1) {
                                resultsBeen.clear();
                            }
                            if (data != null && data.getResults() != null) {
                                resultsBeen.addAll(data.getResults());
                            }
                            // Same three outcomes as the live-cast list: NORMAL after binding a
                            // non-empty page, NO_MORE_DATA when results are missing or empty and
                            // next is null or empty, REQUEST_FAILURE otherwise.
                            if (data != null && data.getResults() != null &&
                                    data.getResults().size() > 0) {
                                // The day buckets are anchored on the response's getToday value
                                // rather than a field of an item.
                                long timeStamp = data.getToday();
                                //排序处理
                                List<PlayBackListResp.ResultsBean> sortResults = sortPlayBacks(timeStamp, resultsBeen);
                                mView.getPlayBackData(sortResults);
                                mView.responseStatus(NORMAL);
                            } else if (data != null && (data.getNext() == null || data.getNext().equals("")) && (data.getResults() == null || data.getResults().size() == 0)) {
                                mView.responseStatus(NO_MORE_DATA);
                            } else {
                                mView.responseStatus(REQUEST_FAILURE);
                            }
                        }
                    }
                    break;
                case 2:
                    if (tag.equals(this.toString())) {
                        if (event.isSuccess()) {
                            PlayBackDetailResp data = (PlayBackDetailResp) event.data;
                            // Only broadStatue 1 reaches the view; a successful reply with any
                            // other value produces no call at all.
                            int broadStatue = data.getBroadStatue();
                            if (broadStatue == 1) {//直播回放
                                mView.bindPlayBackDetail(data, courseId, event.getPosition());
                            }
                        } else {
                            BaseInfo data = (BaseInfo) event.data;
                            mView.bindPlayBackDetailFailure(data, event.getPosition());
                        }
                    }
                    break;
                case 35:
                    if (tag.equals(this.toString())) {
                        if (event.isSuccess()) {
                            LiveCastDetail data = (LiveCastDetail) event.data;
                            mView.bindLiveCastDetail(data, event.getPosition());
                        } else {
                            BaseInfo data = (BaseInfo) event.data;
                            mView.bindLiveCastDetailFailure(data, event.getPosition());
                        }
                    }
                    break;
                case 34:
                    if (tag.equals(this.toString())) {
                        if (event.isSuccess()) {
                            BookLiveCastResp data = (BookLiveCastResp) event.data;
                            mView.bindBookLiveCast(event.getPosition(), data);
                        } else {
                            BaseInfo data = (BaseInfo) event.data;
                            mView.isFailure(event.getType(), event.getCode(), data);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void requestPlayBackList(int page, int rows, String version) {
        this.page = page;
        // The rows argument is not forwarded; every request asks for 20 items.
        mInteractor.requestPlayBackList(page, 20, version);
    }

    @Override
    public void requestPlayBackDetail(int broadId, int position) {
        // Saved so the detail reply can pass the requested id to bindPlayBackDetail.
        this.courseId = broadId;
        mInteractor.requestPlayBackDetail(broadId, position);
    }


    @Override
    public void requestLiveCastDetail(int courseId, int position) {
        mInteractor.liveCastDetail(courseId, position);
    }

    @Override
    public void bookLiveCast(int classNameId, int isFavorite, int position) {
        mInteractor.bookLiveCast(classNameId, isFavorite, position);
    }


    /**
     * Scratch lists reused by sortPlayBacks; tempResults is also the returned list, so each sort
     * clears and refills the instance the view last received.
     */
    private List<PlayBackListResp.ResultsBean> temp = new ArrayList<>();
    private List<PlayBackListResp.ResultsBean> tempResults = new ArrayList<>();

    /**
     * Same pipeline as the live-cast version, except that days run newest first while items inside
     * a day run oldest first, and the only labels are today, yesterday and formatted dates.
     */
    private List<PlayBackListResp.ResultsBean> sortPlayBacks(long timeStamp, List<PlayBackListResp.ResultsBean> playBacks) {
        temp.clear();
        tempResults.clear();
        tempResults.addAll(playBacks);
        Collections.sort(tempResults, new Comparator<PlayBackListResp.ResultsBean>() {
            @Override
            public int compare(PlayBackListResp.ResultsBean lhs, PlayBackListResp.ResultsBean rhs) {
                // Returns 1 when lhs starts earlier, so this first sort is descending by start
                // time.
                return rhs.getStartTime() - lhs.getStartTime() > 0 ? 1 : rhs.getStartTime() - lhs.getStartTime() < 0 ? -1 : 0;
            }
        });
        //处理显示"今天","昨天"等文字的item
        //取出分界线的集合: 今天,昨天,xx/xx
        List<Integer> integers = new ArrayList<>();//保存每次出现分界线之后的角标值
        Map<Integer, String> strings = new TreeMap<>();
        for (int i = 0; i < tempResults.size(); i++) {
            long startTime = tempResults.get(i).getStartTime();
            // Any start at or after today's zero time, later days included, is labelled 今天
            // (today); a start less than one day before it is 昨天 (yesterday), and exactly one day
            // or more before gets Utils.timeStamp2Str's string. E.g. offsets 5h, 1h, -3h, -10h,
            // -50h give today at 0, yesterday at 2 and a date at 4.
            long t = startTime - timeStamp;
            if (t >= 0) {//今天
                if (!strings.containsValue("今天")) {
                    strings.put(i, "今天");
                    integers.add(i);
                }
            } else if (timeStamp - startTime < TWENTY_FOUR_HOUR) {//昨天
                if (!strings.containsValue("昨天")) {
                    strings.put(i, "昨天");
                    integers.add(i);
                }
            } else {
                String s = Utils.timeStamp2Str(startTime);
                if (!strings.containsValue(s)) {
                    strings.put(i, s);
                    integers.add(i);
                }
            }
        }
        //添加最后一个元素的角标
        integers.add(tempResults.size());
        //排序取值

        for (int i = 0; i < integers.size(); i++) {
            // integers only grows and ends with the list size, so each pair of neighbouring
            // entries bounds one day's run; in the example [0,2,4,5] gives runs [0,2), [2,4) and
            // [4,5).
            if (i != 0) {
                int fromIndex = integers.get(i) > integers.get(i - 1) ? integers.get(i - 1)
                        : integers.get(i);
                int toIndex = integers.get(i) > integers.get(i - 1) ? integers.get(i)
                        : integers.get(i - 1);
                temp.addAll(tempResults.subList(fromIndex, toIndex));
                // Removing the run and reinserting it at fromIndex leaves earlier rows in place.
                tempResults.removeAll(temp);
                Collections.sort(temp, new Comparator<PlayBackListResp.ResultsBean>() {
                    @Override
                    public int compare(PlayBackListResp.ResultsBean lhs, PlayBackListResp.ResultsBean rhs) {
                        // Unlike the first sort this comparator is ascending, so each day's run is
                        // flipped to oldest first: [5h, 1h] becomes [1h, 5h] and [-3h, -10h]
                        // becomes [-10h, -3h].
                        return rhs.getStartTime() - lhs.getStartTime() > 0 ? -1 : rhs.getStartTime() - lhs.getStartTime() < 0 ? 1 :
                                0;
                    }
                });
                //重新添加到结果集合中
                tempResults.addAll(fromIndex, temp);
                temp.clear();
            }
        }
        Set<Integer> integers1 = strings.keySet();
        // Each inserted header shifts later run starts by one, so keys 0, 2 and 4 become positions
        // 0, 3 and 6, giving today, 1h, 5h, yesterday, -10h, -3h, date, -50h.
        int supp = 0;
        for (Integer position : integers1) {
            String s = strings.get(position);
            PlayBackListResp.ResultsBean playBacksBean = new PlayBackListResp.ResultsBean();
            playBacksBean.setDate(s);
            position = position + supp;
            supp++;
            tempResults.add(position, playBacksBean);
            // The last row of the previous day, just above the new header, has its divider hidden;
            // the header at position 0 has no row above it.
            if (position - 1 >= 0) {
                tempResults.get(position - 1).setShowdivider(false);
            }
        }
        return tempResults;
    }


}
