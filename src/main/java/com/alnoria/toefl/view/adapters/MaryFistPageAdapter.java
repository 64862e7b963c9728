/*
 * Shows speaking questions as rows with a number, a range label, the text and a grading state.
 * setData swaps the list without notifying, so callers redraw the list themselves. stopLoad ends
 * both the refresh and the load-more indicators of the given PullListView once loading ends.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

public class MaryFistPageAdapter extends BaseAdapter {

    private static final String TAG = "MaryFistPageAdapter";
    private Context context;
    private ViewHolder holder;
    private List<SpeakingQuestions> list;

    public MaryFistPageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list only; the rows change after notifyDataSetChanged is called.
     */
    public void setData(List<SpeakingQuestions> list) {
        this.list=list;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so no question can be read back through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.list_item_pg, null);
            holder=new ViewHolder();
            holder.question_number=(TextView) convertView.findViewById(R.id.question_number);
            holder.state=(TextView) convertView.findViewById(R.id.state);
            holder.title=(TextView) convertView.findViewById(R.id.title);
            holder.iv_score=(ImageView) convertView.findViewById(R.id.iv_score);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder) convertView.getTag();
        }
        // For example, sequence number 3 with category 2 gives the dark "第3题" followed by four
        // non-breaking spaces and the grey label "小范围"; a category other than 1 or 2 leaves the
        // label empty.
        if (list!=null){
            String num="第"+list.get(position).getSequence_number()+"题";
            String cate="";
            switch (list.get(position).getCategory()) {
                case 1:
                    cate = "大范围";
                    break;
                case 2:
                    cate = "小范围";
                    break;
            }
            holder.question_number.setText(Html.fromHtml("<font color='#232323'>"+num+"</font><font color='#767676'>&nbsp;&nbsp;&nbsp;&nbsp;"+cate+"</font>"));
            holder.title.setText(list.get(position).getContent());
            // Each state code sets the status text and color, and only "5" shows the score image,
            // chosen by DrawableUtils.getImageId from the score. A null code makes the string
            // switch throw, and a code outside "0" to "5" leaves a recycled row's previous status
            // in place.
            String correctType = list.get(position).getCorrectType();
            switch (correctType){
                case "0":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("");
                    break;
                case "1"://已保存
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("已保存");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    break;
                case "2":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("等待老师抢作业");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "3"://抢到
                    holder.iv_score.setVisibility(View.GONE);
                    // Shows the count of teachers who took the homework, read from getGrap_amount.
                    holder.state.setText("已有"+list.get(position).getGrap_amount()+"位老师抢作业");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "4"://待批改
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("待批改");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "5"://批改完成
                    holder.iv_score.setVisibility(View.VISIBLE);
                    holder.iv_score.setImageResource(DrawableUtils.getImageId(list.get(position).getScore()));
                    holder.state.setText("");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    break;
            }

        }
        return convertView;
    }

    class ViewHolder {
        TextView question_number;
        TextView state;
        TextView title;
        ImageView iv_score;
    }
    /**
     * Stops both the pull-to-refresh and the load-more indicators.
     */
    public void stopLoad(PullListView xm_pg_lv) {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
    }
}
