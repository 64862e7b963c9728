/*
 * RecyclerView adapter for the videos of a plan, one row per VideosVO. Binding fills the title and
 * subtitle, picks a watched or unwatched icon from hasSee, and styles the row from canSee. For
 * type 2 videos the subtitle asks VideoCacheDao whether the current user has the video cached.
 * Every row gets its position as a tag and the shared click listener, so the listener must use the
 * position to decide what a tap does.
 */
package com.alnoria.toefl.module.plan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.database.VideoCacheDao;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.viewmodel.VideosVO;

import java.util.List;

public class PlanVideoAdapter extends RecyclerView.Adapter {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private List<VideosVO> data;
    private View.OnClickListener mClickListener;

    /**
     * Queried once for every bind of a type 2 row, on the thread that binds the row.
     */
    private VideoCacheDao mVideoCacheDao;

    public PlanVideoAdapter(Context context, List<VideosVO> list, View.OnClickListener clickListener, VideoCacheDao videoCacheDao) {
        mContext = context;
        // The list is kept as given with no null check; getItemCount calls size() on it directly.
        data = list;
        mClickListener = clickListener;
        mVideoCacheDao = videoCacheDao;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row RecyclerView layout params
        // without adding it yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_video, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideosVO item = data.get(position);
        ItemViewHolder holderInstance = (ItemViewHolder) holder;
        // Type 2 shows "已缓存" when cached and the duration otherwise; type 1 always shows the
        // duration. Other types set no subtitle text here.
        if (item.getType() == 2) {
            // The user ID comes from preferences key "id" with default -1, turned into a string.
            // With no stored ID the lookup uses "-1".
            boolean flag = mVideoCacheDao.findIsCache(String.valueOf(ToolsPreferences.getPreferences("id", -1)), item.getCcVideoId());
            if (flag) {
                holderInstance.mSubContent.setText("已缓存");
            } else {
                holderInstance.mSubContent.setText(item.getDuration());
            }
        } else if (item.getType() == 1) {
            holderInstance.mSubContent.setText(item.getDuration());
        }

        holderInstance.mTextView.setText(item.getName());
        // The comparisons below put the literal first, so null canSee or hasSee values fall to the
        // else branches without an exception.
        String canSee = item.getCanSee();
        String hasSee = item.getHasSee();
        // Only "1" counts as watched; any other value, including null, shows icon_not_1.
        if ("1".equals(hasSee)) {
            holderInstance.mItemProgress.setImageResource(R.drawable.icon_complete);
        } else {
            holderInstance.mItemProgress.setImageResource(R.drawable.icon_not_1);
        }
        // Three states follow. "0" turns both texts gray and disables them but still sets the
        // listener. "1" enables both in the normal color. Any other value, including null, also
        // enables them and shows the tips view. The tips view is only visible in this last case.
        if ("0".equals(canSee)) {//不可见
            holderInstance.mSubContent.setTextColor(mContext.getResources().getColor(R.color.default_gray_color));
            holderInstance.mTextView.setTextColor(mContext.getResources().getColor(R.color.default_gray_color));
            holderInstance.mSubContent.setEnabled(false);
            holderInstance.mTextView.setEnabled(false);
            holderInstance.mView.setTag(position);
            holderInstance.mView.setOnClickListener(mClickListener);
            holderInstance.mTipsView.setVisibility(View.GONE);
        } else if ("1".equals(canSee)) {//可见
            holderInstance.mSubContent.setEnabled(true);
            holderInstance.mTextView.setEnabled(true);
            holderInstance.mSubContent.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));
            holderInstance.mView.setTag(position);
            holderInstance.mView.setOnClickListener(mClickListener);
            holderInstance.mTipsView.setVisibility(View.GONE);
            holderInstance.mTextView.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));
        } else {
            holderInstance.mTextView.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));
            holderInstance.mSubContent.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));
            holderInstance.mSubContent.setEnabled(true);
            holderInstance.mTextView.setEnabled(true);
            holderInstance.mTipsView.setVisibility(View.VISIBLE);
            holderInstance.mView.setTag(position);
            holderInstance.mView.setOnClickListener(mClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the default, so every row uses one view type and one holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Finds the four child views once per inflated row and exposes them as final fields for
     * binding.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTextView;
        public final TextView mSubContent;
        public final TextView mTipsView;
        public final ImageView mItemProgress;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            mTextView = (TextView) mView.findViewById(R.id.item_plan_content);
            mSubContent = (TextView) mView.findViewById(R.id.item_plan_sub_content);
            mTipsView = (TextView) mView.findViewById(R.id.item_plan_video_tips);
            mItemProgress = (ImageView) mView.findViewById(R.id.item_progress_image);
        }
    }
}
