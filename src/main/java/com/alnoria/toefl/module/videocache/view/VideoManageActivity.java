/*
 * Shows cached videos in two tabs, finished and unfinished, and keeps them in step with
 * DownloadService. onCreate builds the pager and tabs, binds the service and starts a one-second
 * timer; once the service connects, the saved records from VideoCacheDao are split into the two
 * lists, records in DOWNLOAD status are restarted through the binder, and both fragments get their
 * data. Progress events only store the latest video id, progress and speed under a lock; each
 * timer tick posts a message to the main-thread handler, which reads those values and updates the
 * matching unfinished row. Status events move, update or remove entries, and onDestroy stops the
 * timer, unbinds, unregisters and closes the DAO.
 */
package com.alnoria.toefl.module.videocache.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.database.VideoCacheDao;
import com.alnoria.toefl.module.videocache.model.DownLoadProgressEvent;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.module.videocache.model.DownloadInfo;
import com.alnoria.toefl.module.videocache.model.DownloadedInfo;
import com.alnoria.toefl.module.videocache.model.NetStatusEvent;
import com.alnoria.toefl.module.videocache.service.DownloadService;
import com.alnoria.toefl.utils.FileOperate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频缓存界面
 */
public class VideoManageActivity extends BaseActivity {

    private static final String TAG = "VideoManageActivity";

    @Bind(R.id.tl)
    TabLayout mTabLayout;

