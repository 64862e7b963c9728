/*
 * Looks up each view of the independent-question result screen by resource id, casts it into the
 * matching activity field, and gives three of them (have_no_wifi, tv_try_again, record) debounced
 * click listeners that all call the activity's OnClick. The views are found under the source root
 * passed to bind, so the activity's layout must already be set. unbind clears the same nine fields
 * that bind fills.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

/**
 * ButterKnife pairs this binder with the activity type and calls bind with the target activity and
 * the layout source.
 */
public class IndependentCompositionResultActivity$$ViewBinder<T extends IndependentCompositionResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found under source, and the quoted
        // description names the field in that error.
        view = finder.findRequiredView(source, R.id.xm_pg_lv, "field 'xmPgLv'");
        target.xmPgLv = finder.castView(view, R.id.xm_pg_lv, "field 'xmPgLv'");
        // The description names both the field and the click method, so a missing view's error
        // reports both uses.
        view = finder.findRequiredView(source, R.id.have_no_wifi, "field 'haveNoWifi' and method 'OnClick'");
        target.haveNoWifi = finder.castView(view, R.id.have_no_wifi, "field 'haveNoWifi'");
        // A DebouncingOnClickListener ignores further clicks until the current one has been
        // handled on the main thread, so a double tap does not start two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_pb, "field 'rlPb'");
        target.rlPb = finder.castView(view, R.id.rl_pb, "field 'rlPb'");
        view = finder.findRequiredView(source, R.id.diving, "field 'diving'");
        // diving is declared as a plain View, so it is assigned without a cast.
        target.diving = view;
        view = finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'OnClick'");
        target.tvTryAgain = finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.question_title, "field 'questionTitle'");
        target.questionTitle = finder.castView(view, R.id.question_title, "field 'questionTitle'");
        view = finder.findRequiredView(source, R.id.record, "field 'record' and method 'OnClick'");
        target.record = finder.castView(view, R.id.record, "field 'record'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.question, "field 'question'");
        target.question = finder.castView(view, R.id.question, "field 'question'");
        view = finder.findRequiredView(source, R.id.question_info, "field 'questionInfo'");
        target.questionInfo = finder.castView(view, R.id.question_info, "field 'questionInfo'");
    }

    @Override
    public void unbind(T target) {
        // Each field that bind set is nulled here, so the activity keeps no view references once
        // unbound.
        target.xmPgLv = null;
        target.haveNoWifi = null;
        target.rlPb = null;
        target.diving = null;
        target.tvTryAgain = null;
        target.questionTitle = null;
        target.record = null;
        target.question = null;
        target.questionInfo = null;
    }
}
