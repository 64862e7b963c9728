/*
 * Shows speaking answers submitted for correction, one row per entry of MyCorrectList.getResult(),
 * with a status line chosen from each entry's numeric status. getView fills each row and wires its
 * select button to open SelectTeacherActivity for a result from the hosting KyXzPgActivity. It
 * passes the answer id, the correction type and the row position. removeData and setAllData edit
 * the held list in place by position and redraw, and setData replaces the list outright.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MyCorrectList;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.correct.KyXzPgActivity;
import com.alnoria.toefl.view.activities.correct.SelectTeacherActivity;
import com.alnoria.toefl.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;

//口语选择评改页面适配器
public class KyXzpgAdapter extends BaseAdapter {
    private static final String TAG = "KyXzpgAdapter";
    private Context context;
    /**
     * Source of the rows; a null object or a null result list gives zero rows. removeData and
     * setAllData change this object directly, so the caller's reference sees those changes too.
     */
    private MyCorrectList list;
    private ViewHolder holder;
    private Intent intent;

    public KyXzpgAdapter(Context context, MyCorrectList list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Leaves list null, so the adapter shows nothing until setData is called.
     */
    public KyXzpgAdapter(Context context) {
        this.context = context;
    }

    public void setData(MyCorrectList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry at that position. Later entries shift up by one, so positions handed out
     * earlier for them no longer match.
     */
    public void removeData(int position) {
        list.getResult().remove(position);
        notifyDataSetChanged();
    }

    /**
     * Sets the entry's status to 4, which getView shows as the awaiting-correction text with the
     * select button and score image hidden.
     */
    public void setAllData(int position) {
        list.getResult().get(position).setStatus(4);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : (list.getResult() == null ? 0 : list.getResult().size());
    }

    @Override
    public Object getItem(int position) {
        return list.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are inflated only when no recycled view is offered; otherwise the stored
        // holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_kyxz, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.select = (TextView) convertView.findViewById(R.id.select);
            holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            // A new listener is attached on every bind, so a recycled row opens teacher selection
            // for its current position. The context is cast to KyXzPgActivity, so the click works
            // only inside that activity, and the result returns with request code 1.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KyXzPgActivity) context).startActivityForResult(new Intent(context, SelectTeacherActivity.class).putExtra("answerId", list.getResult().get(position).getAnswerId()).putExtra("answerType", list.getResult().get(position).getCorrectType()).putExtra("POSITION", position), 1);
                }
            });
            holder.time.setText(TimeUtil.getTime(list.getResult().get(position).getAnswerUpdateAt()));
            holder.title.setText(list.getResult().get(position).getQuestionTitle());
            // Status 2 waits for teachers to claim the answer, and 3 shows how many have claimed
            // it; 3 is the only state that shows the select button. Status 4 awaits correction,
            // and 5 empties the text and shows the score image. Any other status hides both the
            // button and the score image.
            switch (list.getResult().get(position).getStatus()) {
                case 2:
                    holder.state.setText("等待老师抢作业");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    holder.select.setVisibility(View.GONE);
                    holder.iv_score.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.state.setText("已有" + list.getResult().get(position).getGrapAmount() + "位老师抢作业");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    holder.select.setVisibility(View.VISIBLE);
                    holder.iv_score.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.state.setText("待批改");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    holder.select.setVisibility(View.GONE);
                    holder.iv_score.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.state.setText("");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    holder.select.setVisibility(View.GONE);
                    holder.iv_score.setVisibility(View.VISIBLE);
                    // DrawableUtils maps the entry's score to the image resource shown.
                    holder.iv_score.setImageResource(DrawableUtils.getImageId(list.getResult().get(position).getScore()));
                    break;
                default:
                    holder.select.setVisibility(View.GONE);
                    holder.iv_score.setVisibility(View.GONE);
                    break;
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView state;
        TextView title;
        TextView select;
        ImageView iv_score;
    }

    /**
     * Ends the given list's refresh and load-more states and stamps its refresh time with the
     * current time.
     */
    public void stopLoad(PullListView xmPgLv) {
        xmPgLv.stopRefresh();
        xmPgLv.stopLoadMore();
        xmPgLv.setRefreshTime(getCurrentDate());
    }

    /**
     * 获取当前时间
     */
    private String getCurrentDate() {
        // Formats the current device time as year-month-day and 24-hour hours:minutes:seconds,
        // using the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(new Date());
        return dateString;
    }

}
