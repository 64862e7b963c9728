/*
 * Binds the personal center fragment's views from its layout and routes their clicks back to it.
 * bind looks up each view by id as a required view, casts it to the field's type and assigns it on
 * the target. Clickable rows also get a listener that forwards to the target's single onClick,
 * which then branches on the view id. unbind nulls the same fields, so fragment code that runs
 * after unbinding must test them for null, and bind has to run before any of the fields are read.
 */
package com.alnoria.toefl.module.personal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.CircularImage;

/**
 * T is bounded by PersonalCenterFragment so bind and unbind can write its package-private fields
 * directly, which only works because the binder sits in the same package.
 */
public class PersonalCenterFragment$$ViewBinder<T extends com.alnoria.toefl.module.personal.view.PersonalCenterFragment>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error quoting its description string when the id is
   * missing from source, so a layout edit that drops any of these ids breaks binding at once
   * instead of leaving a null field. The description names both field and method when the view is
   * wired to both, and is only used in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personal_iv_touxiang, "field 'personalIvTouxiang'");
    // castView checks the found view against the field's declared type; the avatar, for example,
    // must be a CircularImage, so replacing it with a plain ImageView in the layout also needs the
    // field type changed.
    target.personalIvTouxiang = (CircularImage) finder.castView(view, R.id.personal_iv_touxiang, "field 'personalIvTouxiang'");
    view = finder.findRequiredView(source, R.id.personal_tv_username_detail, "field 'personalTvUsernameDetail'");
    target.personalTvUsernameDetail = (TextView) finder.castView(view, R.id.personal_tv_username_detail, "field 'personalTvUsernameDetail'");
    view = finder.findRequiredView(source, R.id.img_isMember, "field 'imgIsMember'");
    target.imgIsMember = (ImageView) finder.castView(view, R.id.img_isMember, "field 'imgIsMember'");
    view = finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader' and method 'onClick'");
    target.layoutHeader = (RelativeLayout) finder.castView(view, R.id.layout_header, "field 'layoutHeader'");
    // DebouncingOnClickListener drops a click that arrives before the previously accepted click
    // has been handled, so a fast double tap opens one screen, not two. Each clickable row gets
    // its own instance, but all of them call the same target.onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_exercises_record, "field 'layoutExercisesRecord' and method 'onClick'");
    target.layoutExercisesRecord = (RelativeLayout) finder.castView(view, R.id.layout_exercises_record, "field 'layoutExercisesRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_playback, "field 'rlPlayback' and method 'onClick'");
    target.rlPlayback = (RelativeLayout) finder.castView(view, R.id.rl_playback, "field 'rlPlayback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.rl_consult, "field 'rlConsult' and method 'onClick'");
    target.rlConsult = (RelativeLayout) finder.castView(view, R.id.rl_consult, "field 'rlConsult'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cache_number, "field 'tvCacheNumber'");
    target.tvCacheNumber = (TextView) finder.castView(view, R.id.tv_cache_number, "field 'tvCacheNumber'");
    view = finder.findRequiredView(source, R.id.layout_clear_cache, "field 'layoutClearCache' and method 'onClick'");
    target.layoutClearCache = (RelativeLayout) finder.castView(view, R.id.layout_clear_cache, "field 'layoutClearCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_user_agreement, "field 'layoutUserAgreement' and method 'onClick'");
    target.layoutUserAgreement = (RelativeLayout) finder.castView(view, R.id.layout_user_agreement, "field 'layoutUserAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.warning_newversion, "field 'warningNewversion'");
    target.warningNewversion = (ImageView) finder.castView(view, R.id.warning_newversion, "field 'warningNewversion'");
    view = finder.findRequiredView(source, R.id.tv_needupdate, "field 'tvNeedupdate'");
    target.tvNeedupdate = (TextView) finder.castView(view, R.id.tv_needupdate, "field 'tvNeedupdate'");
    view = finder.findRequiredView(source, R.id.personal_rl_version, "field 'personalRlVersion' and method 'onClick'");
    target.personalRlVersion = (RelativeLayout) finder.castView(view, R.id.personal_rl_version, "field 'personalRlVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_video_cache, "field 'videoCache' and method 'onClick'");
    target.videoCache = (RelativeLayout) finder.castView(view, R.id.layout_video_cache, "field 'videoCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_coupons, "field 'mCouponsLayout' and method 'onClick'");
    target.mCouponsLayout = (RelativeLayout) finder.castView(view, R.id.rl_coupons, "field 'mCouponsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_coupons_count, "field 'mCouponsCounts'");
    target.mCouponsCounts = (TextView) finder.castView(view, R.id.tv_coupons_count, "field 'mCouponsCounts'");
    view = finder.findRequiredView(source, R.id.rl_messages, "field 'mMessagesLayout' and method 'onClick'");
    target.mMessagesLayout = (RelativeLayout) finder.castView(view, R.id.rl_messages, "field 'mMessagesLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_messages_count, "field 'mMessagesCounts'");
    target.mMessagesCounts = (TextView) finder.castView(view, R.id.tv_messages_count, "field 'mMessagesCounts'");
    // The wallet row is wired for clicks only and has no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.rl_wallet, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls all eighteen fields assigned in bind so the fragment stops holding views of a destroyed
   * layout; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.personalIvTouxiang = null;
    target.personalTvUsernameDetail = null;
    target.imgIsMember = null;
    target.layoutHeader = null;
    target.layoutExercisesRecord = null;
    target.rlPlayback = null;
    target.rlConsult = null;
    target.tvCacheNumber = null;
    target.layoutClearCache = null;
    target.layoutUserAgreement = null;
    target.warningNewversion = null;
    target.tvNeedupdate = null;
    target.personalRlVersion = null;
    target.videoCache = null;
    target.mCouponsLayout = null;
    target.mCouponsCounts = null;
    target.mMessagesLayout = null;
    target.mMessagesCounts = null;
  }
}
