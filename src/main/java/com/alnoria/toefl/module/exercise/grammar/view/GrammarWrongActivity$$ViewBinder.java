/*
 * Binds the views of GrammarWrongActivity's layout to its fields and wires the pager's
 * page-selection callback to target.onPageSelected. bind must run after the layout is set, because
 * every lookup uses findRequiredView, which treats a missing id as an error. unbind nulls the same
 * four fields so the activity no longer holds the released views.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class GrammarWrongActivity$$ViewBinder<T extends GrammarWrongActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vp, "field 'vp' and method 'onPageSelected'");
        target.vp = finder.castView(view, R.id.vp, "field 'vp'");
        ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int p0) {
                target.onPageSelected(p0);
            }

            @Override
            public void onPageScrolled(int p0, float p1, int p2) {
            }

            @Override
            public void onPageScrollStateChanged(int p0) {
            }
        });
        view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
        target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
        view = finder.findRequiredView(source, R.id.rl_submit, "field 'rlSubmit'");
        target.rlSubmit = finder.castView(view, R.id.rl_submit, "field 'rlSubmit'");
        view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
        target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields set in bind, in the same order.
        target.vp = null;
        target.tvSubmit = null;
        target.rlSubmit = null;
        target.tvHint = null;
    }
}
