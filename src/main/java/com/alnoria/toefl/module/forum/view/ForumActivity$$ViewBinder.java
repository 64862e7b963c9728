/*
 * Connects ForumActivity's annotated fields and handlers to its layout: bind finds each required
 * view by id, casts it to the field's type and stores it on the target, and wires two listeners, a
 * debounced click on the viewstub_ll bar to click and item clicks on the posts list to
 * onItemClick. unbind clears all five fields so the activity no longer holds the views.
 */
package com.alnoria.toefl.module.forum.view;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;

public class ForumActivity$$ViewBinder<T extends ForumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout lacks the id, so each of the five
    // ids must exist.
    view = finder.findRequiredView(source, R.id.viewstub_ll, "field 'viewstubLl' and method 'click'");
    target.viewstubLl = finder.castView(view, R.id.viewstub_ll, "field 'viewstubLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.posts, "field 'posts' and method 'onItemClick'");
    target.posts = finder.castView(view, R.id.posts, "field 'posts'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.post, "field 'post'");
    target.post = finder.castView(view, R.id.post, "field 'post'");
    view = finder.findRequiredView(source, R.id.default_rl, "field 'defaultRl'");
    target.defaultRl = finder.castView(view, R.id.default_rl, "field 'defaultRl'");
  }

  @Override public void unbind(T target) {
    target.viewstubLl = null;
    target.posts = null;
    target.refresh = null;
    target.post = null;
    target.defaultRl = null;
  }
}
