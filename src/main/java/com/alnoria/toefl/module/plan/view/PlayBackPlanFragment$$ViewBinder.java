/*
 * Binds the fragment's lv field to the view with id lv found in the given source, and sets that
 * field back to null on unbind.
 */
package com.alnoria.toefl.module.plan.view;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class PlayBackPlanFragment$$ViewBinder<T extends PlayBackPlanFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
        target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    }

    @Override public void unbind(T target) {
        target.lv = null;
    }
}
