/*
 * Lists passages for recitation and marks one selected row with the left_line background, while
 * the others use plain white. The adapter keeps no copy of its own: swapData rewrites the
 * constructor's list in place, and getPassageList hands out that same instance, so callers see
 * every change. Changing the selection or the data calls notifyDataSetChanged from inside the
 * adapter.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.PassageInfo;

import java.util.List;

public class PassageListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PassageInfo> mPassages;
    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;
    /**
     * Starts at 0, so the first passage is marked before any selection is made.
     */
    private int mSelectedPassagePosition = 0;

    public PassageListAdapter(Context context, List<PassageInfo> passages) {
        mContext = context;
        mPassages = passages;
        mInflater = LayoutInflater.from(context);
    }

    public void setSelectedPassagePosition(int position) {
        this.mSelectedPassagePosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replace current passage list
     *
     */
    public void swapData(List<PassageInfo> passages) {
        // The selection goes back to the first row, since the old index may not exist in the new
        // list.
        mSelectedPassagePosition = 0;
        // Clearing before adding assumes passages is a different list object; passing the result
        // of getPassageList would empty it first and leave the adapter with no rows.
        mPassages.clear();
        mPassages.addAll(passages);
        notifyDataSetChanged();
    }

    public List<PassageInfo> getPassageList() {
        return mPassages;
    }

    @Override
    public int getCount() {
        return mPassages.size();
    }

    @Override
    public Object getItem(int position) {
        return mPassages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recitation_passage, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        bindData(mPassages.get(position), position);

        return convertView;
    }

    private void bindData(PassageInfo passage, int pos) {
        if (mViewHolder != null) {
            mViewHolder.textViewContent.setText(passage.content);
            // The mark follows the row index, not the passage, so it stays on the same position
            // when the list's contents change.
            if (pos == mSelectedPassagePosition) {
                mViewHolder.frameLayoutRecitationPassage.setBackgroundResource(R.drawable.left_line);
            } else {
                mViewHolder.frameLayoutRecitationPassage.setBackgroundResource(android.R.color.white);
            }
        }
    }

    private class ViewHolder {

        public TextView textViewContent;
        public FrameLayout frameLayoutRecitationPassage;

        public ViewHolder(View view) {
            textViewContent = (TextView) view.findViewById(R.id.content);
            frameLayoutRecitationPassage = (FrameLayout) view.findViewById(R.id.frameLayoutRecitationPassage);
        }
    }

}
