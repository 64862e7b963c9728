/*
 * Shows lesson entries in a RecyclerView so the user can pick videos to cache. Each row gets the
 * lesson name and one of three outcomes: a not-cacheable label, a cached label, or a selection
 * marker plus the file size. The caller owns the list and one shared click listener. Only
 * selectable rows get a click listener, and their body is tagged with the row position so that
 * listener can tell which entry was tapped. setData only swaps the list reference and does not
 * notify the RecyclerView.
 */
package com.alnoria.toefl.module.videocache.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.video.model.VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean;
import com.alnoria.toefl.utils.FileOperate;

import java.util.List;

public class VideoDownloadAdapter extends RecyclerView.Adapter {
    private List<LessionsDetailForAppBean> list;
    private Context mContext;
    private OnClickListener onClickListener;

    public VideoDownloadAdapter(Context mContext, List<LessionsDetailForAppBean> list, OnClickListener onClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.onClickListener = onClickListener;
    }

    public void setData(List<LessionsDetailForAppBean> list) {
        this.list = list;
    }

    public class ItemViewBodyHolder extends RecyclerView.ViewHolder {
        public final ImageView selectFlag;
        public final TextView downloadInfo;
        public final TextView name;
        public final RelativeLayout body;

        public ItemViewBodyHolder(View view) {
            super(view);
            selectFlag = (ImageView) view.findViewById(R.id.select_flag);
            name = (TextView) view.findViewById(R.id.name);
            downloadInfo = (TextView) view.findViewById(R.id.download_info);
            body = (RelativeLayout) view.findViewById(R.id.video_body);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list_download, parent, false);
        return new ItemViewBodyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewBodyHolder viewBodyHolder = (ItemViewBodyHolder) holder;
        viewBodyHolder.name.setText(list.get(position).getName());
        // Any canSee value other than "0" makes the row unselectable, and this check runs before
        // the cached check. A null value would throw here.
        if (!list.get(position).getCanSee().equals("0")) {
            viewBodyHolder.downloadInfo.setText(mContext.getString(R.string.not_support_cach));
            viewBodyHolder.selectFlag.setVisibility(View.INVISIBLE);
            viewBodyHolder.body.setClickable(false);
        } else if (list.get(position).isCache()) {
            viewBodyHolder.selectFlag.setVisibility(View.INVISIBLE);
            viewBodyHolder.downloadInfo.setText(mContext.getString(R.string.cached));
            viewBodyHolder.body.setClickable(false);
        } else if (!list.get(position).isCache() && list.get(position).getVideoType() == 1) {
            viewBodyHolder.downloadInfo.setText(mContext.getString(R.string.not_support_cach));
            viewBodyHolder.selectFlag.setVisibility(View.INVISIBLE);
            viewBodyHolder.body.setClickable(false);
        } else {
            viewBodyHolder.selectFlag.setVisibility(View.VISIBLE);
            // The selected flag picks which of the two marker images is shown.
            if (list.get(position).isSelect()) {
                viewBodyHolder.selectFlag.setImageResource(R.drawable.xuanze_1);
            } else {
                viewBodyHolder.selectFlag.setImageResource(R.drawable.xuanze_2);
            }
            long fileSize = getFilesize(position);
            viewBodyHolder.downloadInfo.setText(FileOperate.formatFileSize(fileSize, false));
            // The position is stored as the tag, so the shared listener can read back which entry
            // the tapped row belongs to.
            viewBodyHolder.body.setTag(position);
            viewBodyHolder.body.setOnClickListener(onClickListener);
        }
    }

    /**
     * Scans every definition and keeps the filesize of the last one whose level is 10, so it
     * returns 0 when the list is null, empty or has no level-10 entry. For example, levels 10
     * (500), 20 (900) and 10 (800) give 800.
     */
    private long getFilesize(int pos) {
        long filesize = 0L;
        List<LessionsDetailForAppBean.Definition> definition = list.get(pos).getDefinition();
        if (null != definition && !definition.isEmpty()) {
            for (int i = 0; i < definition.size(); i++) {
                if (definition.get(i).getDefinitionlevel() == 10) {
                    filesize = definition.get(i).getFilesize();
                }
            }
        }
        return filesize;
    }

    @Override
    public int getItemViewType(int position) {
        // This defers to the RecyclerView default, which gives every row type 0, so
        // onCreateViewHolder always inflates the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count is read from the current list reference, so a list replaced by setData is used
        // on the next layout pass.
        return list.size();
    }
}
