/*
 * Shows one DictationWrongFragment per ViewPager page, taken from the list at the page index. The
 * list reference is kept as given, so changing it needs notifyDataSetChanged. A null list yields
 * zero pages.
 */
package com.alnoria.toefl.module.exercise.dictation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.module.exercise.dictation.view.DictationWrongFragment;

import java.util.List;

/**
 * 每道题一页 DictationWrongFragment，页序与题目顺序一致
 */
public class DictationWrongAdapter extends FragmentPagerAdapter {
    private List<DictationWrongFragment> mFragments;

    public DictationWrongAdapter(FragmentManager fm, List<DictationWrongFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
