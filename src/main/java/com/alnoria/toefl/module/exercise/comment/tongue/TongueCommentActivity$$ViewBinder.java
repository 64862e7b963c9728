/*
 * Connects each annotated view field of TongueCommentActivity to its view in the inflated layout,
 * and clears those fields again. bind looks up every id through the ButterKnife Finder, casts the
 * result to the field's declared type and assigns it. unbind nulls the same fifteen fields.
 * ButterKnife.bind on the activity drives bind and ButterKnife.unbind drives unbind, so the
 * activity's content view must be set before binding.
 */
package com.alnoria.toefl.module.exercise.comment.tongue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class TongueCommentActivity$$ViewBinder<T extends TongueCommentActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the given description when an id is absent, so a layout missing
     * any of these ids fails at bind time instead of leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");

        // Plain View fields need no class check, so the found view is assigned directly; typed
        // fields go through castView, which names the field if the view has the wrong class.
        target.vTop = (View) view;
        view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");

        target.ivPlay = (ImageView) finder.castView(view, R.id.iv_play, "field 'ivPlay'");
        view = finder.findRequiredView(source, R.id.sb_progress, "field 'sbProgress'");

        target.sbProgress = (SeekBar) finder.castView(view, R.id.sb_progress, "field 'sbProgress'");
        view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");

        target.tvStart = (TextView) finder.castView(view, R.id.tv_start, "field 'tvStart'");
        view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNoData'");

        target.tvNoData = (TextView) finder.castView(view, R.id.tv_nodata, "field 'tvNoData'");
        view = finder.findRequiredView(source, R.id.tv_end, "field 'tvEnd'");

        target.tvEnd = (TextView) finder.castView(view, R.id.tv_end, "field 'tvEnd'");
        view = finder.findRequiredView(source, R.id.rl_audio, "field 'rlAudio'");

        target.rlAudio = (RelativeLayout) finder.castView(view, R.id.rl_audio, "field 'rlAudio'");
        view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");

        target.vLine = (View) view;
        view = finder.findRequiredView(source, R.id.tv_awesome, "field 'tvAwesome'");

        target.tvAwesome = (TextView) finder.castView(view, R.id.tv_awesome, "field 'tvAwesome'");
        view = finder.findRequiredView(source, R.id.rv_content, "field 'rvContent'");

        // The list is bound like any other view here; its layout manager and adapter are set later
        // by the activity.
        target.rvContent = (RecyclerView) finder.castView(view, R.id.rv_content, "field 'rvContent'");
        view = finder.findRequiredView(source, R.id.iv_awesome, "field 'ivAwesome'");

        target.ivAwesome = (ImageView) finder.castView(view, R.id.iv_awesome, "field 'ivAwesome'");
        view = finder.findRequiredView(source, R.id.iv_comment, "field 'ivComment'");

        target.ivComment = (ImageView) finder.castView(view, R.id.iv_comment, "field 'ivComment'");
        view = finder.findRequiredView(source, R.id.rl_awesome, "field 'rlAwesome'");

        target.rlAwesome = (RelativeLayout) finder.castView(view, R.id.rl_awesome, "field 'rlAwesome'");
        view = finder.findRequiredView(source, R.id.rl_comment, "field 'rl_comment'");

        target.rl_comment = (RelativeLayout) finder.castView(view, R.id.rl_comment, "field 'rl_comment'");
        view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");

        target.llBottom = (LinearLayout) finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    }

    /**
     * Nulls every bound field so the activity holds no view references after unbinding; the
     * activity reaches this through ButterKnife.unbind in onDestroy.
     */
    @Override
    public void unbind(T target) {
        target.vTop = null;
        target.ivPlay = null;
        target.sbProgress = null;
        target.tvStart = null;
        target.tvNoData = null;
        target.tvEnd = null;
        target.rlAudio = null;
        target.vLine = null;
        target.tvAwesome = null;
        target.rvContent = null;
        target.ivAwesome = null;
        target.ivComment = null;
        target.rlAwesome = null;
        target.rl_comment = null;
        target.llBottom = null;
    }
}
