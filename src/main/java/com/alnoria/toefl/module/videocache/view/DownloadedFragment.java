/*
 * Shows downloaded videos grouped into one row per course, with an empty state and a storage
 * summary. A host, which the click and delete paths cast to VideoManageActivity, passes the
 * DownloadInfo list to setData. setData copies it, sorts it and folds runs of equal course names
 * into DownloadedInfo rows that MyAdapter renders. Views exist only between onCreateView and
 * onDestroyView, so showView and setStorageView null-check each one. Tapping a row opens
 * DownloadedDetailActivity; deletions from there or from a long press go back to the host one
 * video at a time.
 */
package com.alnoria.toefl.module.videocache.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.videocache.model.DownloadInfo;
import com.alnoria.toefl.module.videocache.model.DownloadedInfo;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 已下载
 */

public class DownloadedFragment extends BaseFragment {
    @Bind(R.id.downloaded_list)
    RecyclerView downloadedList;
    @Bind(R.id.no_data)
    RelativeLayout noData;
    @Bind(R.id.occupy_storage)
    TextView occupyStorage;
    @Bind(R.id.total_storage)
    TextView totalStorage;
    @Bind(R.id.storage)
    RelativeLayout storage;

    private Context mContext;
    private MyAdapter mAdapter;
    /**
     * Flat list last passed to setData; it is the source for the storage total and for finding a
     * course's videos on click or delete.
     */
    private List<DownloadInfo> downloadeds = new ArrayList<>();
    /**
     * One row per course, built from downloadeds; this is the adapter's backing list, so its size
     * is the item count.
     */
    private List<DownloadedInfo> downloadedInfos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ButterKnife.bind(this, super.onCreateView(inflater, container, savedInstanceState));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Rebuilds the rows from scratch: copying into downloadeds and clearing downloadedInfos means
     * repeated calls never accumulate rows. The storage line is not refreshed here.
     */
    public void setData(List<DownloadInfo> downloadeds) {
        this.downloadeds.clear();
        this.downloadeds.addAll(downloadeds);
        downloadedInfos.clear();
        showView();
        // Orders entries by the hashCode of the course name so that the single pass below can
        // group them.
        Collections.sort(this.downloadeds, new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo o1, DownloadInfo o2) {
                // Subtracting as long avoids int overflow: hashes 2000000000 and -2000000000
                // differ by 4000000000, which as an int would wrap to a negative value and give -1
                // instead of 1.
                return (long) o1.getVideoCourseName().hashCode() - o2.getVideoCourseName().hashCode() > 0 ? 1 :
                        ((long) o1.getVideoCourseName().hashCode() - o2.getVideoCourseName().hashCode() < 0) ? -1 : 0;
            }
        });
        // name holds the previous entry's course and downloadedInfo the row being filled; a change
        // of name starts a new row.
        String name = "";
        long totalSize=0;
        int count=0;
        DownloadedInfo downloadedInfo =null;
        for (DownloadInfo downloadInfo:this.downloadeds){
            // Example: sorted entries A 10 MB, A 5 MB, B 2 MB give a row A with count 2 and size
            // 15 MB and a row B with count 1 and size 2 MB.
            if (!name.equals(downloadInfo.getVideoCourseName())){
                name = downloadInfo.getVideoCourseName();
                count=1;
                totalSize = downloadInfo.getVideoSize();
                downloadedInfo = new DownloadedInfo();
                downloadedInfo.setCourseName(downloadInfo.getVideoCourseName());
                downloadedInfo.setCoverImg(downloadInfo.getVideoClassImg());
                downloadedInfo.setVideoCount(count);
                downloadedInfo.setTotalSize(totalSize);
                // A row's newMsg becomes 0 if any of its videos has isNew 0, and onBindViewHolder
                // shows the badge for 0; otherwise newMsg is left unset here.
                if (downloadInfo.getIsNew()==0){
                    downloadedInfo.setNewMsg(0);
                }
                downloadedInfos.add(downloadedInfo);
            }else {
                if (downloadInfo.getIsNew()==0){
                    downloadedInfo.setNewMsg(0);
                }
                count++;
                totalSize +=downloadInfo.getVideoSize();
                downloadedInfo.setTotalSize(totalSize);
                downloadedInfo.setVideoCount(count);
            }
        }
        // mAdapter is null until onViewCreated; the rows are kept meanwhile and the adapter reads
        // them once it is created.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context for the adapter's inflation and string formatting and for setStorageView.
        mContext = getActivity();
        downloadedList.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MyAdapter();
        downloadedList.setAdapter(mAdapter);
        // Applies the empty or list state for data that setData may have stored before the views
        // existed.
        showView();
        // the host may have set the storage line before these views were bound
        setStorageView();
    }

    //设置储存空间
    public void setStorageView() {
        // occupy is the sum of every downloaded video's size; with no downloads it stays 0 and the
        // occupied line is hidden.
        long occupy = 0;
        for (DownloadInfo downloadInfo : downloadeds) {
            occupy = occupy + downloadInfo.getVideoSize();

        }
        // Used space is shown as total minus available: 64 GB total with 20 GB free reads as 44 GB
        // of 64 GB.
        long available = FileOperate.getAvailableExternalMemorySize();
        long total = FileOperate.getTotalExternalMemorySize();
        if (occupy == 0) {
            if (occupyStorage != null) {
                occupyStorage.setVisibility(View.GONE);
            }
        } else {
            if (occupyStorage != null) {
                occupyStorage.setVisibility(View.VISIBLE);
                occupyStorage.setText(String.format(mContext.getString(R.string.occupy_storage), FileOperate.formatFileSize(occupy, false)));
            }
        }
        if (totalStorage != null) {
            totalStorage.setText(String.format(mContext.getString(R.string.storage_tip), FileOperate.formatFileSize(total - available, false), FileOperate.formatFileSize(total, false)));
        }
    }

    /**
     * A null or empty downloadeds shows the no-data view and hides both the list and the storage
     * bar; otherwise the reverse.
     */
    private void showView() {
        if (downloadeds == null || downloadeds.isEmpty()) {
            if (noData != null) {
                noData.setVisibility(View.VISIBLE);
            }
            if (downloadedList != null) {
                downloadedList.setVisibility(View.GONE);
            }
            if (storage!=null){
                storage.setVisibility(View.GONE);
            }
        } else {
            if (noData != null) {
                noData.setVisibility(View.GONE);
            }
            if (downloadedList != null) {
                downloadedList.setVisibility(View.VISIBLE);
            }
            if (storage!=null){
                storage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_downloaded;
    }

    /**
     * Unbinding nulls the view fields, which is why showView and setStorageView check them before
     * use.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    /**
     * DownloadedDetailActivity returns the videos deleted there under deleteClassName, and each is
     * handed to the host. Only the result code is checked, not the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data!=null && resultCode==DownloadedDetailActivity.DELETE_RESULT_CODE){
            List<DownloadInfo>downloadeds = data.getParcelableArrayListExtra("deleteClassName");
            if (downloadeds!=null && !downloadeds.isEmpty()){
                for (DownloadInfo downloadInfo:downloadeds){
                    ((VideoManageActivity)getActivity()).deleteDownloadedVideo(downloadInfo);
                }
            }
        }
    }

    /**
     * Renders downloadedInfos, one item per course.
     */
    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_downloaded, null);
            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // position is captured as final, so the listeners below act on the index at bind time;
            // the notifyDataSetChanged after each change rebinds the visible rows with current
            // indexes.
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.courseName.setText(downloadedInfos.get(position).getCourseName());
            viewHolder.videoNum.setText(String.format(mContext.getString(R.string.video_num),downloadedInfos.get(position).getVideoCount()));
            viewHolder.totalStorage.setText(FileOperate.formatFileSize(downloadedInfos.get(position).getTotalSize(),false));
            ImageLoader.getInstance().displayImage(downloadedInfos.get(position).getCoverImg(), viewHolder.coverImg, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting newMsg to 1 hides the badge on the rebind, and every video of the
                    // course is passed to the host's updateNewMsg. Any exception is printed and
                    // swallowed, stopping the click at the failing step.
                    try {
                        downloadedInfos.get(position).setNewMsg(1);
                        String name = downloadedInfos.get(position).getCourseName();
                        List<DownloadInfo> itemLists = new ArrayList<>();
                        for (DownloadInfo downloadInfo :downloadeds){
                            if (name.equals(downloadInfo.getVideoCourseName())){
                                itemLists.add(downloadInfo);
                                ((VideoManageActivity)getActivity()).updateNewMsg(downloadInfo);
                            }
                        }
                        // The detail screen gets this course's videos and its title; its result
                        // comes back through onActivityResult.
                        Intent intent = new Intent(mContext, DownloadedDetailActivity.class);
                        intent.putParcelableArrayListExtra("downloaded",(ArrayList) itemLists);
                        intent.putExtra("title",downloadedInfos.get(position).getCourseName());
                        startActivityForResult(intent,1);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            if (downloadedInfos.get(position).getNewMsg()==0){
                viewHolder.newMsg.setVisibility(View.VISIBLE);
            }else {
                viewHolder.newMsg.setVisibility(View.GONE);
            }
            viewHolder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press asks for confirmation. Confirming removes the row at once, then
                    // asks the host to delete each video whose course matches, scanning
                    // downloadeds from the end.
                    DialogHelper.showMessageDialog(getActivity(), "", getString(R.string.delete_video_downloaded_tip),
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
                                            String courseName = downloadedInfos.get(position).getCourseName();
                                            downloadedInfos.remove(position);
                                            notifyDataSetChanged();
                                            for (int i=downloadeds.size()-1;i>=0;i--){
                                                if (courseName.equals(downloadeds.get(i).getVideoCourseName())){
                                                    ((VideoManageActivity)getActivity()).deleteDownloadedVideo(downloadeds.get(i));
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                            });
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return downloadedInfos.size();
        }

        /**
         * Holds the row's views, looked up once when the holder is created so that binding does
         * not repeat the lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView coverImg;
            TextView courseName;
            TextView videoNum;
            TextView totalStorage;
            TextView newMsg;
            RelativeLayout item;

            public ViewHolder(View itemView) {
                super(itemView);
                coverImg = (ImageView) itemView.findViewById(R.id.cover_img);
                courseName = (TextView) itemView.findViewById(R.id.course_name);
                videoNum = (TextView) itemView.findViewById(R.id.video_num);
                totalStorage = (TextView) itemView.findViewById(R.id.total_storage);
                newMsg = (TextView) itemView.findViewById(R.id.new_msg);
                item = (RelativeLayout) itemView.findViewById(R.id.item);
            }
        }
    }
}
