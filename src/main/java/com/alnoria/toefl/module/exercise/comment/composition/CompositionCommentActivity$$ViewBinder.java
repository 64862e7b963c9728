/*
 * Connects the fifteen layout views of CompositionCommentActivity to its @Bind fields and clears
 * them again. bind looks each view up by id through the ButterKnife Finder and casts it to the
 * field's declared type. unbind sets every one of those fields back to null. ButterKnife.bind and
 * ButterKnife.unbind in the activity drive these two methods, so the fields hold views only
 * between those two calls.
 */
package com.alnoria.toefl.module.exercise.comment.composition;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

/**
 * T is the activity or a subclass. The fields are assigned directly on target, so they must not be
 * private.
 */
public class CompositionCommentActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.comment.composition.CompositionCommentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout, so every one of these views must
   * exist. The quoted string names the field in that error, and castView converts the found view
   * to the field's type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.iv_header, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.rl_top, "field 'rlTop'");
    target.rlTop = finder.castView(view, R.id.rl_top, "field 'rlTop'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // vLine is declared as a plain View, so the found view is assigned without a cast.
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_caption, "field 'tvCaption'");
    target.tvCaption = finder.castView(view, R.id.tv_caption, "field 'tvCaption'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'llComment'");
    target.llComment = finder.castView(view, R.id.ll_comment, "field 'llComment'");
    view = finder.findRequiredView(source, R.id.rv_comment, "field 'rvComment'");
    target.rvComment = finder.castView(view, R.id.rv_comment, "field 'rvComment'");
    view = finder.findRequiredView(source, R.id.iv_awesome, "field 'ivAwesome'");
    target.ivAwesome = finder.castView(view, R.id.iv_awesome, "field 'ivAwesome'");
    view = finder.findRequiredView(source, R.id.tv_awesome, "field 'tvAwesome'");
    target.tvAwesome = finder.castView(view, R.id.tv_awesome, "field 'tvAwesome'");
    view = finder.findRequiredView(source, R.id.rl_awesome, "field 'rlAwesome'");
    target.rlAwesome = finder.castView(view, R.id.rl_awesome, "field 'rlAwesome'");
    view = finder.findRequiredView(source, R.id.iv_comment, "field 'ivComment'");
    target.ivComment = finder.castView(view, R.id.iv_comment, "field 'ivComment'");
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'rlComment'");
    target.rlComment = finder.castView(view, R.id.rl_comment, "field 'rlComment'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
  }

  /**
   * Clears exactly the fifteen fields that bind sets, so the activity holds none of the views
   * after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.ivHeader = null;
    target.tvName = null;
    target.tvCount = null;
    target.rlTop = null;
    target.vLine = null;
    target.tvContent = null;
    target.tvCaption = null;
    target.llComment = null;
    target.rvComment = null;
    target.ivAwesome = null;
    target.tvAwesome = null;
    target.rlAwesome = null;
    target.ivComment = null;
    target.rlComment = null;
    target.llBottom = null;
  }
}
