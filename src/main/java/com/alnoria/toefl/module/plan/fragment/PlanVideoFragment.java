/*
 * Lists the videos of one plan day, counts how many the user has watched, opens a chosen video in
 * a playback or live player, and leads to an offline download screen. onCreate gets a presenter
 * bound to the DownloadManager, attaches itself, registers with EventBus and pauses MediaService
 * audio. onViewCreated reads planId and calls onRefresh, which starts the loading animation and
 * asks the presenter for day dayId, which stays 0. The presenter answers through bindData, which
 * copies the videos into vos, builds a new PlanVideoAdapter with this fragment as click listener,
 * and sets the tip banner from the tips code. Download status events with status 400 redraw the
 * list.
 */
package com.alnoria.toefl.module.plan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.NewPlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.database.VideoCacheDao;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.plan.adapter.PlanVideoAdapter;
import com.alnoria.toefl.module.plan.presenter.PlanPresenter;
import com.alnoria.toefl.module.plan.presenter.PlanPresenterImpl;
import com.alnoria.toefl.module.plan.view.PlanView;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.view.PlayBackActivity;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.module.videocache.view.VideoDownloadActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;
import com.alnoria.toefl.viewmodel.VideosVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlanVideoFragment extends Fragment implements View.OnClickListener, PlanView {

    private static final String TAG = "PlanDetailFragment";
    /**
     * onClick looks up a tapped row by its tag index here, so it has to hold the same videos in
     * the same order as the list handed to the adapter; bindData keeps both from the same source
     * list.
     */
    protected List<VideosVO> vos;

    private int planId;
    private Activity mContext;
    protected PlanPresenter mPlanPresenter;
    protected DownloadManager mDownloadManager;
    protected RecyclerView mRecyclerView;
    protected PlanVideoAdapter mPlanAdapter;
    private int dayId = 0;
    private ImageView mLoadingView;
    private LinearLayout mTip;
    private ImageView mTipDismiss;
    private TextView mTipContent;
    /**
     * Tip code from the last bindData; when it is 4, dismissing the banner also tells the server
     * via deleteVideoTip with defaultCourseId.
     */
    private int tips;
    private int defaultCourseId;
    private RelativeLayout mCacheLayout;
    private TextView alreadyWatch;
    private TextView offlineVideo;
    private VideoCacheDao mVideoCacheDao;
    private PlanData mPlanData;
    private boolean needRefresh = false;
    /**
     * Reset to 0 before each count, so repeated binds do not add up.
     */
    private int hasSee = 0;

    public static PlanVideoFragment newInstance() {
        PlanVideoFragment f = new PlanVideoFragment();
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        vos = new ArrayList<>();
        mDownloadManager = DownloadManager.getInstance(mContext);
        mPlanPresenter = PlanPresenterImpl.getInstance(mContext, mDownloadManager);
        mPlanPresenter.setModuleFrom(0);
        mPlanPresenter.attachView(this);
        mVideoCacheDao = new VideoCacheDao(mContext);
        // Registration is undone in onDestroy; EventBus delivers onEventMainThread handlers on the
        // main thread.
        EventBus.getDefault().register(this);
        MediaService.pauseMediaServiceAudio(mContext);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlanPresenter.detachView(this);
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DownLoadStatusEvent event) {
        if (null != event) {
            // The type is read statically from DownLoadStatusEvent, not from this event; only type
            // 11112 with status 400 redraws the list, other events are ignored.
            int type = DownLoadStatusEvent.getType();
            switch (type) {
                case 11112:
                    int status = event.getStatus();
                    event.getCcId();
                    switch (status) {
                        case 400:
                            // The adapter is null until a bind that had videos, so events before
                            // then do nothing.
                            if (null != mPlanAdapter) {
                                mPlanAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        revMeg();
        // The page is made when its tab is first chosen, after the day was loaded for the plan
        // page: it loads the day itself (with the loading animation, which bindData ends).
        onRefresh();
    }

    private void revMeg() {
        Bundle bundle = getArguments();
        planId = bundle.getInt("planId", 0);
        // The presenter learns planId here, before the first load.
        mPlanPresenter.setPlanId(planId);
    }

    public void onRefresh() {
        showLoading();
        mPlanPresenter.loadOneDayPlan(planId, dayId);
    }

    private void showLoading() {
        // Requires the imgLoad drawable to be an AnimationDrawable, or the cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        animationDrawable.start();
    }

    private void stopLoading() {
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        // Hides the image; showLoading only restarts the animation and does not change visibility.
        mLoadingView.setVisibility(View.GONE);
    }

    private void initView(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvToDoList);
        mLoadingView = (ImageView) rootView.findViewById(R.id.imgLoad);
        mTip = (LinearLayout) rootView.findViewById(R.id.tips);
        mTipContent = (TextView) rootView.findViewById(R.id.tip_content);
        mTipDismiss = (ImageView) rootView.findViewById(R.id.dismiss);
        // Only the dismiss button is wired here; row clicks reach onClick through the adapter,
        // which receives this fragment as listener.
        mTipDismiss.setOnClickListener(this);
        mCacheLayout = (RelativeLayout) rootView.findViewById(R.id.video_header);
        alreadyWatch = (TextView) rootView.findViewById(R.id.already_watch);
        offlineVideo = (TextView) rootView.findViewById(R.id.offline_video);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_plan_ll:
                // Each row's tag holds its position in vos.
                int postion = (int) view.getTag();
                final VideosVO vo = vos.get(postion);
                String canSee = vo.getCanSee();
                // canSee "0" blocks playback with a toast; any other value goes on to the server
                // lookup.
                if ("0".equals(canSee)) {
                    ToastUtil.show(mContext, "该视频需购买计划后观看");
                    return;
                }
                // The server reply decides the player: type 1 opens PlayBackActivity with the
                // whole reply, the video id and isShare false; type 2 opens CCPlayerActivity with
                // the broadcast id and video name. Other types and request failures open nothing.
                ServiceApi.getInstance()
                        .getServiceContract(NewPlanServiceContract.class)
                        .getCCPlayerId(vo.getVideoId(), vo.getLessionId(), new Callback<PlayBackDetailResp>() {
                            @Override
                            public void success(PlayBackDetailResp todayPlan, Response response) {
                                if (todayPlan.getType() == 1) {
                                    Intent intent = new Intent(mContext, PlayBackActivity.class);
                                    intent.putExtra("playBackDetail", todayPlan);
                                    intent.putExtra("courseId", vo.getVideoId());
                                    intent.putExtra("isShare", false);
                                    mContext.startActivity(intent);
                                } else if (todayPlan.getType() == 2) {
                                    String broadcastId = todayPlan.getBroadcastId();
                                    Logger.i(TAG, "broadcastId == " + broadcastId);
                                    mContext.startActivity(new Intent(mContext, CCPlayerActivity.class)
                                            .putExtra("mId1", broadcastId)
                                            .putExtra("title",vo.getName()));

                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                            }
                        });
                break;
            case R.id.dismiss:
                // Only tip code 4 is reported to the server; the banner is hidden for every code.
                if (tips == 4) {
                    ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).deleteVideoTip(defaultCourseId, new Callback<BaseInfo>() {
                        @Override
                        public void success(BaseInfo baseInfo, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
                mTip.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bindData(PlanData planData) {
        // The field is cleared first; inside this method the local vos shadows the field, so
        // this.vos is the fragment copy.
        vos.clear();
        stopLoading();
        mPlanData = planData;
        List<VideosVO> vos = planData.getVideosVO();
        // With a null or empty list only the loading animation stops; header, adapter and tip
        // banner keep their previous state.
        if (null != vos && vos.size() != 0) {
            this.vos.addAll(vos);
            int userStatus = planData.getUserStatitic().getUserStatus();
            int isDelele = planData.getUserStatitic().getIsDelete();
            // The cache header shows only for userStatus 1 or 4 with isDelete 0, e.g. status 4 and
            // isDelete 0 shows it, status 2 hides it.
            if ((1 == userStatus || 4 == userStatus)
                    && isDelele == 0) {
                hasSee = 0;
                mCacheLayout.setVisibility(View.VISIBLE);
                for (VideosVO v : this.vos) {
                    // Counts videos whose hasSee is "1"; with 3 of 5 marked, already_see is
                    // formatted with 3 and 5.
                    if (v.getHasSee().equals("1")) {
                        hasSee++;
                    }
                }

                alreadyWatch.setText(String.format(getString(R.string.already_see), hasSee, this.vos.size()));
                // Each bind replaces the listener, which captures this bind's video list and
                // mPlanData.
                offlineVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> lessionsDetailForAppBeenList = new ArrayList<>();
                        for (VideosVO v : vos) {
                            VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean bean = new VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean();
                            String canSee = v.getCanSee();
                            // The download screen gets a remapped flag: "1" becomes "0", "2" and
                            // "0" both become "2"; any other value leaves the bean's canSee unset.
                            if (canSee.equals("1")) {
                                bean.setCanSee("0");
                            } else if (canSee.equals("2")) {
                                bean.setCanSee("2");
                            } else if (canSee.equals("0")) {
                                bean.setCanSee("2");
                            }
                            bean.setHasSee(v.getHasSee());
                            bean.setDuration(v.getDuration());
                            bean.setId(v.getId());
                            bean.setName(v.getName());
                            // This second setId overwrites the one above, so the bean's id ends up
                            // as the lesson id.
                            bean.setId(v.getLessionId());
                            bean.setVideoId(v.getVideoId());
                            bean.setCcVideoId(v.getCcVideoId());
                            bean.setVideoType(v.getType());
                            bean.setCourseName(mPlanData.getVideoUserStatus().getCourseName());
                            bean.setCourseImg(mPlanData.getVideoUserStatus().getCoverPhoto());
                            bean.setDefinition(v.getDefinition());
                            if (mVideoCacheDao!=null){
                                // Cache lookup uses the user id from preferences (default -1) and
                                // the ccVideoId.
                                boolean flag = mVideoCacheDao.findIsCache(String.valueOf(ToolsPreferences.getPreferences("id", -1)), v.getCcVideoId());
                                bean.setCache(flag);
                            }
                            lessionsDetailForAppBeenList.add(bean);
                        }

                        Intent intent = new Intent(mContext, VideoDownloadActivity.class);
                        // The cast holds because the list was built as an ArrayList.
                        intent.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) lessionsDetailForAppBeenList);
                        intent.putExtra("title", mPlanData.getVideoUserStatus().getCourseName());
                        startActivity(intent);
                    }
                });
            } else {
                mCacheLayout.setVisibility(View.GONE);
            }
            // A new adapter is built on every bind with videos.
            mPlanAdapter = new PlanVideoAdapter(mContext, vos, this,mVideoCacheDao);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
            mRecyclerView.setAdapter(mPlanAdapter);
            if (planData.getVideoUserStatus() != null) {
                tips = planData.getVideoUserStatus().getTips();
                defaultCourseId = planData.getVideoUserStatus().getDefaultCourseId();

                // -1 hides the banner; 0, 1, 3, 4 and 6 show it; 2 and 5 set the text but keep it
                // hidden. Codes 0 and 2 format the video end time, 3 and 6 the start time, and
                // codes outside -1..6 leave the banner as it was.
                if (tips == -1) {
                    mTip.setVisibility(View.GONE);
                } else if (tips == 0) {
                    mTip.setVisibility(View.VISIBLE);
                    mTipContent.setText(String.format(getString(R.string.video_tip0), TimeUtil.getVideoEndTime(planData.getVideoUserStatus().getVideoEndTime())));
                } else if (tips == 1) {
                    mTip.setVisibility(View.VISIBLE);
                    mTipContent.setText(getString(R.string.video_tip1));
                } else if (tips == 2) {
                    mTip.setVisibility(View.GONE);
                    mTipContent.setText(String.format(getString(R.string.video_tip2), TimeUtil.getVideoEndTime(planData.getVideoUserStatus().getVideoEndTime())));
                } else if (tips == 3) {
                    mTip.setVisibility(View.VISIBLE);
                    mTipContent.setText(String.format(getString(R.string.video_tip3), TimeUtil.getVideoEndTime(planData.getVideoUserStatus().getVideoStartTime())));
                } else if (tips == 4) {
                    mTip.setVisibility(View.VISIBLE);
                    mTipContent.setText(getString(R.string.video_tip4));
                } else if (tips == 5) {
                    mTip.setVisibility(View.GONE);
                    mTipContent.setText(getString(R.string.video_tip5));
                } else if (tips == 6) {
                    mTip.setVisibility(View.VISIBLE);
                    mTipContent.setText(String.format(getString(R.string.video_tip6), TimeUtil.getVideoEndTime(planData.getVideoUserStatus().getVideoStartTime())));
                }
            }
        }

    }

    @Override
    public void bindPlanDescription(PlanDescription planData) {

    }

    @Override
    public void refreshData(PlanData planData) {

    }

    @Override
    public void showLoading(CharSequence msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }

}
