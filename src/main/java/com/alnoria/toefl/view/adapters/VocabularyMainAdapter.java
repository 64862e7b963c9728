/*
 * Lists vocabulary groups as "Unit N" rows, marks today's task, and shows a trophy and a flag
 * picked from the group's level. Each row compares the group id with current_group_id. Groups at
 * or below it always get the normal colour and background. Groups above it look the same only when
 * their rate is non-negative; otherwise they get a dimmed colour, a second background and a hidden
 * badge area. setList swaps both the data and the current id, and getView reads both on every
 * redraw.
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
import com.alnoria.toefl.entity.VocabuGroupInfo;

import java.util.List;

/**
 *  TOEFL词汇列表适配器
 */
public class VocabularyMainAdapter extends BaseAdapter {

	private static final String TAG = "VocabularyMainAdapter";
    private Context mContext;
    private ViewHolder viewHolder;
    private LayoutInflater layoutInflater;
    /**
     * Group id the rows compare against; rows whose id is not greater than this value take the
     * first branch of getView.
     */
    private int current_group_id;
    /**
     * Set to the last position drawn in the first branch, so it depends on which rows the list has
     * asked for, not on list order.
     */
    private int currentPosition;


	private List<VocabuGroupInfo> list;
    


	/**
	 * Does not notify the adapter; callers need notifyDataSetChanged for rows to pick up the new
	 * list or id.
	 */
	public void setList(List<VocabuGroupInfo> list,int current_group_id) {
		this.list = list;
		this.current_group_id = current_group_id;
	}


	public VocabularyMainAdapter(Context mContext,List<VocabuGroupInfo> list,int current_group_id) {
        super();
        this.mContext=mContext;
        this.list = list;
        this.current_group_id = current_group_id;
        layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because there is no empty fallback here.
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are recycled, so each branch below has to set again the images and visibility it
        // relies on.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView= layoutInflater.inflate(R.layout.item_tpo_vocal, null);

            viewHolder.tv_group=(TextView) convertView.findViewById(R.id.tv_tpo_repeat);
            
            viewHolder.speed1=(ImageView) convertView.findViewById(R.id.iv_speed1);
            viewHolder.rate=(ImageView) convertView.findViewById(R.id.iv_jiangbei);
            viewHolder.ll_samble=(LinearLayout) convertView.findViewById(R.id.ll_samble);
            viewHolder.tv_todaytask=(TextView) convertView.findViewById(R.id.tv_todaytask);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both cases so that a recycled row does not keep another group's
        // today-task label.
        if(list.get(position).isIs_today_task()){
            viewHolder.tv_todaytask.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_todaytask.setVisibility(View.GONE);
        }
        viewHolder.tv_group.setText("Unit "+list.get(position).getSequence_number());

        String rates = list.get(position).getRate();
        // Float.valueOf throws NumberFormatException on a non-numeric rate and
        // NullPointerException on null; a negative rate selects the hidden-badge layout.
        float rate = Float.valueOf(rates);
        // Compares group ids, not list positions.
        if(current_group_id >= list.get(position).getId()){
            viewHolder.tv_group.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));
            currentPosition = position;
            viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_1);



            // Levels map to flags in reverse: "4" gives speed_qizi_1, "3" gives speed_qizi_2, "2"
            // gives speed_qizi_3 and "1" gives speed_qizi_4. Any other value, including null, also
            // uses speed_qizi_4 but switches the trophy to jiangbei_2.
            if(rate >= 0){
                if("4".equals(list.get(position).getGroup_level())){
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_1);
                }else if("3".equals(list.get(position).getGroup_level())){
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_2);
                }else if("2".equals(list.get(position).getGroup_level())){
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_3);
                }else if("1".equals(list.get(position).getGroup_level())){
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_4);
                }else{
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_2);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_4);
                }
                viewHolder.ll_samble.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the badge's space, so every row stays the same
                // height.
                viewHolder.ll_samble.setVisibility(View.INVISIBLE);
            }
        }else{
            // A group beyond the current one that has a non-negative rate is drawn like a reached
            // group; the per-level visibility calls are repeated by the calls that follow the
            // chain.
            if(rate >= 0){
                viewHolder.tv_group.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));
                if("4".equals(list.get(position).getGroup_level())){
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_1);
                    viewHolder.speed1.setVisibility(View.VISIBLE);
                    viewHolder.rate.setVisibility(View.VISIBLE);
                    viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_1);
                }else if("3".equals(list.get(position).getGroup_level())){
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_2);
                    viewHolder.speed1.setVisibility(View.VISIBLE);
                    viewHolder.rate.setVisibility(View.VISIBLE);
                    viewHolder.ll_samble.setVisibility(View.VISIBLE);
                    viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_1);
                }else if("2".equals(list.get(position).getGroup_level())){
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_3);
                    viewHolder.speed1.setVisibility(View.VISIBLE);
                    viewHolder.rate.setVisibility(View.VISIBLE);
                    viewHolder.ll_samble.setVisibility(View.VISIBLE);
                    viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_1);
                }else if("1".equals(list.get(position).getGroup_level())){
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_4);
                    viewHolder.ll_samble.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.rate.setImageResource(R.drawable.jiangbei_2);
                    viewHolder.speed1.setImageResource(R.drawable.speed_qizi_4);
                    viewHolder.ll_samble.setVisibility(View.VISIBLE);
                }
                // These calls run for every level, so the badge area, flag and trophy end up
                // visible whichever branch matched.
                viewHolder.ll_samble.setVisibility(View.VISIBLE);
                viewHolder.speed1.setVisibility(View.VISIBLE);
                viewHolder.rate.setVisibility(View.VISIBLE);
                viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_1);
            }else{
                // A later group with a negative rate gets dimmed text, the alternate background
                // and a hidden badge area.
                viewHolder.tv_group.setTextColor(mContext.getResources().getColor(R.color.memory_chinese_content_text_color));
                viewHolder.ll_samble.setVisibility(View.INVISIBLE);
                viewHolder.tv_group.setBackgroundResource(R.drawable.st_dbtn_2);
            }

        }


        return convertView;
    }


    private class ViewHolder {

        private TextView  tv_group,tv_todaytask;
        private ImageView speed1;
        private ImageView rate;
        private LinearLayout ll_samble;
        
    }
}
