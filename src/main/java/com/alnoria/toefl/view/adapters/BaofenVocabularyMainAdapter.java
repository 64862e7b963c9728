/*
 * Backs a list of units in which each row shows the unit name and, based on the unit's point
 * level, one of three looks. Level -1 gives a greyed row and level -2 a plain row, both with the
 * badge area hidden; any other level shows a trophy image and a flag image graded by the level.
 * Rows are recycled through a ViewHolder kept in each view's tag. The whole look is reset on every
 * bind, so a reused row never keeps a previous unit's state.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.UnitDataEntity;

import java.util.List;

public class BaofenVocabularyMainAdapter extends BaseAdapter {
    private static final String TAG = "BaofenVocabularyMainAdapter";

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<UnitDataEntity> list;
    private int currentPosition;
    private ViewHolder viewHolder;

    public BaofenVocabularyMainAdapter(Context context, List<UnitDataEntity> list) {
        this.mContext = context;
        this.list = list;
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the reference; the ListView redraws from the new list after notifyDataSetChanged
     * is called.
     */
    public void setList(List<UnitDataEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView never reads a null list.
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout and caches its child lookups in a holder stored as the
        // tag; a recycled row takes the holder back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.item_tpo_vocal,
                    null);
            viewHolder.tv_group = (TextView) convertView.findViewById(R.id.tv_tpo_repeat);
            viewHolder.speed1 = (ImageView) convertView.findViewById(R.id.iv_speed1);
            viewHolder.rate = (ImageView) convertView.findViewById(R.id.iv_jiangbei);
            viewHolder.ll_samble = (LinearLayout) convertView.findViewById(R.id.ll_samble);
            viewHolder.tv_todaytask = (TextView) convertView.findViewById(R.id.tv_todaytask);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind, including recycled rows.
        viewHolder.tv_todaytask.setVisibility(View.GONE);
        viewHolder.tv_group.setText(list.get(position).getUnitName());

        int group_level = list.get(position).getPointLevel();//关卡级别
        if (group_level == -1) {
            // INVISIBLE rather than GONE keeps the badge area's space, so row layout matches rows
            // that show badges.
            viewHolder.ll_samble.setVisibility(View.INVISIBLE);
            viewHolder.tv_group.setTextColor(mContext.getResources().getColor(R
                    .color.memory_chinese_content_text_color));
            viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_2);
        } else if (group_level == -2) {
            viewHolder.ll_samble.setVisibility(View.INVISIBLE);
            viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_1);
            viewHolder.tv_group.setTextColor(mContext.getResources().getColor(R
                    .color.square_default_text_color));
        } else {
            viewHolder.ll_samble.setVisibility(View.VISIBLE);
            viewHolder.tv_group.setTextColor(mContext.getResources().getColor(R
                    .color.square_default_text_color));
            viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_1);

            // Both images are set in every branch so recycled rows can't keep old badges. For
            // example, level 4 gives jiangbei_1 with speed_qizi_1 and level 1 gives jiangbei_1
            // with speed_qizi_4; level 0, or any other value besides -1 and -2, gives jiangbei_2
            // with speed_qizi_4.
            if (group_level == 4) {
                viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                viewHolder.speed1.setImageResource(R.drawable.speed_qizi_1);
            } else if (group_level == 3) {
                viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                viewHolder.speed1.setImageResource(R.drawable.speed_qizi_2);
            } else if (group_level == 2) {
                viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                viewHolder.speed1.setImageResource(R.drawable.speed_qizi_3);
            } else if (group_level == 1) {
                viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                viewHolder.speed1.setImageResource(R.drawable.speed_qizi_4);
            } else {
                viewHolder.rate.setImageResource(R.drawable.jiangbei_2);
                viewHolder.speed1.setImageResource(R.drawable.speed_qizi_4);
            }
        }

        return convertView;
    }

    /**
     * Cached child views for one row, reached through the row's tag.
     */
    private class ViewHolder {
        private TextView tv_group;
        private ImageView speed1;
        private ImageView rate;
        private TextView tv_todaytask;
        private LinearLayout ll_samble;
    }
}
