/*
 * Shows one grammar question as a row of tappable words, lets the learner mark an answer, then
 * reveals the expected words. The question text is looked up by id in a shared grammar unit,
 * parsed from XML and split on spaces into words. Each word becomes a TextView, and its index in
 * tvList is the index used by both the learner's marks and the expected answers. ImOrDi picks the
 * mode: "1" marks one continuous span with two taps, and any other non-empty value marks separate
 * words one by one. The answer button colours the expected words, and the eraser button rebuilds
 * the words and clears all marking state.
 */
package com.alnoria.toefl.baofen.read.grammar;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.ToolsFile;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.FlowLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrammarBaoWrongFragment extends Fragment implements View.OnClickListener {
    private GrammarBaoWrongActivity mActivity;
    private int fmNum;
    private int fmCount;
    private RelativeLayout view;
    private ImageView clickanswer;
    private ImageView reset;//重做按钮
    private LinearLayout layout;
    private TextView num;
    private FlowLayout mLayout;
    private GrammarUnitContent unitContent;
    private List<TextView> tvList;
    private List<Integer> thisAnswer;
    private List<String> values;
    private String content;
    private boolean firstClick = false;
    private boolean secondClick = false;
    private boolean isGray = false;
    private List<String> list;
    private String mTitle;
    private TextView grammar_stem;
    private String imOrDi;
    private int gId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initData must run first because the words and title it parses feed
        // initView and createLoadedView, and findView needs the inflated view before any listener
        // or text is set.
        initData();
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_im_grammar, null);
        findView();
        setListener();
        initView();
        layout.addView(createLoadedView());
        return view;
    }

    private void initView() {
        num.setText((fmNum + 1) + "/" + fmCount);
        grammar_stem.setText(mTitle);
    }

    private void initData() {
        mActivity = (GrammarBaoWrongActivity) getActivity();
        Bundle arguments = getArguments();
        fmNum = arguments.getInt("fmNum");
        fmCount = arguments.getInt("fmCount");
        gId = arguments.getInt("gId");
        imOrDi = arguments.getString("ImOrDi");
        // Reads the grammar unit from a static shared field, so that field must be set before this
        // fragment is created.
        unitContent = GloableParameters.grammarUnitContent;
        tvList = new ArrayList<>();
        thisAnswer = new ArrayList<>();
        list = new ArrayList<>();

        //1、取出题目答案
        String passage = "";
        if(TextUtils.isEmpty(passage)){
            // Scans every question and keeps the content of the last one whose id equals gId; if
            // none matches, passage stays empty, the parse below is skipped and no words are
            // shown.
            for (int i = 0; i < unitContent.getGrammar_group().getGrammar_questions().size(); i++) {
                if(unitContent.getGrammar_group().getGrammar_questions().get(i).getId()==gId){
                    passage = unitContent.getGrammar_group().getGrammar_questions().get(i).getContent();
                }
            }
        }
        if (!TextUtils.isEmpty(passage)) {
            InputStream inputStream = ToolsFile.String2InputStream(passage);
            Grammar grammer = ParseXmlUtils.parseGrammer(inputStream);
            mTitle = grammer.getTitle();
            values = grammer.getValues();
            content = grammer.getContent();
            // Each space-separated token becomes one word, so positions here are the answer
            // indices: "He ran fast" gives He=0, ran=1, fast=2. Two spaces in a row yield an empty
            // token, which still takes an index.
            String[] split = content.split(" ");
            for(int i=0;i<split.length;i++){
                list.add(split[i]);
            }
        }
    }

    private void findView() {
        layout = (LinearLayout) view.findViewById(R.id.grammar_third_title);
        num = (TextView) view.findViewById(R.id.num);
        clickanswer = (ImageView) view.findViewById(R.id.clickanswer);
        grammar_stem = (TextView) view.findViewById(R.id.grammar_stem);
        reset = (ImageView) view.findViewById(R.id.grammar_reset);
    }

    private void setListener() {
        clickanswer.setOnClickListener(this);
        reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clickanswer://查看答案
                pressKey();
                break;
            case R.id.grammar_reset:
                // tvList and thisAnswer must be cleared before rebuilding, because
                // createLoadedView appends new TextViews to tvList; leftover entries would shift
                // every index by the old word count.
                tvList.clear();
                thisAnswer.clear();
                layout.removeAllViews();
                layout.addView(createLoadedView());
                reset.setImageResource(R.drawable.tx_btn1);
                firstClick=false;
                secondClick=false;
                isGray = false;
                break;
        }
    }
    /**
     * Locks further marking through isGray, then paints a yellow background on every word whose
     * index is listed in values, each index parsed with Integer.parseInt. In span mode, if the
     * span was not finished with two taps, every word's text colour is reset to the default. In
     * word mode, thisAnswer is sorted and only words not in it lose their colour, so the learner's
     * picks stay green next to the expected ones.
     */
    private void pressKey() {
        isGray = true;
        reset.setImageResource(R.drawable.tx_btn2);
        if(!TextUtils.isEmpty(imOrDi)){
            if (imOrDi.equals("1")) {
                for (int i = 0; i < tvList.size(); i++) {
                    for (int j = 0; j < values.size(); j++) {
                        if (firstClick && secondClick) {
                            tvList.get(Integer.parseInt(values.get(j))).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));

                        } else {
                            tvList.get(Integer.parseInt(values.get(j))).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                            tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
                        }
                    }
                }
            } else {
                Collections.sort(thisAnswer);
                for (int i = 0; i < tvList.size(); i++) {
                    for (int j = 0; j < values.size(); j++) {
                        tvList.get(Integer.parseInt(values.get(j))).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                    }
                    if (!thisAnswer.contains(i)) {
                        tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
                    }
                }
            }
        }
    }




    /*************************************
     * 展示获取的文章
     ***************************************/
    private View createLoadedView() {
        int layoutMargin = mActivity.dip2px(15);
        LinearLayout tvContentLayout = new LinearLayout(mActivity);
        tvContentLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout = new FlowLayout(mActivity);
        // With dip2px(0) equal to 0 there is no side or top padding and no gap between words; only
        // the 10 dp bottom padding and the 15 dp outer margins remain.
        int layoutPadding = mActivity.dip2px(0);
        int layoutPadding1 = mActivity.dip2px(10);
        mLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding1);
        //水平间距
        mLayout.setHorizontalSpacing(layoutPadding);
        //竖直方向间距
        mLayout.setVerticalSpacing(mActivity.dip2px(5));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);
        mLayout.setLayoutParams(params);

        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(mActivity);
            int textPaddingV = mActivity.dip2px(1);
            int textPaddingH = mActivity.dip2px(2);
            String text = list.get(i);
            tv.setText(text);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reset.setImageResource(R.drawable.tx_btn2);
                    if (!isGray) {
                        if(!TextUtils.isEmpty(imOrDi)){
                            if(imOrDi.equals("1")){
                                important(view);
                            }else{
                                difficult(view);
                            }
                        }
                    } else {
                        // Once marking is locked, a tap only shows this toast until the eraser
                        // resets the state.
                        Toast.makeText(mActivity, "请您点击橡皮后重新选择", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Words are added to tvList in the same order as list, so a word's tvList index equals
            // its token index.
            tvList.add(tv);
            mLayout.addView(tv);
        }
        tvContentLayout.addView(mLayout);
        return tvContentLayout;
    }

    /**
     * Word mode: each tap underlines a word, turns it green and records its index; making the word
     * unclickable stops the same index being recorded twice.
     */
    private void difficult(View view) {
        ((TextView) view).setClickable(false);
        ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ((TextView) view).setTextColor(getResources().getColor(R.color.tv_color_green));
        thisAnswer.add(tvList.indexOf(((TextView) view)));
    }

    /**
     * Span mode: the first tap records an anchor index, and the second fills in every index
     * between the anchor and the tapped word, so thisAnswer ends up sorted and contiguous. For
     * example, anchor 3 then tap 6 gives [3, 4, 5, 6]; anchor 3 then tap 1 adds 1 and 2 and the
     * sort gives [1, 2, 3]; tapping the anchor again adds nothing.
     */
    private void important(View view) {
        if (!firstClick) {
            ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            ((TextView) view).setTextColor(getResources().getColor(R.color.tv_color_green));
            thisAnswer.add(tvList.indexOf(((TextView) view)));
            firstClick = true;
        } else if (!secondClick) {
            if (thisAnswer.get(0) < tvList.indexOf(((TextView) view))) {
                for (int i = thisAnswer.get(0) + 1; i <= tvList.indexOf(((TextView) view)); i++) {
                    thisAnswer.add(i);
                }
            } else if (thisAnswer.get(0) > tvList.indexOf(((TextView) view))) {
                for (int j = tvList.indexOf(((TextView) view)); j < thisAnswer.get(0); j++) {
                    thisAnswer.add(j);
                }
                Collections.sort(thisAnswer);
            }
            // Repaints every word: those between the first and last recorded index are underlined
            // and green, and all others get the default colour. setFlags replaces the paint's
            // flags with the underline flag alone rather than adding it.
            for (int j = 0; j < tvList.size(); j++) {
                if (thisAnswer.get(0) <= j && j <= thisAnswer.get(thisAnswer.size() - 1)) {
                    tvList.get(j).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    tvList.get(j).setTextColor(getResources().getColor(R.color.tv_color_green));
                } else if (thisAnswer.get(0) >= j && j >= thisAnswer.get(thisAnswer.size() - 1)) {
                    tvList.get(j).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    tvList.get(j).setTextColor(getResources().getColor(R.color.tv_color_green));
                } else {
                    tvList.get(j).setTextColor(getResources().getColor(R.color.default_tv_color));
                }
            }
            // After the second tap both flags are set and isGray locks the span, so further taps
            // only show the toast.
            secondClick = true;
            isGray = true;
        }
    }
}
