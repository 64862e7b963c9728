/*
 * Connects the dictation-filling screen's views to the activity's fields and sends their events
 * back into the activity. bind looks up each view in source by resource id and casts it into the
 * matching target field. For the submit, answer, clear-all and play views it also attaches a
 * debounced click listener that calls target.onClick. For the pager it forwards page selections to
 * target.onPageSelected. unbind sets the same thirteen fields back to null, so the activity must
 * not touch them after that.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class DictationFillingActivity$$ViewBinder<T extends DictationFillingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is absent from source, and the quoted text names the
     * field and method in that error; the layout must therefore contain every id below.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.currentNum, "field 'currentNum'");
        target.currentNum = finder.castView(view, R.id.currentNum, "field 'currentNum'");
        // One View object serves as both the field and the click target; all four clickable views
        // share target.onClick, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.clickanswer, "field 'clickanswer' and method 'onClick'");
        target.clickanswer = finder.castView(view, R.id.clickanswer, "field 'clickanswer'");
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // handled, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cleanAll, "field 'cleanAll' and method 'onClick'");
        target.cleanAll = finder.castView(view, R.id.cleanAll, "field 'cleanAll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.flow_info, "field 'flowInfo'");
        target.flowInfo = finder.castView(view, R.id.flow_info, "field 'flowInfo'");
        view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
        target.btnPlay = finder.castView(view, R.id.btn_play, "field 'btnPlay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pb, "field 'pb'");
        target.pb = finder.castView(view, R.id.pb, "field 'pb'");
        view = finder.findRequiredView(source, R.id.play_control, "field 'playControl'");
        target.playControl = finder.castView(view, R.id.play_control, "field 'playControl'");
        // setOnPageChangeListener replaces any listener already on the pager; only onPageSelected
        // is forwarded, and scroll-state and scroll-offset callbacks are dropped.
        view = finder.findRequiredView(source, R.id.vp, "field 'vp' and method 'onPageSelected'");
        target.vp = finder.castView(view, R.id.vp, "field 'vp'");
        ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int p0) {
            }

            @Override public void onPageScrolled(int p0, float p1, int p2) {
            }

            @Override public void onPageSelected(int p0) {
                target.onPageSelected(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
        target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_submit_layout, "field 'rlSubmitLayout'");
        target.rlSubmitLayout = finder.castView(view, R.id.rl_submit_layout, "field 'rlSubmitLayout'");
        view = finder.findRequiredView(source, R.id.rl_vp, "field 'rlVp'");
        target.rlVp = finder.castView(view, R.id.rl_vp, "field 'rlVp'");
    }

    /**
     * Only the fields are cleared here; the listeners attached in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.icon = null;
        target.currentNum = null;
        target.clickanswer = null;
        target.cleanAll = null;
        target.flowInfo = null;
        target.btnPlay = null;
        target.pb = null;
        target.playControl = null;
        target.vp = null;
        target.tvHint = null;
        target.submit = null;
        target.rlSubmitLayout = null;
        target.rlVp = null;
    }
}
