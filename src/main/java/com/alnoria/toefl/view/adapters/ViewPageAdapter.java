/*
 * Pages a ViewPager through a list of pre-built views, attaching each view to the pager when its
 * page is created and detaching it when the page is destroyed.
 */
package com.alnoria.toefl.view.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每一页是事先建好的一个 View
 */
public class ViewPageAdapter extends PagerAdapter {

    private final List<View> mViews;

    public ViewPageAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so the page key is compared by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Detaching from any earlier parent first lets the same view be added again without
        // addView throwing.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
