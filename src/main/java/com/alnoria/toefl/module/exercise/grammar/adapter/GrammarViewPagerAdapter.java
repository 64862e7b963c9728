/*
 * Pages through prebuilt GrammarImFragment instances by list index. The caller's list is kept by
 * reference, so changing it requires notifyDataSetChanged. A null list makes getCount return 0.
 */
package com.alnoria.toefl.module.exercise.grammar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.module.exercise.grammar.view.GrammarImFragment;

import java.util.List;

/**
 * 每页一个 GrammarImFragment，顺序与题目列表一致
 */
public class GrammarViewPagerAdapter extends FragmentPagerAdapter {
    private List<GrammarImFragment> mFragments;

    public GrammarViewPagerAdapter(FragmentManager fm, List<GrammarImFragment> fragments) {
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
