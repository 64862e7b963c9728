/*
 * Lets the user pick downloaded courses and drop them from the shown list, then hands the dropped
 * entries back to whoever started the screen. onCreate reads per-video DownloadInfo items from the
 * launching intent, collapses them into one DownloadedInfo per course and gives that list to a
 * RecyclerView adapter. Row taps, the select-all title button and the delete button all change the
 * entries' select flags, and each keeps selectNum and the delete button's label, colour and
 * clickability in step. Removed entries gather in deleteInfos, which both the right title button
 * and Back return in the result intent.
 */
package com.alnoria.toefl.module.videocache.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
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

public class DownloadedEditActivity extends BaseActivity {

    @Bind(R.id.edit_list)
    RecyclerView editList;
    @Bind(R.id.delete)
    TextView delete;
    private Context mContext;
    private MyAdapter mAdapter;
    /**
     * Per-video items from the intent; sortDownloadList reorders this same list in place.
     */
    private List<DownloadInfo> downloadedList = new ArrayList<>();
    /**
     * One summary entry per course and the adapter's backing list, so each change to it is
     * followed by an adapter notify call.
     */
    private List<DownloadedInfo> downloadedInfos;
    /**
     * Gathers every entry removed by a confirmed delete while the screen is open; it is never
     * cleared, so several deletes all end up in the result.
     */
    private List<DownloadedInfo> deleteInfos = new ArrayList<>();
    /**
     * Result code sent with the removed entries on both exit paths.
     */
    public static final int RESULT_CODE = 22;
    /**
     * Number of entries currently selected; click opens the confirm dialog only when this is
     * non-zero, so it has to be refreshed after every change to the select flags.
     */
    public int selectNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTabTitle(R.string.video_cache);
        setRightButton(true, R.string.cancle);
        setLeftButton(true, R.string.select_all);
        // Replaces the initial empty list with the list passed under the key "downloaded".
        downloadedList = getIntent().getParcelableArrayListExtra("downloaded");
        downloadedInfos = sortDownloadList(downloadedList);
        // With no courses to show, the delete button starts out unclickable.
        if (downloadedInfos.isEmpty()) {
            delete.setClickable(false);
        }
        editList.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MyAdapter();
        editList.setAdapter(mAdapter);
    }

    @OnClick(R.id.delete)
    public void click(View view) {
        // Keeps the dialog from opening when nothing is selected, even if the button is still
        // clickable.
        if (selectNum != 0) {
            DialogHelper.showMessageDialog(mContext, "", getString(R.string.delete_video_downloaded_tip), new DialogButton[]{new DialogButton(getString(R.string.cancle), new OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }), new DialogButton(getString(R.string.confirm), new OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    // Walks backwards so remove(i) only shifts entries already visited; with
                    // indices 1 and 3 of 4 selected, index 3 goes first and index 1 still points
                    // at the same entry.
                    for (int i = downloadedInfos.size() - 1; i >= 0; i--) {
                        if (downloadedInfos.get(i).isSelect()) {
                            deleteInfos.add(downloadedInfos.get(i));
                            downloadedInfos.remove(i);
                        }
                    }
                    // Full refresh, because several rows may have been removed at once.
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    getRightButton().setText(mContext.getResources().getString(R.string.finished));
                    // Nothing is selected after the removal, so the counter and delete button go
                    // back to the idle state: fixed label, grey colour, unclickable.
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
        // Select all: every entry is flagged and the counter jumps straight to the list size, so 4
        // courses give a delete label formatted with 4.
        if (downloadedInfos.isEmpty()) {
            delete.setClickable(false);
        } else {
            for (DownloadedInfo downloadedInfo : downloadedInfos) {
                downloadedInfo.setSelect(true);
            }
            selectNum = downloadedInfos.size();
            delete.setText(String.format(mContext.getResources().getString(R.string.delete_num), selectNum));
            delete.setTextColor(mContext.getResources().getColorStateList(R.color.C_00B551));
            delete.setClickable(true);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        // Returns deleteInfos under "deleteCourseName" on the intent that started this screen; the
        // cast holds because the field is created as an ArrayList.
        setResult(RESULT_CODE, getIntent().putParcelableArrayListExtra("deleteCourseName", (ArrayList<? extends Parcelable>) deleteInfos));
        finish();
    }


    @Override
    public void onBackPressed() {
        // The result has to be set before the activity finishes, otherwise it is not delivered.
        setResult(RESULT_CODE, getIntent().putParcelableArrayListExtra("deleteCourseName", (ArrayList<? extends Parcelable>) deleteInfos));
        super.onBackPressed();
    }

    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_downloaded, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.courseName.setText(downloadedInfos.get(position).getCourseName());
            viewHolder.videoNum.setText(String.format(mContext.getString(R.string.video_num), downloadedInfos.get(position).getVideoCount()));
            // The flag is read at bind time and captured by the click listener below, which writes
            // its opposite.
            final boolean isSelect = downloadedInfos.get(position).isSelect();
            if (isSelect) {
                viewHolder.isSelect.setVisibility(View.VISIBLE);
                viewHolder.isSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xuanze_1));
            } else {
                viewHolder.isSelect.setVisibility(View.VISIBLE);
                viewHolder.isSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xuanze_2));
            }
            viewHolder.totalStorage.setText(FileOperate.formatFileSize(downloadedInfos.get(position).getTotalSize(), false));
            ImageLoader.getInstance().displayImage(downloadedInfos.get(position).getCoverImg(), viewHolder.coverImg, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadedInfos.get(position).setSelect(!isSelect);
                    // Rebinding the row redraws the check image and gives the listener a fresh
                    // copy of the flag for the next tap.
                    notifyItemChanged(position);
                    // Recounts from scratch instead of adding or subtracting one, so selectNum
                    // always matches the flags; flags true, false, true give 2.
                    selectNum = 0;
                    for (DownloadedInfo downloadedInfo : downloadedInfos) {
                        if (downloadedInfo.isSelect()) {
                            selectNum++;
                        }
                    }
                    // Zero selected puts the delete button in its idle look and makes it
                    // unclickable; otherwise the label shows the count in green.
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
            // Reads downloadedInfos directly, so removals in the confirm handler shrink the list
            // on the next notify.
            return downloadedInfos.size();
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not search for
         * them again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView coverImg, isSelect;
            TextView courseName, videoNum, totalStorage, newMsg;
            RelativeLayout item;

            public ViewHolder(View itemView) {
                super(itemView);
                coverImg = (ImageView) itemView.findViewById(R.id.cover_img);
                isSelect = (ImageView) itemView.findViewById(R.id.is_select);
                courseName = (TextView) itemView.findViewById(R.id.course_name);
                videoNum = (TextView) itemView.findViewById(R.id.video_num);
                totalStorage = (TextView) itemView.findViewById(R.id.total_storage);
                newMsg = (TextView) itemView.findViewById(R.id.new_msg);
                item = (RelativeLayout) itemView.findViewById(R.id.item);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_download_edit;
    }

    // Groups the downloaded videos by course name into one summary entry per course.
    private List<DownloadedInfo> sortDownloadList(List<DownloadInfo> downloadedList) {
        List<DownloadedInfo> downloadedInfos = new ArrayList<>();
        // Orders by the hash of the course name so that videos with the same name sit next to each
        // other; the loop below depends on that, because it only compares each item with the one
        // before it.
        Collections.sort(downloadedList, new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo lhs, DownloadInfo rhs) {
                return lhs.getVideoCourseName().hashCode() > rhs.getVideoCourseName().hashCode() ? 1 : (lhs.getVideoCourseName().hashCode() < rhs.getVideoCourseName().hashCode() ? -1 : 0);
            }
        });
        String videoCourseName = "";
        long videoSize = 0;
        int videoCount = 0;
        DownloadedInfo downloadedInfo = null;
        // Example: once sorted as A(10), A(20), B(5), the loop yields A with count 2 and total 30,
        // then B with count 1 and total 5.
        for (DownloadInfo downloadInfo : downloadedList) {
            // A new name opens a new entry, seeded with this item's size and cover image, so each
            // course keeps the cover of its first item in sorted order.
            if (!videoCourseName.equals(downloadInfo.getVideoCourseName())) {
                videoCount = 1;
                videoSize = downloadInfo.getVideoSize();
                videoCourseName = downloadInfo.getVideoCourseName();
                downloadedInfo = new DownloadedInfo();
                downloadedInfo.setCourseName(downloadInfo.getVideoCourseName());
                downloadedInfo.setCoverImg(downloadInfo.getVideoClassImg());
                downloadedInfo.setVideoCount(videoCount);
                downloadedInfo.setTotalSize(videoSize);
                downloadedInfos.add(downloadedInfo);
            } else {
                // Same course: the running count and size are written back into the entry that is
                // already in the result list.
                videoCount++;
                videoSize = videoSize + downloadInfo.getVideoSize();
                downloadedInfo.setTotalSize(videoSize);
                downloadedInfo.setVideoCount(videoCount);
            }
        }

        return downloadedInfos;
    }
}
