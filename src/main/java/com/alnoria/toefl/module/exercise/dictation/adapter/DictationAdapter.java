/*
 * Gives a ViewPager one prebuilt DictationFragment per page, where page i is element i of the
 * list. The list is stored as given, not copied, so later changes to it need notifyDataSetChanged.
 * A null list counts as zero pages.
 */
package com.alnoria.toefl.module.exercise.dictation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.module.exercise.dictation.view.DictationFragment;

import java.util.List;

/**
 * 每道题一页 DictationFragment，页序与题目顺序一致
 */
public class DictationAdapter extends FragmentPagerAdapter {
    private List<DictationFragment> mFragments;

    public DictationAdapter(FragmentManager fm, List<DictationFragment> fragments) {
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
