/*
 * Generated ButterKnife binder for the vocabulary report screen. Its bind method looks up each
 * required view in the source, casts it into a field of the activity, and routes clicks on six
 * views to the activity's onClicks; unbind clears the view fields afterwards.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.PullListView;

/**
 * The type parameter lets the same binder serve the report activity or any subclass of it, because
 * only fields and the onClicks method declared on that activity are touched.
 */
public class VocabularyExerciseReportActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.vocabulary.VocabularyExerciseReportActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails if its id is missing from the inflated layout, and the quoted
   * text names the field or method in that error, so every listed id must exist in the layout
   * bound by the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_have_data, "field 'll_have_data'");
    target.ll_have_data = finder.castView(view, R.id.ll_have_data, "field 'll_have_data'");
    view = finder.findRequiredView(source, R.id.ll_result_icon, "field 'll_result_icon'");
    target.ll_result_icon = finder.castView(view, R.id.ll_result_icon, "field 'll_result_icon'");
    // This one view is both kept in a field and given a click handler, so its description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.voca_exer_have_no_wifi, "field 'll_wifi' and method 'onClicks'");
    target.ll_wifi = finder.castView(view, R.id.voca_exer_have_no_wifi, "field 'll_wifi'");
    // The debouncing listener drops clicks that follow too closely on a handled one, so a quick
    // double tap runs onClicks once rather than, for example, starting two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wait, "field 'wait'");
    target.wait = finder.castView(view, R.id.wait, "field 'wait'");
    view = finder.findRequiredView(source, R.id.ll_show_speed, "field 'll_show_speed'");
    target.ll_show_speed = finder.castView(view, R.id.ll_show_speed, "field 'll_show_speed'");
    view = finder.findRequiredView(source, R.id.ll_show_speed_right, "field 'll_show_speed_right'");
    target.ll_show_speed_right = finder.castView(view, R.id.ll_show_speed_right, "field 'll_show_speed_right'");
    view = finder.findRequiredView(source, R.id.ll_allright, "field 'll_allright'");
    target.ll_allright = finder.castView(view, R.id.ll_allright, "field 'll_allright'");
    view = finder.findRequiredView(source, R.id.tv_show_right, "field 'tv_right'");
    target.tv_right = finder.castView(view, R.id.tv_show_right, "field 'tv_right'");
    view = finder.findRequiredView(source, R.id.tv_show_right_all, "field 'tv_show_right_all'");
    target.tv_show_right_all = finder.castView(view, R.id.tv_show_right_all, "field 'tv_show_right_all'");
    view = finder.findRequiredView(source, R.id.speed1, "field 'speed1'");
    target.speed1 = finder.castView(view, R.id.speed1, "field 'speed1'");
    view = finder.findRequiredView(source, R.id.speed1_right, "field 'speed1_right'");
    target.speed1_right = finder.castView(view, R.id.speed1_right, "field 'speed1_right'");
    view = finder.findRequiredView(source, R.id.percentage_icon, "field 'percentage_icon'");
    target.percentage_icon = finder.castView(view, R.id.percentage_icon, "field 'percentage_icon'");
    view = finder.findRequiredView(source, R.id.percentage_icon_right, "field 'percentage_icon_right'");
    target.percentage_icon_right = finder.castView(view, R.id.percentage_icon_right, "field 'percentage_icon_right'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_list, "field 'listView'");
    // The view is fetched only to attach the click handler; no field on the target keeps it.
    view = finder.findRequiredView(source, R.id.tv_do_it_again, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_redo_all, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_redo_wrong, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_finish, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right_finish, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicks(p0);
      }
    });
  }

  /**
   * Only the fourteen field references are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.ll_have_data = null;
    target.ll_result_icon = null;
    target.ll_wifi = null;
    target.wait = null;
    target.ll_show_speed = null;
    target.ll_show_speed_right = null;
    target.ll_allright = null;
    target.tv_right = null;
    target.tv_show_right_all = null;
    target.speed1 = null;
    target.speed1_right = null;
    target.percentage_icon = null;
    target.percentage_icon_right = null;
    target.listView = null;
  }
}
