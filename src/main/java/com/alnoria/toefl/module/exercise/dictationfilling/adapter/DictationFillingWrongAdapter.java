/*
 * Shows one DictationFillingWrongFragment per ViewPager page, taken from the list at the page
 * index. The list is kept by reference, so changes need notifyDataSetChanged. A null list yields
 * zero pages.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.module.exercise.dictationfilling.view.DictationFillingWrongFragment;

import java.util.List;

/**
 * 每道题一页 DictationFillingWrongFragment，页序与题目顺序一致
 */
public class DictationFillingWrongAdapter extends FragmentPagerAdapter {
    private List<DictationFillingWrongFragment> mFragments;

    public DictationFillingWrongAdapter(FragmentManager fm, List<DictationFillingWrongFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager does not already hold this page's fragment.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
