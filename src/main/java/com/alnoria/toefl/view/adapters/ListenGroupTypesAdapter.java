/*
 * Feeds an ExpandableListView with question types as groups and each type's question sets as
 * children. Rows are plain TextViews created in code, not inflated from a layout. Every refresh
 * through notifyDataSetChanged expands all groups. The child whose group and child positions match
 * the stored selection is drawn in the highlight colour. The selection can be set at construction
 * time or through setPosition, and setPosition takes effect only at the next redraw.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alnoria.toefl.entity.ListenGroupDetailEntity;
import com.alnoria.toefl.entity.ListenGroupTypesEntity;

import java.util.List;

/**
 * 听力题型分组列表：分组是题型名，子项是该题型下的各组题（ListenGroupDetailEntity 的 name）。
 * 刷新后全部展开；从做题页弹出时，当前所在的那一组高亮。
 */
public class ListenGroupTypesAdapter extends BaseExpandableListAdapter {

    /**
     * Text colour of the highlighted child row; every other row uses COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#3FB5F5");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final Context mContext;
    private final List<ListenGroupTypesEntity> mList;
    private final ExpandableListView mListView;
    private int mSelectedGroup;
    private int mSelectedChild;

    public ListenGroupTypesAdapter(Context context, List<ListenGroupTypesEntity> list, ExpandableListView listView) {
        // -1 never equals a real position, so no child is highlighted.
        this(context, list, listView, -1, -1);
    }

    public ListenGroupTypesAdapter(Context context, List<ListenGroupTypesEntity> list, ExpandableListView listView,
                                   int groupPosition, int childPosition) {
        mContext = context;
        mList = list;
        mListView = listView;
        mSelectedGroup = groupPosition;
        mSelectedChild = childPosition;
    }

    /** 换成当前所在的组（刷新后高亮） */
    public void setPosition(int groupPosition, int childPosition) {
        // Changes only the stored positions. The caller must refresh, for example with
        // notifyDataSetChanged, before the highlight moves.
        mSelectedGroup = groupPosition;
        mSelectedChild = childPosition;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Expands only when this adapter is the one attached to the list view. Every group, from 0
        // to getGroupCount()-1, is expanded on each refresh, so any group the user collapsed opens
        // again.
        if (mListView != null && mListView.getExpandableListAdapter() == this) {
            for (int i = 0; i < getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A type whose getTpo_groups is null counts as having no children.
        List<ListenGroupDetailEntity> children = mList.get(groupPosition).getTpo_groups();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Not null-checked. It is reached only for positions below getChildrenCount, which is zero
        // when the child list is null.
        return mList.get(groupPosition).getTpo_groups().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already a TextView. Groups use 16sp text with 12dp
        // left padding.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow(16, 12);
        tv.setText(mList.get(groupPosition).getName());
        // The colour is reset on every bind, because a recycled row may still carry the highlight
        // colour from a child.
        tv.setTextColor(COLOR_NORMAL);
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children use 14sp text with 32dp left padding, which indents them under their group.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow(14, 32);
        tv.setText(((ListenGroupDetailEntity) getChild(groupPosition, childPosition)).getName());
        // A child is highlighted only when both positions match. With selection (1, 2), only the
        // third child of the second group is coloured.
        boolean selected = groupPosition == mSelectedGroup && childPosition == mSelectedChild;
        tv.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        return tv;
    }

    private TextView newRow(int textSizeSp, int paddingLeftDp) {
        TextView tv = new TextView(mContext);
        // Converts dp to pixels. At density 2.0, 32dp of left padding becomes 64px and 12dp
        // becomes 24px; fractional pixels are truncated.
        float density = mContext.getResources().getDisplayMetrics().density;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setPadding((int) (paddingLeftDp * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
