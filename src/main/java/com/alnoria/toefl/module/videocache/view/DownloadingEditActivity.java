/*
 * Shows the unfinished video downloads in an edit list where the user selects rows and cancels
 * them through the bound DownloadService. Rows come from VideoCacheDao once the service connects.
 * After that, EventBus status events update or remove rows, while progress events only record the
 * latest progress, id and speed in shared fields. A one-second Timer posts to a main-thread
 * Handler, which copies those fields under the activity's lock, finds the row whose title equals
 * the id and refreshes its progress. selectNum and the delete button's text, colour and
 * clickability are updated together wherever the selection changes.
 */
package com.alnoria.toefl.module.videocache.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.database.VideoCacheDao;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.videocache.model.DownLoadProgressEvent;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.module.videocache.model.DownloadInfo;
import com.alnoria.toefl.module.videocache.service.DownloadService;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is both the EventBus subscriber and the monitor that guards the three progress
 * fields below.
 */
public class DownloadingEditActivity extends BaseActivity {
    private static final String TAG = DownloadingEditActivity.class.getSimpleName();
    @Bind(R.id.edit_list)
    RecyclerView editList;
    private Context mContext;
    /**
     * Rows shown by MyAdapter. The list is filled only in onServiceConnected and shrinks on FINISH
     * or CANCEL status events. Each DownloadInfo carries its own select flag.
     */
    private List<DownloadInfo> downloadingList = new ArrayList<>();
    private MyAdapter mAdapter;
    @Bind(R.id.delete)
    TextView delete;
    /**
     * Count of selected rows. It is recounted from the flags on each row tap, set to the list size
     * by select-all, and reset to 0 by either dialog button.
     */
    public int selectNum = 0;
    public VideoCacheDao mVideoCacheDao;
    private Timer timer = new Timer();
    /**
     * Null until onServiceConnected runs. Rows are added only after it is set, so the confirm path
     * in click, which needs rows, finds it assigned.
     */
    private DownloadService.DownloadBinder binder;
    /**
     * position, videoId and downloadSpeed hold the newest progress event. onEvent writes them and
     * the Handler reads them, both inside synchronized on the activity. The field named position
     * stores a progress value.
     */
    private int position;
    private String videoId;
    private long downloadSpeed;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_download_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTabTitle(R.string.video_cache);
        setRightButton(true, R.string.cancle);
        setLeftButton(true, R.string.select_all);
        mVideoCacheDao = new VideoCacheDao(this);
        // Registration is undone in onDestroy; status events that arrive before rows load find no
        // matching row and are dropped.
        EventBus.getDefault().register(this);
        editList.setLayoutManager(new LinearLayoutManager(mContext));
        service = new Intent(mContext, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed; rows load only in the onServiceConnected
        // callback, not here.
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        // The first tick runs at once and later ticks follow every 1000 ms; ticks do nothing while
        // downloadingList is empty.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer first stops new ticks before the service and the DAO are released.
        timer.cancel();
        unbindService(serviceConnection);
        mVideoCacheDao.close();
        EventBus.getDefault().unregister(this);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName createClassName) {
            Log.i("service disconnected", "" + createClassName);
        }

