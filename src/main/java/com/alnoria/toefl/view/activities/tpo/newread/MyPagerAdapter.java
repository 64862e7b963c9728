/*
 * Serves a prebuilt list of TpoReadBaseFragment pages to a ViewPager, telling each fragment its
 * index through putPosition before returning it. FragmentPagerAdapter calls getItem only when that
 * page's fragment is not already held by the FragmentManager.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoria.toefl.view.fragment.TpoReadBaseFragment;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<TpoReadBaseFragment> mFmList;

    public MyPagerAdapter(FragmentManager fm, List<TpoReadBaseFragment> fmList) {
        super(fm);
        mFmList = fmList;
    }

    @Override
    public Fragment getItem(int position) {
        TpoReadBaseFragment baseFragment = mFmList.get(position);
        baseFragment.putPosition(position);
        return baseFragment;
    }

    @Override
    public int getCount() {
        return mFmList.size();
    }

}
