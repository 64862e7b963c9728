/*
 * setAdapter wraps any adapter in LazyAdapter, so the pager itself only holds empty FrameLayout
 * holders. The real adapter fills a holder only when the pager marks that holder primary, and
 * clears it when the pager removes the holder. Data changes in the real adapter are forwarded
 * through the wrapper, whose POSITION_NONE answer makes the pager rebuild every holder.
 */
package com.alnoria.toefl.utils.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 懒加载的 ViewPager：相邻页只放一个空容器，某页成为当前页时才让适配器建立这一页的内容，
 * 所以适配器最近建立的一页总是正在显示的一页。页面切换回调与 ViewPager 相同。
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Null clears the adapter; any other adapter is wrapped, so the pager's getAdapter returns
        // the wrapper, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * 包住真正的适配器：instantiateItem 只给出空容器，setPrimaryItem 时才填入真正的页面
     */
    private static class LazyAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;
        /**
         * Maps each position to the object the real adapter returned for it, so destroyItem can
         * hand that same object back.
         */
        private final SparseArray<Object> mItems = new SparseArray<>();

        LazyAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            // The wrapper's own notifyDataSetChanged is what the pager listens to, so a change in
            // the real adapter reaches the pager only through this observer.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager's object for a page is the holder view itself, as returned by
            // instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化后重建所有容器
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout holder = new FrameLayout(container.getContext());
            // Each holder gets its own non-zero id, which adapters that attach content by
            // container id, such as fragment pager adapters, rely on.
            holder.setId(ViewCompat.generateViewId());
            // The holder is added to the pager here, not by the real adapter.
            container.addView(holder);
            return holder;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // Forwarding start and finish places the real adapter's instantiateItem and
            // destroyItem calls, made from setPrimaryItem and destroyItem, inside the pager's
            // update pass.
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            FrameLayout holder = (FrameLayout) object;
            if (holder.getChildCount() == 0) {
                // A holder that already has children was filled before, so selecting it again
                // builds nothing; the holder is passed as the real adapter's container.
                mItems.put(position, mAdapter.instantiateItem(holder, position));
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FrameLayout holder = (FrameLayout) object;
            Object item = mItems.get(position);
            // Content is destroyed only if it was built, so a neighbour holder that never became
            // primary has no entry and is only removed.
            if (item != null && holder.getChildCount() > 0) {
                mAdapter.destroyItem(holder, position, item);
                mItems.remove(position);
            }
            // The holder is removed from the pager in every case, whether or not it was filled.
            container.removeView(holder);
        }
    }
}
