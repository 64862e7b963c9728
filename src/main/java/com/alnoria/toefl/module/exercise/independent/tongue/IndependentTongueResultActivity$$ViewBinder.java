/*
 * Wires IndependentTongueResultActivity's views and click handler. bind looks up each required
 * view in the source by id, casts it to the field's type, stores it on the target, and attaches
 * debounced listeners that all forward to onclickeds. unbind clears the same six fields, so the
 * activity stops holding the views.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class IndependentTongueResultActivity$$ViewBinder<T extends IndependentTongueResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the given description, if the layout lacks the id; the
    // description names the field or method that needed it.
    view = finder.findRequiredView(source, R.id.rl_try_again, "field 'rl_try_again'");
    target.rl_try_again = (RelativeLayout) finder.castView(view, R.id.rl_try_again, "field 'rl_try_again'");
    view = finder.findRequiredView(source, R.id.have_no_wifi, "field 'have_no_wifi' and method 'onclickeds'");
    target.have_no_wifi = (LinearLayout) finder.castView(view, R.id.have_no_wifi, "field 'have_no_wifi'");
    // The debouncing listener ignores repeated clicks in quick succession, so a burst of taps
    // reaches onclickeds once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickeds(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_pb, "field 'rl_pb'");
    target.rl_pb = (RelativeLayout) finder.castView(view, R.id.rl_pb, "field 'rl_pb'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = (TextView) finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tvRecord' and method 'onclickeds'");
    target.tvRecord = (TextView) finder.castView(view, R.id.tv_record, "field 'tvRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickeds(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_record, "field 'lv_record'");
    target.lv_record = (ListView) finder.castView(view, R.id.lv_record, "field 'lv_record'");
    // tv_try_again has no field; it is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.tv_try_again, "method 'onclickeds'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickeds(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared; the click listeners set in bind stay on the views.
    target.rl_try_again = null;
    target.have_no_wifi = null;
    target.rl_pb = null;
    target.tv_content = null;
    target.tvRecord = null;
    target.lv_record = null;
  }
}
