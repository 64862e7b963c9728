/*
 * Lists memory passages, each row a MemoryPassageListItemView bound to the passage, its number and
 * its translation visibility. The constructor numbers the passed objects 1, 2, 3… in list order
 * and starts every row's translation flag as false. The context must be an Activity, since new
 * rows are built from it.
 */
package com.alnoria.toefl.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.widgets.MemoryPassageListItemView;

import java.util.ArrayList;
import java.util.List;

public class MemoryPassageListAdapter extends BaseAdapter {

    public static final String TAG = MemoryPassageListAdapter.class.getSimpleName();
    private Context mContext;
    private List<MemoryPassageInfo> mList = new ArrayList<>();
    private List<Boolean> mStateList;
    private int mQuestionId;

    /**
     * Writes sequence_number straight into the given passage objects, so the caller's list is
     * numbered too; for example, three passages get 1, 2 and 3.
     */
    public MemoryPassageListAdapter(Context context, int questionId, List<MemoryPassageInfo> passages) {
        mQuestionId = questionId;
        mContext = context;
        mList = passages;
        mStateList = new ArrayList<>();
        for(int i = 0; i < passages.size(); i ++){
            passages.get(i).sequence_number = (i + 1);
            mStateList.add(false);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike a position, the returned id is the passage's own id field.
        return mList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemoryPassageInfo info = mList.get(position);
        // A row is built from the activity when none is recycled, then bound to the passage and its
        // translation visibility from mStateList.
        MemoryPassageListItemView passageView = (MemoryPassageListItemView) convertView;
        if (passageView == null) {
            passageView = new MemoryPassageListItemView((Activity) mContext);
        }
        passageView.bindData(mQuestionId, info, info.sequence_number, 0, null, 0);
        passageView.setTranslationVisibility(mStateList.get(position));
        return passageView;
    }
}
