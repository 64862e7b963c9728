/*
 * Supplies a ViewPager with a fixed list of wrong-answer exercise fragments, one page per list
 * entry, so the list order is the page order and getCount is the list size. Before each fragment
 * is returned, getItem passes it its page index through putPosition.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.view.fragment.TpoReadExerciseTypeWrongBaseFragment;

import java.util.List;

public class MyPagerExerciseTypeWrongAdapter extends FragmentPagerAdapter {
    private List<TpoReadExerciseTypeWrongBaseFragment> mFmList;

    public MyPagerExerciseTypeWrongAdapter(FragmentManager fm, List<TpoReadExerciseTypeWrongBaseFragment> fmList) {
        super(fm);
        mFmList = fmList;
    }

    @Override
    public Fragment getItem(int position) {
        TpoReadExerciseTypeWrongBaseFragment baseFragment = mFmList.get(position);
        baseFragment.putPosition(position);
        return baseFragment;
    }

    @Override
    public int getCount() {
        return mFmList.size();
    }

}
