/*
 * Hooks ten views from the audio screen's layout onto the matching fields of the target activity,
 * and clears them again. In bind, each view is looked up by its id in the given source, cast to
 * the field's declared type and stored on the target. The description string is ButterKnife's
 * label for that field in the error it raises when the view is missing or of the wrong type.
 * Calling unbind drops every reference that bind set.
 */
package com.alnoria.toefl.module.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class MicroCourseAudioActivity$$ViewBinder<T extends com.alnoria.toefl.module.home.view.MicroCourseAudioActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is cast and stored before the next lookup
    // replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_micro_course_title, "field 'tvMicroCourseTitle'");
    target.tvMicroCourseTitle = finder.castView(view, R.id.tv_micro_course_title, "field 'tvMicroCourseTitle'");
    view = finder.findRequiredView(source, R.id.iv_micro_course_audio, "field 'ivMicroCourseAudio'");
    target.ivMicroCourseAudio = finder.castView(view, R.id.iv_micro_course_audio, "field 'ivMicroCourseAudio'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
    target.tvStart = finder.castView(view, R.id.tv_start, "field 'tvStart'");
    view = finder.findRequiredView(source, R.id.sb_progress, "field 'sbProgress'");
    target.sbProgress = finder.castView(view, R.id.sb_progress, "field 'sbProgress'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tvEnd'");
    target.tvEnd = finder.castView(view, R.id.tv_end, "field 'tvEnd'");
    view = finder.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.rlProgress = finder.castView(view, R.id.rl_progress, "field 'rlProgress'");
    view = finder.findRequiredView(source, R.id.iv_previous, "field 'ivPrevious'");
    target.ivPrevious = finder.castView(view, R.id.iv_previous, "field 'ivPrevious'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.iv_next, "field 'ivNext'");
    target.ivNext = finder.castView(view, R.id.iv_next, "field 'ivNext'");
    view = finder.findRequiredView(source, R.id.iv_audio_list, "field 'ivAudioList'");
    target.ivAudioList = finder.castView(view, R.id.iv_audio_list, "field 'ivAudioList'");
  }

  @Override
  public void unbind(T target) {
    // After this, the activity's view fields are null, so any later code touching them must check
    // for null first.
    target.tvMicroCourseTitle = null;
    target.ivMicroCourseAudio = null;
    target.tvStart = null;
    target.sbProgress = null;
    target.tvEnd = null;
    target.rlProgress = null;
    target.ivPrevious = null;
    target.ivPlay = null;
    target.ivNext = null;
    target.ivAudioList = null;
  }
}
