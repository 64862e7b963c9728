/*
 * Looks up each view the activity uses by its resource id in the given source, casts it to the
 * field's declared type and writes it onto the target activity. Four of those views (tv_record,
 * the record button, restart and commit) also get a click listener that forwards every accepted
 * click to the target's single onClicks handler, which tells them apart by view id. unbind clears
 * the same eleven fields that bind sets, so bind must run before any of those fields are read.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.RoundProgressBar;

/**
 * Typed to any subclass of the activity; fields are assigned directly, so the bound fields in the
 * activity must not be private.
 */
public class ComputerExerciseTongueActivity$$ViewBinder<T extends ComputerExerciseTongueActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each findRequiredView result is then cast by
        // castView to the field's type.
        View view;
        view = (View) finder.findRequiredView(source, R.id.v_line, "field \'vLine\'");
        target.vLine = view;
        view = (View) finder.findRequiredView(source, R.id.tv_content, "field \'tvContent\'");
        target.tvContent = (TextView) finder.castView(view, R.id.tv_content, "field \'tvContent\'");
        // The description names both the field and the click method, so a missing view produces an
        // error that mentions both.
        view = (View) finder.findRequiredView(source, R.id.tv_record, "field \'tvRecord\' and method \'onClicks\'");
        target.tvRecord = (TextView) finder.castView(view, R.id.tv_record, "field \'tvRecord\'");
        // ButterKnife's debouncing listener drops a second click that arrives before the first has
        // been handled, on top of the activity's own 500 ms guard for the record button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.xm_pg_rl_tv_time, "field \'xmPgRlTvTime\'");
        target.xmPgRlTvTime = (TextView) finder.castView(view, R.id.xm_pg_rl_tv_time, "field \'xmPgRlTvTime\'");
        view = (View) finder.findRequiredView(source, R.id.xm_pg_rl_iv_record, "field \'xmPgRlIvRecord\' and method \'onClicks\'");
        target.xmPgRlIvRecord = (RecordView) finder.castView(view, R.id.xm_pg_rl_iv_record, "field \'xmPgRlIvRecord\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.xm_pg_rl_iv_record_anim, "field \'xmPgRlIvRecordAnim\'");
        target.xmPgRlIvRecordAnim = (ImageView) finder.castView(view, R.id.xm_pg_rl_iv_record_anim, "field \'xmPgRlIvRecordAnim\'");
        view = (View) finder.findRequiredView(source, R.id.rb_percent, "field \'rbPercent\'");
        target.rbPercent = (RoundProgressBar) finder.castView(view, R.id.rb_percent, "field \'rbPercent\'");
        view = (View) finder.findRequiredView(source, R.id.pb_small, "field \'pbSmall\'");
        target.pbSmall = (ProgressBar) finder.castView(view, R.id.pb_small, "field \'pbSmall\'");
        view = (View) finder.findRequiredView(source, R.id.xm_pg_tv_restart, "field \'xmPgTvRestart\' and method \'onClicks\'");
        target.xmPgTvRestart = (TextView) finder.castView(view, R.id.xm_pg_tv_restart, "field \'xmPgTvRestart\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.xm_pg_tv_commit, "field \'xmPgTvCommit\' and method \'onClicks\'");
        target.xmPgTvCommit = (TextView) finder.castView(view, R.id.xm_pg_tv_commit, "field \'xmPgTvCommit\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_bottom, "field \'rlBottom\'");
        target.rlBottom = (RelativeLayout) finder.castView(view, R.id.rl_bottom, "field \'rlBottom\'");
    }

    @Override
    public void unbind(T target) {
        target.vLine = null;
        target.tvContent = null;
        target.tvRecord = null;
        target.xmPgRlTvTime = null;
        target.xmPgRlIvRecord = null;
        target.xmPgRlIvRecordAnim = null;
        target.rbPercent = null;
        target.pbSmall = null;
        target.xmPgTvRestart = null;
        target.xmPgTvCommit = null;
        target.rlBottom = null;
    }
}
