/*
 * Copies the views of the sentence listening layout into the matching fields of a
 * SentenceFragment, and later clears them. bind looks up each of eighteen ids in source through
 * the finder, casts each found view to its field's declared type and stores it on the target.
 * unbind sets the same eighteen fields back to null. ButterKnife.bind and ButterKnife.unbind in
 * the fragment drive these two methods, so bind must run on the inflated view before any field is
 * read, and unbind closes that window.
 */
package com.alnoria.toefl.module.exercise.listen.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

/**
 * The type bound T lets one binder serve SentenceFragment and any subclass, writing directly to
 * its package-private fields.
 */
public class SentenceFragment$$ViewBinder<T extends com.alnoria.toefl.module.exercise.listen.fragment.SentenceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind. The single view variable is reused for
   * every lookup, and each assignment replaces the previous one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error carrying the quoted field description when the id is
    // not present, so every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    // castView returns the view typed to the target field. If the layout holds a view of a
    // different class, the error surfaces here with the same description in its message.
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_hide, "field 'tvHide'");
    target.tvHide = finder.castView(view, R.id.tv_hide, "field 'tvHide'");
    view = finder.findRequiredView(source, R.id.tv_paragraph, "field 'tvParagraph'");
    target.tvParagraph = finder.castView(view, R.id.tv_paragraph, "field 'tvParagraph'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
    view = finder.findRequiredView(source, R.id.tv_original, "field 'tvOriginal'");
    target.tvOriginal = finder.castView(view, R.id.tv_original, "field 'tvOriginal'");
    view = finder.findRequiredView(source, R.id.tv_translation, "field 'tvTranslation'");
    target.tvTranslation = finder.castView(view, R.id.tv_translation, "field 'tvTranslation'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
    target.tvStart = finder.castView(view, R.id.tv_start, "field 'tvStart'");
    view = finder.findRequiredView(source, R.id.sb_progress, "field 'sbProgress'");
    target.sbProgress = finder.castView(view, R.id.sb_progress, "field 'sbProgress'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tvEnd'");
    target.tvEnd = finder.castView(view, R.id.tv_end, "field 'tvEnd'");
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.rlProgress = finder.castView(view, R.id.rl_progress, "field 'rlProgress'");
    view = finder.findRequiredView(source, R.id.iv_list, "field 'ivList'");
    target.ivList = finder.castView(view, R.id.iv_list, "field 'ivList'");
    view = finder.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious'");
    target.tvPrevious = finder.castView(view, R.id.tv_previous, "field 'tvPrevious'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    view = finder.findRequiredView(source, R.id.iv_replay, "field 'ivReplay'");
    target.ivReplay = finder.castView(view, R.id.iv_replay, "field 'ivReplay'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order, so the fragment holds no views
   * once its view hierarchy is gone.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvHide = null;
    target.tvParagraph = null;
    target.rlTitle = null;
    target.tvOriginal = null;
    target.tvTranslation = null;
    target.rlContent = null;
    target.tvStart = null;
    target.sbProgress = null;
    target.tvEnd = null;
    target.tvSpeed = null;
    target.rlProgress = null;
    target.ivList = null;
    target.tvPrevious = null;
    target.ivPlay = null;
    target.tvNext = null;
    target.ivReplay = null;
    target.rlBottom = null;
  }
}
