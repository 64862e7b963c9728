/*
 * Pages a fixed list of fragments in a ViewPager through a state-saving pager adapter. Each time a
 * page is requested, its fragment gets a new Bundle holding its position under "FMPOSITION". The
 * fragment list is set only by the three-argument constructor.
 */
package com.alnoria.toefl.view.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alnoria.toefl.utils.Logger;

import java.util.List;

public class MaryAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "MaryAdapter";
    private List<Fragment> list;
    private ViewPager viewpager_btn;

    public MaryAdapter(FragmentManager fm) {
        super(fm);
    }

    public MaryAdapter(FragmentManager supportFragmentManager, ViewPager viewpager_btn, List<Fragment> mLists) {
        super(supportFragmentManager);
        this.list = mLists;
        this.viewpager_btn = viewpager_btn;
    }

    @Override
    public Fragment getItem(int position) {
        Logger.i(TAG, "Fragment的位置arg0="+position);
        // A new Bundle is made for every call, replacing any arguments set on that fragment
        // before.
        Bundle bundle=new Bundle();
        bundle.putInt("FMPOSITION", position);
        list.get(position).setArguments(bundle);
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