    @Bind(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Only index 1 is ever rewritten, by setDownloadingTabTitle, to hold the unfinished count.
     */
    private String[] mTitle = {"已完成", "未完成"};

    /**
     * Order matters: index 0 is the finished list and index 1 the unfinished list, matching the
     * tab positions that onTitleRightButtonClick checks.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private MyPageAdapter myPageAdapter;
    private DownloadedFragment downloadedFragment;
    private DownloadingFragment downloadingFragment;
    /**
     * Stays null until onServiceConnected runs, so getBinder returns null before the service
     * connects.
     */
    private DownloadService.DownloadBinder binder;
    private Context mContext;
    private VideoCacheDao mVideoCacheDao;
    private Map<String, DownloadInfo> downloadInfoMap;
    /**
     * Holds only records in FINISH status; downloadingInfo holds every other status, and an index
     * into it is what the handler and the fragment share.
     */
    private List<DownloadInfo> downloadedInfo = new ArrayList<>();
    private List<DownloadInfo> downloadingInfo = new ArrayList<>();

    /**
     * These three are written by onEvent and read by the handler, both holding the activity's
     * lock, so the handler sees one event's values together.
     */
    private int position;
    private String videoId;
    private long downloadSpeed;
    private Timer timer = new Timer();
    private Intent service;

    public DownloadService.DownloadBinder getBinder() {
        return binder;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mContext = this;

        setTabTitle(R.string.video_cache);
        setRightButton(true, R.string.msg_editext);
        setLeftViewAsBackButton();

        // Defaults to 0, the finished tab, when the caller passes no "page" extra.
        int pagePosition = getIntent().getIntExtra("page", 0);
        mVideoCacheDao = new VideoCacheDao(this);
        EventBus.getDefault().register(this);
        downloadedFragment = new DownloadedFragment();
        downloadingFragment = new DownloadingFragment();

        fragments.add(downloadedFragment);
        fragments.add(downloadingFragment);

        myPageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(myPageAdapter);
        // Tab clicks drive the pager, and the listener added below lets pager swipes drive the
        // tabs, so the two stay in sync both ways.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Creates the tabs from the adapter's titles; tab 1 must exist before
        // setDownloadingTabTitle calls getTabAt(1).
        mTabLayout.setTabsFromPagerAdapter(myPageAdapter);

        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        viewpager.addOnPageChangeListener(listener);

        // Set after both listeners are in place so the selected tab follows the requested page.
        viewpager.setCurrentItem(pagePosition);
        service = new Intent(mContext, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed; the lists stay empty until
        // onServiceConnected fills them.
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        // First run immediately, then every 1000 ms, on the Timer's own thread.
        timer.schedule(timerTask, 0, 1000);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("service disconnected", name + "");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return its DownloadBinder from the same process.
            binder = (DownloadService.DownloadBinder) service;

            downloadInfoMap = mVideoCacheDao.reloadDownloadInfo();
            // With no saved records the loop is skipped, but the fragments below still receive the
            // empty lists and the tab title is reset.
            if (downloadInfoMap.size() != 0) {
                for (DownloadInfo downloadInfo : downloadInfoMap.values()) {
                    if (downloadInfo.getStatus() == DownLoadStatusEvent.Status.FINISH) {
                        downloadedInfo.add(downloadInfo);
                    } else {
                        // Only DOWNLOAD records are restarted; WAIT, PAUSE and other non-finished
                        // records are listed without restarting.
                        if (downloadInfo.getStatus() == DownLoadStatusEvent.Status.DOWNLOAD) {
                            binder.download(downloadInfo);
                        }
                        downloadingInfo.add(downloadInfo);
                    }
                }
            }
            downloadedFragment.setData(downloadedInfo);
            downloadingFragment.setData(downloadingInfo);
            setDownloadingTabTitle();
            downloadedFragment.setStorageView();
        }
    };

    private Handler handler = new Handler() {
        // currentPosition is the row index in downloadingInfo of the reported video, or -1 if it
        // is not listed; currentProgress is the last progress applied, used to skip repeats.
        private int currentPosition = -1, currentProgress = 0;

        @Override
        public void handleMessage(Message msg) {
            String videoId;
            int position;
            long downloadSpeed;
            synchronized (VideoManageActivity.this) {
                videoId = VideoManageActivity.this.videoId;
                position = VideoManageActivity.this.position;
                downloadSpeed = VideoManageActivity.this.downloadSpeed;
            }
            // Nothing has been reported yet until the first progress event sets videoId.
            if (videoId == null) {
                return;
            }

            resetHandlingTitle(videoId);
            // The row is looked up again on every tick because status events can remove or shift
            // rows between ticks.
            if (position < 0 || currentPosition == -1) {
                return;
            }

            // For example, if two ticks both read progress 40, the second returns here, so the
            // speed is not refreshed either until the progress changes.
            if (currentProgress == position) {
                return;
            } else {
                currentProgress = position;
            }
            // Guards against the list shrinking after resetHandlingTitle found the index.
            if (currentPosition > downloadingInfo.size() - 1) {
                return;
            }
            downloadingInfo.get(currentPosition).setDownloadSpeed(downloadSpeed);
            downloadingInfo.get(currentPosition).setProgress(currentProgress);
            // Passing the index tells the fragment which row changed along with the full list.
            downloadingFragment.setData(downloadingInfo, currentPosition);
            super.handleMessage(msg);
        }

        // Linear search by ccId; the first match wins and currentPosition stays -1 when none
        // matches.
        private void resetHandlingTitle(String videoId) {
            currentPosition = -1;
            for (DownloadInfo d : downloadingInfo) {
                if (d.getCcId().equals(videoId)) {
                    currentPosition = downloadingInfo.indexOf(d);
                    break;
                }
            }
        }
    };
    /**
     * Runs off the main thread, so it only posts a message and leaves all list and view work to
     * the handler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // While the unfinished list is empty no message is sent and the handler does nothing.
            if (!downloadingInfo.isEmpty()) {
                Message msg = new Message();
                handler.sendMessage(msg);
            }
        }
    };

    @SuppressWarnings("unused")
    public void onEvent(DownLoadProgressEvent event) {
        if (event != null) {
            int type = DownLoadProgressEvent.getType();
            switch (type) {
                case 11111:
                    synchronized (this) {
                        position = event.getProgress();
                        videoId = event.getCcId();
                        downloadSpeed = event.getSpeed();
                        Log.d("VideoManageActivity", "position=" + position + "videoId=" + videoId + "speed=" + downloadSpeed);
                    }
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NetStatusEvent event) {
        if (event != null) {
            int type = NetStatusEvent.getType();
            switch (type) {
                /** 网络状态发生改变 */
                case 12000:
                    if (event.getNetStatus() == 2) {
                        downloadingFragment.setViewDefault();
                    }
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DownLoadStatusEvent event) {
        if (event != null) {
            int type = DownLoadStatusEvent.getType();
            switch (type) {
                case 11112:
                    int status = event.getStatus();
                    String ccId = event.getCcId();
                    int needChangePosition = -1;
                    for (int i = 0; i < downloadingInfo.size(); i++) {
                        if (ccId.equals(downloadingInfo.get(i).getCcId())) {
                            needChangePosition = i;
                        }
                    }
                    if (needChangePosition != -1) {
                        if (status == DownLoadStatusEvent.Status.FINISH) {
                            // The row is added to the finished list before it is removed, because
                            // removal shifts the indices after it.
                            downloadedInfo.add(downloadingInfo.get(needChangePosition));
                            downloadingInfo.remove(needChangePosition);
                            downloadedFragment.setData(downloadedInfo);
                            downloadingFragment.setData(downloadingInfo);
                            setDownloadingTabTitle();
                            // Moving a row also changes the storage figures, so the finished tab's
                            // storage view is refreshed along with both lists.
                            downloadedFragment.setStorageView();
                        } else if (status == DownLoadStatusEvent.Status.WAIT) {
                            downloadingInfo.get(needChangePosition).setStatus(status);
                            downloadingFragment.setData(downloadingInfo);
                        } else if (status == DownLoadStatusEvent.Status.DOWNLOAD) {
                            downloadingInfo.get(needChangePosition).setStatus(status);
                            downloadingFragment.setData(downloadingInfo);
                        } else if (status == DownLoadStatusEvent.Status.PAUSE) {
                            downloadingInfo.get(needChangePosition).setStatus(status);
                            downloadingFragment.setData(downloadingInfo);
                        } else if (status == DownLoadStatusEvent.Status.CANCEL) {
                            downloadingInfo.remove(needChangePosition);
                            downloadingFragment.setData(downloadingInfo);
                            setDownloadingTabTitle();
                        }
                        Log.d("VideoManageActivity", "status=" + status + "ccId=" + ccId);
                    }
                    break;
            }
        }
    }

