/*
 * Binds each entry of a PigaiBfBean.ResultEntity detail list to one list_item_pg row. Each row
 * shows the question name with its category label, the content, and a state label or score image
 * chosen by the entry's status. setData swaps in a new result and redraws, and getCount is 0 until
 * then. getView hands the work to pigaiView, which reuses the holder stored on a recycled row's
 * tag.
 */
package com.alnoria.toefl.baofen.pigai;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.PigaiBfBean;
import com.alnoria.toefl.utils.DrawableUtils;

public class PiGaiBfAdapter extends BaseAdapter {

    private Context context;
    private static final String TAG = "PiGaiBfAdapter";
    private ViewHolder1 holder1;
    /**
     * The whole result; rows come from its detail list, one row per entry.
     */
    private PigaiBfBean.ResultEntity list;
    private Intent intent;


    public PiGaiBfAdapter(Context context) {
        this.context = context;

    }

    public void setData(PigaiBfBean.ResultEntity list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no result or no detail list there are 0 rows.
        if (list!=null&&list.getDetailList() != null) {
            return list.getDetailList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.getDetailList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = pigaiView(position, convertView);
        return convertView;
    }

    /**
     * Inflates a new row only when none is handed in; otherwise it reuses the holder stored as the
     * view's tag.
     */
    @NonNull
    private View pigaiView(int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_pg, null);
            holder1 = new ViewHolder1();
            holder1.question_number = (TextView) convertView.findViewById(R.id.question_number);
            holder1.state = (TextView) convertView.findViewById(R.id.state);
            holder1.title = (TextView) convertView.findViewById(R.id.title);
            holder1.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
            holder1.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();

        }
        if (list != null) {
            final String num =list.getDetailList().get(position).getQuestionName() ;
            String category="";
            // Categories 1 and 2 map to range labels; any other value leaves category empty, so
            // only the name shows.
            switch (list.getDetailList().get(position).getCategory()){
                case 1:
                    category="大范围";
                    break;
                case 2:
                    category="小范围";
                    break;
            }
            // The name is shown in dark grey and the category in lighter grey after four
            // non-breaking spaces, both rendered through Html.fromHtml.
            holder1.question_number.setText(Html.fromHtml("<font color='#232323'>"+num+"</font><font color='#767676'>&nbsp;&nbsp;&nbsp;&nbsp;"+category+"</font>"));
            holder1.title.setText(list.getDetailList()
                    .get(position)
                    .getContent());
            // The status is turned into a string so the switch can match string cases; status 3
            // becomes "3".
            String correctType = list.getDetailList()
                    .get(position)
                    .getStatus()
                    + "";

            switch (correctType) {

                // -1 and any unknown status hide the score and clear the label text, leaving its
                // colour as the recycled view had it.
                case "-1":
                default:
                    holder1.iv_score.setVisibility(View.GONE);

                    holder1.state.setText("");
                    break;
                case "0":
                    holder1.iv_score.setVisibility(View.GONE);

                    holder1.state.setText("等待老师抢作业");
                    holder1.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "1":
                    holder1.iv_score.setVisibility(View.VISIBLE);
                    // The score is turned into a string and mapped to a drawable by
                    // DrawableUtils.getImageId; the label text is cleared.
                    holder1.iv_score.setImageResource(DrawableUtils.getImageId(list.getDetailList().get(position).getScore()+""));
                    holder1.state.setText("");
                    holder1.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    break;
                case "3":
                    holder1.iv_score.setVisibility(View.GONE);

                    // The grab count is placed inside the label text, shown in red.
                    holder1.state.setText("已有"+list.getDetailList().get(position).getGrabCount()+"位老师抢作业");
                    holder1.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "4":
                    holder1.iv_score.setVisibility(View.GONE);
                    holder1.state.setText("已保存");
                    holder1.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    break;
                case "6":
                    holder1.iv_score.setVisibility(View.GONE);
                    holder1.state.setText("待批改");
                    holder1.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;

            }

        }
        return convertView;
    }




    class ViewHolder1 {
        ImageView iv_score;
        RelativeLayout rl_content;
        TextView question_number;
        TextView state;
        TextView title;
    }

}
