/*
 * Binds the lesson list of one video course, where each item's type selects a header row or a
 * lesson row. getItemViewType maps type to a row kind, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it from the same list. Lesson rows show a watched icon, up and
 * down arrows, the name, and the duration or a cached label, and are made clickable according to
 * canSee. Clicks go to a single listener supplied by the caller, which receives the row's list
 * index through the view tag.
 */
package com.alnoria.toefl.module.video.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;

import java.util.List;

public class VideoListDetailAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> list;
    private static final int ITEM_TITLE = 0;
    private static final int ITEM_BODY = 1;
    /**
     * Shared by every clickable lesson row. It finds the clicked item from the Integer position
     * stored as the videoBody tag.
     */
    private View.OnClickListener onClickListener;

    public VideoListDetailAdapter(Context mContext,List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> list,View.OnClickListener onClickListener){
        this.mContext = mContext;
        this.list = list;
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the RecyclerView.
     */
    public void setData(List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> list){
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == ITEM_TITLE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list_detail_title,parent,false);
            viewHolder = new ItemViewTitleHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list_detail_body,parent,false);
            viewHolder = new ItemViewBodyHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == ITEM_TITLE){
            ItemViewTitleHolder titleHolder = (ItemViewTitleHolder) holder;
            titleHolder.title.setText(list.get(position).getName());
        }else if (type == ITEM_BODY){
            ItemViewBodyHolder bodyHolder = (ItemViewBodyHolder) holder;
            // hasSee "0" shows the complete icon and "1" shows the other icon. Any other value
            // leaves whatever image the holder already has.
            if (list.get(position).getHasSee().equals("0")){
                bodyHolder.watchFlag.setImageResource(R.drawable.icon_complete);
            }else if (list.get(position).getHasSee().equals("1")){
                bodyHolder.watchFlag.setImageResource(R.drawable.icon_not_1);
            }

            // position picks which arrows show: 3 hides both, 1 shows only the down arrow, 2 shows
            // only the up arrow, and 0 shows both. INVISIBLE keeps the arrows' space in the
            // layout. Any other value leaves the arrows as they were.
            if (list.get(position).getPosition() == 3){
                bodyHolder.upArrow.setVisibility(View.INVISIBLE);
                bodyHolder.downArrow.setVisibility(View.INVISIBLE);
            }else if (list.get(position).getPosition() == 1){
                bodyHolder.upArrow.setVisibility(View.INVISIBLE);
                bodyHolder.downArrow.setVisibility(View.VISIBLE);
            }else if (list.get(position).getPosition() == 2){
                bodyHolder.upArrow.setVisibility(View.VISIBLE);
                bodyHolder.downArrow.setVisibility(View.INVISIBLE);
            }else if (list.get(position).getPosition() == 0){
                bodyHolder.upArrow.setVisibility(View.VISIBLE);
                bodyHolder.downArrow.setVisibility(View.VISIBLE);
            }

            bodyHolder.name.setText(list.get(position).getName());
            // The time colour is reset to the layout default first, because a recycled holder may
            // still carry the grey set for a canSee "2" item.
            bodyHolder.videoTime.setTextColor(bodyHolder.defaultTimeColor);
            if (list.get(position).getCanSee().equals("0")){   // 可以看
                // The adapter position is stored as the tag so the shared listener knows which
                // item was tapped.
                bodyHolder.videoBody.setTag(position);
                bodyHolder.videoBody.setOnClickListener(onClickListener);
                bodyHolder.tryAndSee.setVisibility(View.INVISIBLE);
            }else if (list.get(position).getCanSee().equals("1")){   // 可以试看
                bodyHolder.videoBody.setTag(position);
                bodyHolder.videoBody.setOnClickListener(onClickListener);
                bodyHolder.tryAndSee.setVisibility(View.VISIBLE);
            }else if (list.get(position).getCanSee().equals("2")){    // 不能看
                // The click listener is cleared for "2". The name and time are greyed instead.
                bodyHolder.videoBody.setOnClickListener(null);
                bodyHolder.tryAndSee.setVisibility(View.INVISIBLE);
                bodyHolder.videoTime.setTextColor(mContext.getResources().getColor(R.color.default_gray_color));
                bodyHolder.name.setTextColor(mContext.getResources().getColor(R.color.default_gray_color));
            }

            // This runs after the canSee branch, so a playing item is always green, even when
            // canSee is "2". A non-playing item turns black unless canSee is "2", in which case
            // the grey set above remains.
            if (list.get(position).getIsPlaying() == 1){
                bodyHolder.name.setTextColor(mContext.getResources().getColor(R.color.C_00B551));
            }else if (list.get(position).getIsPlaying() == 0 && !list.get(position).getCanSee().equals("2")){
                bodyHolder.name.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            // A cached lesson shows the cached label in place of its duration.
            if(list.get(position).isCache()){
                bodyHolder.videoTime.setText(mContext.getString(R.string.cached));
            }else{
                bodyHolder.videoTime.setText(list.get(position).getDuration());
            }
        }
    }

    public class ItemViewTitleHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public ItemViewTitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public class ItemViewBodyHolder extends RecyclerView.ViewHolder {
        public final ImageView watchFlag;
        public final TextView name;
        public final TextView tryAndSee;
        public final TextView videoTime;
        public final RelativeLayout videoBody;
        public final View upArrow;
        public final View downArrow;
        /**
         * Captured from the inflated layout so that onBindViewHolder can undo the grey applied to
         * unavailable lessons.
         */
        public final ColorStateList defaultTimeColor;
        public ItemViewBodyHolder(View itemView) {
            super(itemView);
            watchFlag = (ImageView) itemView.findViewById(R.id.watch_flag);
            name = (TextView) itemView.findViewById(R.id.name);
            tryAndSee = (TextView) itemView.findViewById(R.id.is_try_and_see);
            videoTime = (TextView) itemView.findViewById(R.id.video_time);
            videoBody = (RelativeLayout) itemView.findViewById(R.id.video_body);
            upArrow = itemView.findViewById(R.id.up_arrow);
            downArrow = itemView.findViewById(R.id.down_arrow);
            defaultTimeColor = videoTime.getTextColors();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The superclass value is the fallback for types other than 0 and 1. RecyclerView.Adapter
        // returns 0 by default, which is ITEM_TITLE, so such items are shown as headers.
        int itemViewType = super.getItemViewType(position);
        int type = list.get(position).getType();
        if (type == 1){
            itemViewType = ITEM_TITLE;
        }else if (type == 0){
            itemViewType = ITEM_BODY;
        }

        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