        @Override
        public void onServiceConnected(ComponentName createClassName, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            // Every stored download is read, but only those not in FINISH status become rows. With
            // an empty map, neither the adapter nor the delete button is touched.
            Map<String, DownloadInfo> downloadInfoMap = mVideoCacheDao.reloadDownloadInfo();
            if (downloadInfoMap.size() != 0) {
                for (DownloadInfo info : downloadInfoMap.values()) {
                    if (info.getStatus() != DownLoadStatusEvent.Status.FINISH) {
                        downloadingList.add(info);
                    }
                }
                // If every stored entry is finished, the list stays empty: no adapter is set and
                // delete is made unclickable.
                if (downloadingList == null || downloadingList.isEmpty()) {
                    delete.setClickable(false);
                } else {
                    delete.setClickable(true);
                    mAdapter = new MyAdapter();
                    editList.setAdapter(mAdapter);
                }
            }
        }
    };

    @OnClick(R.id.delete)
    public void click(View view) {
        // Returns without a dialog when there are no rows or no selection.
        if (downloadingList.isEmpty() || selectNum == 0) {
            return;
        } else {
            DialogHelper.showMessageDialog(mContext, "", getString(R.string.delete_video_downloading), new DialogButton[]{new DialogButton(getString(R.string.cancle), new OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    // Cancel keeps every row and its select flag but resets the counter and the
                    // delete button to the idle state.
                    dialog.dismiss();
                    selectNum = 0;
                    delete.setText("删除");
                    getRightButton().setText(mContext.getResources().getString(R.string.finished));
                    delete.setTextColor(mContext.getResources().getColorStateList(R.color.C_666666));
                    delete.setClickable(false);
                }
            }),
                    new DialogButton(getString(R.string.confirm), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // Asks the service to cancel each selected row. Rows are not removed
                            // here; they leave the list only when a CANCEL or FINISH status event
                            // for them arrives in onEventMainThread.
                            for (int i = downloadingList.size() - 1; i >= 0; i--) {
                                if (downloadingList.get(i).isSelect()) {
                                    binder.cancel(downloadingList.get(i));
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                            getRightButton().setText(mContext.getResources().getString(R.string.finished));
                            selectNum = 0;
                            delete.setText("删除");
                            delete.setTextColor(mContext.getResources().getColorStateList(R.color.C_666666));
                            delete.setClickable(false);
                        }
                    })});
        }
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        // Select-all with 3 rows sets all three flags, makes selectNum 3 and formats the
        // delete_num string with 3. With no rows, only clickability changes.
        if (downloadingList != null && !downloadingList.isEmpty()) {
            for (DownloadInfo info : downloadingList) {
                info.setSelect(true);
            }
            selectNum = downloadingList.size();
            delete.setText(String.format(mContext.getResources().getString(R.string.delete_num), selectNum));
            delete.setTextColor(mContext.getResources().getColorStateList(R.color.C_00B551));
            delete.setClickable(true);
            mAdapter.notifyDataSetChanged();
        } else {
            delete.setClickable(false);
        }
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        // The right title button closes the screen through the normal back path.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_downloading, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // status picks which of the three layouts below the row shows. A status other than
            // WAIT, DOWNLOAD or PAUSE leaves the status text, progress and pause icon as the
            // holder's previous binding set them.
            int status = downloadingList.get(position).getStatus();
            ViewHolder viewHolder = (ViewHolder) holder;
            // Both branches show the selection icon; only the drawable differs, xuanze_1 for
            // selected rows and xuanze_2 for the rest.
            if (downloadingList.get(position).isSelect()) {
                viewHolder.select.setVisibility(View.VISIBLE);
                viewHolder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xuanze_1));
            } else {
                viewHolder.select.setVisibility(View.VISIBLE);
                viewHolder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xuanze_2));
            }
            viewHolder.className.setText(downloadingList.get(position).getVideoClassName());
            viewHolder.videoSize.setText(FileOperate.formatFileSize(downloadingList.get(position).getVideoSize(), false));
            // Only PAUSE shows the pause icon. DOWNLOAD shows the formatted speed where the other
            // states show a status label.
            if (status == DownLoadStatusEvent.Status.WAIT) {
                viewHolder.pause.setVisibility(View.GONE);
                viewHolder.rpPercent.setProgress(downloadingList.get(position).getProgress());
                viewHolder.downloadStatus.setText(mContext.getString(R.string.wait_download));
            } else if (status == DownLoadStatusEvent.Status.DOWNLOAD) {
                viewHolder.rpPercent.setProgress(downloadingList.get(position).getProgress(), true);
                viewHolder.downloadStatus.setText(FileOperate.formatDownloadFileSpeed(downloadingList.get(position).getDownloadSpeed(), false));
                viewHolder.pause.setVisibility(View.GONE);
            } else if (status == DownLoadStatusEvent.Status.PAUSE) {
                viewHolder.downloadStatus.setText(mContext.getString(R.string.has_paused));
                viewHolder.rpPercent.setProgress(downloadingList.get(position).getProgress(), false);
                viewHolder.pause.setVisibility(View.VISIBLE);
            }
            // The listener keeps the position given at bind time and toggles that row's flag. It
            // then recounts selectNum over the whole list instead of adding or subtracting one, so
            // the count matches the flags after any sequence of taps. Example: with flags true,
            // false, true, tapping row 1 gives 3.
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean select = downloadingList.get(position).isSelect();
                    downloadingList.get(position).setSelect(!select);
                    notifyItemChanged(position);
                    selectNum = 0;
                    for (DownloadInfo info : downloadingList) {
                        if (info.isSelect()) {
                            selectNum++;
                        }
                    }
                    // With zero selected, the idle label and the C_666666 colour return; otherwise
                    // the label shows the count in the C_00B551 colour.
                    if (selectNum == 0) {
                        delete.setText("删除");
                        delete.setTextColor(mContext.getResources().getColorStateList(R.color.C_666666));
                        delete.setClickable(false);
                    } else {
                        delete.setText(String.format(mContext.getResources().getString(R.string.delete_num), selectNum));
                        delete.setTextColor(mContext.getResources().getColorStateList(R.color.C_00B551));
                        delete.setClickable(true);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return downloadingList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView select;
            TextView className;
            TextView videoSize;
            TextView downloadStatus;
            RoundProgressBarText rpPercent;
            RelativeLayout item;
            ImageView pause;

            public ViewHolder(View itemView) {
                super(itemView);
                select = (ImageView) itemView.findViewById(R.id.select_img);
                className = (TextView) itemView.findViewById(R.id.class_name);
                videoSize = (TextView) itemView.findViewById(R.id.video_size);
                downloadStatus = (TextView) itemView.findViewById(R.id.download_status);
                rpPercent = (RoundProgressBarText) itemView.findViewById(R.id.rb_percent);
                item = (RelativeLayout) itemView.findViewById(R.id.item);
                pause = (ImageView) itemView.findViewById(R.id.iv_pause);
            }
        }
    }

    public Intent service;


    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // This runs on the Timer's thread, so it only posts an empty Message. The row update
            // happens in handleMessage on the main thread, where the activity, and so this
            // Handler, is created.
            if (!downloadingList.isEmpty()) {
                Message msg = new Message();
                handler.sendMessage(msg);
            }
        }
    };

    private Handler handler = new Handler() {
        // currentPosition is the row matched to the latest id. currentProgress is the last
        // progress applied, one value shared by all rows.
        private int currentPosition = -1;
        private int currentProgress = 0;

        public void handleMessage(Message msg) {
            String videoId;
            int position;
            long downloadSpeed;
            // Copies the three fields under the same lock that onEvent writes them with, so one
            // tick never mixes values from two events.
            synchronized (DownloadingEditActivity.this) {
                videoId = DownloadingEditActivity.this.videoId;
                position = DownloadingEditActivity.this.position;
                downloadSpeed = DownloadingEditActivity.this.downloadSpeed;
            }
            if (videoId != null) {
                resetHandlingTitle(videoId);
                // Skips progress 0 and unmatched ids. Example: progress 40 for the id of row 2
                // sets currentProgress to 40, stores 40 and the speed on row 2 and refreshes that
                // row. The next tick with 40 again returns early.
                if (position > 0 && currentPosition != -1) {
                    if (currentProgress == position) {
                        return;
                    }
                    currentProgress = position;
                    // Returns if the matched index no longer fits the list.
                    if (currentPosition > downloadingList.size() - 1) {
                        return;
                    }
                    downloadingList.get(currentPosition).setProgress(position);
                    downloadingList.get(currentPosition).setDownloadSpeed(downloadSpeed);
                    mAdapter.notifyItemChanged(currentPosition);
                }
                super.handleMessage(msg);
            }
        }

        // With no match, currentPosition is -1.
        private void resetHandlingTitle(String videoId) {
            currentPosition = -1;
            for (DownloadInfo d : downloadingList) {
                // The row's title, not its getCcId value, is compared with videoId; break keeps
                // the first match.
                if (d.getTitle().equals(videoId)) {
                    currentPosition = downloadingList.indexOf(d);
                    break;
                }
            }
        }
    };

    /**
     * EventBus delivers onEvent on the posting thread, hence the lock around the writes. getType
     * is read from the event class, not the instance, and only type 11111 is acted on.
     */
    public void onEvent(DownLoadProgressEvent event) {
        if (event == null) return;
        int type = DownLoadProgressEvent.getType();
        switch (type) {
            case 11111:
                synchronized (this) {
                    position = event.getProgress();
                    videoId = event.getCcId();
                    downloadSpeed = event.getSpeed();
                    Log.d(TAG, "position=" + position + "videoId=" + videoId);
                }
                break;
        }
    }

    /**
     * Runs on the main thread, so it may change downloadingList and the adapter directly. Only
     * type 11112 is handled.
     */
    public void onEventMainThread(DownLoadStatusEvent event) {
        if (event == null) return;
        int type = DownLoadStatusEvent.getType();
        switch (type) {
            case 11112:
                int status = event.getStatus();
                String ccId = event.getCcId();
                int needChangePosition = -1;
                // There is no break, so if the id appears on more than one row, the last such
                // index wins. equals is called on the event's id, which therefore must not be
                // null.
                for (int i = 0; i < downloadingList.size(); i++) {
                    if (ccId.equals(downloadingList.get(i).getCcId())) {
                        needChangePosition = i;
                    }
                }
                if (needChangePosition == -1) {
                    return;
                }
                // FINISH and CANCEL remove the row. WAIT, DOWNLOAD and PAUSE only store the new
                // status for onBindViewHolder. Any other status changes nothing but is still
                // logged.
                if (status == DownLoadStatusEvent.Status.FINISH) {
                    downloadingList.remove(needChangePosition);
                    mAdapter.notifyDataSetChanged();
                } else if (status == DownLoadStatusEvent.Status.WAIT) {
                    downloadingList.get(needChangePosition).setStatus(status);
                    mAdapter.notifyDataSetChanged();
                } else if (status == DownLoadStatusEvent.Status.DOWNLOAD) {
                    downloadingList.get(needChangePosition).setStatus(status);
                    mAdapter.notifyDataSetChanged();
                } else if (status == DownLoadStatusEvent.Status.PAUSE) {
                    downloadingList.get(needChangePosition).setStatus(status);
                    mAdapter.notifyDataSetChanged();
                } else if (status == DownLoadStatusEvent.Status.CANCEL) {
                    downloadingList.remove(needChangePosition);
                    mAdapter.notifyDataSetChanged();
                }
                Log.d(TAG, "status=" + status + "ccId=" + ccId);
                break;
        }
    }
}
