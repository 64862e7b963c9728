/*
 * Builds the writing section of an online test result sheet inside one vertical container.
 * bindData walks the submitted module results in order, numbers them into parts by changes in
 * module type, and adds one CpResultView summary per module. For a module that did not pass, it
 * also attaches a detail view when result-message JSON is present. Type 61 gets a recall view that
 * pairs the joined English passages with the first submitted answer. Type 64 gets
 * fill-in-the-blank views built from the test's XML content. findView must run before bindData,
 * because bindData writes into the container that findView looks up.
 */
package com.alnoria.toefl.onlinetest.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.AssessmentItem;
import com.alnoria.toefl.entity.CompletionResultMessage;
import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.entity.OnlineTestModuleResult;
import com.alnoria.toefl.entity.OnlineTestSubmitResult;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.utils.NumberUtil;
import com.alnoria.toefl.widgets.CompletionResultView;
import com.alnoria.toefl.widgets.CpResultView;
import com.alnoria.toefl.widgets.MemoryResultView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 写作成绩单
 */
public class WriteResultFragment extends OnlineTestResultBaseFragment {

    /**
     * Created in findView. bindData dereferences it without a null check.
     */
    private ViewHolder mViewHolder;

    public WriteResultFragment() {
    }

    /**
     * The given bundle becomes the fragment's arguments as is.
     */
    public static WriteResultFragment newInstance(Bundle bundle) {
        WriteResultFragment fragment = new WriteResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_online_test_write_result;
    }

