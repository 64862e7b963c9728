/*
 * Binds the custom title bar used by the dictation wrong-answers screen to TitleHolder: the title
 * text, the timer label and the title container. Taps on the timer label are debounced and passed
 * to TitleHolder.click, which shows or hides the elapsed time. unbind nulls the three fields that
 * bind set.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class DictationWrongActivity$TitleHolder$$ViewBinder<T extends DictationWrongActivity.TitleHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.grammer_title, "field 'grammerTitle'");
      target.grammerTitle = finder.castView(view, R.id.grammer_title, "field 'grammerTitle'");
      view = finder.findRequiredView(source, R.id.time_count, "field 'timeCount' and method 'click'");
      target.timeCount = finder.castView(view, R.id.time_count, "field 'timeCount'");
      // Only timeCount gets a listener; the title text and its container are bound as fields
      // without any click handling.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
      target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
    }

    @Override public void unbind(T target) {
      target.grammerTitle = null;
      target.timeCount = null;
      target.rlTitle = null;
    }
  }
