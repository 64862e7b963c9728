/*
 * Runs a playback search screen: a text query goes through a presenter, which calls back into this
 * activity to show results, open detail, player or plan screens, show booking outcomes, and load
 * or save the user's search history. Results live in mPlayBacks and history in mAllInfo; the
 * adapters hold these lists, and row clicks pass positions that index them. mPage and content keep
 * the last query so pull-to-refresh and load-more can repeat it. History is loaded when the screen
 * is created and written back when it is destroyed.
 */
package com.alnoria.toefl.module.playback.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.livecast.view.PlayerActivity;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.playback.adapter.PlayBackSearchAdapter;
import com.alnoria.toefl.module.playback.adapter.SearchHistoryAdapter;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.module.playback.model.SearchHistory;
import com.alnoria.toefl.module.playback.presenter.PlayBackSearchPresenter;
import com.alnoria.toefl.module.playback.presenter.PlayBackSearchPresenterImpl;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class PlayBackSearchActivity extends BaseActivity implements View
        .OnClickListener, PlayBackSearchView, AbPullToRefreshView
        .OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Upper bound on history entries saved in onDestroy; the in-memory list may grow past it while
     * the screen is open.
     */
    private static final int HISTORY_LENGTH = 10;
    @Bind(R.id.clear_history)
    TextView clearHistory;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.playback_listView)
    ListView playbackListView;
    @Bind(R.id.course_type)
    RecyclerView courseType;
    @Bind(R.id.search_input)
    ClearEditText searchInput;
    @Bind(R.id.search_button)
    ImageView searchButton;
    @Bind(R.id.search_history_record)
    LinearLayout searchHistoryRecord;
    @Bind(R.id.search_tip)
    TextView searchTip;
    @Bind(R.id.search_result)
    FrameLayout searchResult;
    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;
    private Context mContext;
    private String userName;
    private PlayBackSearchAdapter mSearchResultAdapter;
    /**
     * Last submitted query, reused by onHeaderRefresh and onFooterLoad, so paging always repeats
     * the most recent search.
     */
    private String content;
    /**
     * Row positions from the result adapter and from the booking and detail callbacks are indexes
     * into this list.
     */
    private List<PlayBackListResp.ResultsBean> mPlayBacks = new ArrayList<>();
    /**
     * Newest entry at index 0; the history adapter receives this same list, so clearing it and
     * notifying updates the view.
     */
    private List<SearchHistory> mAllInfo;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private PlayBackSearchPresenter mPlayBackSearchPresenter;
    /**
     * One-based page counter; every new query resets it to 1 and load-more increments it.
     */
    private int mPage = 1;

    /**
     * The presenter is attached before findAllData runs, so the history callback getFindAllData
     * has a view to reach.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPlayBackSearchPresenter = new PlayBackSearchPresenterImpl(this);
        mPlayBackSearchPresenter.attachView(this);
        userName = ToolsPreferences.getPreferences("username");
        // 初始化ListView
        mSearchResultAdapter = new PlayBackSearchAdapter(mContext, mPlayBacks, this);
        playbackListView.setAdapter(mSearchResultAdapter);
        //初始化搜索历史列表
        mAllInfo = new ArrayList<>();
        // The history adapter also gets this, so a tap on a history entry reaches the same
        // onClick, told apart by view id.
        mSearchHistoryAdapter = new SearchHistoryAdapter(this, mAllInfo, this);
        courseType.setLayoutManager(new LinearLayoutManager(courseType.getContext()));
        courseType.setAdapter(mSearchHistoryAdapter);
        // Loading stored history is asynchronous to this method; getFindAllData appends the
        // entries when they arrive.
        mPlayBackSearchPresenter.findAllData(userName);
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching first keeps presenter callbacks from reaching a destroyed activity.
        mPlayBackSearchPresenter.detachView();
        //保存搜索信息到数据库中
        mPlayBackSearchPresenter.delete(userName);
        // Keeps the 10 newest entries: with 13 entries, indexes 0 to 9 are saved and the 3 oldest
        // are dropped.
        if (mAllInfo.size() > HISTORY_LENGTH) {
            mAllInfo = mAllInfo.subList(0, HISTORY_LENGTH);
        }
        mPlayBackSearchPresenter.addData(mAllInfo);
        mPlayBackSearchPresenter.closeDb();
        // Ends a pull in progress so the refresh view does not keep its loading state.
        if (refresh != null && refresh.isPullRefreshing()) {
            stopRefresh();
        }
    }

    @OnFocusChange(R.id.search_input)
    public void focusChange(View v, boolean hasFocus) {
        // The history panel shows only while the search box has focus.
        searchHistoryRecord.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    /**
     * The condition reads as IME search action, or a non-null event whose key is Enter, since &&
     * binds tighter than ||; IME actions can arrive with a null event.
     */
    @OnEditorAction(R.id.search_input)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 判断actionId为SEARCH或按下Enter键
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() ==
                KeyEvent.KEYCODE_ENTER) {
            // 获取EditText内容
            content = v.getText().toString().trim();
            // A blank or whitespace-only query shows a toast and sends no request.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(mContext, "请输入搜索内容");
            } else {//请求搜索内容
                // A new query always starts from page 1 before it is requested and added to
                // history.
                mPage = 1;
                mPlayBackSearchPresenter.requestSearchResult(content, mPage, 0, "2");
                cacheSearchHistory(content);
            }
            // Returning true consumes the action even when the query was blank; any other action
            // returns false to the default handling.
            return true;
        }
        return false;
    }

    /**
     * Builds a history record stamped with the current time, the user name and a fixed module tag,
     * and puts it at the front of the list.
     */
    private void cacheSearchHistory(String content) {
        SearchHistory searchHistory = new SearchHistory();
        long now = System.currentTimeMillis();
        searchHistory.setDate(now);
        searchHistory.setContent(content);
        searchHistory.setUserId(userName);
        searchHistory.setModule("playbackHistory");
        // An existing query is not moved to the front; only new text is inserted, so duplicates
        // never enter the list.
        if (!isExist(content)) {
            mAllInfo.add(0, searchHistory);
            mSearchHistoryAdapter.setData(mAllInfo);
            mSearchHistoryAdapter.notifyDataSetChanged();
            clearHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status 2, 3 or 4 opens live-cast detail and status 1 opens playback detail; any other status
     * does nothing.
     */
    @OnItemClick(R.id.playback_listView)
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPlayBacks.get(position).getStatus() == 2 || mPlayBacks.get(position).getStatus() == 3 || mPlayBacks.get(position).getStatus() == 4) {
            mPlayBackSearchPresenter.requestLiveCastDetail(mPlayBacks.get(position).getId(), position);
        } else if (mPlayBacks.get(position).getStatus() == 1) {
            mPlayBackSearchPresenter.requestPlayBackDetail(mPlayBacks.get(position).getId(), position);
        }
    }

    /**
     * Shared handler for the search button, clear-history and cancel, dispatched on view id.
     */
    @OnClick({R.id.search_button, R.id.clear_history, R.id.cancel})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.search_button://点击搜索
                content = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(mContext, "请输入搜索内容");
                } else {//请求搜索内容
                    mPage = 1;
                    mPlayBackSearchPresenter.requestSearchResult(content, mPage, 0, "2");
                    cacheSearchHistory(content);
                }
                break;
            case R.id.clear_history:
                // Clearing asks for confirmation first; cancel only dismisses the dialog.
                DialogHelper.showMessageDialog(mContext, "", getString(R.string.if_sure_about_clear_search_history), false, 0, false, 0, false, new DialogButton[]{
                        new
                                DialogButton(getString(R.string.cancle), new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }), new DialogButton(getString(R.string.confirm), new
                        OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Confirming removes the stored history, empties the list shared with the
                        // adapter, refreshes it and hides the clear button.
                        mPlayBackSearchPresenter.delete(userName);
                        mAllInfo.clear();
                        mSearchHistoryAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        clearHistory.setVisibility(View.GONE);
                    }
                })});
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * Receives clicks from both adapters; the view tag holds the row position, which indexes
     * mPlayBacks for btn_home_live and mAllInfo for content.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (v.getId() == R.id.btn_home_live) {
            int isBook = mPlayBacks.get(position).getIsBook();
            int status = mPlayBacks.get(position).getStatus();
            int id = mPlayBacks.get(position).getId();
            // For status 3 or 4 the button books or unbooks: with isBook 1 the presenter gets 1,
            // with any other value it gets 0.
            if (status == 3 || status == 4) {
                //预定和取消预定
                if (isBook == 1) {
                    mPlayBackSearchPresenter.bookLiveCast(id, 1, position);
                } else {
                    mPlayBackSearchPresenter.bookLiveCast(id, 0, position);
                }
            } else if (status == 2) {//跳转直播详情页面,此时isbook不用掉用接口返回数据
                // Status 2 goes to live detail without a booking call, and status 1 to playback
                // detail.
                mPlayBackSearchPresenter.requestLiveCastDetail(mPlayBacks.get(position).getId(), position);
            } else if (status == 1) {
                mPlayBackSearchPresenter.requestPlayBackDetail(mPlayBacks.get(position).getId(), position);
            }
        } else if (v.getId() == R.id.content) {
            // A tapped history entry fills the box, puts the cursor at the end and searches page
            // 1; it is not added to history again.
            SearchHistory searchHistory = mAllInfo.get(position);
            searchInput.setText(searchHistory.getContent());
            searchInput.setSelection(searchInput.getText().length());
            content = searchHistory.getContent();
            //请求该历史关键字的搜索结果
            mPage = 1;
            mPlayBackSearchPresenter.requestSearchResult(content, mPage, 0, "2");
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_playback_search;
    }

    /**
     * 判断搜索的关键字是否已经存在于历史记录
     *
     * @param content 关键字
     * @return true为已经存在
     */
    private boolean isExist(String content) {
        boolean isExist = false;
        for (SearchHistory searchHistory : mAllInfo) {
            // Matching is exact and case-sensitive, so "Reading" and "reading " count as different
            // entries.
            if (searchHistory.getContent().equals(content)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Network request returns the search result
     *
     * @param playBacks search result
     */
    @Override
    public void getSearchResult(List<PlayBackListResp.ResultsBean> playBacks) {
        // The incoming list replaces mPlayBacks rather than extending it, so later row positions
        // index this new list.
        mPlayBacks = playBacks;
        searchHistoryRecord.setVisibility(View.GONE);
        searchResult.setVisibility(View.VISIBLE);
        //如果请求搜索结果为空,提示用户未搜到相关的补习信息
        if (playBacks != null && playBacks.size() > 0) {
            // A non-empty result shows the list and hides the empty tip.
            playbackListView.setVisibility(View.VISIBLE);
            searchTip.setVisibility(View.GONE);
            mSearchResultAdapter.setData(playBacks);
            mSearchResultAdapter.notifyDataSetChanged();
        } else {
            // A null or empty result hides the list and shows the tip instead.
            playbackListView.setVisibility(View.GONE);
            searchTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The int received as courseId is sent to PlayBackActivity under the extra name "courseId"
     * along with the detail.
     */
    @Override
    public void bindPlayBackDetail(PlayBackDetailResp playBackDetailResp, int courseId, int position) {
        Intent intent = new Intent(mContext, PlayBackActivity.class);
        intent.putExtra("playBackDetail", playBackDetailResp);
        intent.putExtra("courseId", courseId);
        mContext.startActivity(intent);
    }

    @Override
    public void bindPlayBackDetailFailure(BaseInfo info, int position) {
        // Code 403 offers a dialog naming the item's plan, with a button that opens
        // NewPlanActivity for its planId.
        if (info.getCode() == 403) {
            DialogHelper.showMessageDialog(mContext, "", getString(R.string.purchase_tip, mPlayBacks.get(position).getPlanName()), false, 0, false, 0, false, new DialogButton[]{
                    new
                            DialogButton(getString(R.string.maybe_later), new OnDialogButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }), new DialogButton(getString(R.string.view_plan), new OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    Intent intent = new Intent(mContext, NewPlanActivity.class);
                    intent.putExtra("planId", mPlayBacks.get(position).getPlanId());
                    startActivity(intent);
                    dialog.dismiss();
                }
            })});
        } else if (info.getCode() == 400 || info.getCode() == 404) {
            // Codes 400 and 404 show the server message; other codes show nothing.
            ToastUtil.show(mContext, info.getMessage());
        }
    }


    /**
     * Find all hit history
     *
     * @param allInfo hit history
     */
    @Override
    public void getFindAllData(List<SearchHistory> allInfo) {
        // 添加历史记录
        if (allInfo != null && allInfo.size() > 0) {
            // Stored entries are appended after anything already in the list, and the clear button
            // is shown only when at least one entry loaded.
            mAllInfo.addAll(allInfo);
            mSearchHistoryAdapter.setData(mAllInfo);
            mSearchHistoryAdapter.notifyDataSetChanged();
            clearHistory.setVisibility(View.VISIBLE);
        } else {
            clearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Network request returns information
     *
     * @param status parameter
     */
    @Override
    public void responseStatus(int status) {
        // Any pull-to-refresh or load-more in progress is ended before the status is handled.
        stopRefresh();
        // Status 1 reports that no more data exists; 2 empties the result list and shows the tip.
        if (status == 1) {
            ToastUtil.show(mContext, "无更多数据。");
        } else if (status == 2) {
            playbackListView.setVisibility(View.GONE);
            searchTip.setVisibility(View.VISIBLE);
            mPlayBacks.clear();
            mSearchResultAdapter.setData(mPlayBacks);
            mSearchResultAdapter.notifyDataSetChanged();
        } else if (status == 3) {
            // Status 3 also shows the result container and hides history, so the empty tip is
            // visible even if no search has yet shown results.
            searchResult.setVisibility(View.VISIBLE);
            searchTip.setVisibility(View.VISIBLE);
            playbackListView.setVisibility(View.GONE);
            searchHistoryRecord.setVisibility(View.GONE);
            mPlayBacks.clear();
            mSearchResultAdapter.setData(mPlayBacks);
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * in course and next course book and cancel book
     *
     * @param position position of the item in the result list
     * @param resp     booking response
     */
    @Override
    public void bindBookLiveCast(int position, BookLiveCastResp resp) {
        // Toggles the booking flag only on success: 0 becomes 1, 1 becomes 2, and 2 becomes 1;
        // other values stay as they are.
        if (resp.getStatus() == 1) {
            //根据当前预定状态切换
            int isBook = mPlayBacks.get(position).getIsBook();
            if (isBook == 0) {
                mPlayBacks.get(position).setIsBook(1);
            } else if (isBook == 1) {
                mPlayBacks.get(position).setIsBook(2);
            } else if (isBook == 2) {
                mPlayBacks.get(position).setIsBook(1);
            }
            mSearchResultAdapter.setData(mPlayBacks);
            mSearchResultAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(mContext.getApplicationContext(), resp.getMessage());
        }
    }

    /**
     * Opens the player with the live detail
     *
     * @param livecastDetail live detail
     */
    @Override
    public void bindLiveCastDetail(LiveCastDetail livecastDetail, int position) {
        // The live detail is passed to PlayerActivity under "livecastDetail"; position does not
        // affect the intent.
        Intent intent = new Intent(mContext, PlayerActivity.class);
        intent.putExtra("livecastDetail", livecastDetail);
        startActivity(intent);
    }

    /**
     * Get live details failed
     */
    @Override
    public void bindLiveCastDetailFailure(BaseInfo info, int position) {
        // Same handling as bindPlayBackDetailFailure: 403 offers the plan dialog, 400 and 404 show
        // a toast.
        if (info.getCode() == 403) {
            DialogHelper.showMessageDialog(mContext, "", getString(R.string.purchase_tip, mPlayBacks.get(position).getPlanName()), false, 0, false, 0, false, new DialogButton[]{
                    new
                            DialogButton(getString(R.string.maybe_later), new OnDialogButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }), new DialogButton(getString(R.string.view_plan), new OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    Intent intent = new Intent(mContext, NewPlanActivity.class);
                    intent.putExtra("planId", mPlayBacks.get(position).getPlanId());
                    startActivity(intent);
                    dialog.dismiss();
                }
            })});
        } else if (info.getCode() == 400 || info.getCode() == 404) {
            ToastUtil.show(mContext, info.getMessage());
        }
    }

    /**
     * Loads the next page of search results
     *
     * @param view pull-to-refresh view
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Requests the next page of the last query; with mPage at 1, a pull up asks for page 2.
        mPage++;
        mPlayBackSearchPresenter.requestSearchResult(content, mPage, 0, "2");
    }

    /**
     * Reloads the first page of search results
     *
     * @param view pull-to-refresh view
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restarts the last query from page 1.
        mPage = 1;
        mPlayBackSearchPresenter.requestSearchResult(content, mPage, 0, "2");
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }

    /**
     * Ends both the header refresh and the footer load, so one call clears either pull state; the
     * null check covers calls after unbinding.
     */
    public void stopRefresh() {
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }
}
