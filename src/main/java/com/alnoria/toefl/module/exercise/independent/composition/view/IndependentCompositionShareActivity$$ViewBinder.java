/*
 * Connects the share screen's layout to its fields. bind looks up each required view by id in the
 * source, casts it to the field's type and assigns it, and fails with the quoted description when
 * a view is missing. The enter button also gets a debouncing listener that forwards taps to the
 * activity's click method, so rapid repeat taps are dropped. unbind sets the same eight fields
 * back to null so the activity stops holding the views after teardown.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class IndependentCompositionShareActivity$$ViewBinder<T extends IndependentCompositionShareActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text only labels the error raised for a missing view and has no effect when
        // the view exists.
        view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
        target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
        view = finder.findRequiredView(source, R.id.ll_question, "field 'llQuestion'");
        target.llQuestion = finder.castView(view, R.id.ll_question, "field 'llQuestion'");
        view = finder.findRequiredView(source, R.id.lv_record, "field 'lvRecord'");
        target.lvRecord = finder.castView(view, R.id.lv_record, "field 'lvRecord'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
        view = finder.findRequiredView(source, R.id.rl_speak_info, "field 'rlSpeakInfo'");
        target.rlSpeakInfo = finder.castView(view, R.id.rl_speak_info, "field 'rlSpeakInfo'");
        view = finder.findRequiredView(source, R.id.have_no_wifi, "field 'haveNoWifi'");
        target.haveNoWifi = finder.castView(view, R.id.have_no_wifi, "field 'haveNoWifi'");
        view = finder.findRequiredView(source, R.id.rl_pb, "field 'rlPb'");
        target.rlPb = finder.castView(view, R.id.rl_pb, "field 'rlPb'");
        // The description names both the field and the click method, because this one view
        // supplies both.
        view = finder.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'click'");
        target.btnEnter = finder.castView(view, R.id.btn_enter, "field 'btnEnter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    /**
     * Only the field references are cleared; the listener set in bind stays on the button view.
     */
    @Override public void unbind(T target) {
        target.tvQuestion = null;
        target.llQuestion = null;
        target.lvRecord = null;
        target.refresh = null;
        target.rlSpeakInfo = null;
        target.haveNoWifi = null;
        target.rlPb = null;
        target.btnEnter = null;
    }
}