    /**
     * An empty list shows the plain title; otherwise the count is formatted into a string
     * resource, e.g. 3 entries give that resource with 3 filled in. The tab text is set directly,
     * and the adapter's own title array is left as it is.
     */
    private void setDownloadingTabTitle() {
        if (downloadingInfo.isEmpty()) {
            mTabLayout.getTabAt(1).setText("未完成");
        } else {
            mTitle[1] = String.format(mContext.getString(R.string.not_finish_download_num), downloadingInfo.size());
            mTabLayout.getTabAt(1).setText(mTitle[1]);
        }
    }

    /**
     * Writes 1 to the isNew column for this ccId through the DAO.
     */
    public void updateNewMsg(DownloadInfo downloadInfo) {
        mVideoCacheDao.updateIsNew(1, downloadInfo.getCcId());
    }

    /**
     * Scans backward so removing an entry does not skip the next one; every entry with the same
     * ccId is removed before the database row and the video file are deleted and the view is
     * refreshed.
     */
    public void deleteDownloadedVideo(DownloadInfo downloadInfo) {
        for (int i = downloadedInfo.size() - 1; i >= 0; i--) {
            if (downloadInfo.getCcId().equals(downloadedInfo.get(i).getCcId())) {
                downloadedInfo.remove(i);
            }
        }
        mVideoCacheDao.delete(downloadInfo.getCcId());
        FileOperate.deleteVideo(downloadInfo.getCcId());
        downloadedFragment.setData(downloadedInfo);
        downloadedFragment.setStorageView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from DownloadedEditActivity is handled; it carries DownloadedInfo items
        // under "deleteCourseName", and each course name removes every finished video with that
        // course name.
        if (data != null) {
            if (resultCode == DownloadedEditActivity.RESULT_CODE) {
                ArrayList<DownloadedInfo> downloadedList = data.getParcelableArrayListExtra("deleteCourseName");

                if (downloadedList == null || downloadedList.isEmpty()) {
                    return;
                }
                for (DownloadedInfo info : downloadedList) {
                    String courseName = info.getCourseName();

                    // Counting down keeps the indices below i valid after deleteDownloadedVideo
                    // removes entries from this same list.
                    for (int i = downloadedInfo.size() - 1; i >= 0; i--) {
                        //如果已缓存列表中的课程名包含所选择侧滑返回的课程名、则将其从数组中移除
                        if (courseName.equals(downloadedInfo.get(i).getVideoCourseName())) {
                            deleteDownloadedVideo(downloadedInfo.get(i));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        if (viewpager.getCurrentItem() == 0) {
            Intent intent = new Intent(mContext, DownloadedEditActivity.class);
            // The cast holds because downloadedInfo is created as an ArrayList; the finished tab
            // waits for a result under request code 0, while the unfinished tab starts its edit
            // screen without expecting one.
            intent.putParcelableArrayListExtra("downloaded", (ArrayList<? extends Parcelable>) downloadedInfo);
            startActivityForResult(intent, 0);
        } else if (viewpager.getCurrentItem() == 1) {
            Intent in = new Intent(mContext, DownloadingEditActivity.class);
            startActivity(in);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no more messages are posted; the DAO is closed last,
        // after event delivery has been unregistered.
        timer.cancel();
        unbindService(serviceConnection);
        EventBus.getDefault().unregister(this);
        mVideoCacheDao.close();
        super.onDestroy();
    }

    /**
     * Pages and count come from the shared fragments list, while titles come from the adapter's
     * own array; getPageTitle needs the position to be within that array's two entries unless
     * setTitle replaces it.
     */
    class MyPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;
        private String[] title = {"已完成", "未完成"};

        public MyPageAdapter(FragmentManager fm, List<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;

        }

        public void setTitle(String[] title) {
            this.title = title;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