    @Override
    public void findView(View root) {
        mViewHolder = new ViewHolder(root);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void init() {
    }

    @Override
    public void bindData(OnlineTestSubmitResult result, String resultMessagesJson) {
        // The part number goes up only when the module type differs from the previous module's, so
        // runs of the same type share a part. For example, types [61, 61, 64] give parts 1, 1, 2,
        // and types [61, 64, 61] give parts 1, 2, 3.
        int partIndex = 0;
        int currentModuleType = -1;
        for (OnlineTestModuleResult moduleResult : result.moduleResult) {
            //计算第几部分
            if (currentModuleType == -1 || currentModuleType != moduleResult.moduleType) {
                currentModuleType = moduleResult.moduleType;
                partIndex++;
            }
            boolean isPass = moduleResult.getIsPass();
            String part = String.format("第%s部分", NumberUtil.getChineseNumber(partIndex));
            // Unit label for the average-speed figure. Type 64 counts blanks, and every other type
            // counts questions.
            String speedUnit = "题";
            // 64: 填空
            if (currentModuleType == 64) {
                speedUnit = "空";
            }
            CpResultView cpResultView = new CpResultView(getActivity());
            // The summary title is the formatted part label, then ": ", then the module name. Pass
            // state, rate and average speed are passed straight from the module result.
            cpResultView.bindData(part + ": " + moduleResult.moduleName, isPass, moduleResult.rate,
                    moduleResult.avgSpeed, speedUnit);
            mViewHolder.linearLayoutWriteOnlineTestResultContainer.addView(cpResultView);
            // Detail views are added only for failed modules with non-empty JSON. Each qualifying
            // module receives the same whole JSON string. Module types other than 61 and 64 get
            // only the summary.
            if (!isPass && !TextUtils.isEmpty(resultMessagesJson)) {
                switch (moduleResult.moduleType) {
                    case 61:
                        inflateMemoryResultView(moduleResult, result, resultMessagesJson, cpResultView);
                        break;
                    case 64:
                        inflateCompletionResultView(moduleResult, result, resultMessagesJson, cpResultView);
                        break;
                }
            }
        }
    }

    /**
     * Parses the JSON as a list of per-question completion results and the test's XML content as
     * the question body. It then adds one CompletionResultView per blockquote sample to the
     * module's summary view. It returns without adding anything if the module passed, the JSON is
     * empty, the JSON parses to null, or the XML yields no body or no samples.
     */
    private void inflateCompletionResultView(OnlineTestModuleResult currentModuleResult, OnlineTestSubmitResult result,
                                             String resultMessagesJson, CpResultView cpResultView) {
        if (currentModuleResult.getIsPass() || TextUtils.isEmpty(resultMessagesJson)) {
            return;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<List<CompletionResultMessage>>() {
        }.getType();
        List<CompletionResultMessage> questionResults = gson.fromJson(resultMessagesJson, listType);
        if (questionResults == null) {
            return;
        }
        // result.content holds the question XML. A parse failure comes back as null, so this
        // module shows no detail views.
        TpoXmlInfo questionInfo = parseCompletionQuestionInfo(result.content);
        if (questionInfo == null || questionInfo.getBlockquoteSample() == null) {
            return;
        }
        List<String> rightAnswer = new ArrayList<>();
        // Views are attached in the same order as the samples. Each view receives the full list of
        // question results, not a slice of it.
        for (int i = 0; i < questionInfo.getBlockquoteSample().size(); i++) {
            String blockQuoteSample = questionInfo.getBlockquoteSample().get(i);
            CompletionResultView completionResultView = new CompletionResultView(getActivity());
            // One rightAnswer list instance is created before the loop and handed to every
            // CompletionResultView.
            completionResultView.bindData(blockQuoteSample, questionResults, rightAnswer);
            cpResultView.bindView(completionResultView);
        }
    }

    /**
     * 填充回忆 adapter view
     */
    private void inflateMemoryResultView(OnlineTestModuleResult currentModuleResult, OnlineTestSubmitResult result,
                                         String resultMessagesJson, CpResultView cpResultView) {
        if (currentModuleResult.getIsPass() || TextUtils.isEmpty(resultMessagesJson)) {
            return;
        }
        // The English passages come from result.sampleList, not from the JSON. The JSON supplies
        // only the user's answer text.
        String questionContent = getMemoryEnglishDocument(result.sampleList);
        String answerContent = "";
        if (!TextUtils.isEmpty(resultMessagesJson)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>() {}.getType();
            List<String> list = gson.fromJson(resultMessagesJson, listType);
            // Only the first string in the JSON array is used as the answer. A null or empty array
            // leaves the answer as "".
            if (list != null && list.size() > 0) {
                answerContent = list.get(0);
            }
        }
        MemoryResultView memoryResultView = new MemoryResultView(getActivity());
        memoryResultView.bindData(questionContent, answerContent);
        cpResultView.bindView(memoryResultView);
    }

    /**
     * Reads the XML into an AssessmentItem and returns its itemBody. Any exception is printed and
     * null is returned, so callers must handle null.
     */
    private TpoXmlInfo parseCompletionQuestionInfo(String xmlContent) {
        Serializer xmlSerializer = new Persister();
        AssessmentItem assessmentItem;
        TpoXmlInfo tpoXmlInfo = null;
        try {
            // The false argument turns off Simple XML strict mode, so elements and attributes the
            // AssessmentItem mapping does not declare are ignored instead of causing an error.
            assessmentItem = xmlSerializer.read(AssessmentItem.class, xmlContent, false);
            tpoXmlInfo = assessmentItem.itemBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tpoXmlInfo;
    }

    /**
     * 拼接回忆文章的英文原文，各段之间换行
     *
     * @param reproductionSamples
     */
    private String getMemoryEnglishDocument(List<MemoryPassageInfo> reproductionSamples) {
        // A null or empty list gives "", so the recall view still receives a non-null string.
        if (reproductionSamples == null || reproductionSamples.size() == 0) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (MemoryPassageInfo passageInfo : reproductionSamples) {
            // Line breaks inside a passage are removed, and exactly one "\n" is put between
            // passages. For example, passages "A\nB" and "C" become "AB\nC".
            String englishContent = passageInfo.en.replace("\n", "");
            if (result.length() > 0) {
                result.append("\n").append(englishContent);
            } else {
                result.append(englishContent);
            }
        }
        return result.toString();
    }

    /**
     * Holds the container view that bindData appends the result views to.
     */
    private class ViewHolder {

        public LinearLayout linearLayoutWriteOnlineTestResultContainer;

        public ViewHolder(View view) {
            linearLayoutWriteOnlineTestResultContainer = (LinearLayout) view.findViewById(R.id.linearLayoutWriteOnlineTestResultContainer);
        }

    }
}
