/*
 * Supplies exactly two pages to the pager. Page 0 shows the material with its audio file, and page
 * 1 shows the exercise with the submit listener. Both fragments are built once in the constructor
 * and kept in a list, so getItem always returns the same instance for a position. The activity
 * relies on this when it casts page 1 to evaluate answers.
 */
package com.alnoria.toefl.view.activities.completion;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.view.activities.completion.fragment.CompletionExerciseFragment;
import com.alnoria.toefl.view.activities.completion.fragment.CompletionMaterialFragment;

import java.util.ArrayList;
import java.util.List;

public class CompletionFragmentPagerAdapter extends FragmentPagerAdapter {
    protected List<Fragment> mFragments;
    protected TpoXmlInfo mQuestionInfo;  //准备解析的tpo题目信息
    protected Context mContext;
    protected String mAudioFileName;

    /**
     * The order of the adds fixes the page indices used by the activity's radio group, page
     * listener and submit.
     */
    public CompletionFragmentPagerAdapter(Context context, FragmentManager fm, TpoXmlInfo questionInfo, String audioFileName, View.OnClickListener onSubmitButtonClickListener) {
        super(fm);

        mContext = context;
        mQuestionInfo = questionInfo;
        mAudioFileName = audioFileName;
        mFragments = new ArrayList<Fragment>();
        //0 材料页面
        mFragments.add(CompletionMaterialFragment.newInstance(mQuestionInfo, mAudioFileName));
        //1 练习页面
        mFragments.add(CompletionExerciseFragment.newInstance(mQuestionInfo, onSubmitButtonClickListener));

    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


}
