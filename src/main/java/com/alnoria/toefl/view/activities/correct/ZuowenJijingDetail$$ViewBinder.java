/*
 * Attaches ZuowenJijingDetail's ten annotated fields to views in its layout and sends taps on the
 * try-again text to the activity's onClick. bind resolves each id in source and casts it to the
 * field's type, except deiving, which is stored as a plain View. unbind nulls all ten fields.
 */
package com.alnoria.toefl.view.activities.correct;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ZuowenJijingDetail$$ViewBinder<T extends com.alnoria.toefl.view.activities.correct.ZuowenJijingDetail> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking any of these ids makes bind throw with the
    // quoted description. Fields after the missing one stay unset.
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
    view = finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
    target.tvTopic = finder.castView(view, R.id.tv_topic, "field 'tvTopic'");
    view = finder.findRequiredView(source, R.id.deiving, "field 'deiving'");
    target.deiving = view;
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.llTitle = finder.castView(view, R.id.ll_title, "field 'llTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'onClick'");
    target.tvTryAgain = finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
    // tvTryAgain is the only view given a listener. The debouncing listener drops a click while an
    // earlier debounced click is still pending, so a double tap opens Composition only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_try_again, "field 'rlTryAgain'");
    target.rlTryAgain = finder.castView(view, R.id.rl_try_again, "field 'rlTryAgain'");
  }

  /**
   * Only the activity's references are dropped; the listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.tvQuestion = null;
    target.tvTopic = null;
    target.deiving = null;
    target.tvNum = null;
    target.llTitle = null;
    target.tvTime = null;
    target.tvContent = null;
    target.rlContent = null;
    target.tvTryAgain = null;
    target.rlTryAgain = null;
  }
}
