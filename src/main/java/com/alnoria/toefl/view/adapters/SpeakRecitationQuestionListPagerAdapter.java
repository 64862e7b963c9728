/*
 * Supplies exactly two pages, each a GenericDownloadQuestionListFragment built with a different
 * fixed argument: 23 on page 0 and 26 on page 1.
 */
package com.alnoria.toefl.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.view.fragment.GenericDownloadQuestionListFragment;

/**
 * 口语复述三级问题列表Pager
 */
public class SpeakRecitationQuestionListPagerAdapter extends FragmentPagerAdapter {

    public SpeakRecitationQuestionListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        GenericDownloadQuestionListFragment fragment = null;
        // Since getCount returns 2, the pager asks only for positions 0 and 1; any other position
        // would return null.
        switch (position) {
            case 0:
                fragment = GenericDownloadQuestionListFragment.newInstance(23);
                break;
            case 1:
                fragment = GenericDownloadQuestionListFragment.newInstance(26);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
