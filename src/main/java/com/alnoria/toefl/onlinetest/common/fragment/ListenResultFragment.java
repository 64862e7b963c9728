/*
 * Builds the listening test result page from a module result that the base class has already
 * loaded. For each module it adds a summary row to the container. For failed modules it also
 * parses the shared resultMessagesJson into a detail view, chosen by module type. Types 1 and 8
 * nest that detail view inside the module's own row. Types 9 and 10 add one reused retell view
 * directly to the container. Every module receives the same JSON text, so its shape must match the
 * type of the module that failed.
 */
package com.alnoria.toefl.onlinetest.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OnlineReadafterResultEntity;
import com.alnoria.toefl.entity.OnlineTestModuleResult;
import com.alnoria.toefl.entity.OnlineTestResultMessage;
import com.alnoria.toefl.entity.OnlineTestSubmitResult;
import com.alnoria.toefl.onlinetest.listen.retell.RetellResultView;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.widgets.BrushCpResultView;
import com.alnoria.toefl.widgets.CpResultView;
import com.alnoria.toefl.widgets.GrammarCpResultView;

import java.lang.reflect.Type;
import java.util.List;

public class ListenResultFragment extends OnlineTestResultBaseFragment {
  /**
   * Used only to log the raw JSON for type 8.
   */
  private static final String TAG = ListenResultFragment.class.getSimpleName();
  private ViewHolder mViewHolder;
  /**
   * Created once in findView and reused on every call to inflatReadafter, so the container holds
   * at most one retell view.
   */
  private RetellResultView retellResultView;


  public static ListenResultFragment newInstance(Bundle arguments) {
    ListenResultFragment instance = new ListenResultFragment();
    instance.setArguments(arguments);
    return instance;
  }


  @Override public int getViewLayout() {
    return R.layout.fragment_cp_read_result;
  }

  @Override public void findView(View view) {
    mViewHolder = new ViewHolder(view);
    // Must exist before loadData's callback reaches bindData, which onCreateView guarantees by
    // calling findView first.
    retellResultView = new RetellResultView(getActivity());
  }

  @Override public void setListener() {

  }

  @Override public void init() {

  }


  @Override public void bindData(OnlineTestSubmitResult result, String resultMessagesJson) {
    // Entries that are null are skipped. The list itself is iterated without a null check.
    for (OnlineTestModuleResult moduleResult : result.moduleResult) {
      if (moduleResult == null) {
        continue;
      }
      boolean pass = moduleResult.getIsPass();
      CpResultView cpResultView = new CpResultView(getActivity());
      // Type 1 uses the five-argument bindData with the extra "空" argument; every other type uses
      // the four-argument form.
      if (moduleResult.moduleType == 1) {
        cpResultView.bindData(moduleResult.moduleName, pass, moduleResult.rate,moduleResult.avgSpeed,"空");

      } else {
        cpResultView.bindData(moduleResult.moduleName, pass, moduleResult.rate,moduleResult.avgSpeed);
      }
      mViewHolder.linearLayoutReadOnlineTestResultContainer.addView(cpResultView);
      // Detail views appear only for failed modules, and only when the JSON is non-empty. The base
      // class turns a missing resultMessages into "" so that this check skips it.
      if (!pass) {
        if (!TextUtils.isEmpty(resultMessagesJson)) {
          switch (moduleResult.moduleType) {
            case 1:
              inflateDictationResultView(resultMessagesJson, cpResultView);
              break;
            case 8:
              inflateRepeatResultView(resultMessagesJson, cpResultView);
              break;
            case 9:
            // Types 9 and 10 share one rendering. It goes into the container, not the module row.
            case 10:
              inflatReadafter(resultMessagesJson);
              break;
          }
        }
      }
    }


  }

  private void inflateDictationResultView(String resultMessagesJson, CpResultView cpResultView) {
    // The anonymous TypeToken subclass keeps the generic List element type, which Gson needs
    // because erasure drops it at runtime.
    Type t = new TypeToken<List<OnlineTestResultMessage>>() {

    }.getType();
    List<OnlineTestResultMessage> messageList = new Gson().fromJson(resultMessagesJson, t);
    GrammarCpResultView grammarCpResultView = new GrammarCpResultView(getActivity());
    grammarCpResultView.bindData(messageList);
    cpResultView.bindView(grammarCpResultView);


  }

  /**
   * Type 8 expects the JSON to be an array of integers, for example [1,0,2], and hands the list to
   * BrushCpResultView.
   */
  private void inflateRepeatResultView(String resultMessagesJson, CpResultView cpResultView) {
    Logger.i(TAG, resultMessagesJson);
    Type t = new TypeToken<List<Integer>>() {
    }.getType();
    List<Integer> repeatList = new Gson().fromJson(resultMessagesJson, t);
    BrushCpResultView brushCpResultView = new BrushCpResultView(getActivity());
    brushCpResultView.bindData(repeatList);
    cpResultView.bindView(brushCpResultView);


  }


  private void inflatReadafter(String resultMessagesJson) {
    Type t = new TypeToken<List<OnlineReadafterResultEntity>>() {
    }.getType();
    List<OnlineReadafterResultEntity> messageList = new Gson().fromJson(resultMessagesJson, t);
        // A View can have only one parent, and addView on an attached view throws
        // IllegalStateException. Detaching first moves the view to the end of the container. When
        // types 9 and 10 both fail, the second call's data is what remains bound.
        if (retellResultView.getParent() != null) {
            ((ViewGroup) retellResultView.getParent()).removeView(retellResultView);
        }
        mViewHolder.linearLayoutReadOnlineTestResultContainer.addView(retellResultView);
        retellResultView.bindData(messageList);
    }


  /**
   * Caches the result container from R.layout.fragment_cp_read_result.
   */
  private class ViewHolder {
    public LinearLayout linearLayoutReadOnlineTestResultContainer;


    public ViewHolder(View view) {
      linearLayoutReadOnlineTestResultContainer =
          (LinearLayout) view.findViewById(R.id.linearLayoutReadOnlineTestResultContainer);

    }
  }
}
