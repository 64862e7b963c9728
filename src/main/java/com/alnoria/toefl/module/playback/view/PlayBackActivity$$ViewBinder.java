/*
 * Binds the views of PlayBackActivity's layout to its fields and sends clicks on six of them to
 * its click method. bind looks up each id in source through the finder, casts the view to the
 * field's type and stores it on the target. The description strings are used only in the error
 * raised when a lookup or cast fails. unbind sets the same fields back to null.
 */
package com.alnoria.toefl.module.playback.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class PlayBackActivity$$ViewBinder<T extends com.alnoria.toefl.module.playback.view.PlayBackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the local view variable, so a click listener is attached right after its
   * own cast, while view still holds that widget and not a later one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: if the layout has no live_cast, bind throws instead of leaving mLiveCast
    // null.
    view = finder.findRequiredView(source, R.id.live_cast, "field 'mLiveCast'");
    // castView fails if the view found under the id is not of the field's type, so each id must
    // resolve to a widget of the declared field type.
    target.mLiveCast = finder.castView(view, R.id.live_cast, "field 'mLiveCast'");
    view = finder.findRequiredView(source, R.id.docView, "field 'mDocView'");
    target.mDocView = finder.castView(view, R.id.docView, "field 'mDocView'");
    // This description names both the field and the click method, because the same view also gets
    // a click listener below.
    view = finder.findRequiredView(source, R.id.player_status, "field 'mPlayerStatus' and method 'click'");
    target.mPlayerStatus = finder.castView(view, R.id.player_status, "field 'mPlayerStatus'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, so a fast double tap on play calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The tapped view is passed on, and click chooses its branch by that view's id.
        target.click(p0);
      }
    });
    // Views without a click binding are only looked up, cast and stored.
    view = finder.findRequiredView(source, R.id.player_progress, "field 'mPlayerProgress'");
    target.mPlayerProgress = finder.castView(view, R.id.player_progress, "field 'mPlayerProgress'");
    view = finder.findRequiredView(source, R.id.switch_screen_orientation, "field 'mSwitchScreenOrientation' and method 'click'");
    target.mSwitchScreenOrientation = finder.castView(view, R.id.switch_screen_orientation, "field 'mSwitchScreenOrientation'");
    // The orientation switch goes to the same click method, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.player_control, "field 'mPlayerControl'");
    target.mPlayerControl = finder.castView(view, R.id.player_control, "field 'mPlayerControl'");
    view = finder.findRequiredView(source, R.id.course_name, "field 'courseName'");
    target.courseName = finder.castView(view, R.id.course_name, "field 'courseName'");
    view = finder.findRequiredView(source, R.id.teacher_status, "field 'teacherStatus'");
    target.teacherStatus = finder.castView(view, R.id.teacher_status, "field 'teacherStatus'");
    view = finder.findRequiredView(source, R.id.course_teacher, "field 'courseTeacher'");
    target.courseTeacher = finder.castView(view, R.id.course_teacher, "field 'courseTeacher'");
    view = finder.findRequiredView(source, R.id.course_time, "field 'courseTime'");
    target.courseTime = finder.castView(view, R.id.course_time, "field 'courseTime'");
    view = finder.findRequiredView(source, R.id.course_time_detail, "field 'courseTimeDetail'");
    target.courseTimeDetail = finder.castView(view, R.id.course_time_detail, "field 'courseTimeDetail'");
    view = finder.findRequiredView(source, R.id.more_video, "field 'moreVideo'");
    target.moreVideo = finder.castView(view, R.id.more_video, "field 'moreVideo'");
    view = finder.findRequiredView(source, R.id.list_title, "field 'listTitle'");
    target.listTitle = finder.castView(view, R.id.list_title, "field 'listTitle'");
    view = finder.findRequiredView(source, R.id.exercise_before_class, "field 'exerciseBeforeClass'");
    target.exerciseBeforeClass = finder.castView(view, R.id.exercise_before_class, "field 'exerciseBeforeClass'");
    view = finder.findRequiredView(source, R.id.course_detail, "field 'courseDetail'");
    target.courseDetail = finder.castView(view, R.id.course_detail, "field 'courseDetail'");
    view = finder.findRequiredView(source, R.id.live_cast_video, "field 'liveCastVideo'");
    target.liveCastVideo = finder.castView(view, R.id.live_cast_video, "field 'liveCastVideo'");
    view = finder.findRequiredView(source, R.id.viewstub_ll, "field 'viewstubLl'");
    target.viewstubLl = finder.castView(view, R.id.viewstub_ll, "field 'viewstubLl'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.video_framelayout, "field 'videoFramelayout'");
    target.videoFramelayout = finder.castView(view, R.id.video_framelayout, "field 'videoFramelayout'");
    // switch_video, hide_video, landscape_back and landscape_share below are wired the same way,
    // all into the single click method.
    view = finder.findRequiredView(source, R.id.switch_video, "field 'switchVideo' and method 'click'");
    target.switchVideo = finder.castView(view, R.id.switch_video, "field 'switchVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hide_video, "field 'hideVideo' and method 'click'");
    target.hideVideo = finder.castView(view, R.id.hide_video, "field 'hideVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.landscape_back, "field 'landscapeBack' and method 'click'");
    target.landscapeBack = finder.castView(view, R.id.landscape_back, "field 'landscapeBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.landscape_video_name, "field 'landscapeVideoName'");
    target.landscapeVideoName = finder.castView(view, R.id.landscape_video_name, "field 'landscapeVideoName'");
    view = finder.findRequiredView(source, R.id.landscape_share, "field 'landscapeShare' and method 'click'");
    target.landscapeShare = finder.castView(view, R.id.landscape_share, "field 'landscapeShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.landscape_title, "field 'landscapeTitle'");
    target.landscapeTitle = finder.castView(view, R.id.landscape_title, "field 'landscapeTitle'");
    view = finder.findRequiredView(source, R.id.video_time, "field 'videoTime'");
    target.videoTime = finder.castView(view, R.id.video_time, "field 'videoTime'");
  }

  /**
   * Clears every field that bind assigned, in the same order. After this call those fields read as
   * null, so activity code that runs later has to check them before use.
   */
  @Override public void unbind(T target) {
    target.mLiveCast = null;
    target.mDocView = null;
    target.mPlayerStatus = null;
    target.mPlayerProgress = null;
    target.mSwitchScreenOrientation = null;
    target.mPlayerControl = null;
    target.courseName = null;
    target.teacherStatus = null;
    target.courseTeacher = null;
    target.courseTime = null;
    target.courseTimeDetail = null;
    target.moreVideo = null;
    target.listTitle = null;
    target.exerciseBeforeClass = null;
    target.courseDetail = null;
    target.liveCastVideo = null;
    target.viewstubLl = null;
    target.progressbar = null;
    target.videoFramelayout = null;
    target.switchVideo = null;
    target.hideVideo = null;
    target.landscapeBack = null;
    target.landscapeVideoName = null;
    target.landscapeShare = null;
    target.landscapeTitle = null;
    target.videoTime = null;
  }
}
