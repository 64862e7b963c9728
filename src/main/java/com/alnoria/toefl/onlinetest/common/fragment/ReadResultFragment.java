/*
 * Builds the reading test result page from a module result that the base class has already loaded.
 * For each module it adds a summary row to the container. For failed modules with non-empty detail
 * JSON, it parses that JSON by module type. Type 41 turns a list of XML strings into words and
 * shows them in one reused vocabulary view appended to the container. Type 42 nests a grammar
 * detail view, and type 45 an integer-list view, inside the module's own row. Every module
 * receives the same JSON text, so its shape must match the type of the module that failed.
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
import com.alnoria.toefl.entity.OnlineTestModuleResult;
import com.alnoria.toefl.entity.OnlineTestResultMessage;
import com.alnoria.toefl.entity.OnlineTestSubmitResult;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ParseXmlUtilss;
import com.alnoria.toefl.widgets.BrushCpResultView;
import com.alnoria.toefl.widgets.CpResultView;
import com.alnoria.toefl.widgets.GrammarCpResultView;
import com.alnoria.toefl.widgets.VocabularyResultView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReadResultFragment extends OnlineTestResultBaseFragment {
  private static final String TAG = "ReadResultFragment";
  private ViewHolder mViewHolder;
  /**
   * Rebuilt on every type-41 call; it holds the words parsed most recently.
   */
  private List<WordsInfo> vocabularyList;
      /**
       * Created once in findView. Reusing it keeps at most one vocabulary view in the container.
       */
      private VocabularyResultView vocabularyResultView;


  public static ReadResultFragment newInstance(Bundle arguments) {
    ReadResultFragment instance = new ReadResultFragment();
      instance.setArguments(arguments);
      return instance;
  }


  @Override public int getViewLayout() {
    return R.layout.fragment_cp_read_result;
  }

  @Override public void findView(View view) {
   mViewHolder = new ViewHolder(view);
      vocabularyResultView = new VocabularyResultView(getActivity());
  }

  @Override public void setListener() {

  }

  @Override public void init() {

  }

  @Override public void bindData(OnlineTestSubmitResult result, String resultMessagesJson) {
    // A null result adds nothing. The moduleResult list and its entries are used without null
    // checks.
    if (result != null) {

      for (OnlineTestModuleResult moduleResult : result.moduleResult) {
        boolean pass = moduleResult.getIsPass();
        CpResultView cpResultView = new CpResultView(getActivity());
        // Type 42 rows use the five-argument bindData with "词". The other types use the
        // four-argument form.
        if (moduleResult.moduleType == 42) {
          cpResultView.bindData(moduleResult.moduleName, pass, moduleResult.rate,moduleResult.avgSpeed,"词");
        } else {
          cpResultView.bindData(moduleResult.moduleName, pass, moduleResult.rate,moduleResult.avgSpeed);
        }
        mViewHolder.linearLayoutReadOnlineTestResultContainer.addView(cpResultView);
        // Detail views appear only for failed modules with non-empty JSON. The base class maps a
        // missing resultMessages to "".
        if (!pass) {
          if (!TextUtils.isEmpty(resultMessagesJson)) {
            switch (moduleResult.moduleType) {
              case 41:
                inflatVocabulary(resultMessagesJson);
                break;
              case 42:
                inflateGrammarResultView(resultMessagesJson, cpResultView);
                break;
              case 45:
                inflateRepeatResultView(resultMessagesJson, cpResultView);
                break;

            }
          }
        }

      }


    }

  }


  /**
   * Expects a JSON array of strings. Each string is parsed by ParseXmlUtilss.parseWordsInfo into
   * one WordsInfo, in the same order, so a two-element array yields two words.
   */
  private void inflatVocabulary(String resultMessagesJson) {
    Type t = new TypeToken<List<String>>() {
    }.getType();
    List<String> repeatList = new Gson().fromJson(resultMessagesJson, t);
    vocabularyList = new ArrayList<>();
      for (int j = 0; j < repeatList.size(); j++) {
          WordsInfo wordsInfo = ParseXmlUtilss.parseWordsInfo(repeatList.get(j));
          vocabularyList.add(wordsInfo);
      }
    // Detaching first avoids the IllegalStateException that addView throws for a view that already
    // has a parent. It also moves the view to the end of the container.
    if (vocabularyResultView.getParent() != null) {
      ((ViewGroup) vocabularyResultView.getParent()).removeView(vocabularyResultView);
    }
    mViewHolder.linearLayoutReadOnlineTestResultContainer.addView(vocabularyResultView);
      vocabularyResultView.bindData(vocabularyList);
  }

  private void inflateRepeatResultView(String resultMessagesJson, CpResultView cpResultView) {
    Logger.i(TAG, resultMessagesJson);
    // Type 45 expects the JSON to be an array of integers for BrushCpResultView.
    Type t = new TypeToken<List<Integer>>() {
    }.getType();
    List<Integer> repeatList = new Gson().fromJson(resultMessagesJson, t);
    BrushCpResultView brushCpResultView = new BrushCpResultView(getActivity());
    brushCpResultView.bindData(repeatList);
    cpResultView.bindView(brushCpResultView);


  }

  /**
   * Type 42 expects an array of OnlineTestResultMessage objects. The anonymous TypeToken keeps the
   * List element type for Gson.
   */
  private void inflateGrammarResultView(String resultMessagesJson, CpResultView cpResultView) {
    Type t = new TypeToken<List<OnlineTestResultMessage>>() {

    }.getType();
    List<OnlineTestResultMessage> messageList = new Gson().fromJson(resultMessagesJson, t);
    GrammarCpResultView grammarCpResultView = new GrammarCpResultView(getActivity());
    grammarCpResultView.bindData(messageList);
    cpResultView.bindView(grammarCpResultView);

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
