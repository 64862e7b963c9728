/*
 * bind looks up the required WebView by its id and stores it in the PrincipalsActivity field,
 * failing when that view is absent. unbind sets the field back to null.
 */
package com.alnoria.toefl.view.activities.login;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class PrincipalsActivity$$ViewBinder<T extends com.alnoria.toefl.view.activities.login.PrincipalsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xm_toefl_tv_content_agree, "field 'xmToeflTvContentAgree'");
    target.xmToeflTvContentAgree = finder.castView(view, R.id.xm_toefl_tv_content_agree, "field 'xmToeflTvContentAgree'");
  }

  @Override public void unbind(T target) {
    target.xmToeflTvContentAgree = null;
  }
}
