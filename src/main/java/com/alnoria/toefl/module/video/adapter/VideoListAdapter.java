/*
 * Shows a two-level video course list in a RecyclerView built from one flat list of parts, where
 * an item whose isTitle is nonzero is a group header and the items after it are that group's
 * videos. getItemViewType picks the row kind, onCreateViewHolder inflates the matching holder and
 * onBindViewHolder fills it. Header check boxes and video rows share state through each item's
 * isHide flag: toggling a header writes isHide into the list and notifies the changed range, and
 * the rebind then collapses or restores the video rows. Tapping a video image either opens
 * VideoListDetailActivity or shows a message dialog, depending on canSee.
 */
package com.alnoria.toefl.module.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.video.model.VideoCourseDetailResp;
import com.alnoria.toefl.module.video.view.VideoListDetailActivity;
import com.alnoria.toefl.utils.DialogHelper;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter{
    private Context mContext;
    /**
     * Flat list of headers and videos. A header's count is taken as the number of video items
     * directly after it, so the header logic treats indexes position+1 through position+count as
     * its group.
     */
    private List<VideoCourseDetailResp.ResultsBean.ListVideoGroupsBean.ListPartsBean> listVideoGroups;
    private static final int ITEM_TITLE = 0;
    private static final int ITEM_BODY = 1;
    /**
     * Passed unchanged to VideoListDetailActivity as the "btnFlag" extra. It stays -1 until
     * setBtnFlag is called.
     */
    private int btnFlag = -1;

    public VideoListAdapter(Context mContext,List<VideoCourseDetailResp.ResultsBean.ListVideoGroupsBean.ListPartsBean> listVideoGroups){
        this.mContext = mContext;
        this.listVideoGroups = listVideoGroups;
    }

    /**
     * Only swaps the list reference. Nothing is notified here, so the caller has to refresh the
     * RecyclerView afterwards.
     */
    public void setData(List<VideoCourseDetailResp.ResultsBean.ListVideoGroupsBean.ListPartsBean> listVideoGroups){
        this.listVideoGroups = listVideoGroups;
    }

    public void setBtnFlag(int btnFlag){
        this.btnFlag = btnFlag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns ITEM_TITLE or ITEM_BODY, so one of the two branches always
        // assigns the holder.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        if (viewType == ITEM_TITLE){
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video_info_list_title,parent,false);
            viewHolder = new ViewHolderTitle(itemView);
        }else if (viewType == ITEM_BODY){
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video_list,parent,false);
            viewHolder = new ViewHolderBody(itemView);
        }
        return viewHolder;
    }

    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        public final TextView courseInfoTitle;
        public final CheckBox shrinkExtend;
        public ViewHolderTitle(View itemView) {
            super(itemView);
            courseInfoTitle = (TextView) itemView.findViewById(R.id.course_list_name);
            shrinkExtend = (CheckBox) itemView.findViewById(R.id.shrink_extend);
        }
    }

    public class ViewHolderBody extends RecyclerView.ViewHolder {
        public final ImageView videoImg;
        public final TextView videoInfo;
        public final LinearLayout videoListBody;
        public ViewHolderBody(View itemView) {
            super(itemView);
            videoImg = (ImageView) itemView.findViewById(R.id.video_img);
            videoInfo = (TextView) itemView.findViewById(R.id.video_info);
            videoListBody = (LinearLayout) itemView.findViewById(R.id.video_list_body);
        }

        // 隐藏时把布局尺寸设为0，使条目不占空间
        public void setVisibility(boolean visible){
            // The layout params are read from videoListBody but applied to itemView, so the size
            // change affects the row itself. WRAP_CONTENT height with MATCH_PARENT width restores
            // a visible row.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) videoListBody.getLayoutParams();
            if (visible){
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                videoListBody.setVisibility(View.VISIBLE);
            }else {
                videoListBody.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * 使标题栏占满一整行（两列）
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches. With any other manager, headers and videos are laid out alike.
        if (manager instanceof GridLayoutManager){
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Type 0 is ITEM_TITLE, so a header takes 2 spans and each video takes 1.
                    return type == 0 ? 2 : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = holder.getItemViewType();
        if (type == ITEM_TITLE){
            final ViewHolderTitle viewHolderTitle = (ViewHolderTitle) holder;
            viewHolderTitle.courseInfoTitle.setText(listVideoGroups.get(position).getName());

            // The listener is cleared before setChecked so that restoring the box state on a
            // recycled holder does not run the collapse logic and rewrite isHide.
            viewHolderTitle.shrinkExtend.setOnCheckedChangeListener(null);
            int groupCount = listVideoGroups.get(position).getCount();
            // The box shows checked when the group has at least one video and its first video is
            // hidden. With a count of 0, the next item is never read.
            viewHolderTitle.shrinkExtend.setChecked(groupCount > 0 && listVideoGroups.get(position+1).getIsHide() != 0);
            viewHolderTitle.shrinkExtend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking collapses this group: items position+1 to position+count get isHide
                    // 1, and every other item in the list gets isHide 0. Example: a header at 3
                    // with count 4 hides items 4 to 7 and marks all the rest visible.
                    if (b){
                        int count = listVideoGroups.get(position).getCount();
                        for (int i = 0; i < listVideoGroups.size(); i++) {
                            if (i > position && i <= position+count){
                                listVideoGroups.get(i).setIsHide(1);
                            }else {
                                listVideoGroups.get(i).setIsHide(0);
                            }
                        }
                        // Only this group's rows are rebound, and their onBindViewHolder calls
                        // apply the new isHide values.
                        notifyItemRangeChanged(position+1,count);
                    }else {
                        // Unchecking clears isHide only for this group's items, position+1 through
                        // position+count.
                        int count = listVideoGroups.get(position).getCount();
                        for (int i = position+1; i <= position+count; i++) {
                            listVideoGroups.get(i).setIsHide(0);
                        }
                        notifyItemRangeChanged(position+1,count);
                    }
                }
            });
        }else if (type == ITEM_BODY){
            final ViewHolderBody viewHolderBody = (ViewHolderBody) holder;
            viewHolderBody.videoInfo.setText(listVideoGroups.get(position).getName());
            ImageLoader.getInstance().displayImage(listVideoGroups.get(position).getImgUrl(),viewHolderBody.videoImg, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
            viewHolderBody.videoImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // canSee "0" or "1" opens the detail screen with the item id. "2", "3" and "4"
                    // each show an info dialog with a different message string. Any other value
                    // does nothing.
                    if (listVideoGroups.get(position).getCanSee().equals("0")||listVideoGroups.get(position).getCanSee().equals("1")){
                        Intent intent = new Intent(mContext, VideoListDetailActivity.class);
                        intent.putExtra("id",listVideoGroups.get(position).getId());
                        intent.putExtra("btnFlag",btnFlag);
                        mContext.startActivity(intent);
                    }else if (listVideoGroups.get(position).getCanSee().equals("2")) {
                        DialogHelper.showMessageDialog(mContext, mContext.getResources().getString(R.string.dialog_title_info), mContext.getResources().getString(R.string.video_course_tip));
                    }else if (listVideoGroups.get(position).getCanSee().equals("3")) {
                        DialogHelper.showMessageDialog(mContext, mContext.getResources().getString(R.string.dialog_title_info), mContext.getResources().getString(R.string.video_course_join_tip));
                    }else if (listVideoGroups.get(position).getCanSee().equals("4")) {
                        DialogHelper.showMessageDialog(mContext, mContext.getResources().getString(R.string.dialog_title_info),mContext.getResources().getString(R.string.video_course_wait_tip));
                    }
                }
            });

            // isHide 0 shows the row; any other value collapses it to zero size.
            if (listVideoGroups.get(position).getIsHide() == 0){
                viewHolderBody.setVisibility(true);
            }else {
                viewHolderBody.setVisibility(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // isTitle 0 makes a video row; any other value makes the item a header.
        return listVideoGroups.get(position).getIsTitle() == 0 ? ITEM_BODY : ITEM_TITLE;
    }

    @Override
    public int getItemCount() {
        return listVideoGroups.size();
    }
}
