/*
 * Lists discussion posts for an independent writing sample, one row per WriteDiscuss. It uses the
 * same row layout as the discussion rows of WriteIndependentAdapter but has no header, so
 * positions index the list directly. setDiscussData only stores the list and does not refresh, so
 * the caller must call notifyDataSetChanged afterwards. stopLoad ends the pull list's refresh and
 * load-more indicators and stamps the current time.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WriteDiscuss;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 独立项写作范文的适配器
 */

public class WriteIndependentParadigmAdapter extends BaseAdapter {
    private static final String TAG = "WriteIndependentParadigmAdapter";

    /**
     * Holds the holder of the row being bound, overwritten on each getView call.
     */
    private ViewHolder holder;
    private Context context;
    List<WriteDiscuss> writeDiscuss;



    public void setDiscussData(List<WriteDiscuss> writeDiscuss) {
        this.writeDiscuss = writeDiscuss;
    }



    public WriteIndependentParadigmAdapter(Context activity) {
        this.context = activity;
    }

    @Override
    public int getCount() {
        // A missing list yields an empty view rather than an error.
        return writeDiscuss != null ? writeDiscuss.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_type_write_independent_two, null);
                    holder = new ViewHolder();
                    holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.viewpoint = (TextView) convertView.findViewById(R.id.viewpoint);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.iv_viewpoint = (ImageView) convertView.findViewById(R.id.iv_viewpoint);
                    // Unlike the other adapter, this one looks up the header image as a plain
                    // ImageView.
                    holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The values 1, 0 and -1 select agree, neutral and disagree; other values keep
                // whatever text and icon the recycled view had.
                String standpoint = writeDiscuss.get(position).getStandpoint();
                if ("1".equals(standpoint)) {
                    holder.viewpoint.setText("agree");
                    holder.viewpoint.setTextColor(context.getResources().getColor(R.color.text_color_support));
                    holder.iv_viewpoint.setImageResource(R.drawable.icon_agree);
                } else if ("0".equals(standpoint)) {
                    holder.viewpoint.setText("neutral");
                    holder.viewpoint.setTextColor(context.getResources().getColor(R.color.text_color_neutrality));
                    holder.iv_viewpoint.setImageResource(R.drawable.icon_neutral);
                } else if ("-1".equals(standpoint)) {
                    holder.viewpoint.setText("disagree");
                    holder.viewpoint.setTextColor(context.getResources().getColor(R.color.text_color_against));
                    holder.iv_viewpoint.setImageResource(R.drawable.icon_disagree);
                }
                // A post whose getUserInfo() is null throws here.
                holder.nick_name.setText(writeDiscuss.get(position).getUserInfo().getNickname());
                holder.tv_time.setText(TimeUtil.getTimeAllT(writeDiscuss.get(position).getCreated_at()));
                holder.tv_content.setText(writeDiscuss.get(position).getContent());

        return convertView;
    }

    /**
     * Stops both indicators and sets the refresh time to the device's current time as yyyy-MM-dd
     * HH:mm:ss, using a new formatter on each call.
     */
    public void stopLoad(PullListView xm_pg_lv) {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }

    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }
    private class ViewHolder {
        TextView nick_name, tv_time, viewpoint, tv_content;
        ImageView iv_viewpoint, iv_header;
    }
}
