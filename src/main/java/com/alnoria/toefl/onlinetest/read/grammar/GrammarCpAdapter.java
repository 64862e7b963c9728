/*
 * Serves pages from a prebuilt fragment list, returning the stored instance for each position
 * instead of creating a new one.
 */
package com.alnoria.toefl.onlinetest.read.grammar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.onlinetest.read.grammar.fragment.GrammarCpBaseFragment;

import java.util.List;

/**
 * 语法测试的题目页：每道题一个 Fragment。
 */
public class GrammarCpAdapter extends FragmentPagerAdapter {

    private List<GrammarCpBaseFragment> list;

    public GrammarCpAdapter(FragmentManager fm, List<GrammarCpBaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never asks getItem for a position.
        return list == null ? 0 : list.size();
    }
}
