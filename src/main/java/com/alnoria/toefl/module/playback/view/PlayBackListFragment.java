/*
 * Shows a paged list of playback and live-cast courses inside a pull-to-refresh container and acts
 * as the view side of a presenter. onViewCreated creates PlayBackListPresenterImpl, attaches this
 * fragment and requests page 1. The presenter answers through the PlayBackListView callbacks,
 * which refill the adapter, open PlayerActivity or PlayBackActivity, or show a purchase dialog or
 * a toast. Header pulls reset the page to 1 and footer pulls advance it, both with the same 0 and
 * "2" arguments. Taps choose a presenter call from the row's status, and replies read the row at
 * the passed position in whatever mPlayBacks holds at that time.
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
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.livecast.view.PlayerActivity;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.playback.adapter.PlayBackCourseAdapter;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.module.playback.presenter.PlayBackListPresenter;
import com.alnoria.toefl.module.playback.presenter.PlayBackListPresenterImpl;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayBackListFragment extends BaseFragment implements View.OnClickListener,
        PlayBackListView, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_live_cast_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set here so it is ready before onViewCreated builds the adapter and presenter with it.
        mContext = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);
        // The adapter starts with the empty mPlayBacks list and also receives this fragment, a
        // View.OnClickListener; onClick expects the tapped button's tag to hold the row position.
        mCourseAdapter = new PlayBackCourseAdapter(mContext, mPlayBacks, this);
        playbackListView.setAdapter(mCourseAdapter);

        mPlayBackListPresenter = new PlayBackListPresenterImpl(mContext);
       mPlayBackListPresenter.attachView(this);
        // mPageNum is still 1 here, so this asks for the first page.
        mPlayBackListPresenter.requestPlayBackList(mPageNum, 0,"2");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_home_live) {
            // The tag must be an Integer; unboxing a null tag would throw.
            int position = (int) view.getTag();
            int isBook = mPlayBacks.get(position).getIsBook();
            int status = mPlayBacks.get(position).getStatus();
            int id = mPlayBacks.get(position).getId();
            // Statuses 3 and 4 send a booking request: a row with isBook 1 sends 1, any other
            // isBook value sends 0, and bindBookLiveCast updates the row afterwards.
            if (status == 3 || status == 4) {
                if (isBook == 1) {
                    mPlayBackListPresenter.bookLiveCast(id, 1, position);
                } else {
                    mPlayBackListPresenter.bookLiveCast(id, 0, position);
                }
            } else if (status == 2) {//jinxingzhong
                mPlayBackListPresenter.requestLiveCastDetail(mPlayBacks.get(position).getId(), position);

            } else if (status == 1) {//jieshule
                mPlayBackListPresenter.requestPlayBackDetail(mPlayBacks.get(position).getId(), position);
            }
            // Runs for every tap on this button, even when the status matches no branch.
            MediaService.pauseMediaServiceAudio(mContext);
        }
    }

    @OnItemClick(R.id.playback_listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only rows of view type 0 act. Statuses 2, 3 and 4 open the live detail, 1 opens the
        // playback; other rows are ignored.
        if (parent.getAdapter().getItemViewType(position) == 0
                && (mPlayBacks.get(position).getStatus() == 2 || mPlayBacks.get(position).getStatus() == 3 || mPlayBacks.get(position).getStatus() == 4)) {
            mPlayBackListPresenter.requestLiveCastDetail(mPlayBacks.get(position).getId(), position);
        } else if (parent.getAdapter().getItemViewType(position) == 0 && (mPlayBacks.get(position).getStatus() == 1)) {
            mPlayBackListPresenter.requestPlayBackDetail(mPlayBacks.get(position).getId(), position);
        }
    }

    @Override
    public void bindPlayBackDetail(PlayBackDetailResp playBackDetailResp, int courseId, int position) {

        // putExtra stores the detail object itself, so PlayBackDetailResp must be Serializable or
        // Parcelable.
        Intent intent = new Intent(mContext, PlayBackActivity.class);
        intent.putExtra(PLAY_BACK_DETAIL, playBackDetailResp);
        intent.putExtra("courseId", courseId);
        mContext.startActivity(intent);
    }

    @Override
    public void bindPlayBackDetailFailure(final BaseInfo info, final int position) {

        // A 403 shows a dialog with the row's plan name, a button that only closes it and a button
        // that opens NewPlanActivity with the row's planId; 400 and 404 show the server message as
        // a toast; any other code does nothing.
        if (info.getCode() == 403) {
            DialogHelper.showMessageDialog(mContext, "", getString(R.string.purchase_tip, mPlayBacks.get(position).getPlanName()),
                    false, 0, false, 0, false, new DialogButton[]{new DialogButton(getString(R.string.maybe_later), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }), new DialogButton(getString(R.string.view_plan), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            Intent intent = new Intent(mContext, NewPlanActivity.class);
                            // Read when the button is pressed, not when the dialog opens, so it
                            // uses the row at position in the list as it is at that moment.
                            int planId = mPlayBacks.get(position).getPlanId();
                            intent.putExtra("planId", planId);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })});
        } else if (info.getCode() == 400 || info.getCode() == 404) {
            ToastUtil.show(mContext, info.getMessage());
        }
    }

    @Override
    public void isFailure(int type, int errorCode, BaseInfo info) {

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {

        noData.setVisibility(View.GONE);
        // For example, after page 1 has loaded, a pull from the footer requests page 2.
        mPageNum++;
        mPlayBackListPresenter.requestPlayBackList(mPageNum, 0,"2");
    }

    @Override
    public void getPlayBackData(List<PlayBackListResp.ResultsBean> playbacks) {

        // The received list replaces mPlayBacks rather than being appended, so the adapter and the
        // click handlers index the same rows.
        mPlayBacks = playbacks;
        mCourseAdapter.setData(playbacks);
        mCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {

        // After this reset the next footer load asks for page 2 again.
        mPageNum = 1;
        noData.setVisibility(View.GONE);
        mPlayBackListPresenter.requestPlayBackList(mPageNum, 0,"2");
    }

    @Override
    public void bindBookLiveCast(int position, BookLiveCastResp resp) {

        // On status 1 isBook goes from 0 to 1, from 1 to 2, and from 2 to 1, so the first booking
        // gives 1 and later taps alternate between 2 and 1; for example, a row with isBook 1 sends
        // 1 from onClick and becomes 2 here. Other isBook values stay as they are, and any other
        // response status shows the response message.
        if (resp.getStatus() == 1) {
            int book=  mPlayBacks.get(position).getIsBook();
            if (book==0){
                mPlayBacks.get(position).setIsBook(1);
            }else if (book==1){
               mPlayBacks.get(position).setIsBook(2);

            }else if (book==2){
               mPlayBacks.get(position).setIsBook(1);
            }
            mCourseAdapter.setData(mPlayBacks);
            mCourseAdapter.notifyDataSetChanged();

        } else {
            ToastUtil.show(mContext.getApplicationContext(), resp.getMessage());
        }
    }

    @Override
    public void bindLiveCastDetail(LiveCastDetail liveCastDetail, int courseId) {

        // Only the detail object goes to PlayerActivity; courseId is not put into the intent.
        Intent intent = new Intent(mContext, PlayerActivity.class);
        intent.putExtra("livecastDetail", liveCastDetail);
        startActivity(intent);
    }

    @Override
    public void responseStatus(int status) {
        // Both pull animations end first, whatever the status; status 1 keeps the rows and only
        // shows a toast, while any value other than 1 or 2 changes nothing else.
        stopRefresh();
        if (status == 1) {
            ToastUtil.show(mContext, getString(R.string.no_more_data));
        } else if (status == 2) {
            noData.setVisibility(View.VISIBLE);
            // Clears the list in place, so if it came from getPlayBackData, the very object passed
            // there is emptied as well.
            mPlayBacks.clear();
            mCourseAdapter.setData(mPlayBacks);
            mCourseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindLiveCastDetailFailure(final BaseInfo info, final int position) {

        // Same handling as bindPlayBackDetailFailure, here for a failed live-cast detail request.
        if (info.getCode() == 403) {
            DialogHelper.showMessageDialog(mContext, "", getString(R.string.purchase_tip, mPlayBacks.get(position).getPlanName()),
                    false, 0, false, 0, false, new DialogButton[]{new DialogButton(getString(R.string.maybe_later), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }), new DialogButton(getString(R.string.view_plan), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            Intent intent = new Intent(mContext, NewPlanActivity.class);
                            int planId = mPlayBacks.get(position).getPlanId();
                            intent.putExtra("planId", planId);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })});
        } else if (info.getCode() == 400 || info.getCode() == 404) {
            ToastUtil.show(mContext, info.getMessage());
        }
    }

    /**
     * Host activity from getActivity(), used for the adapter, the presenter, the intents, the
     * dialogs and the toasts.
     */
    public Context mContext;

    @Bind(R.id.playback_listView)
    PinnedSectionListView playbackListView;

    private PlayBackCourseAdapter mCourseAdapter;

    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;

    @Bind(R.id.no_data)
    TextView noData;

    /**
     * One-based page number: header refresh sets it back to 1, footer load adds one before each
     * request.
     */
    private int mPageNum = 1;

    /**
     * Starts as an empty list so the adapter has rows to read before the first reply arrives.
     */
    private List<PlayBackListResp.ResultsBean> mPlayBacks = new ArrayList<>();

    private PlayBackListPresenter mPlayBackListPresenter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs before unbind, which sets refresh to null and would turn stopRefresh into a no-op.
        if (refresh != null && refresh.isPullRefreshing()) {
            stopRefresh();
        }
        mPlayBackListPresenter.detachView();
        ButterKnife.unbind(this);
    }

    /**
     * Extra key under which bindPlayBackDetail passes the detail to PlayBackActivity.
     */
    public static final String PLAY_BACK_DETAIL = "playBackDetail";

    /**
     * Finishes both the header and the footer animation, so callers need not know which pull
     * started the request; the null check makes it do nothing once the views are unbound.
     */
    public void stopRefresh() {
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

}
