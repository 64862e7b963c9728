/*
 * Backs a grid of numbered cells labelled 1 to length. A cell is drawn as answered when
 * GloableParameters.tpoConAnswerMap contains its zero-based position: blue text, number_btn_4
 * background and the layout's original image. Otherwise it gets grey text, the number_btn_2 image
 * and the layout's original background. The original drawables are captured when a cell is first
 * inflated, so a recycled cell can be returned to either look.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.Listening;
import com.alnoria.toefl.entity.Reading;
import com.alnoria.toefl.view.global.GloableParameters;

public class TpoLectureGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private Holder holder;
    private int length;
    private static final String TAG = "TpoLectureGridViewAdapter";
    private Reading reading;
    private Listening listening;
    private int index;

    /**
     * Same as the two-argument constructor but also records index.
     */
    public TpoLectureGridViewAdapter(Context context, int length, int tag, int index) {
        this.mContext = context;
        this.length = length;
        this.index = index;
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public TpoLectureGridViewAdapter(Context context, int length) {
        this.mContext = context;
        this.length = length;
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return length;
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no data object, so the item is just the boxed position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tpo_lec_grid_detail_layout, null);
            holder = new Holder();
            holder.iv_answer = (TextView) convertView.findViewById(R.id.tv_lec_detail_select);
            holder.tv_answer = (ImageView) convertView.findViewById(R.id.iv_lec_detail_select);
            // Captured right after inflation, before any bind changes them, so later binds can
            // restore the layout's own drawables.
            holder.defaultBackground = holder.iv_answer.getBackground();
            holder.defaultImage = holder.tv_answer.getDrawable();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TextView iv_answer = holder.iv_answer;
        ImageView tv_answer = holder.tv_answer;
        // Map keys are zero-based while labels are one-based; position 0 is checked as key 0 and
        // shown as "1".
        if (GloableParameters.tpoConAnswerMap.containsKey(position)) {
            iv_answer.setText("" + (position + 1));
            iv_answer.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
            iv_answer.setBackgroundResource(R.drawable.number_btn_4);
            // Each branch restores the drawable that the other branch replaces, so a recycled cell
            // never keeps the previous cell's look.
            tv_answer.setImageDrawable(holder.defaultImage);

        } else {
            iv_answer.setText("" + (position + 1));
            iv_answer.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
            tv_answer.setImageResource(R.drawable.number_btn_2);
            iv_answer.setBackgroundDrawable(holder.defaultBackground);
        }
        return convertView;
    }

    /**
     * Per-cell cache of the label view, the image view and their original drawables.
     */
    private class Holder {
        private TextView iv_answer;
        private ImageView tv_answer;
        private Drawable defaultBackground;
        private Drawable defaultImage;
    }
}
