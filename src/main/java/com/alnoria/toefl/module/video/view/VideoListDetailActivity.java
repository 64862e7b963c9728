/*
 * Shows one video course: a player area on top and, below it, a flat list of section header rows
 * and lesson rows, with a watched-lessons counter and a button that opens the offline download
 * screen. onCreate sets up two player fragments, sends the outline request through the presenter
 * and binds a RecyclerView adapter to a list that bindVideoListDetail later fills and checks
 * against the local cache table. A lesson tap reaches onClick, which either plays a cached file in
 * the CC fragment or asks the presenter for play details; bindVideoDetail then picks a fragment by
 * the returned type and starts playback. videoType and lastVideoType track the active player, and
 * orientation changes resize the player area between a 25:14 box and full screen.
 */
package com.alnoria.toefl.module.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.database.VideoCacheDao;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.video.adapter.VideoListDetailAdapter;
import com.alnoria.toefl.module.video.fragment.CCPlayFragment;
import com.alnoria.toefl.module.video.fragment.PlayBackFragment;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;
import com.alnoria.toefl.module.video.presenter.VideoListDetailPresenter;
import com.alnoria.toefl.module.video.presenter.VideoListDetailPresenterImpl;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.module.videocache.view.VideoDownloadActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.SystemUtils;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListDetailActivity extends BaseActivity implements VideoListDetailView, View.OnClickListener {
    @Bind(R.id.viewstub_ll)
    LinearLayout viewstubLl;
    @Bind(R.id.video_zone)
    FrameLayout videoZone;
    @Bind(R.id.rv_content)
    RecyclerView rvContent;
    @Bind(R.id.already_watch)
    TextView alreadyWatch;
    @Bind(R.id.offline_video)
    TextView offlineVideo;
    @Bind(R.id.video_header)
    RelativeLayout videoHeader;
    /**
     * Kept here so onBackPressed can tell whether the player is full screen; portraitView and
     * landscapeView set it.
     */
    private int mCurrentOrientation;
    private VideoListDetailAdapter videoListDetailAdapter;
    /**
     * Flat row list shared by reference with the adapter: per section, one header row of type 1,
     * then that section's lessons. It is only ever assigned an ArrayList, which the cast in click
     * relies on.
     */
    private List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> lessionsDetailForAppBeenList;
    private VideoListDetailPresenter videoListDetailPresenter;
    private Context mContext;
    /**
     * Index 0 holds the PlayBackFragment and index 1 the CCPlayFragment; showFragment and every
     * cast below depend on this order.
     */
    private List<Fragment> fragmentList;
    /**
     * Type 1 selects the playback fragment and type 2 the CC fragment; starting at 2 makes the CC
     * fragment the one added in onCreate.
     */
    private int videoType = 2;
    /**
     * Type from the previous bindVideoDetail call, compared with the new one to decide which
     * player to stop.
     */
    private int lastVideoType = 2;
    private String title;
    private String userId;
    /**
     * Watched and total lesson counts shown in alreadyWatch; header rows count in neither.
     */
    private int hasSee = 0, total = 0;
    private VideoCacheDao mVideoCacheDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setLeftViewAsBackButton();
        mCurrentOrientation = getResources().getConfiguration().orientation; //获取当前显示模式(横屏\竖屏)
        // Both extras are 0 when the caller omits them; the header row is shown only for btnFlag 1
        // or 4.
        int id = getIntent().getIntExtra("id", 0);
        int btnFlag = getIntent().getIntExtra("btnFlag", 0);
        if (btnFlag == 1 || btnFlag == 4) {
            videoHeader.setVisibility(View.VISIBLE);
        } else {
            videoHeader.setVisibility(View.GONE);
        }
        mVideoCacheDao = new VideoCacheDao(this);
        // Sizes the video zone before any fragment is placed in it.
        portraitView();
        PlayBackFragment playBackFragment = new PlayBackFragment();
        CCPlayFragment ccPlayFragment = new CCPlayFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(playBackFragment);
        fragmentList.add(ccPlayFragment);
        // videoType is still 2 here, so this adds the CC fragment under tag "2"; the playback
        // fragment is added only when a type-1 lesson is first played.
        showFragment(videoType, fragmentList);
        lessionsDetailForAppBeenList = new ArrayList<>();
        videoListDetailPresenter = new VideoListDetailPresenterImpl(mContext);
        videoListDetailPresenter.attachView(this);
        // The view callback that receives this outline is bindVideoListDetail, which appends to
        // lessionsDetailForAppBeenList.
        videoListDetailPresenter.getVideoDetail("app", id);
        // The adapter receives the same list instance, so rows appended later appear after
        // notifyDataSetChanged; this activity is passed as the listener whose onClick handles
        // lesson row taps.
        videoListDetailAdapter = new VideoListDetailAdapter(mContext, lessionsDetailForAppBeenList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(videoListDetailAdapter);
        userId = ToolsPreferences.getPreferences("id", 0) + "";
    }

    /**
     * 切换Fragment
     */
    private void showFragment(int index, List<Fragment> list) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Tags are the index as a string: "1" for the playback fragment and "2" for the CC
        // fragment, so a null lookup means that fragment has not been added yet. Example: onCreate
        // adds CC under "2"; a later index 1 finds no "1", so it adds playback, hides CC and shows
        // playback; a later index 2 finds "2" and only hides playback and shows CC.
        Fragment fragment = supportFragmentManager.findFragmentByTag(index + "");

        //先判断Fragment是否为空
        if (fragment == null) {
            if (index == 1) {
                fragmentTransaction.add(R.id.video_zone, list.get(0), index + "");
                fragmentTransaction.hide(list.get(1));
                fragmentTransaction.show(list.get(0));
            } else if (index == 2) {
                fragmentTransaction.add(R.id.video_zone, list.get(1), index + "");
                fragmentTransaction.show(list.get(1));
            }
        } else {
            if (index == 1) {
                fragmentTransaction.hide(list.get(1)).show(list.get(0));
            } else if (index == 2) {
                fragmentTransaction.hide(list.get(0)).show(list.get(1));
            }
        }
        // Any index other than 1 or 2 commits an empty transaction.
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 对配置修改的响应
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are handled; any other orientation value leaves the layout
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            landscapeView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            portraitView();
        }
    }

    /**
     * 竖屏显示，关闭全屏
     */
    private void portraitView() {
        SystemUtils.statusBarControl(false, (Activity) mContext);
        // Brings back the header area and the lesson list that landscapeView hides.
        viewstubLl.setVisibility(View.VISIBLE);
        rvContent.setVisibility(View.VISIBLE);
        mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
        int[] displayMetrics = SystemUtils.getDisplayMetrics((Activity) mContext);
        ViewGroup.LayoutParams layoutParams = videoZone.getLayoutParams();
        // Index 0 of the returned array is used as the screen width and index 1 as the height.
        layoutParams.width = displayMetrics[0];
        // Integer division: a 1080-pixel width gives 1080 * 14 / 25 = 604 pixels of height.
        layoutParams.height = displayMetrics[0] * 14 / 25;
        videoZone.setLayoutParams(layoutParams);
    }

    /**
     * 全屏显示
     */
    private void landscapeView() {
        SystemUtils.statusBarControl(true, (Activity) mContext);
        // Hides everything except the player so the video zone can take the full display size set
        // below.
        viewstubLl.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        int[] displayMetrics = SystemUtils.getDisplayMetrics((Activity) mContext);
        SystemUtils.getStatusBarHeight((Activity) mContext);
        ViewGroup.LayoutParams layoutParams = videoZone.getLayoutParams();
        layoutParams.width = displayMetrics[0];
        layoutParams.height = displayMetrics[1];
        videoZone.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_detail_list;
    }

    @Override
    public void isFailure(int which, int what, BaseInfo info) {

    }

    @Override
    public void bindVideoListDetail(VideoListDetailResp baseInfo) {
        // The counters are reset, but rows are appended to the list, which is not cleared here, so
        // they follow any rows already in it.
        hasSee = 0;
        total = 0;
        title = baseInfo.getResults().getName();
        setTabTitle(title);
        VideoListDetailResp.ResultsBean results = baseInfo.getResults();
        List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean> listVideoSections = results.getListVideoSections();
        for (int i = 0; i < listVideoSections.size(); i++) {
            VideoListDetailResp.ResultsBean.ListVideoSectionsBean listVideoSectionsBean = listVideoSections.get(i);
            // Each section contributes a header row of type 1 carrying the section name and the
            // course name and cover, followed by the section's own lessons.
            VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean lessionsDetailForAppBean = new VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean();
            lessionsDetailForAppBean.setType(1);
            lessionsDetailForAppBean.setName(listVideoSectionsBean.getName());
            lessionsDetailForAppBean.setCourseName(results.getCourseName());
            lessionsDetailForAppBean.setCourseImg(results.getCoverPhoto());
            lessionsDetailForAppBeenList.add(lessionsDetailForAppBean);
            List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> lessionsDetailForApp = listVideoSectionsBean.getLessionsDetailForApp();
            int forAppSize = lessionsDetailForApp.size();
            // total counts lessons only; header rows add nothing to it.
            total += forAppSize;
            // Position marks where a lesson sits in its section: 3 for a lone lesson, 1 for the
            // first, 2 for the last and 0 for those between. Example: a section of four lessons
            // gets 1, 0, 0, 2; an empty section adds only its header.
            if (forAppSize != 0) {
                if (forAppSize == 1) {
                    lessionsDetailForApp.get(0).setPosition(3);
                    // A hasSee value of "0" counts as watched, matching onClick, which turns "1"
                    // into "0" when a lesson is first played.
                    if (lessionsDetailForApp.get(0).getHasSee().equals("0")) {
                        hasSee++;
                    }
                    lessionsDetailForApp.get(0).setCourseName(results.getCourseName());
                    lessionsDetailForApp.get(0).setCourseImg(results.getCoverPhoto());
                } else {
                    for (int j = 0; j < lessionsDetailForApp.size(); j++) {
                        lessionsDetailForApp.get(j).setCourseName(results.getCourseName());
                        lessionsDetailForApp.get(j).setCourseImg(results.getCoverPhoto());
                        if (j == 0) {
                            lessionsDetailForApp.get(j).setPosition(1);
                        } else if (j == forAppSize - 1) {
                            lessionsDetailForApp.get(j).setPosition(2);
                        } else {
                            lessionsDetailForApp.get(j).setPosition(0);
                        }
                        if (lessionsDetailForApp.get(j).getHasSee().equals("0")) {
                            hasSee++;
                        }
                    }
                }
            }
            lessionsDetailForAppBeenList.addAll(lessionsDetailForApp);
        }
        // Second pass over every row, headers included; rows without a CC video id are skipped.
        // Each row whose id the cache table finds for this user is marked cached, and the table's
        // accessible flag is updated from the row's canSee value, which onClick checks before
        // local playback.
        for (int j = 0; j < lessionsDetailForAppBeenList.size(); j++) {
            VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean lessionsDetailForAppBean = lessionsDetailForAppBeenList.get(j);
            if (!TextUtils.isEmpty(lessionsDetailForAppBean.getCcVideoId())) {
                boolean isCache = mVideoCacheDao.findIsCache(userId, lessionsDetailForAppBean.getCcVideoId());
                if (isCache) {
                    lessionsDetailForAppBean.setCache(true);
                    mVideoCacheDao.updateAccessable(lessionsDetailForAppBean.getCanSee(), userId, lessionsDetailForAppBean.getCcVideoId());
                }
            }
        }
        videoListDetailAdapter.setData(lessionsDetailForAppBeenList);
        videoListDetailAdapter.notifyDataSetChanged();
        // The string is formatted with the watched count first and the total second, e.g. 3 and 10
        // for a ten-lesson course with three lessons watched.
        alreadyWatch.setText(String.format(getString(R.string.already_see), hasSee, total));
    }

    @Override
    public void bindVideoDetail(PlayBackDetailResp playBackDetailResp) {
        // The returned type chooses the fragment shown: 1 for playback, 2 for CC.
        videoType = playBackDetailResp.getType();
        showFragment(videoType, fragmentList);
        PlayBackFragment playBackFragment = (PlayBackFragment) fragmentList.get(0);
        CCPlayFragment ccFragment = (CCPlayFragment) fragmentList.get(1);
        if (videoType == 1) { //录播
            playBackFragment.release();
        }
        // On a type change the other kind of player is stopped: a switch to 1 stops CC playback
        // and a switch to 2 releases the playback fragment.
        if (lastVideoType != videoType && videoType == 1) { //cc
            ccFragment.stopPlay();
        } else if (lastVideoType != videoType && videoType == 2) {
            playBackFragment.release();
        }
        // Recorded so the next call can tell whether the type changed.
        lastVideoType = videoType;

        if (videoType == 1) { //录播
            playBackFragment.setPlayBackDetailResp(playBackDetailResp);
        } else if (videoType == 2) { //CC
            // On Wi-Fi, CC playback starts at once; otherwise a dialog asks first, and only its
            // confirm button starts playback. Both buttons close the dialog through MyDialog's
            // shared dlgHomeWork field.
            if (NetWork.isWifi(mContext)) {
                ccFragment.onlinePlay(playBackDetailResp.getBroadcastId(), playBackDetailResp.getName());
            } else {
                MyDialog.showDg(mContext,
                        "提示",
                        "当前非wifi网络,是否继续播放",
                        null,
                        "取消播放",
                        "继续播放",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ccFragment.onlinePlay(playBackDetailResp.getBroadcastId(), playBackDetailResp.getName());
                                MyDialog.dlgHomeWork.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.dlgHomeWork.dismiss();
                            }
                        }
                );
            }
        }

    }

    @Override
    public void bindPlayBackDetailFailure(BaseInfo baseInfo, int type) {
        if (baseInfo.getCode() == 403) {

        }
    }

    @Override
    public void bindDownloadStatus(DownLoadStatusEvent event) {
        int status = event.getStatus();
        String ccId = event.getCcId();
        // Only a FINISH status changes anything; other statuses are ignored.
        if (status == DownLoadStatusEvent.Status.FINISH) {
            int position = -1;
            if (lessionsDetailForAppBeenList == null || lessionsDetailForAppBeenList.size() == 0)
                return;
            // Every row with the finished video id is marked cached, but position keeps only the
            // last match, so only that row is refreshed.
            for (int i = 0; i < lessionsDetailForAppBeenList.size(); i++) {
                if (ccId.equals(lessionsDetailForAppBeenList.get(i).getCcVideoId())) {
                    lessionsDetailForAppBeenList.get(i).setCache(true);
                    position = i;
                }
            }
            if (position != -1) {
                videoListDetailAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys update the CC fragment's volume seek bar on both key down and key up; the
        // event still goes to super, so it is not consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            CCPlayFragment ccFragment = (CCPlayFragment) fragmentList.get(1);
            ccFragment.setVolumeSeekBar();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cache table used for lookups and detaches this view from the presenter
        // attached in onCreate.
        mVideoCacheDao.close();
        videoListDetailPresenter.detachView();
    }

    @OnClick(R.id.offline_video)
    public void click(View view) {
        Intent intent = new Intent(mContext, VideoDownloadActivity.class);
        // The download screen receives every row, headers included, plus the course title.
        intent.putParcelableArrayListExtra("videoList", (ArrayList<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean>) lessionsDetailForAppBeenList);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_body:
                // Expects the row view's tag to be its Integer index in
                // lessionsDetailForAppBeenList.
                int position = (int) view.getTag();
                VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean lessionsDetailForAppBean =
                        lessionsDetailForAppBeenList.get(position);
                // Marks exactly one row as playing and all others as not; a lesson still marked
                // "1" becomes "0" and raises the watched counter immediately.
                for (int i = 0; i < lessionsDetailForAppBeenList.size(); i++) {
                    if (i == position) {
                        if (lessionsDetailForAppBeenList.get(i).getHasSee().equals("1")) {
                            lessionsDetailForAppBeenList.get(i).setHasSee("0");
                            hasSee++;
                            alreadyWatch.setText(String.format(getString(R.string.already_see), hasSee, total));
                        }
                        lessionsDetailForAppBeenList.get(i).setIsPlaying(1);
                    } else {
                        lessionsDetailForAppBeenList.get(i).setIsPlaying(0);
                    }
                }
                videoListDetailAdapter.notifyDataSetChanged();
                // A cached row plays from local storage only if the cache table still allows
                // access for this user; otherwise an info dialog is shown and nothing plays.
                if (lessionsDetailForAppBean.isCache()) {
                    boolean accessable = mVideoCacheDao.findAccessable(userId, lessionsDetailForAppBean.getCcVideoId());
                    if (accessable) {
                        // Local files always play in the CC fragment, so a playback-fragment
                        // session is released and both type fields are set to 2 before the
                        // fragment switch.
                        if (videoType != 2) {
                            ((PlayBackFragment) fragmentList.get(0)).release();
                            videoType = 2;
                            lastVideoType = 2;
                            showFragment(videoType, fragmentList);
                        }
                        CCPlayFragment ccFragment = (CCPlayFragment) fragmentList.get(1);
                        // The file path is the download directory followed by the CC video id plus
                        // ".mp4".
                        ccFragment.localPlayback(lessionsDetailForAppBean.getName(), Constant.VIDEO_DOWNLOAD_PATH + File.separator + lessionsDetailForAppBean.getCcVideoId() + ".mp4");
                    } else {
                        DialogHelper.showMessageDialog(
                                mContext,
                                mContext.getResources().getString(R.string.dialog_title_info),
                                mContext.getResources().getString(R.string.video_course_tip)
                        );
                    }
                } else {
                    // An uncached row is sent to the presenter with its video id and lesson id;
                    // playback then depends on the play details it returns.
                    videoListDetailPresenter.getCCPlayDetail(lessionsDetailForAppBean.getVideoId(), lessionsDetailForAppBean.getId());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only requests portrait instead of leaving; in portrait the playback
        // fragment is released before the default back handling runs.
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            PlayBackFragment playBackFragment = (PlayBackFragment) fragmentList.get(0);
            playBackFragment.release();
            super.onBackPressed();
        }
    }

}
