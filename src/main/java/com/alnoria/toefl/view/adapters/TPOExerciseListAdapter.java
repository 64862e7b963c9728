/*
 * Binds a list of TPOExerciseInfo entries to rows inflated from item_retell. Each row shows the
 * entry's name, a star icon and text colour chosen by its status, and its progress text. The
 * download icon, the round progress bar and the speed container are always hidden. Child views are
 * cached in a ViewHolder kept as the row's tag, so a recycled row skips the lookups. setList only
 * swaps the backing list and does not refresh the view itself.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TPOExerciseInfo;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.util.List;

public class TPOExerciseListAdapter extends BaseAdapter {
    private static final String TAG = "TPOListAdapter";
    private Context context;
    private List<TPOExerciseInfo> list;
    /**
     * Holder for the row currently being bound; it is overwritten on every getView call and means
     * nothing outside one call.
     */
    private ViewHolder holder;

    public TPOExerciseListAdapter(Context context, List<TPOExerciseInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<TPOExerciseInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data is set.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this indexes the list directly and so needs a non-null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Child views are looked up only when a row is first inflated; recycled rows fetch the
        // cached holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_retell, null);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.vocabulary_iv_title = ((ImageView) convertView.findViewById(R.id.iv_star));
            holder.iv_down_zip = (ImageView) convertView.findViewById(R.id.iv_down_zip);
            holder.rb_percent = ((RoundProgressBarText) convertView.findViewById(R.id.rb_percent));
            holder.tv_exercise_speed = ((TextView) convertView.findViewById(R.id.tv_exercise_speed));
            holder.ll_showspeed = ((LinearLayout) convertView.findViewById(R.id.ll_showspeed));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null) {
            // Concatenation turns the name into text; a null name appears as the string null.
            holder.name.setText("" + list.get(position).name);
            holder.ll_showspeed.setVisibility(View.GONE);
            int status = list.get(position).status;
            // Status 0 and 1 choose the normal and xhigh stars with the default colour, and 2 the
            // high star with green; any other value leaves the icon and colour from the recycled
            // row.
            if (status == 0) {
                holder.vocabulary_iv_title.setImageResource(R.drawable.bg_cihui_icon_star_normal);
                holder.tv_exercise_speed.setTextColor(context.getResources().getColor(R.color.square_default_text_color));
            } else if (status == 1) {
                holder.vocabulary_iv_title.setImageResource(R.drawable.bg_cihui_icon_star_xhigh);
                holder.tv_exercise_speed.setTextColor(context.getResources().getColor(R.color.square_default_text_color));
            } else if (status == 2) {
                holder.vocabulary_iv_title.setImageResource(R.drawable.bg_cihui_icon_star_high);
                holder.tv_exercise_speed.setTextColor(context.getResources().getColor(R.color.tv_color_green));
            }
            holder.tv_exercise_speed.setText(list.get(position).progress);
            // This list only displays progress, so the download controls are hidden and the
            // progress text is always shown.
            holder.iv_down_zip.setVisibility(View.INVISIBLE);
            holder.rb_percent.setVisibility(View.INVISIBLE);
            holder.tv_exercise_speed.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private ImageView vocabulary_iv_title;
        private ImageView iv_down_zip;
        private RoundProgressBarText rb_percent;
        private TextView tv_exercise_speed;

        private LinearLayout ll_showspeed;
    }
}
