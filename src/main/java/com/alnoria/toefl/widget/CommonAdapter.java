/*
 * BaseAdapter whose row layouts and view types come from AdapterDelegate objects added after
 * construction. For each position, delegateFor picks the delegate, which supplies the layout and
 * type to ViewHolder.newInstance, and the subclass's convert then fills the holder. The data is a
 * list reference that setData swaps before it refreshes the view.
 */
package com.alnoria.toefl.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每种行由一个 AdapterDelegate 给出布局和 viewType，
 * 子类只在 convert 里把数据绑定到 ViewHolder。
 * 只有一个 delegate 时所有行都用它；多个时用第一个认领该行的（isForViewType）。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    /**
     * Delegates are checked in the order they were added. Add them before the adapter is set on a
     * ListView, because ListView reads getViewTypeCount at that moment.
     */
    private final List<AdapterDelegate<T>> mDelegates = new ArrayList<>();

    public CommonAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public void addDelegate(AdapterDelegate<T> delegate) {
        mDelegates.add(delegate);
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so ListView never asks getItem or getView for a
        // position.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private AdapterDelegate<T> delegateFor(int position) {
        if (mDelegates.size() == 1) {
            return mDelegates.get(0);
        }
        T item = getItem(position);
        for (AdapterDelegate<T> delegate : mDelegates) {
            if (delegate.isForViewType(item, getCount(), position)) {
                return delegate;
            }
        }
        // This is reached when no delegate was added, or when none of several delegates claims the
        // row.
        throw new IllegalStateException("No AdapterDelegate for position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegateFor(position).getItemViewType();
    }

    @Override
    public int getViewTypeCount() {
        // viewType 由 delegate 指定，取最大值 + 1 以容纳每一种
        int max = 0;
        for (AdapterDelegate<T> delegate : mDelegates) {
            max = Math.max(max, delegate.getItemViewType());
        }
        // For example, delegates with types 0 and 2 give a count of 3, so types must be
        // non-negative and any gaps between them still count.
        return max + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterDelegate<T> delegate = delegateFor(position);
        ViewHolder holder = ViewHolder.newInstance(mContext, position, convertView, parent,
                delegate.getLayoutRes(), delegate.getItemViewType());
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
