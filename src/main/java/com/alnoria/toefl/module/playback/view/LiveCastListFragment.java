/*
 * Shows a paged list of live casts with pull-to-refresh and routes taps to playing, replaying or
 * booking a cast. onViewCreated builds the adapter, attaches a LiveCastListPresenterImpl and asks
 * for page 1; a header pull restarts at page 1 and a footer pull asks for the next page. The
 * presenter answers through the LiveCastListView methods, which replace the shown list, report
 * status, open the player, explain a failed detail request or record a booking change. A row's
 * status picks the action: 1 requests a playback detail, 2 a live detail, and 3 or 4 allow booking
 * from the row's button.
 */
package com.alnoria.toefl.module.playback.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.livecast.view.PlayerActivity;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.playback.adapter.LiveCastCourseAdapter;
import com.alnoria.toefl.module.playback.presenter.LiveCastListPresenter;
import com.alnoria.toefl.module.playback.presenter.LiveCastListPresenterImpl;
import com.alnoria.toefl.module.playback.presenter.PlayBackSearchPresenterImpl;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.ToastUtil;

import java.util.List;

public class LiveCastListFragment extends BaseFragment implements View.OnClickListener, LiveCastListView, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private LiveCastListPresenter liveCastListPresenter;
    /**
     * Rows shown by the adapter; positions from clicks and presenter replies index this list
     * directly, so it must stay in step with the adapter's data.
     */
    private List<LiveCastResp.ResultsBean> mResults;
    private LiveCastCourseAdapter mCourseAdapter;
    /**
     * Page number of the last list request, starting at 1.
     */
    private int mPageNum = 1;

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    @Bind(R.id.playback_listView)
    PinnedSectionListView playbackListView;

    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;

    @Bind(R.id.no_data)
    TextView noData;

    private Context mContext;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_live_cast_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // Fills the @Bind fields from the inflated view; they stay null until this runs, and
        // onViewCreated relies on them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);
        // mResults is still null here; the adapter receives real data later through
        // bindLiveCastData.
        mCourseAdapter = new LiveCastCourseAdapter(mContext, mResults,this);
        playbackListView.setAdapter(mCourseAdapter);
        liveCastListPresenter = new LiveCastListPresenterImpl(mContext);
        liveCastListPresenter.attachView(this);
        // Both refresh handlers below send the same query and page size of 100, changing only the
        // page number.
        liveCastListPresenter.requestLiveCast("index",100,1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends a running refresh animation before the views are released by unbind.
        if (refresh != null && refresh.isPullRefreshing()) {
            stopRefresh();
        }
        liveCastListPresenter.detachView();
        // Clears the bound view fields, so later callbacks find refresh and noData null.
        ButterKnife.unbind(this);
    }

    public void stopRefresh() {
        // The null check covers calls that arrive after onDestroyView has unbound the views.
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    @Override
    public void bindLiveCastData(List<LiveCastResp.ResultsBean> results) {
        // The presenter's list replaces the previous one instead of being merged here.
        mResults = results;
        mCourseAdapter.setData(mResults);
        mCourseAdapter.notifyDataSetChanged();
    }


    @Override
    public void responseStatus(int normal) {
        // Every status ends the refresh animations; NORMAL and NO_SUCH_DETAIL need nothing more.
        stopRefresh();
        if (normal == PlayBackSearchPresenterImpl.NO_MORE_DATA) {
            ToastUtil.show(mContext, getString(R.string.no_more_data));
        } else if (normal == PlayBackSearchPresenterImpl.REQUEST_FAILURE) {
            noData.setVisibility(View.VISIBLE);
            if (mResults != null) {
                // Clearing the list object also empties the adapter's rows, since setData below
                // receives the same list.
                mResults.clear();
            }
            mCourseAdapter.setData(mResults);
            mCourseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindLiveCastDetail(LiveCastDetail data, final int position) {
        Intent intent = new Intent(mContext, PlayerActivity.class);
        intent.putExtra("livecastDetail", data);
        startActivity(intent);
    }

    @Override
    public void bindLiveCastDetailFailure(BaseInfo baseInfo, final int position) {
        // A 403 reply gets a purchase dialog naming the row's plan, which can open NewPlanActivity
        // with that plan id. 400 and 404 show the server message, and other codes are ignored.
        if (baseInfo.getCode() == 403) {
            DialogHelper.showMessageDialog(mContext, "", getString(R.string.purchase_tip, mResults.get(position).getPlanName()), false, 0, false, 0, false, new DialogButton[]{new DialogButton(getString(R.string.maybe_later), new OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }), new DialogButton(getString(R.string.view_plan), new OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    Intent intent = new Intent(mContext, NewPlanActivity.class);
                    intent.putExtra("planId", mResults.get(position).getPlanId());
                    startActivity(intent);
                    dialog.dismiss();
                }
            })});
        } else if (baseInfo.getCode() == 400 || baseInfo.getCode() == 404) {
            ToastUtil.show(mContext, baseInfo.getMessage());
        }
    }

    @Override
    public void bindBookLiveCast(int position, BookLiveCastResp resp) {
        // On success the row's isBook cycles: 0 becomes 1 with a booked message, 1 becomes 2 with
        // a cancelled message, and 2 becomes 1 again. Other values are left unchanged, but the
        // list is still redrawn.
        if (resp.getStatus() == 1) {
            int isBook = mResults.get(position).getIsBook();
            if (isBook == 0) {
                mResults.get(position).setIsBook(1);
                ToastUtil.show(GlobalApplication.getInstance(),getString(R.string.book_success));
            }else if (isBook == 1) {
                mResults.get(position).setIsBook(2);
                ToastUtil.show(GlobalApplication.getInstance(),getString(R.string.book_cancle));
            }else if (isBook == 2){
                mResults.get(position).setIsBook(1);
                ToastUtil.show(GlobalApplication.getInstance(),getString(R.string.book_success));

            }
            mCourseAdapter.setData(mResults);
            mCourseAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(mContext.getApplicationContext(),resp.getMessage());    }
    }

    @Override
    public void isFailure(int messageType, int code, BaseInfo baseInfo) {

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        noData.setVisibility(View.GONE);
        // The counter is advanced before the request goes out; only a header refresh sets it back
        // to 1.
        mPageNum++;
        liveCastListPresenter.requestLiveCast("index",100,mPageNum);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        mPageNum = 1;
        noData.setVisibility(View.GONE);
        liveCastListPresenter.requestLiveCast("index",100,mPageNum);

    }

    @OnItemClick(R.id.playback_listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only rows of view type 0 respond; statuses 2, 3 and 4 open a live-cast detail, status 1
        // a playback detail, and any other status does nothing.
        if (parent.getAdapter().getItemViewType(position) == 0 && (mResults.get(position).getStatus() == 2 || mResults.get(position).getStatus() == 3 || mResults.get(position).getStatus() == 4)) {
            liveCastListPresenter.requestLiveCastDetail(mResults.get(position).getId(),position);
        }else if (parent.getAdapter().getItemViewType(position) == 0 && mResults.get(position).getStatus() == 1){
            liveCastListPresenter.requestPlayBackDetail(mResults.get(position).getId(),position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_home_live) {
            // The button's tag must hold the row position as an Integer, or this cast fails.
            int position = (int) v.getTag();
            int isBook = mResults.get(position).getIsBook();
            int status = mResults.get(position).getStatus();
            int id = mResults.get(position).getId();
            if (status == 3 ||status == 4) {
                // The current booking state is sent as isEnable: a booked row (isBook 1) sends 1,
                // while unbooked or cancelled rows send 0.
                if (isBook == 1) {
                    liveCastListPresenter.bookLiveCast(id, 1, position);
                } else {
                    liveCastListPresenter.bookLiveCast(id, 0, position);
                }

            }else if (status == 2){
                liveCastListPresenter.requestLiveCastDetail(mResults.get(position).getId(),position);
            }else if (status == 1){
                liveCastListPresenter.requestPlayBackDetail(mResults.get(position).getId(),position);
            }
            // Background audio is paused for every tap on this button, whatever the row's status.
            MediaService.pauseMediaServiceAudio(mContext);
        }
    }
}
