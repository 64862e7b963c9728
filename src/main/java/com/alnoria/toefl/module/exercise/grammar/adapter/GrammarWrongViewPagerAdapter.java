/*
 * Shows one GrammarWrongFragment per ViewPager page, taken from the list at the page index. The
 * list reference is kept as given, so edits need notifyDataSetChanged. A null list yields zero
 * pages.
 */
package com.alnoria.toefl.module.exercise.grammar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.module.exercise.grammar.view.GrammarWrongFragment;

import java.util.List;

/**
 * 每页一个 GrammarWrongFragment，顺序与题目列表一致
 */
public class GrammarWrongViewPagerAdapter extends FragmentPagerAdapter {
    private List<GrammarWrongFragment> mFragments;

    public GrammarWrongViewPagerAdapter(FragmentManager fm, List<GrammarWrongFragment> fragments) {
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
