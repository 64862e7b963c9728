/*
 * Presenter that loads live-cast list pages through an Interactor and turns them into a
 * day-grouped list for its view. mInteractor is built with this object's toString() as its tag,
 * and onEvent handles only EventBus events whose name equals that tag, dispatching on type 32
 * (list page), 34 (booking) and 35 (live-cast detail). Events arrive only while registered, which
 * is between attachView, which also sets mView, and detachView. Pages accumulate in resultsBeans,
 * and the whole accumulation is sorted by start time and interleaved with header rows labelled
 * today, tomorrow, yesterday or a formatted date.
 */
package com.alnoria.toefl.module.playback.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.playback.view.LiveCastListView;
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

public class LiveCastListPresenterImpl implements LiveCastListPresenter {

    /**
     * Constructed with this presenter's toString() as its tag, the same string onEvent compares
     * event names against.
     */
    private Interactor mInteractor;
    private Context mContext;
    private LiveCastListView mView;
    /**
     * Holds every item received since the last page-1 request; each list reply appends to it, and
     * the whole accumulation is re-sorted and re-grouped, not just the new page.
     */
    private List<LiveCastResp.ResultsBean> resultsBeans = new ArrayList<>();
    /**
     * Page number of the latest requestLiveCast call; a reply clears resultsBeans only when this
     * is 1, so a page-1 request restarts the list.
     */
    private int page;
    private int courseId;

    /**
     * Status codes handed to the view's responseStatus after a list reply.
     */
    public static final int NORMAL = 0;
    public static final int NO_MORE_DATA = 1;
    public static final int REQUEST_FAILURE = 2;
    /**
     * Scratch lists reused by sortPlayBacks; tempResults is also the list it returns, so each sort
     * clears and refills the same instance the view last received.
     */
    private List<LiveCastResp.ResultsBean> temp = new ArrayList<>();
    private List<LiveCastResp.ResultsBean> tempResults = new ArrayList<>();
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, computed in int, which it fits, then
     * widened to long.
     */
    private static final long TWENTY_FOUR_HOUR = 24 * 60 * 60 * 1000;

