/*
 * Gives a ViewPager one prebuilt GrammarAnalysisFragment per page, where page i is element i. The
 * list is stored as given, not copied, so edits need notifyDataSetChanged, and a null list counts
 * as zero pages.
 */
package com.alnoria.toefl.module.exercise.grammar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.module.exercise.grammar.view.GrammarAnalysisFragment;

import java.util.List;

/**
 * 每页一个 GrammarAnalysisFragment，顺序与题目列表一致
 */
public class GrammarAnalysisViewPagerAdapter extends FragmentPagerAdapter {
    private List<GrammarAnalysisFragment> mFragments;

    public GrammarAnalysisViewPagerAdapter(FragmentManager fm, List<GrammarAnalysisFragment> fragments) {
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
