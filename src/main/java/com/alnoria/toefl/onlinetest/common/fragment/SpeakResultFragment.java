/*
 * Shows speaking results by adding one row per module to the speaking result container. Each row
 * takes its pass flag from getIsPass. Its title is the module name prefixed with "背诵: ", and a
 * status line picks "达标" when the module passed and "未达标" when it did not. The base class loads
 * the data; this fragment only renders the rows.
 */
package com.alnoria.toefl.onlinetest.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OnlineTestModuleResult;
import com.alnoria.toefl.entity.OnlineTestSubmitResult;
import com.alnoria.toefl.widgets.CpResultView;

public class SpeakResultFragment extends OnlineTestResultBaseFragment {
  private ViewHolder mViewHolder;
  private OnlineTestSubmitResult result;

  public static SpeakResultFragment newInstance(Bundle arguments) {
    SpeakResultFragment instance = new SpeakResultFragment();
    instance.setArguments(arguments);
    return instance;
  }

  @Override public int getViewLayout() {
    return R.layout.fragment_online_test_speak_result;
  }

  @Override public void findView(View view) {
    mViewHolder = new ViewHolder(view);
  }

  @Override public void setListener() {

  }

  @Override public void init() {

  }

  @Override public void bindData(OnlineTestSubmitResult result, String problemResultJson) {

    // result.moduleResult must be non-null, and so must each entry, since both are used without
    // checks.
    for (OnlineTestModuleResult moduleResult : result.moduleResult) {
      CpResultView cpResultView = new CpResultView(getActivity());
      // Three-argument form: pass flag, title, then the status line, which is built from the same
      // getIsPass value.
      cpResultView.bindData(moduleResult.getIsPass(), "背诵: " + moduleResult.moduleName,
          "背诵质量" + (moduleResult.getIsPass() ? "达标" : "未达标"));
      mViewHolder.linearLayoutSpeakOnlineTestResultContainer
          .addView(cpResultView);

    }

  }

  /**
   * Caches the speaking result container from R.layout.fragment_online_test_speak_result.
   */
  private class ViewHolder {
    public LinearLayout linearLayoutSpeakOnlineTestResultContainer;

    public ViewHolder(View view) {
      linearLayoutSpeakOnlineTestResultContainer =
          (LinearLayout) view.findViewById(R.id.linearLayoutSpeakOnlineTestResultContainer);
    }
  }
}
