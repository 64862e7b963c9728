/*
 * Copies the views of the listening-exercise layout into the matching package-visible fields of a
 * ListeningExercisesActivity, and clears them again. bind looks up each id in source through the
 * finder, casts the view to the field's declared type and assigns it. unbind sets the same fields
 * back to null. ButterKnife.bind on the activity leads to bind, and ButterKnife.unbind leads to
 * unbind; the activity calls these in loadViewLayout and onDestroy.
 */
package com.alnoria.toefl.module.exercise.listen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

/**
 * Generic over T, so the binder works for ListeningExercisesActivity and any subclass of it. Every
 * field it writes must stay non-private in the activity, or these direct assignments would not
 * compile.
 */
public class ListeningExercisesActivity$$ViewBinder<T extends ListeningExercisesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // vLine is declared as a plain View, so the view that is found is assigned directly with no
    // castView step.
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.tv_paragraph, "field 'tvParagraph'");
    // castView casts to the field's declared type and reports the same field description if the
    // layout view has another class. Every later id follows this same look-up-then-cast pair.
    target.tvParagraph = (TextView) finder.castView(view, R.id.tv_paragraph, "field 'tvParagraph'");
    view = finder.findRequiredView(source, R.id.tv_sentence, "field 'tvSentence'");
    target.tvSentence = (TextView) finder.castView(view, R.id.tv_sentence, "field 'tvSentence'");
    view = finder.findRequiredView(source, R.id.iv_play_anim, "field 'ivPlayAnim'");
    target.ivPlayAnim = (ImageView) finder.castView(view, R.id.iv_play_anim, "field 'ivPlayAnim'");
    view = finder.findRequiredView(source, R.id.rl_playing_content, "field 'rlPlayingContent'");
    target.rlPlayingContent = (RelativeLayout) finder.castView(view, R.id.rl_playing_content, "field 'rlPlayingContent'");
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rvContent'");
    target.rvContent = (RecyclerView) finder.castView(view, R.id.rv_content, "field 'rvContent'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
    target.tvStart = (TextView) finder.castView(view, R.id.tv_start, "field 'tvStart'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tvEnd'");
    target.tvEnd = (TextView) finder.castView(view, R.id.tv_end, "field 'tvEnd'");
    view = finder.findRequiredView(source, R.id.sb_progress, "field 'sbProgress'");
    target.sbProgress = (SeekBar) finder.castView(view, R.id.sb_progress, "field 'sbProgress'");
    view = finder.findRequiredView(source, R.id.iv_list, "field 'ivList'");
    target.ivList = (ImageView) finder.castView(view, R.id.iv_list, "field 'ivList'");
    view = finder.findRequiredView(source, R.id.iv_translation, "field 'ivTranslation'");
    target.ivTranslation = (ImageView) finder.castView(view, R.id.iv_translation, "field 'ivTranslation'");
    view = finder.findRequiredView(source, R.id.iv_previous, "field 'ivPrevious'");
    target.ivPrevious = (ImageView) finder.castView(view, R.id.iv_previous, "field 'ivPrevious'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = (ImageView) finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.iv_next, "field 'ivNext'");
    target.ivNext = (ImageView) finder.castView(view, R.id.iv_next, "field 'ivNext'");
    view = finder.findRequiredView(source, R.id.iv_is_show, "field 'ivIsShow'");
    target.ivIsShow = (ImageView) finder.castView(view, R.id.iv_is_show, "field 'ivIsShow'");
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    target.tvSpeed = (TextView) finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.iv_play_model, "field 'ivPlayModel'");
    target.ivPlayModel = (ImageView) finder.castView(view, R.id.iv_play_model, "field 'ivPlayModel'");
    view = finder.findRequiredView(source, R.id.rl_play, "field 'rlPlay'");
    target.rlPlay = (RelativeLayout) finder.castView(view, R.id.rl_play, "field 'rlPlay'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = (RelativeLayout) finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.fl_play_list, "field 'flPlayList'");
    target.flPlayList = (FrameLayout) finder.castView(view, R.id.fl_play_list, "field 'flPlayList'");
    view = finder.findRequiredView(source, R.id.rl_play_list, "field 'rlPlayList'");
    target.rlPlayList = (RelativeLayout) finder.castView(view, R.id.rl_play_list, "field 'rlPlayList'");
    view = finder.findRequiredView(source, R.id.rv_title, "field 'rvTitle'");
    target.rvTitle = (RecyclerView) finder.castView(view, R.id.rv_title, "field 'rvTitle'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose'");
    target.tvClose = (TextView) finder.castView(view, R.id.tv_close, "field 'tvClose'");
  }

  @Override
  public void unbind(T target) {
    target.vLine = null;
    target.tvParagraph = null;
    target.tvSentence = null;
    target.ivPlayAnim = null;
    target.rlPlayingContent = null;
    target.rvContent = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.sbProgress = null;
    target.ivList = null;
    target.ivTranslation = null;
    target.ivPrevious = null;
    target.ivPlay = null;
    target.ivNext = null;
    target.ivIsShow = null;
    target.tvSpeed = null;
    target.ivPlayModel = null;
    target.rlPlay = null;
    target.rlBottom = null;
    target.flPlayList = null;
    target.rlPlayList = null;
    target.rvTitle = null;
    target.tvClose = null;
  }
}
