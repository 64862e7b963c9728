/*
 * Hosts a grammar guide screen: a title-less activity that inflates its layout and, on a fresh
 * start, places a single guide fragment into the container with a custom enter animation.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.fragment.GrammarGuide1Fragment;

public class GrammarGuideActivity extends FragmentActivity{
    private FragmentManager fm;
    private FragmentTransaction ft;
    private GrammarGuide1Fragment gg1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_grammar_guide);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            initFragments();
            showFragment();
        }
    }

    private void showFragment() {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.anim_back_in, R.anim.anim_back_out);
        ft.add(R.id.grammar_fm_container, gg1f);
        ft.commit();
    }

    private void initFragments() {
           gg1f= new GrammarGuide1Fragment();
    }
}
