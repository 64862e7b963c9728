/*
 * Adapts a list of live broadcast entries to list rows. Each row shows the course name, plan name
 * and date with start and end times, a purchase badge chosen from the plan type, and a button
 * whose background, text colour and label are chosen from the broadcast status. Rows are recycled
 * through a ViewHolder kept in the view's tag. setData only swaps the list reference, so the
 * caller must call notifyDataSetChanged afterwards for the rows to change.
 */
package com.alnoria.toefl.view.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.LiveBroadListInfo;

import java.util.List;

public class HomeLiveAdapter extends BaseAdapter {
    private String TAG = "HomeLiveAdapter";
    /**
     * Values compared with each entry's getBroadcastStatue() in getView to pick the button style.
     */
    private static final int BROADCAST_STATUS_PLAYBACK = 1;
    private static final int BROADCAST_STATUS_PLAYING = 2;
    private static final int BROADCAST_STATUS_NOTYET_TODAY = 3;
    private static final int BROADCAST_STATUS_NOTYET_FUTURE = 4;
    private Context mContext;
    private List<LiveBroadListInfo.ResultBean.BroadCastsBean> listData;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private ViewHolder viewHolder;
    class ViewHolder {
        Button btn_home_live;
        TextView tv_live_name;
        TextView tv_live_time;
        TextView purchaseStatus;
        TextView planName;
    }

    private int memberInfo;
    private boolean isClick = true;

    public HomeLiveAdapter(Context context, List<LiveBroadListInfo.ResultBean.BroadCastsBean> listData) {
        mContext = context;
        this.listData = listData;

    }

    public void setData(List<LiveBroadListInfo.ResultBean.BroadCastsBean> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked for a row while the list is null.
        return listData != null ? listData.size() : 0;

    }

    @Override
    public Object getItem(int i) {
        return listData != null ? listData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when the list is reordered or replaced.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the row root's layout parameters from XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_lives_item, null);
            viewHolder.btn_home_live = (Button) convertView.findViewById(R.id.btn_home_live);
            viewHolder.tv_live_name = (TextView) convertView.findViewById(R.id.tv_live_name);
            viewHolder.tv_live_time = (TextView) convertView.findViewById(R.id.tv_live_time);
            viewHolder.purchaseStatus = (TextView) convertView.findViewById(R.id.course_purchase_status);
            viewHolder.planName = (TextView) convertView.findViewById(R.id.tv_plan);
            // The holder is stored in the tag so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_live_name.setText(listData.get(i).getCourseName());
        viewHolder.planName.setText(listData.get(i).getPlanName());
        // Type 0 hides the badge but keeps its space, 1 shows the experience badge and 2 the
        // purchased badge. Any other value changes nothing here, so the badge keeps its state from
        // the row's previous use.
        if (listData.get(i).getPlanType() == 0) {
            viewHolder.purchaseStatus.setVisibility(View.INVISIBLE);
        } else if (listData.get(i).getPlanType() == 1) {
            viewHolder.purchaseStatus.setVisibility(View.VISIBLE);
            int color = mContext.getResources().getColor(R.color.livecast_experience);
            viewHolder.purchaseStatus.setText(R.string.experience);
            viewHolder.purchaseStatus.setTextColor(color);
            viewHolder.purchaseStatus.setBackgroundResource(R.drawable.shape_experience_background);
        } else if (listData.get(i).getPlanType() == 2) {
            viewHolder.purchaseStatus.setVisibility(View.VISIBLE);
            int color = mContext.getResources().getColor(R.color.livecast_already_purchase);
            viewHolder.purchaseStatus.setText(R.string.already_purchase);
            viewHolder.purchaseStatus.setTextColor(color);
            viewHolder.purchaseStatus.setBackgroundResource(R.drawable.shape_purchase_background);

        }
        // Two spaces separate the date from the time range; for example, start "19:00" and end
        // "20:30" give "<date>  19:00-20:30".
        viewHolder.tv_live_time.setText(listData.get(i).getDateStr() + "  "
                + listData.get(i).getCourseStartTime() +
                "-" + listData.get(i).getCourseEndTime());

        int status = listData.get(i).getBroadcastStatue();

        // Each of the four statuses restyles the button.
        if (status == BROADCAST_STATUS_PLAYBACK) {
            // Playback uses the white button with green text.
            viewHolder.btn_home_live.setBackgroundResource(R.drawable.bg_button_white);
            viewHolder.btn_home_live.setTextColor(mContext.getResources().getColor(R.color.C_00B551));
            viewHolder.btn_home_live.setText(R.string.playback);
        } else if (status == BROADCAST_STATUS_PLAYING) {
            // A broadcast that is playing uses the orange button with orange text.
            viewHolder.btn_home_live.setBackgroundResource(R.drawable.shape_bg_button_orange);
            viewHolder.btn_home_live.setTextColor(mContext.getResources().getColor(R.color.C_FF8030));
            viewHolder.btn_home_live.setText(R.string.living);
        } else if (status == BROADCAST_STATUS_NOTYET_TODAY) {
            // The two not-started statuses share the same style and differ only in their label.
            viewHolder.btn_home_live.setBackgroundResource(R.drawable.bg_button_white);
            viewHolder.btn_home_live.setTextColor(Color.WHITE);
            viewHolder.btn_home_live.setText(R.string.unstart);
        } else if (status == BROADCAST_STATUS_NOTYET_FUTURE) {
            viewHolder.btn_home_live.setBackgroundResource(R.drawable.bg_button_white);
            viewHolder.btn_home_live.setTextColor(Color.WHITE);
            viewHolder.btn_home_live.setText(R.string.announced);
        }
        return convertView;
    }
}
