/*
 * Base AdapterDelegate that only stores the view type and layout resource passed to its
 * constructors. isForViewType always returns false, so a subclass must override it before the
 * delegate claims any item.
 */
package com.alnoria.toefl.widget;

/**
 * A base {@link AdapterDelegate} to inherit from.
 *
 * @param <T> The adapter's data model type.
 */

public class AbsAdapterDelegate<T> implements AdapterDelegate<T> {

    private int viewType;

    private int layoutRes;

    /**
     * With this constructor both viewType and layoutRes stay 0.
     */
    public AbsAdapterDelegate() {}

    public AbsAdapterDelegate(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public AbsAdapterDelegate(int viewType, int layoutRes) {
        this.viewType = viewType;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public boolean isForViewType(T item, int position, int itemCount) {
        return false;
    }

}
