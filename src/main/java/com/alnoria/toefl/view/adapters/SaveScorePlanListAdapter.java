/*
 * Feeds a list of plans to SaveScorePlanView rows and picks each row's icon from the plan's type
 * id. Rows are built in code instead of inflated, and swapData refills the held list in place.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SaveScorePlanDetailInfoV2;
import com.alnoria.toefl.widgets.SaveScorePlanView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//保分计划列表
public class SaveScorePlanListAdapter extends BaseAdapter{

    public static String TAG = SaveScorePlanListAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private Context mContext;

    private List<SaveScorePlanDetailInfoV2> mItems;
    /**
     * Maps plan type ids 1 to 4 to their icons; any other id uses fallbackIconResourceId.
     */
    private HashMap<Integer,Integer> mPlanIcons;
    private int fallbackIconResourceId = R.drawable.savescores_write;

    public SaveScorePlanListAdapter(Context context,List<SaveScorePlanDetailInfoV2> items) {

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list is replaced by an empty one, so getCount and swapData always have a list to
        // work on.
        mItems = items == null ? new ArrayList<SaveScorePlanDetailInfoV2>() : items;

        mPlanIcons = new HashMap<>();
        mPlanIcons.put(1,R.drawable.savescores_listen);
        mPlanIcons.put(2,R.drawable.savescores_spoken);
        mPlanIcons.put(3,R.drawable.savescores_read);
        mPlanIcons.put(4,R.drawable.savescores_write);
    }

    public void swapData(List<SaveScorePlanDetailInfoV2> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the plan's planId.
        return mItems.get(i).planId;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        if(convertView == null){
           convertView = new SaveScorePlanView(mContext);
        }

        SaveScorePlanView v = (SaveScorePlanView) convertView;
        if(v!=null){
            SaveScorePlanDetailInfoV2 item = mItems.get(i);
            v.bindData(getIconResourceId(item.planTypeId),item);
        }
        return convertView;
    }

    private int getIconResourceId(int planTypeId){

        // Unknown type ids fall back, e.g. type 7 gives savescores_write, the same icon as type 4.
        return mPlanIcons.containsKey(planTypeId) ? mPlanIcons.get(planTypeId) : fallbackIconResourceId;
    }

}
