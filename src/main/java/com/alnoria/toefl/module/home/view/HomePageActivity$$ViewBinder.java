/*
 * Connects HomePageActivity's annotated fields and handlers to the views of its layout. bind looks
 * up each required view by id, casts it into the matching field, and for some views installs a
 * listener that forwards to the activity. Six clickable views all call target.click, and the two
 * list views call target.onItemClick, so those methods must switch on the view or parent id to
 * tell the sources apart. unbind clears the fields again after the views are no longer needed.
 */
package com.alnoria.toefl.module.home.view;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

/**
 * The type bound T accepts HomePageActivity or a subclass, so the same field assignments and click
 * routing apply to subclasses as well.
 */
public class HomePageActivity$$ViewBinder<T extends HomePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the quoted description if the id is
    // missing from source. castView converts the view to the field's declared type. Renaming a
    // field or removing a view from the layout therefore makes binding fail when the screen opens,
    // not later when the field is read.
    view = finder.findRequiredView(source, R.id.id_tool_bar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.id_tool_bar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.tv_insist_days, "field 'insistDay'");
    target.insistDay = finder.castView(view, R.id.tv_insist_days, "field 'insistDay'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'count'");
    target.count = finder.castView(view, R.id.tv_count, "field 'count'");
    view = finder.findRequiredView(source, R.id.tv_hour, "field 'hour'");
    target.hour = finder.castView(view, R.id.tv_hour, "field 'hour'");
    view = finder.findRequiredView(source, R.id.tv_myplan_all, "field 'tvMyplanAll' and method 'click'");
    target.tvMyplanAll = finder.castView(view, R.id.tv_myplan_all, "field 'tvMyplanAll'");
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs, so a double tap
    // opens the target screen once. Every clickable view forwards the same View to target.click,
    // which picks the action by reading its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_plan_view, "field 'layoutPlanView'");
    target.layoutPlanView = finder.castView(view, R.id.layout_plan_view, "field 'layoutPlanView'");
    view = finder.findRequiredView(source, R.id.btn_addplan, "field 'btnAddplan' and method 'click'");
    target.btnAddplan = finder.castView(view, R.id.btn_addplan, "field 'btnAddplan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_micro_course_all, "field 'microCourseAll' and method 'click'");
    target.microCourseAll = finder.castView(view, R.id.tv_micro_course_all, "field 'microCourseAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.micro_course_item, "field 'microCourseItem'");
    target.microCourseItem = finder.castView(view, R.id.micro_course_item, "field 'microCourseItem'");
    view = finder.findRequiredView(source, R.id.list_micro_course, "field 'microCourseList'");
    target.microCourseList = finder.castView(view, R.id.list_micro_course, "field 'microCourseList'");
    view = finder.findRequiredView(source, R.id.tv_all, "field 'liveCastAll' and method 'click'");
    target.liveCastAll = finder.castView(view, R.id.tv_all, "field 'liveCastAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_live, "field 'layoutLive'");
    target.layoutLive = finder.castView(view, R.id.layout_live, "field 'layoutLive'");
    // The list view is cast to AdapterView<?> to reach setOnItemClickListener, and the item-click
    // arguments are passed to the activity unchanged. The activity tells live_cast_list apart from
    // recommend_list by parent.getId().
    view = finder.findRequiredView(source, R.id.live_cast_list, "field 'liveCastList' and method 'onItemClick'");
    target.liveCastList = finder.castView(view, R.id.live_cast_list, "field 'liveCastList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.more, "field 'moreVideo' and method 'click'");
    target.moreVideo = finder.castView(view, R.id.more, "field 'moreVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.play_back_list, "field 'playBackList'");
    target.playBackList = finder.castView(view, R.id.play_back_list, "field 'playBackList'");
    view = finder.findRequiredView(source, R.id.layout_tv_practice, "field 'layoutPractice'");
    target.layoutPractice = finder.castView(view, R.id.layout_tv_practice, "field 'layoutPractice'");
    view = finder.findRequiredView(source, R.id.recommend_list, "field 'recommendList' and method 'onItemClick'");
    target.recommendList = finder.castView(view, R.id.recommend_list, "field 'recommendList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.main_pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.main_pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.video_title, "field 'videoTitle'");
    target.videoTitle = finder.castView(view, R.id.video_title, "field 'videoTitle'");
    view = finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch' and method 'click'");
    target.tvSwitch = finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the 22 field references are set to null. The listeners installed in bind stay on the
   * views, which still hold the target through their anonymous classes.
   */
  @Override
  public void unbind(T target) {
    target.mToolBar = null;
    target.insistDay = null;
    target.count = null;
    target.hour = null;
    target.tvMyplanAll = null;
    target.layoutPlanView = null;
    target.btnAddplan = null;
    target.microCourseAll = null;
    target.microCourseItem = null;
    target.microCourseList = null;
    target.liveCastAll = null;
    target.layoutLive = null;
    target.liveCastList = null;
    target.moreVideo = null;
    target.playBackList = null;
    target.layoutPractice = null;
    target.recommendList = null;
    target.scrollView = null;
    target.mPullToRefreshView = null;
    target.mDrawerLayout = null;
    target.videoTitle = null;
    target.tvSwitch = null;
  }
}
