/*
 * Serves a prebuilt list of TpoReadExerciseTypeBaseFragment pages to a ViewPager. getItem returns
 * the fragment at the requested index after passing that index to putPosition, and getCount
 * follows the list size.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.view.fragment.TpoReadExerciseTypeBaseFragment;

import java.util.List;

public class MyPagerExerciseTypeAdapter extends FragmentPagerAdapter {

    private List<TpoReadExerciseTypeBaseFragment> mFmList;

    public MyPagerExerciseTypeAdapter(FragmentManager fm, List<TpoReadExerciseTypeBaseFragment> fmList) {
        super(fm);
        mFmList = fmList;
    }

    @Override
    public Fragment getItem(int position) {
        TpoReadExerciseTypeBaseFragment baseFragment = mFmList.get(position);
        // This runs only when the FragmentManager has no fragment for this page yet, since only
        // then does FragmentPagerAdapter call getItem.
        baseFragment.putPosition(position);
        return baseFragment;
    }

    @Override
    public int getCount() {
        return mFmList.size();
    }

}
