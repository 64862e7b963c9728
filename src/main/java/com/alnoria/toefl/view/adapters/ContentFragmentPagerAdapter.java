/*
 * Serves one fixed Fragment per ViewPager page, taken in order from the list of ContentBean.
 */
package com.alnoria.toefl.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.entity.ContentBean;

import java.util.List;

/**
 * 每一页是 ContentBean 里的 Fragment
 */
public class ContentFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<ContentBean> mList;

    public ContentFragmentPagerAdapter(FragmentManager fm, List<ContentBean> list) {
        super(fm);
        mList = list;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so the
     * same fragment instance from the bean is reused.
     */
    @Override
    public Fragment getItem(int position) {
        return mList.get(position).getmFragment();
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
