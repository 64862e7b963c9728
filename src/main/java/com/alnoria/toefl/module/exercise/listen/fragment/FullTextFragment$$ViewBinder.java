/*
 * Fills FullTextFragment's twelve package-visible view fields from its layout and clears them
 * again, following ButterKnife's ViewBinder contract. bind looks up each id through the Finder,
 * which fails with the given description if a required view is absent, then casts it to the
 * field's type. unbind sets every field back to null so the fragment stops holding views after
 * onDestroyView. The ids and fields here must stay in step with the @Bind fields in
 * FullTextFragment.
 */
package com.alnoria.toefl.module.exercise.listen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

/**
 * T is bounded by FullTextFragment so the package-visible fields can be assigned directly from the
 * same package.
 */
public class FullTextFragment$$ViewBinder<T extends FullTextFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error raised when the id is missing from
        // the layout.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        // castView casts to the field's declared type; a layout view of another type fails here
        // instead of later.
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
        target.tvStart = finder.castView(view, R.id.tv_start, "field 'tvStart'");
        view = finder.findRequiredView(source, R.id.sb_progress, "field 'sbProgress'");
        target.sbProgress = finder.castView(view, R.id.sb_progress, "field 'sbProgress'");
        view = finder.findRequiredView(source, R.id.tv_end, "field 'tvEnd'");
        target.tvEnd = finder.castView(view, R.id.tv_end, "field 'tvEnd'");
        view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
        target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
        view = finder.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
        target.rlProgress = finder.castView(view, R.id.rl_progress, "field 'rlProgress'");
        view = finder.findRequiredView(source, R.id.iv_list, "field 'ivList'");
        target.ivList = finder.castView(view, R.id.iv_list, "field 'ivList'");
        view = finder.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious'");
        target.tvPrevious = finder.castView(view, R.id.tv_previous, "field 'tvPrevious'");
        view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
        target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
        view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext'");
        target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
        view = finder.findRequiredView(source, R.id.iv_replay, "field 'ivReplay'");
        target.ivReplay = finder.castView(view, R.id.iv_replay, "field 'ivReplay'");
        view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
        target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.tvStart = null;
        target.sbProgress = null;
        target.tvEnd = null;
        target.tvSpeed = null;
        target.rlProgress = null;
        target.ivList = null;
        target.tvPrevious = null;
        target.ivPlay = null;
        target.tvNext = null;
        target.ivReplay = null;
        target.rlBottom = null;
    }
}
