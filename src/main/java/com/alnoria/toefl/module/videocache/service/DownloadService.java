/*
 * Queues and runs video downloads through the bokecc Downloader as an Android service, starting
 * one video at a time. onStartCommand receives a parcelable lesson list, and initDownload builds a
 * Downloader plus a DownloadInfo for each selected, uncached lesson of video type 2, saving each
 * through VideoCacheDao. The first waiting entry then becomes currentCCId and is started. The
 * shared downloadListener turns status, progress and cancel callbacks into DAO updates and
 * EventBus posts; when a video finishes it starts the next waiting one, or stops the service once
 * no downloaders remain. Bound clients pause, resume or cancel entries through DownloadBinder, and
 * the network receiver registered in onCreate reports changes to changeStatus.
 */
package com.alnoria.toefl.module.videocache.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.example.test.base.utils.ToolsPreferences;
import com.alnoria.toefl.R;
import com.alnoria.toefl.database.VideoCacheDao;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;
import com.alnoria.toefl.module.videocache.model.DownLoadProgressEvent;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.module.videocache.model.DownloadInfo;
import com.alnoria.toefl.module.videocache.model.NetStatusEvent;
import com.alnoria.toefl.utils.AlertDialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service implements NetBroadCastReceiver.NetStatusListener {

    private final int NOTIFY_ID = 0x0a;
    /**
     * Keyed by CC video id and static, so it belongs to the class rather than one service
     * instance; entries leave it on finish or cancel, and the service stops when it becomes empty.
     */
    public static HashMap<String, Downloader> downloaderHashMap = new HashMap<>();
    /**
     * Keyed by the same CC id; finished entries stay here with FINISH status, which is why
     * initCurrentCCId picks entries by status rather than by presence.
     */
    private static Map<String, DownloadInfo> downloadInfoMap = new HashMap<>();
    private Downloader downloader;
    private final String TAG = DownloadService.class.getSimpleName();
    private DownloadBinder binder = new DownloadBinder();
    private Notification notification;
    private NotificationManager notificationManager;
    private Timer timer = new Timer();

    private int progress;
    private TimerTask timerTask;
    private NetBroadCastReceiver receiver;
    /**
     * Last code received from the receiver: 1 for mobile only, 2 for no connection, -1 before any
     * broadcast.
     */
    private int mNetStatus = -1;
    /**
     * CC id of the downloader that startDownload starts; null when no waiting entry was found.
     */
    private String currentCCId;
    private static final int NET_MOBILE_ONLY = 1;
    private static final int NET_NO_CONNECT = 2;
    private Context mContext;

    private long speed;

    private VideoCacheDao mVideoCacheDao;
    /**
     * Per video, the time and byte position of the previous progress callback, used to derive
     * speed.
     */
    private Map<String, SpeedBean> speedMap = new HashMap<>();


    /**
     * 网络改变的时候调用此方法来改变网络的状态从而进行对应的业务逻辑处理
     *
     * @param status
     */
    @Override
    public void changeStatus(int status) {
        mNetStatus = status;
        // The status is stored first, so it stays current even when nothing is queued; events and
        // the dialog only happen when downloads exist.
        if (downloadInfoMap == null || downloadInfoMap.size() == 0)
            return;
        // The event is posted before the dialog so listeners learn of the change even if the
        // dialog is never answered.
        if (mNetStatus == NET_MOBILE_ONLY) {
            EventBus.getDefault().post(NetStatusEvent.createNetStatusEvent(mNetStatus));
            showNetDialog();
        } else if (mNetStatus == NET_NO_CONNECT) {
            Log.d(TAG, "无网络");
            ToastUtil.show(getApplicationContext(),"网络已断开");
            EventBus.getDefault().post(NetStatusEvent.createNetStatusEvent(mNetStatus));
        }
    }

    /**
     * 显示是否继续使用流量下载的弹窗
     */
    private void showNetDialog() {

        Log.d(TAG, "正在用手机数据网络");
        DialogHelper.showSystemAlertDialog(this, "", getString(R.string.net_only_mobile_tip),
                new AlertDialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.pause_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pause button only closes the dialog; it does not call pause on any
                        // downloader.
                        dialog.dismiss();
                    }
                }),
                new AlertDialogButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.continue_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resumes only the first PAUSE entry in HashMap iteration order, which is
                        // not the order the lessons were queued.
                        for (DownloadInfo info : downloadInfoMap.values()) {
                            if (info.getStatus() == DownLoadStatusEvent.Status.PAUSE) {
                                binder.download(info);
                                return;
                            }
                        }
                        dialog.dismiss();
                    }
                }));
    }

    public DownloadService() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Returned by onBind; the getters hand out the static maps themselves, so changes made by
     * callers affect the service directly.
     */
    public class DownloadBinder extends Binder {
        public Map<String, DownloadInfo> getDownloadInfoMap() {
            return downloadInfoMap;
        }

        public Map<String, Downloader> getDownloaderMap() {
            return downloaderHashMap;
        }

        public void pause(DownloadInfo info) {

            // If no downloader exists for this id, one is created and registered in both maps with
            // a file named after the CC id and definition level 10, the same setup that download
            // uses. The listener is attached so the PAUSE status reaches handleStatus.
            Downloader downloader = downloaderHashMap.get(info.getCcId());
            if (downloader == null) {
                downloader = new Downloader(info.getCcId(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
                downloaderHashMap.put(info.getCcId(), downloader);
                downloadInfoMap.put(info.getCcId(), info);
                String title = info.getCcId();
                File file = FileOperate.createVideoFile(title);
                if (file == null) {
                    Toast.makeText(mContext, "创建文件失败", Toast.LENGTH_LONG).show();

                } else {
                    downloader.setFile(file);
                    downloader.setDownloadDefinition(10);
                }
            }
            downloader.setDownloadListener(downloadListener);
            downloader.pause();
        }

        /**
         * Starts a downloader in WAIT state or resumes one in PAUSE state; in any other state the
         * call only re-attaches the listener. The same lazy creation as pause applies.
         */
        public void download(DownloadInfo info) {
            Downloader downloader = downloaderHashMap.get(info.getCcId());
            if (downloader == null) {
                downloader = new Downloader(info.getCcId(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
                downloaderHashMap.put(info.getCcId(), downloader);
                downloadInfoMap.put(info.getCcId(), info);
                String title = info.getCcId();
                File file = FileOperate.createVideoFile(title);
                if (file == null) {
                    Toast.makeText(mContext, "创建文件失败", Toast.LENGTH_LONG).show();
                } else {
                    downloader.setFile(file);
                    downloader.setDownloadDefinition(10);
                }
            }
            downloader.setDownloadListener(downloadListener);
            if (downloader.getStatus() == Downloader.WAIT)
                downloader.start();
            if (downloader.getStatus() == Downloader.PAUSE)
                downloader.resume();
        }

        public void cancel(DownloadInfo info) {
            // A missing downloader is created without a file so that cancel can still run;
            // handleCancel then deletes the cache file, both map entries and the DAO row.
            Downloader downloader = downloaderHashMap.get(info.getCcId());
            if (downloader == null) {
                downloader = new Downloader(info.getCcId(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
                downloaderHashMap.put(info.getCcId(), downloader);
                downloadInfoMap.put(info.getCcId(), info);
            }
            downloader.setDownloadListener(downloadListener);
            downloader.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        // Registers for CONNECTIVITY_CHANGE so NetBroadCastReceiver can call changeStatus on this
        // service.
        receiver = new NetBroadCastReceiver();
        receiver.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);

        mVideoCacheDao = new VideoCacheDao(this);
        // The binder methods show their file-creation toast with this application context.
        mContext = getApplicationContext();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            Log.d(TAG, "intent is null.");
            // 1 equals Service.START_STICKY; after a kill the system may restart the service with
            // a null intent, which is why this check exists.
            return 1;
        }
        List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> lessionsDetailForAppBeenList = intent
                .getParcelableArrayListExtra("lessionsDetailForAppBeenList");
        // An empty list returns before anything is queued, so a download already in progress is
        // left alone.
        if (lessionsDetailForAppBeenList.size() == 0)
            return 1;
        initDownload(lessionsDetailForAppBeenList);
        // A new id is picked only when none is set, so lessons added during a download join the
        // queue instead of replacing the active one.
        if (currentCCId == null) {
            currentCCId = initCurrentCCId();
        }
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the first WAIT entry in HashMap iteration order, or null when none is waiting.
     */
    private String initCurrentCCId() {
        Log.d(TAG, "initCurrentCCId");
        String currentCCId = null;
        for (DownloadInfo downloadInfo : downloadInfoMap.values()) {
            if (downloadInfo.getStatus() == DownLoadStatusEvent.Status.WAIT) {
                currentCCId = downloadInfo.getCcId();
                break;
            }
        }
        return currentCCId;
    }


    private void initDownload(List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> lessionsDetailForAppBeenList) {
        for (int j = 0; j < lessionsDetailForAppBeenList.size(); j++) {
            VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean lessionsDetailForAppBean =
                    lessionsDetailForAppBeenList.get(j);

            // Skips lessons that are unselected, not video type 2, or already cached.
            if (!lessionsDetailForAppBean.isSelect() || lessionsDetailForAppBean.getVideoType() != 2 || lessionsDetailForAppBean.isCache())
                continue;
            String ccVideoId = lessionsDetailForAppBean.getCcVideoId();
            int videoId = lessionsDetailForAppBean.getVideoId();
            long filesize = getFileSize(lessionsDetailForAppBean);
            Downloader downloader = new Downloader(ccVideoId, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
            // The title is the CC id itself, so the file name and the stored title both equal the
            // id.
            String title = ccVideoId;
            // Falls back to 0 when no user id is stored in preferences.
            int userId = ToolsPreferences.getPreferences("id", 0);
            File file = FileOperate.createVideoFile(title);
            if (file == null) {
                Toast.makeText(mContext, "创建文件失败", Toast.LENGTH_LONG).show();
                continue;
            }
            downloader.setFile(file);
            downloader.setDownloadDefinition(10);
            // Queuing an id that is already present replaces both its Downloader and its
            // DownloadInfo, because put overwrites.
            downloaderHashMap.put(ccVideoId, downloader);

            DownloadInfo downloadInfo = new DownloadInfo(videoId, ccVideoId, title, 0, "", 100,
                    new Date(), 10, userId + "", lessionsDetailForAppBean.getName(),
                    lessionsDetailForAppBean.getCourseImg(), lessionsDetailForAppBean.getCanSee(),
                    filesize, lessionsDetailForAppBean.getCourseName(), lessionsDetailForAppBean.getId(), 0);
            downloadInfoMap.put(ccVideoId, downloadInfo);
            mVideoCacheDao.add(downloadInfo);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // the receiver may already have been unregistered in onTaskRemoved
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Returns the size of the definition entry at level 10, matching setDownloadDefinition(10). If
     * several entries match, the last one wins. Returns 0 when the list is null, empty or has no
     * level-10 entry. For example, levels [10: 5000, 20: 9000] give 5000.
     */
    private long getFileSize(VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean lessionsDetailForAppBean) {
        long filesize = 0;
        List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> definition =
                lessionsDetailForAppBean.getDefinition();
        if (definition == null || definition.isEmpty())
            return filesize;
        for (int i = 0; i < definition.size(); i++) {
            if (definition.get(i).getDefinitionlevel() == 10) {
                filesize = definition.get(i).getFilesize();
            }
        }
        return filesize;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 监听下载状态，实时更新UI
     */

    private DownloadListener downloadListener = new DownloadListener() {
        /**
         * 只有状态为400代表此视频已经全部下载完毕
         */

        @Override
        public void handleStatus(String videoId, int status) {

            DownloadInfo downloadInfo = downloadInfoMap.get(videoId);
            // Callbacks for ids no longer in the map, such as canceled ones, are ignored.
            if (downloadInfo == null)
                return;
            // Once an entry is marked FINISH, later callbacks cannot overwrite that status.
            if (downloadInfo.getStatus() == DownLoadStatusEvent.Status.FINISH)
                return;
            // The downloader's raw status is stored and persisted before the switch runs.
            downloadInfo.setStatus(status);
            mVideoCacheDao.update(downloadInfo);
            Log.d(TAG, "handleStatus videoId=" + videoId + "status=" + status);

            switch (status) {
                case Downloader.DOWNLOAD:
                    Log.d(TAG, "download");
                    break;
                case Downloader.PAUSE:
                    Log.d(TAG, "pause");
                    break;
                case Downloader.FINISH:
                    FileOperate.renameVideoFile(videoId, videoId);
                    // The DownloadInfo entry is kept and marked FINISH; only the Downloader is
                    // removed, so the size check below counts the videos that are still pending.
                    downloaderHashMap.remove(videoId);
                    downloadInfo.setStatus(DownLoadStatusEvent.Status.FINISH);
                    if (downloaderHashMap.values().size() == 0) {
                        currentCCId = null;
                        stopSelf();
                    } else {
                        currentCCId = initCurrentCCId();
                        // Chains to the next waiting video, so the queue advances without any
                        // client call.
                        startDownload();
                    }
                    Log.d(TAG, "download finished.");
                    break;
            }
            // Posted for every status that reaches this point, including FINISH after the next
            // download has been started.
            EventBus.getDefault().post(DownLoadStatusEvent.createDownloadEvent(status, videoId));
        }

        @Override
        public void handleProcess(long start, long end, String videoId) {
            // start is the number of bytes done so far and end is the total size.
            long newTime = System.currentTimeMillis();
            Log.d(TAG, "handleProcess videoId=" + videoId + "start=" + start + "end=" + end + "newTime=" + newTime);
            SpeedBean speeder = speedMap.get(videoId);
            if (speeder == null) {
                // The first callback for a video only records a baseline and reports speed 0.
                speeder = new SpeedBean(newTime, start);
                speedMap.put(videoId, speeder);
                speed = 0;
            } else if (newTime > speeder.lastTime) {
                long duringStorage = start - speeder.startPosition;
                // Bytes since the last callback divided by elapsed milliseconds, using integer
                // division; for example, 500000 bytes over 1000 ms gives 500. Callbacks within the
                // same millisecond keep the last speed.
                speed = duringStorage / (newTime - speeder.lastTime);
                speeder.lastTime = newTime;
                speeder.startPosition = start;
            }
            // Percentage done: 250 of 1000 bytes gives 25.
            progress = (int) ((double) start / end * 100);
            if (progress > 100) {
            } else {
            }
            DownloadInfo info = downloadInfoMap.get(videoId);
            // The total size is stored and persisted on every progress callback.
            info.setVideoSize(end);
            mVideoCacheDao.update(info);
            EventBus.getDefault().post(DownLoadProgressEvent.createDownloadEvent(progress, 0, videoId, "", speed));
        }

        @Override
        public void handleException(DreamwinException dwException, int status) {
            Log.d("Download exception", dwException.getErrorCode().Value() + " : status=" + status);
            stopSelf();
        }

        @Override
        public void handleCancel(String videoId) {
            Log.d(TAG, "cancel download,videoId: " + videoId);
            FileOperate.deleteVideoCache(videoId);
            downloaderHashMap.remove(videoId);
            downloadInfoMap.remove(videoId);
            mVideoCacheDao.delete(videoId);
            EventBus.getDefault().post(DownLoadStatusEvent.createDownloadEvent(DownLoadStatusEvent.Status.CANCEL, videoId));
            if (downloaderHashMap.values().size() == 0)
                stopSelf();
        }
    };

    /**
     * Does nothing while currentCCId is null; otherwise attaches the listener and calls start on
     * that id's downloader.
     */
    private void startDownload() {
        if (currentCCId == null)
            return;
        Log.d(TAG, "startDownload");
        downloader = downloaderHashMap.get(currentCCId);
        if (downloader != null) {
            downloader.setDownloadListener(downloadListener);
            downloader.start();
        }
    }


    /**
     * lastTime is the millisecond time of the previous sample and startPosition is its byte count.
     */
    class SpeedBean {
        public long lastTime;
        public long startPosition;

        public SpeedBean(long lastTime, long startPosition) {
            this.lastTime = lastTime;
            this.startPosition = startPosition;
        }
    }
}
