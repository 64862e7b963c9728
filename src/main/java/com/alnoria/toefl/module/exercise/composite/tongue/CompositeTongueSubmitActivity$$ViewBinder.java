/*
 * Binds the submit-success screen's image, tip text and finish button into the activity's fields,
 * and sends taps on the finish button to click. Each view is looked up by id through ButterKnife's
 * Finder. unbind nulls all the fields it set.
 */
package com.alnoria.toefl.module.exercise.composite.tongue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class CompositeTongueSubmitActivity$$ViewBinder<T extends CompositeTongueSubmitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_tip_picture, "field 'ivTipPicture'");
    target.ivTipPicture = finder.castView(view, R.id.iv_tip_picture, "field 'ivTipPicture'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    // finish is both stored and given a debounced click listener, so a double tap calls click only
    // once.
    view = finder.findRequiredView(source, R.id.finish, "field 'finish' and method 'click'");
    target.finish = finder.castView(view, R.id.finish, "field 'finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivTipPicture = null;
    target.tvTip = null;
    target.finish = null;
  }
}
