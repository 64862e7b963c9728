/*
 * Working replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which
 * no registry serves at this package: an adapter whose items choose their layout by item type.
 * The item type is read from the item's getItemType() (MultiItemEntity in the library).
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        try {
            Method m = item.getClass().getMethod("getItemType");
            return (Integer) m.invoke(item);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layouts.get(viewType));
    }
}
