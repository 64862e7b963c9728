/*
 * Looks up the three views the message screen's layout must contain and stores them in the
 * activity's refresh, lvContent and tvNoMessage fields. findRequiredView fails when an id is
 * absent, castView checks the view's type, and the string names the field in the error.
 */
package com.alnoria.toefl.module.message.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;

public class MessageCenterActivity$$ViewBinder<T extends MessageCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = (AbPullToRefreshView) finder.castView(view, R.id.refresh, "field 'refresh'");
        view = (View) finder.findRequiredView(source, R.id.lv_content, "field 'lvContent'");
        target.lvContent = (ListView) finder.castView(view, R.id.lv_content, "field 'lvContent'");
        view = (View) finder.findRequiredView(source, R.id.tv_no_message, "field 'tvNoMessage'");
        target.tvNoMessage = (TextView) finder.castView(view, R.id.tv_no_message, "field 'tvNoMessage'");
    }

    @Override
    public void unbind(T target) {
        // unbind nulls the same three fields that bind set.
        target.refresh = null;
        target.lvContent = null;
        target.tvNoMessage = null;
    }
}
