/*
 * Binds the result screen's views from the layout into the activity's fields and routes taps on
 * the no-network panel and the try-again text to onclickeds. Each view is looked up by id through
 * ButterKnife's Finder, which fails binding if the id is absent. bind needs the content view set
 * first, and unbind drops the stored view references afterward.
 */
package com.alnoria.toefl.module.exercise.composite.tongue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class CompositeTongueResultActivity$$ViewBinder<T extends CompositeTongueResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.rl_try_again, "field 'rl_try_again'");
    target.rl_try_again = finder.castView(view, R.id.rl_try_again, "field 'rl_try_again'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'v_line'");
    target.v_line = view;
    // have_no_wifi is both stored in a field and given a click listener, so tapping the no-network
    // panel reaches onclickeds.
    view = finder.findRequiredView(source, R.id.have_no_wifi, "field 'have_no_wifi' and method 'onclickeds'");
    target.have_no_wifi = finder.castView(view, R.id.have_no_wifi, "field 'have_no_wifi'");
    // DebouncingOnClickListener drops taps that arrive while an earlier click is still being
    // handled, so one fast double tap cannot trigger two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickeds(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_pb, "field 'rl_pb'");
    target.rl_pb = finder.castView(view, R.id.rl_pb, "field 'rl_pb'");
    view = finder.findRequiredView(source, R.id.lv_record, "field 'lv_record'");
    target.lv_record = finder.castView(view, R.id.lv_record, "field 'lv_record'");
    // tv_try_again gets only a listener and no field, so the activity cannot change it directly.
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
    target.tv_content = null;
    target.rl_try_again = null;
    target.v_line = null;
    target.have_no_wifi = null;
    target.rl_pb = null;
    target.lv_record = null;
  }
}
