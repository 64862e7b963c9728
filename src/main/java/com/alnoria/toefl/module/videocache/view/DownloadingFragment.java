/*
 * Shows a list of video download items with start-all and pause-all buttons, and passes each user
 * action to a binder taken from the hosting VideoManageActivity. The list comes in from outside
 * through setData, which may run before the views exist. showView then switches between an empty
 * placeholder and the list, and greys out whichever bulk button has nothing to act on. Each row
 * shows one of three statuses (wait, download, pause). A tap toggles that item's download, and a
 * long press asks for confirmation before cancelling it. Row contents only change when setData is
 * called again.
 */
package com.alnoria.toefl.module.videocache.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.module.videocache.model.DownloadInfo;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment {


    @Bind(R.id.downloading_list)
    RecyclerView recyclerView;
    @Bind(R.id.no_data)
    RelativeLayout noData;
    @Bind(R.id.pause_all)
    TextView pauseAll;
    @Bind(R.id.start_all)
    TextView startAll;
    @Bind(R.id.download_manage)
    LinearLayout downloadManage;
    /**
     * Assigned in onViewCreated. setButtonStatus only reads it after finding both buttons bound,
     * so calls that arrive before the view is created never touch it.
     */
    private Context mContext;
    private MyAdapter mAdapter;

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    /**
     * Enables both bulk buttons whatever the list holds; the next showView may grey one out again.
     */
    public void setViewDefault() {
        setButtonStatus(true, true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_downloading;
    }

    /**
     * Starts empty, so showView in onViewCreated shows the placeholder when setData has not run
     * yet. setData replaces it with the caller's list by reference, and the adapter reads that
     * list directly.
     */
    private List<DownloadInfo> downloading = new ArrayList<>();

    /**
     * Full refresh: stores the list, updates visibility and button states, then redraws every row
     * if the adapter exists. Before onViewCreated only the list is kept, and onViewCreated applies
     * it.
     */
    public void setData(List<DownloadInfo> downloadInfos) {
        this.downloading = downloadInfos;
        showView(downloadInfos);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Like setData above, but redraws only the row at currentPosition; the button states are still
     * recomputed over the whole list.
     */
    public void setData(List<DownloadInfo> downloadInfos, int currentPosition) {
        this.downloading = downloadInfos;
        showView(downloadInfos);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(currentPosition);
        }
    }

    /**
     * Each view is null-checked because setData can run before binding or after unbind.
     */
    private void showView(List<DownloadInfo> downloadInfos) {
        if (downloadInfos.isEmpty()) {
            if (noData != null) {
                noData.setVisibility(View.VISIBLE);
            }
            if (downloadManage != null) {
                downloadManage.setVisibility(View.GONE);
            }

            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            // With nothing listed, both bulk buttons are disabled.
            setButtonStatus(false, false);
        } else {
            if (noData != null) {
                noData.setVisibility(View.GONE);
            }
            if (downloadManage != null) {
                downloadManage.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            // status 100: waiting, 200: downloading, 300: paused
            int downLoadingCount = 0, pauseCount = 0;
            for (DownloadInfo videoItem : downloadInfos) {
                if (videoItem.getStatus() == DownLoadStatusEvent.Status.DOWNLOAD) {
                    downLoadingCount++;
                }
                if (videoItem.getStatus() == DownLoadStatusEvent.Status.PAUSE || videoItem.getStatus() == DownLoadStatusEvent.Status.WAIT) {
                    pauseCount++;
                }
            }
            // Example: three items all downloading give downLoadingCount 3, equal to size, so
            // start-all is disabled and pause-all enabled. Two paused and one waiting give
            // pauseCount 3, the reverse. Any mix leaves both enabled, and an item with none of the
            // three statuses counts toward neither.
            if (downLoadingCount == downloadInfos.size()) {
                setButtonStatus(false, true);
            } else if (pauseCount == downloadInfos.size()) {
                setButtonStatus(true, false);
            } else {
                setButtonStatus(true, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Binding right after the base class returns the root view fills the @Bind fields and
        // wires the click handler before onViewCreated dereferences recyclerView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);
        // Applies any list handed over by setData before the views existed.
        showView(downloading);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which is why showView and setButtonStatus check each view for
        // null.
        ButterKnife.unbind(this);
    }

    /**
     * The generated binder calls this for both bulk buttons, and the view id picks the action.
     */
    @OnClick({R.id.start_all, R.id.pause_all})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.pause_all:
                // The buttons flip at once, before the binder reports any new status. Only items
                // that are downloading are paused; waiting ones are left as they are.
                setButtonStatus(true, false);
                for (DownloadInfo videoItem : downloading) {
                    if (videoItem.getStatus() == DownLoadStatusEvent.Status.DOWNLOAD) {
                        //全暂停
                        ((VideoManageActivity) getActivity()).getBinder().pause(videoItem);
                    }
                }
                break;
            case R.id.start_all:
                // Both waiting and paused items are sent to download and downloading ones are
                // skipped; the buttons flip before any status update arrives.
                setButtonStatus(false, true);
                for (DownloadInfo videoItem : downloading) {
                    if (videoItem.getStatus() == DownLoadStatusEvent.Status.WAIT) {
                        //全下载
                        ((VideoManageActivity) getActivity()).getBinder().download(videoItem);
                    } else if (videoItem.getStatus() == DownLoadStatusEvent.Status.PAUSE) {

                        //全下载
                        ((VideoManageActivity) getActivity()).getBinder().download(videoItem);
                    }
                }
                break;
        }
    }

    /**
     * start and pause set whether each bulk button is clickable. A disabled button is drawn in
     * grey and an enabled one in black. Nothing happens while either button is unbound.
     */
    private void setButtonStatus(boolean start, boolean pause) {
        if (startAll != null && pauseAll != null) {
            startAll.setClickable(start);
            pauseAll.setClickable(pause);
            if (start) {
                startAll.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            } else {
                startAll.setTextColor(mContext.getResources().getColorStateList(R.color.C_666666));
            }
            if (pause) {
                pauseAll.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            } else {
                pauseAll.setTextColor(mContext.getResources().getColorStateList(R.color.C_666666));
            }
        }
    }


    /**
     * Reads the fragment's downloading list directly, so a change to that list shows up only after
     * a notify call from setData.
     */
    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_downloading, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // status and position are captured when the row is bound, so the tap handler acts on
            // the status shown at that moment.
            final int status = downloading.get(position).getStatus();

            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.className.setText(downloading.get(position).getVideoClassName());
            viewHolder.videoSize.setText(FileOperate.formatFileSize(downloading.get(position).getVideoSize(), false));

            // setProgress gets true only while the item is downloading, and the pause icon is
            // visible only on paused rows.
            if (status == DownLoadStatusEvent.Status.WAIT) {
                viewHolder.rpPercent.setProgress(downloading.get(position).getProgress(), false);
                viewHolder.pause.setVisibility(View.INVISIBLE);
                viewHolder.downloadStatus.setText(mContext.getString(R.string.wait_download));
            } else if (status == DownLoadStatusEvent.Status.DOWNLOAD) {
                viewHolder.rpPercent.setProgress(downloading.get(position).getProgress(), true);
                viewHolder.downloadStatus.setText(FileOperate.formatDownloadFileSpeed(downloading.get(position).getDownloadSpeed(), false));
                viewHolder.pause.setVisibility(View.INVISIBLE);
            } else if (status == DownLoadStatusEvent.Status.PAUSE) {
                viewHolder.downloadStatus.setText(mContext.getString(R.string.has_paused));
                viewHolder.rpPercent.setProgress(downloading.get(position).getProgress(), false);
                viewHolder.pause.setVisibility(View.VISIBLE);
            }
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A tap toggles: waiting or paused items start downloading, and
                        // downloading items are paused. Any exception, such as a
                        // ClassCastException when the host is not a VideoManageActivity, is
                        // printed and swallowed.
                        if (status == DownLoadStatusEvent.Status.WAIT) {
                            ((VideoManageActivity) getActivity()).getBinder().download(downloading.get(position));
                        } else if (status == DownLoadStatusEvent.Status.DOWNLOAD) {
                            ((VideoManageActivity) getActivity()).getBinder().pause(downloading.get(position));
                        } else if (status == DownLoadStatusEvent.Status.PAUSE) {
                            ((VideoManageActivity) getActivity()).getBinder().download(downloading.get(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            // The item's ccId is stored on the row view, so the delete confirmation finds the item
            // by id rather than by position when confirm is pressed.
            viewHolder.item.setTag(downloading.get(position).getCcId());
            viewHolder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        //删除视频
                        DialogHelper.showMessageDialog(getActivity(),
                                "", getString(R.string.delete_video_downloading),
                                new DialogButton[]{
                                new DialogButton(getString(R.string.cancle), new OnDialogButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }),
                                new DialogButton(getString(R.string.confirm), new OnDialogButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // Cancels every item whose ccId equals the row's tag, so
                                        // several entries sharing an id are all cancelled; the
                                        // list itself is not changed here.
                                        for (DownloadInfo info : downloading) {
                                            if (info.getCcId()
                                                    .equals(viewHolder.item.getTag())) {
                                                ((VideoManageActivity) getActivity()).getBinder().cancel(info);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                })}
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true consumes the long press so the row's click does not fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the current downloading list, which setData may have replaced.
            return downloading.size();
        }


        /**
         * Looks up the row's child views once per inflated row, so binding does not search the
         * view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView className;
            TextView videoSize;
            TextView downloadStatus;
            ImageView select;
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
}
