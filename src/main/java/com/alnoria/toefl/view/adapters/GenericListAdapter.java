/*
 * Base class for list adapters that bind items to ViewHolders. A subclass supplies three things:
 * the row layout id, a factory that builds a holder from a freshly inflated row, and a bind step.
 * getView inflates a row only when there is no convertView to recycle, stores the holder in the
 * row's tag and reads it back on reuse. It then passes the holder and the item to bindData. swap
 * replaces the list and refreshes at once.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnoria.toefl.viewmodel.BaseViewHolder;

import java.util.List;

/**
 * 列表适配器的基类：子类给出行布局、从行 View 建 ViewHolder、把数据绑到 ViewHolder；
 * ViewHolder 放在行 View 的 tag 里复用。
 */
public abstract class GenericListAdapter<T, VH extends BaseViewHolder> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mItems;
    protected LayoutInflater mInflater;
    /** 正在绑定的那一行的 ViewHolder */
    protected VH mViewHolder;

    public GenericListAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Layout inflated for each new row; every row of this adapter shares it.
     */
    public abstract int getLayoutResourceId();

    /**
     * Called once per inflated row. The returned holder is kept in the row's tag, so its views are
     * looked up only once.
     */
    public abstract VH createViewHolder(View view);

    /**
     * Called on every getView, including recycled rows, so it must set every view the holder
     * shows.
     */
    public abstract void bindData(VH viewHolder, T viewModel);

    /**
     * 换背景资源但保留 View 原来的内边距（setBackgroundResource 会用新背景的 padding 覆盖它）。
     */
    protected void updateBackgroundResourceWithRetainedPadding(View view, int resId) {
        // Saves the current padding so it can be restored. For example, a view with 16/8/16/8 px
        // padding keeps those values even if the new drawable has its own padding.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(left, top, right, bottom);
    }

    /** 换成新的数据并刷新 */
    public void swap(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        // Not null-checked, but with a null list getCount is zero and getView is never reached.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the layout's own layout params;
            // the ListView attaches the row itself.
            convertView = mInflater.inflate(getLayoutResourceId(), parent, false);
            mViewHolder = createViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            // The cast is safe only because every row this adapter inflates gets its holder set as
            // the tag above.
            mViewHolder = (VH) convertView.getTag();
        }
        bindData(mViewHolder, getItem(position));
        return convertView;
    }
}
