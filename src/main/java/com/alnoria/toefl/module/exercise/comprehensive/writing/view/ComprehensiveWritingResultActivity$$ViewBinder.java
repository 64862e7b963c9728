/*
 * Connects the result screen's views to its fields and handlers: it binds the title, list, retry
 * text and retry container, routes list item taps to onItemClick and retry taps to onclicked, and
 * unbind clears the four fields.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ComprehensiveWritingResultActivity$$ViewBinder<T extends ComprehensiveWritingResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.composition_title, "field 'compositionTitle'");
        target.compositionTitle = (TextView) finder.castView(view, R.id.composition_title, "field 'compositionTitle'");
        // The list view is found once and used both as the field and as the item-click source, so
        // each tap arrives with the same parent, row view, position and id the list reports.
        view = finder.findRequiredView(source, R.id.xm_pg_lv, "field 'xmPgLv' and method 'onItemClick'");
        target.xmPgLv = (ListView) finder.castView(view, R.id.xm_pg_lv, "field 'xmPgLv'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        target.onItemClick(p0, p1, p2, p3);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'onclicked'");
        target.tvTryAgain = (TextView) finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
        // The debouncing listener ignores taps that arrive while an earlier one is still pending,
        // so a quick double tap on retry calls onclicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclicked(p0);
            }
        });
        // The container is only bound; no listener is set on it here.
        view = finder.findRequiredView(source, R.id.rl_try_again, "field 'rlTryAgain'");
        target.rlTryAgain = (RelativeLayout) finder.castView(view, R.id.rl_try_again, "field 'rlTryAgain'");
    }

    @Override
    public void unbind(T target) {
        target.compositionTitle = null;
        target.xmPgLv = null;
        target.tvTryAgain = null;
        target.rlTryAgain = null;
    }
}
