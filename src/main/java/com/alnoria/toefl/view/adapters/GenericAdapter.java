/*
 * Base for list adapters that hold a context, a layout inflater built from it, a module id and a
 * list of items; subclasses supply the BaseAdapter row methods.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class GenericAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mItems;
    protected LayoutInflater mInflater;
    protected int mModuleId;

    public GenericAdapter( Context context,int moduleId,List<T> data ) {
        this.mItems = data;
        this.mContext = context;
        this.mModuleId = moduleId;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces contents in place, so the list passed to the constructor is the one mutated; data
     * must be a different list, since clearing first would empty it before the copy.
     */
    public void swapData(List<T> data) {
        mItems.clear();
        mItems.addAll(data);
        this.notifyDataSetChanged();
    }
}
