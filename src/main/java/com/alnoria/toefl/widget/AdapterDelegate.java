package com.alnoria.toefl.widget;

/**
 * 二次扩展适配器
 *
 * @param <T> View的model。
 */

public interface AdapterDelegate<T> {

    /**
     * Which view type this delegate handles.
     *
     * @return viewType of a View.
     */
    int getItemViewType();

    /**
     * View's layout resource id.
     *
     * @return layout res id
     */
    int getLayoutRes();

    /**
     * @param item model data
     * @param count total model count
     * @param position model's position
     *
     * @return true if the indexed model is for this adapter delegate.
     */
    boolean isForViewType(T item, int count, int position);

}
