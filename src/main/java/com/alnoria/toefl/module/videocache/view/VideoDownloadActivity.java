/*
 * Shows the lessons passed in through the intent, lets the user select them, and queues them for
 * download through DownloadService. onCreate registers with EventBus and binds to the service, and
 * onDestroy undoes both steps. The service binding sets the number of downloads in progress.
 * Status events then keep that number current. Row taps (onClick) and the select-all button change
 * the selection flags on the shared list. Each one then calls changeButtonStatus to recount the
 * selection and its total size. The download button checks the storage permission, the network
 * type and the free space, then starts the service with the list and closes the screen.
 */
package com.alnoria.toefl.module.videocache.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.download.Downloader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;
import com.alnoria.toefl.module.videocache.adapter.VideoDownloadAdapter;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.module.videocache.service.DownloadService;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频下载
 */

public class VideoDownloadActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Tag for the debug and info log lines written by this screen.
     */
    private static final String TAG = VideoDownloadActivity.class.getSimpleName();
    @Bind(R.id.available_storage)
    TextView availableStorage;
    @Bind(R.id.goto_manage_download)
    TextView gotoManageDownload;
    @Bind(R.id.download_info)
    RelativeLayout downloadInfo;
    @Bind(R.id.info_divide)
    View infoDivide;
    @Bind(R.id.video_info)
    RecyclerView videoInfo;
    @Bind(R.id.select_all)
    TextView selectAll;
    @Bind(R.id.download)
    TextView download;
    @Bind(R.id.download_manage)
    LinearLayout downloadManage;

    private Context mContext;
    /**
     * Intent used only to bind to DownloadService. startDownload builds its own intents to start
     * it.
     */
    private Intent service;
    /**
     * Null until onServiceConnected runs, because bindService returns before the connection is
     * made.
     */
    private DownloadService.DownloadBinder binder;
    /**
     * Says whether the next select-all tap selects or clears, and which label the button shows.
     */
    private boolean isSelectAll = false;
    private VideoDownloadAdapter videoListDetailAdapter;
    /**
     * Comes from the "videoList" extra with its type-1 entries removed. The adapter shares this
     * list, and its select and cache flags are changed in place.
     */
    private List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> lessionsDetailForAppBeenList;
    /**
     * Count shown on the goto-manage label. It starts at the size of the service's downloader map,
     * WAIT events add one, and FINISH and CANCEL events take one away.
     */
    private int duringCache = 0;
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setLeftButton(true, R.drawable.actionbar_close_2);
        // Registering here lets onEventMainThread receive DownLoadStatusEvent posts, and EventBus
        // runs that method on the main thread.
        EventBus.getDefault().register(this);
        service = new Intent(mContext, DownloadService.class);
        // The binding is asynchronous, so the download count label is filled in later by
        // serviceConnection.
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        lessionsDetailForAppBeenList = getIntent().getParcelableArrayListExtra("videoList");
        title = getIntent().getStringExtra("title");
        setTabTitle(title);
        // The loop runs backwards so each removal only moves entries already checked. For example,
        // removing index 3 shifts index 4 down to 3, and index 4 has already been visited.
        for (int i = lessionsDetailForAppBeenList.size() - 1; i >= 0; i--) {
            if (lessionsDetailForAppBeenList.get(i).getType() == 1) {
                lessionsDetailForAppBeenList.remove(i);
            }
        }
        videoListDetailAdapter =
                new VideoDownloadAdapter(mContext, lessionsDetailForAppBeenList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        videoInfo.setLayoutManager(layoutManager);
        videoInfo.setAdapter(videoListDetailAdapter);
        // availableSize is the limit that startDownload checks the selected size against.
        availableSize = FileOperate.getAvailableExternalMemorySize();
        FileOperate.getAvailableInternalMemorySize();
        availableStorage.setText(String.format(getString(R.string.available_storage),
                FileOperate.formatFileSize(availableSize, false)));
    }

    /**
     * Only events of type 11112 are acted on. Every other type falls through to an empty default.
     */
    public void onEventMainThread(DownLoadStatusEvent event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                case 11112:
                    int status = event.getStatus();
                    String ccId = event.getCcId();
                    if (status == DownLoadStatusEvent.Status.FINISH) {
                        // On FINISH every row whose ccVideoId matches is marked cached. position
                        // keeps the last matching index, and only that row is redrawn.
                        --duringCache;
                        gotoManageDownload.setText(
                                String.format(getString(R.string.cache_num), duringCache));
                        int position = -1;
                        for (int i = 0; i < lessionsDetailForAppBeenList.size(); i++) {
                            if (ccId.equals(lessionsDetailForAppBeenList.get(i).getCcVideoId())) {
                                lessionsDetailForAppBeenList.get(i).setCache(true);
                                position = i;
                            }
                        }
                        if (position != -1) videoListDetailAdapter.notifyItemChanged(position);
                    } else if (status == DownLoadStatusEvent.Status.WAIT) {
                        // WAIT adds one to the in-progress count and updates the label.
                        ++duringCache;
                        gotoManageDownload.setText(
                                String.format(getString(R.string.cache_num), duringCache));
                    } else if (status == DownLoadStatusEvent.Status.DOWNLOAD) {

                    } else if (status == DownLoadStatusEvent.Status.PAUSE) {

                    } else if (status == DownLoadStatusEvent.Status.CANCEL) {
                        // CANCEL takes one away from the in-progress count and updates the label.
                        --duringCache;
                        gotoManageDownload.setText(
                                String.format(getString(R.string.cache_num), duringCache));
                    }
                    Log.d(TAG, "position=" + GloableParameters.position);
                    break;
                default:
            }
        }
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is cast to the service's own DownloadBinder type so its downloader map
            // can be read directly.
            binder = (DownloadService.DownloadBinder) service;
            Map<String, Downloader> downloaderMap = binder.getDownloaderMap();
            // This replaces any count built up from events that arrived before the connection was
            // made.
            duringCache = downloaderMap.size();
            gotoManageDownload.setText(
                    String.format(getString(R.string.cache_num), duringCache));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("service disconnected", name + "");
        }
    };

    /**
     * Called through the debounced listeners that VideoDownloadActivity$$ViewBinder sets up.
     */
    @OnClick({ R.id.goto_manage_download, R.id.select_all, R.id.download })
    public void click(View view) {
        switch (view.getId()) {
            case R.id.goto_manage_download:
                Intent intent = new Intent(mContext, VideoManageActivity.class);
                // Opens VideoManageActivity with the "page" extra set to 1.
                intent.putExtra("page", 1);
                mContext.startActivity(intent);
                break;
            case R.id.select_all:
                // Only rows with videoType 2, not yet cached and canSee "0" are changed, and all
                // other rows keep their flags. With isSelectAll false, those rows become selected,
                // then the flag turns true and the button reads cancel_all.
                for (int i = 0; i < lessionsDetailForAppBeenList.size(); i++) {
                    if (lessionsDetailForAppBeenList.get(i).getVideoType() == 2
                            && !lessionsDetailForAppBeenList.get(i).isCache()
                            && lessionsDetailForAppBeenList.get(i).getCanSee().equals("0")) {
                        lessionsDetailForAppBeenList.get(i).setSelect(!isSelectAll);//全选逻辑
                    }
                }

                isSelectAll = !isSelectAll;
                selectAll.setText(isSelectAll ? getString(R.string.cancel_all)
                        : getString(R.string.select_all));
                // The same list object is passed back in, then the whole list is redrawn to show
                // the new flags.
                videoListDetailAdapter.setData(lessionsDetailForAppBeenList);
                videoListDetailAdapter.notifyDataSetChanged();
                // Recounts the selection so the download button's label and clickability match it.
                changeButtonStatus();
                break;
            case R.id.download:
                // If the permission is missing, it is requested, and onRequestPermissionsResult
                // calls startDownload once it is granted.
                if (PermissionHelper.checkPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    startDownload();
                } else {
                    PermissionHelper.askPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty grantResults, which comes back when the request is interrupted, is
                // treated as a denial.
                if ((grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    startDownload();
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "视频等");
                }
                break;
            default:
                break;
        }
    }

    /**
     * On wifi the download is queued at once. On any other network a dialog asks first, and one of
     * its listeners repeats the same space check and service start while the other only closes the
     * dialog.
     */
    private void startDownload() {
        if (NetWork.isWifi(mContext)) {
            // Free space must be larger than the selected total plus 5 * 1024 * 1024 = 5,242,880.
            // For example, a 100,000,000 selection needs more than 105,242,880 available.
            if (availableSize <= selectTotalSize + 1024 * 1024 * 5) {
                ToastUtil.show(mContext, getString(R.string.space_not_enough));//存储空间不足
            } else {
                ToastUtil.show(mContext, getString(R.string.add_download_queen));

                // The whole list goes to the service, selected and unselected rows alike, with
                // their flags. finish then closes this screen.
                Intent service = new Intent(mContext, DownloadService.class);
                service.putParcelableArrayListExtra("lessionsDetailForAppBeenList",
                        (ArrayList<? extends Parcelable>) lessionsDetailForAppBeenList);
                startService(service);
                finish();
            }
        } else {
            MyDialog.showDg(mContext, "提示", "您正在使用非wifi网络缓存，缓存将产生流量费用", null,
                    "取消缓存", "继续缓存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared dialog held in MyDialog.dlgHomeWork is closed before the
                            // space check runs.
                            MyDialog.dlgHomeWork.dismiss();
                            if (availableSize <= selectTotalSize + 1024 * 1024 * 5) {
                                //存储空间不足
                                ToastUtil.show(mContext,
                                        getString(R.string.space_not_enough));
                            } else {
                                ToastUtil.show(mContext,
                                        getString(R.string.add_download_queen));

                                Intent service =
                                        new Intent(mContext, DownloadService.class);
                                service.putParcelableArrayListExtra(
                                        "lessionsDetailForAppBeenList",
                                        (ArrayList<? extends Parcelable>) lessionsDetailForAppBeenList);
                                startService(service);
                                finish();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyDialog.dlgHomeWork.dismiss();
                        }
                    });
        }
    }

    /**
     * Total size of the selected, uncached rows. changeButtonStatus sets it and startDownload
     * reads it.
     */
    private long selectTotalSize = 0;
    private long availableSize = 0;

    /**
     * 获取视频大小
     * @param definition
     */
    private long getFilesize(List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> definition) {
        // Stays 0 when the list is null, empty, or has no entry with definition level 10.
        long filesize = 0l;
        if (definition != null && !definition.isEmpty()) {
            for (int j = 0; j < definition.size(); j++) {
                // Each later match overwrites the one before, so the size of the last level-10
                // entry is returned.
                if (definition.get(j).getDefinitionlevel() == 10) {
                    filesize = definition.get(j).getFilesize();
                }
            }
        }
        return filesize;
    }

    /**
     * Counts the rows that are selected and not cached, and sums their sizes into selectTotalSize.
     * This total is the one startDownload checks against the free space.
     */
    private void changeButtonStatus() {
        int selectNum = 0;
        selectTotalSize = 0;
        for (int i = 0; i < lessionsDetailForAppBeenList.size(); i++) {
            if (lessionsDetailForAppBeenList.get(i).isSelect()
                    && !lessionsDetailForAppBeenList.get(i).isCache()) {
                List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> definition =
                        lessionsDetailForAppBeenList.get(i).getDefinition();
                long filesize = getFilesize(definition);
                ++selectNum;
                selectTotalSize += filesize;
            }
        }

        // With nothing selected the button turns gray, shows the plain label and stops taking
        // clicks. Otherwise it shows the count and becomes clickable again.
        if (selectNum == 0) {
            download.setTextColor(
                    mContext.getResources().getColorStateList(R.color.readafter_gray));
            download.setText(getString(R.string.confirm_download));
            download.setClickable(false);
        } else {
            download.setText(String.format(getString(R.string.confirm_download_num), selectNum));
            download.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            download.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching this activity's views after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_download;
    }

    /**
     * Row taps from VideoDownloadAdapter, which was given this activity as its listener, toggle
     * that row's selection.
     */
    @Override
    public void onClick(View view) {
        // The tapped view's tag must hold the row index as an Integer for this cast to work.
        int position = (int) view.getTag();
        VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean bean =
                lessionsDetailForAppBeenList.get(position);
        bean.setSelect(!bean.isSelect());
        videoListDetailAdapter.setData(lessionsDetailForAppBeenList);
        // Only the toggled row is redrawn. changeButtonStatus then recounts the whole list.
        videoListDetailAdapter.notifyItemChanged(position);

        changeButtonStatus();
    }
}