    public LiveCastListPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl(this.toString());
    }


    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            String name = event.getName();
            switch (type) {
                case 32:
                    if (name.equals(this.toString())) {
                        if (event.isSuccess()) {
                            LiveCastResp data = (LiveCastResp) event.data;
                            // Page 1 restarts the accumulated list; later pages append to it.
                            if (page == 1) {
                                resultsBeans.clear();
                            }
                            if (data != null && data.getResults() != null) {
                                resultsBeans.addAll(data.getResults());
                            }
                            // Three outcomes: a non-empty page is sorted, bound and reported
                            // NORMAL; missing or empty results with a null or empty next reports
                            // NO_MORE_DATA; anything else, including null data or an empty page
                            // that still has a next value, reports REQUEST_FAILURE.
                            if (data != null && data.getResults() != null &&
                                    data.getResults().size() > 0) {
                                // The first result's today-zero time anchors the day buckets for
                                // the whole accumulated list, older pages included.
                                long timeStamp = data.getResults().get(0).getTodayZeroTime();
                                //排序处理
                                List<LiveCastResp.ResultsBean> sortResults = sortPlayBacks(timeStamp, resultsBeans);
                                mView.bindLiveCastData(sortResults);
                                mView.responseStatus(NORMAL);
                            } else if (data != null && (data.getNext() == null || data.getNext().equals("")) && (data.getResults() == null || data.getResults().size() == 0)) {
                                mView.responseStatus(NO_MORE_DATA);
                            } else {
                                mView.responseStatus(REQUEST_FAILURE);
                            }
                        } else {
                            // A failed list reply passes no body to isFailure, unlike the booking
                            // failure, which passes its BaseInfo.
                            mView.isFailure(event.getType(), event.getCode(), null);
                        }
                    }
                    break;
                case 34:
                    if (name.equals(this.toString())) {
                        if (event.isSuccess()) {
                            BookLiveCastResp data = (BookLiveCastResp) event.data;
                            mView.bindBookLiveCast(event.getPosition(), data);
                        } else {
                            BaseInfo data = (BaseInfo) event.data;
                            mView.isFailure(event.getType(), event.getCode(), data);
                        }
                    }
                    break;
                case 35:
                    if (name.equals(this.toString())) {
                        if (event.isSuccess()) {
                            LiveCastDetail data = (LiveCastDetail) event.data;
                            mView.bindLiveCastDetail(data, event.getPosition());
                        } else {
                            BaseInfo data = (BaseInfo) event.data;
                            mView.bindLiveCastDetailFailure(data, event.getPosition());
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void requestLiveCastDetail(int courseId, int position) {
        mInteractor.liveCastDetail(courseId, position);
    }

    @Override
    public void requestPlayBackDetail(int classId, int position) {
        this.courseId = classId;
        mInteractor.requestPlayBackDetail(classId, position);
    }

    @Override
    public void bookLiveCast(int classNameId, int isFavorite, int position) {
        mInteractor.bookLiveCast(classNameId, isFavorite, position);
    }


    /**
     * Builds the display list: copies the input, sorts it ascending by start time, records the
     * first index of each day label, re-sorts each label's run, then inserts a header bean
     * carrying only the label before each run and turns off the divider on the row just above each
     * header.
     */
    private List<LiveCastResp.ResultsBean> sortPlayBacks(long timeStamp, List<LiveCastResp.ResultsBean> liveCast) {
        temp.clear();
        tempResults.clear();
        tempResults.addAll(liveCast);
        Collections.sort(tempResults, new Comparator<LiveCastResp.ResultsBean>() {
            @Override
            public int compare(LiveCastResp.ResultsBean lhs, LiveCastResp.ResultsBean rhs) {
                // Returns 1 when lhs starts later and -1 when earlier, so the order is ascending
                // by start time.
                return rhs.getStartTime() - lhs.getStartTime() < 0 ? 1 : rhs.getStartTime() - lhs.getStartTime() > 0 ? -1 : 0;
            }
        });
        //处理显示"今天","明天"等文字的item
        //取出分界线的集合: 今天,明天,昨天,xx/xx
        List<Integer> integers = new ArrayList<>();//保存每次出现分界线之后的角标值
        Map<Integer, String> strings = new TreeMap<>();
        for (int i = 0; i < tempResults.size(); i++) {
            long startTime = tempResults.get(i).getStartTime();
            // The offset from today's zero time picks the bucket; e.g. offsets of -30h, -5h, 2h,
            // 10h and 30h give a formatted date at 0, 昨天 (yesterday) at 1, 今天 (today) at 2 and 明天
            // (tomorrow) at 4, while index 3 starts no new label.
            long t = startTime - timeStamp;
            if (t >= 0 && t < TWENTY_FOUR_HOUR) {//今天
                // containsValue keeps only the first index per label, which is where that label's
                // run starts in the sorted list.
                if (!strings.containsValue("今天")) {
                    strings.put(i, "今天");
                    integers.add(i);
                }
            } else if (t >= TWENTY_FOUR_HOUR && t < 2 * TWENTY_FOUR_HOUR) {
                if (!strings.containsValue("明天")) {
                    strings.put(i, "明天");
                    integers.add(i);
                }
            } else if (t < 0 && t >= -TWENTY_FOUR_HOUR) {//昨天
                if (!strings.containsValue("昨天")) {
                    strings.put(i, "昨天");
                    integers.add(i);
                }
            } else {
                // Anything before yesterday or from two days ahead on is labelled with the string
                // Utils.timeStamp2Str returns, so items sharing that string share one header.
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
            // integers holds run starts in increasing order followed by the list size, so each
            // pair of neighbouring entries bounds one run and fromIndex is always the earlier one;
            // in the example [0,1,2,4,5] gives runs [0,1), [1,2), [2,4) and [4,5).
            if (i != 0) {
                int fromIndex = integers.get(i) > integers.get(i - 1) ? integers.get(i - 1)
                        : integers.get(i);
                int toIndex = integers.get(i) > integers.get(i - 1) ? integers.get(i)
                        : integers.get(i - 1);
                temp.addAll(tempResults.subList(fromIndex, toIndex));
                // The run is removed and reinserted at fromIndex, which restores its place because
                // rows before fromIndex are untouched; this comparator is ascending too, so the
                // run keeps its order.
                tempResults.removeAll(temp);
                Collections.sort(temp, new Comparator<LiveCastResp.ResultsBean>() {
                    @Override
                    public int compare(LiveCastResp.ResultsBean lhs, LiveCastResp.ResultsBean rhs) {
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
        // supp counts headers already inserted, each shifting later run starts by one; TreeMap
        // iterates keys ascending, so in the example keys 0, 1, 2 and 4 become insert positions 0,
        // 2, 4 and 7.
        int supp = 0;
        for (Integer position : integers1) {
            String s = strings.get(position);
            LiveCastResp.ResultsBean playBacksBean = new LiveCastResp.ResultsBean();
            playBacksBean.setDate(s);
            position = position + supp;
            supp++;
            tempResults.add(position, playBacksBean);
            // The row just above a new header is the last item of the previous run, and its
            // divider is hidden; a header at position 0 has no row above it.
            if (position - 1 >= 0) {//防止出现-1这种角标越界
                tempResults.get(position - 1).setShowdivider(false);
            }
        }

        return tempResults;
    }

    @Override
    public void requestLiveCast(String currentVersion, int nums, int pageNum) {
        this.page = pageNum;
        mInteractor.requestLiveCastData(currentVersion, nums, "2", pageNum);
    }


    @Override
    public void attachView(LiveCastListView view) {
        // onEvent calls mView without a null check, so it has to be set before replies are
        // handled.
        mView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Only the context is cleared; mView keeps its reference, but once unregistered no further
        // events are delivered.
        mContext = null;
        EventBus.getDefault().unregister(this);
    }
}
