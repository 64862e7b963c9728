/*
 * Fills a grid with one numbered result cell per question, drawn with a green number and
 * number_btn_1 when is_correct equals 1, and with a red number and number_btn_3 otherwise. The
 * list constructor fixes status at 2, while the length constructor takes any status. getCount uses
 * the list size in status 2 and the given length otherwise, and getView reads each cell's
 * QuestionResults from list.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenTypePostEntity.QuestionResults;
import com.alnoria.toefl.entity.Listening;
import com.alnoria.toefl.entity.Reading;

import java.util.List;

public class TpoLectureWrongGridViewAdapter extends BaseAdapter {
    private static final String TAG = "TpoLectureGridViewAdapter";
    private Context mContext;
    private Reading reading;
    private Listening listening;
    private LayoutInflater layoutInflater;
    /**
     * Shared holder that each getView call reassigns; it only means something during that call.
     */
    private Holder holder;
    private int index;
    private int status;
    private int length;
    private List<QuestionResults> list;
    public TpoLectureWrongGridViewAdapter(Context context, List<QuestionResults> list) {
        this.mContext = context;
        this.list = list;
        this.status = 2;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public TpoLectureWrongGridViewAdapter(Context context, int length, int status) {
        mContext = context;
        this.length = length;
        this.status = status;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return status == 2 ? list.size() : length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Statuses other than 0 and 2 leave a new cell's text and image as inflated, and leave a
     * recycled cell as it was last drawn.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionResults res=list.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tpo_lec_grid_detail_layout, null);
            holder = new Holder();
            holder.iv_answer = (TextView) convertView.findViewById(R.id.tv_lec_detail_select);
            holder.tv_answer = (ImageView) convertView.findViewById(R.id.iv_lec_detail_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TextView iv_answer = holder.iv_answer;
        ImageView  tv_answer= holder.tv_answer;
        // Status 0 shows section_number as stored; for example, 3 shows "3".
        if (status == 0) {
            if (res.getIs_correct()==1) {
                iv_answer.setText(String.valueOf(res.getSection_number()));
                tv_answer.setImageResource(R.drawable.number_btn_1);
                iv_answer.setTextColor(mContext.getResources().getColor(R.color.tv_green));
            } else {
                iv_answer.setText(String.valueOf(res.getSection_number()));
                tv_answer.setImageResource(R.drawable.number_btn_3);
                iv_answer.setTextColor(mContext.getResources().getColor(R.color.tv_red));
            }
        } else if (status == 2) {
            // Status 2 shows section_number plus one; for example, a stored 0 shows "1".
            iv_answer.setText((list.get(position).getSection_number()+1) + "" );
            if (list.get(position).getIs_correct() == 1) {
                tv_answer.setImageResource(R.drawable.number_btn_1);
                iv_answer.setTextColor(mContext.getResources().getColor(R.color.tv_green));
            } else {
                iv_answer.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                tv_answer.setImageResource(R.drawable.number_btn_3);
            }
        }
        return convertView;
    }
    /**
     * Holds one cell's text view and image view, kept as the cell's tag.
     */
    private class Holder {
        private TextView iv_answer;
        private ImageView tv_answer;
    }

}
