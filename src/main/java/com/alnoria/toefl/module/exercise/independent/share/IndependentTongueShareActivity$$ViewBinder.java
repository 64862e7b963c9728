/*
 * Connects the speaking-share list screen to its layout. bind finds each required view by id,
 * casts it to the field's type and stores it on the target. It also wires btn_enter to
 * target.onClicks through a debouncing listener. unbind clears the six view fields that bind set.
 */
package com.alnoria.toefl.module.exercise.independent.share;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class IndependentTongueShareActivity$$ViewBinder<T extends IndependentTongueShareActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_pb, "field 'rlPb'");
    target.rlPb = (RelativeLayout) finder.castView(view, R.id.rl_pb, "field 'rlPb'");

    view = (View) finder.findRequiredView(source, R.id.have_no_wifi, "field 'haveNoWifi'");
    target.haveNoWifi = (LinearLayout) finder.castView(view, R.id.have_no_wifi, "field 'haveNoWifi'");

    view = (View) finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = (TextView) finder.castView(view, R.id.tv_question, "field 'tvQuestion'");

    // The pull-to-refresh frame and the load-more container wrap the list found next; all three
    // are required ids, so a missing one stops binding with the quoted description.
    view = (View) finder.findRequiredView(source, R.id.load_more_list_view_ptr_frame, "field 'mPtrFrameLayout'");
    target.mPtrFrameLayout = (PtrFrameLayout) finder.castView(view, R.id.load_more_list_view_ptr_frame, "field 'mPtrFrameLayout'");

    view = (View) finder.findRequiredView(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = (LoadMoreListViewContainer) finder.castView(view, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");

    view = (View) finder.findRequiredView(source, R.id.lv_record, "field 'lvRecord'");
    target.lvRecord = (ListView) finder.castView(view, R.id.lv_record, "field 'lvRecord'");

    // btn_enter is used only for its click, so no field stores it and unbind has nothing to clear
    // for it.
    view = (View) finder.findRequiredView(source, R.id.btn_enter, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  /**
   * Only field references are cleared; the btn_enter listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.rlPb = null;
    target.haveNoWifi = null;
    target.tvQuestion = null;
    target.mPtrFrameLayout = null;
    target.loadMoreListViewContainer = null;
    target.lvRecord = null;
  }
}
