/*
 * Wires the result screen's views into the activity's fields and sends their clicks to a single
 * handler. bind looks up each required view by id in the source and casts it into the matching
 * field. For the record text, the no-network layout and the try-again text, it also attaches a
 * debouncing listener that calls onclickeds. unbind clears the six fields so the activity no
 * longer holds the views. bind must run before the activity reads any bound field.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ComputerExerciseTongueResultActivity$$ViewBinder<T extends ComputerExerciseTongueResultActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
        target.tv_content = (TextView) finder.castView(view, R.id.tv_content, "field 'tv_content'");
        // The description names both the field and the method, so the error for a missing view
        // points at both uses of this id.
        view = (View) finder.findRequiredView(source, R.id.tv_record, "field 'tvRecord' and method 'onclickeds'");
        target.tvRecord = (TextView) finder.castView(view, R.id.tv_record, "field 'tvRecord'");
        // The debouncing listener drops repeated taps that come in quick succession, then passes
        // the tapped view on so onclickeds can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickeds(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_try_again, "field 'rl_try_again'");
        target.rl_try_again = (RelativeLayout) finder.castView(view, R.id.rl_try_again, "field 'rl_try_again'");
        view = (View) finder.findRequiredView(source, R.id.lv_record, "field 'lv_record'");
        target.lv_record = (ListView) finder.castView(view, R.id.lv_record, "field 'lv_record'");
        view = (View) finder.findRequiredView(source, R.id.have_no_wifi, "field 'have_no_wifi' and method 'onclickeds'");
        target.have_no_wifi = (LinearLayout) finder.castView(view, R.id.have_no_wifi, "field 'have_no_wifi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickeds(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.xm_pg_pb, "field 'xm_pg_pb'");
        target.xm_pg_pb = (RelativeLayout) finder.castView(view, R.id.xm_pg_pb, "field 'xm_pg_pb'");
        // tv_try_again gets only a listener and no field, so unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.tv_try_again, "method 'onclickeds'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickeds(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind nulls only the fields; the click listeners set in bind stay attached to the
        // views.
        target.tv_content = null;
        target.tvRecord = null;
        target.rl_try_again = null;
        target.lv_record = null;
        target.have_no_wifi = null;
        target.xm_pg_pb = null;
    }
}
