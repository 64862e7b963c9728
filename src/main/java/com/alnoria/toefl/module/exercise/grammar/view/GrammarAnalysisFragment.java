/*
 * Shows one grammar question as a run of word views and marks which words are expected and which
 * the user chose. initData reads the question and an optional earlier result from the arguments,
 * turns the stored pipe-joined answer into indices and splits the sentence into words.
 * createLoadedView then builds one TextView per word, so tvList index i is word i, the same index
 * that the expected values and the user's choices use. pressKey colors those views and runs as
 * soon as the view is created, so the marking is visible from the start; reset rebuilds unmarked
 * words, and the translation button toggles the translation text.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.WrongResultBean;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GrammarAnalysisFragment extends Fragment implements View.OnClickListener {

    private LinearLayout layout;
    private TextView num;
    private TextView watchTranslation;
    private TextView translate;
    private ImageView clickanswer;
    private TextView grammar_stem;
    private ImageView reset;
    public RelativeLayout rl_submit;
    private TextView tv_submit;
    /**
     * Expected word indices as strings, compared with index i through "" + i.
     */
    private List<String> values;

    private String mTitle;

    private Grammar mGrammar;

    private RelativeLayout view;
    private int currentPage;
    private int totalPage;
    /**
     * 切换 查看翻译，查看翻译标志
     */
    private boolean isShowingTranslate = false;

    private List<TextView> tvList;

    private boolean firstClick;
    private boolean secondClick;
    //文本内容
    private String content;
    private String chContent;

    private List<String> list;

    /**
     * Indices of the words the user chose, filled from the stored answer; the list stays empty
     * when no result is given.
     */
    private List<Integer> userValues = new ArrayList<>();
    private WrongResultBean mResultBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = (RelativeLayout) inflater.inflate(R.layout.fragment_im_grammar, null);

        layout = (LinearLayout) view.findViewById(R.id.grammar_third_title);
        num = (TextView) view.findViewById(R.id.num);
        watchTranslation = (TextView) view.findViewById(R.id.watch_translation);
        translate = (TextView) view.findViewById(R.id.translate);
        clickanswer = (ImageView) view.findViewById(R.id.clickanswer);
        grammar_stem = (TextView) view.findViewById(R.id.grammar_stem);
        reset = (ImageView) view.findViewById(R.id.grammar_reset);
        rl_submit = (RelativeLayout) view.findViewById(R.id.rl_submit);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        return view;
    }

    private boolean isGray;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData must run first: createLoadedView needs the word list, and pressKey needs
        // tvList, values and userValues.
        initData();
        layout.addView(createLoadedView());
        setListener();
        num.setText(currentPage + "/" + totalPage);
        grammar_stem.setText(mTitle);
        reset.setVisibility(View.INVISIBLE);
        pressKey();
    }



    private void initData() {
        mGrammar = getArguments().getParcelable("grammar");
        mResultBean = getArguments().getParcelable("results");
        if(mGrammar != null){
            mTitle = mGrammar.getTitle();
            values = mGrammar.getValues();
            content = mGrammar.getContent();
            chContent = mGrammar.getChContent();
        }

        if(mResultBean != null){
            String answer = mResultBean.getAnswer();
            if(!TextUtils.isEmpty(answer)) {
                // The answer has the form produced by listItem2Str, so "3|7" gives indices 3 and
                // 7; an empty answer is skipped and userValues stays empty.
                String[] split = answer.split("\\|", -1);
                for (int i = 0; i < split.length; i++) {
                    userValues.add(Integer.parseInt(split[i]));
                }
            }
        }

        totalPage = getArguments().getInt("totalPage");
        currentPage = getArguments().getInt("currentPage");

        tvList = new ArrayList<>();
        list = new ArrayList<>();
        // Words are split on single spaces after trimming, so consecutive spaces give empty
        // entries that still take an index.
        String[] split = content.trim().split(" ");
        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }
    }

    private void setListener() {
        clickanswer.setOnClickListener(this);
        watchTranslation.setOnClickListener(this);
        reset.setOnClickListener(this);
        // The submit text may be absent from this layout; findViewById then left it null, and no
        // listener is set.
        if(tv_submit != null){
            tv_submit.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickanswer:
                pressKey();
                break;
            case R.id.grammar_reset:
                // tvList must be cleared before rebuilding because createLoadedView appends to it;
                // otherwise index i would point at a discarded view from the old set.
                tvList.clear();
                userValues.clear();
                layout.removeAllViews();
                layout.addView(createLoadedView());
                // The reset icon returns to its first image and the marking flags are cleared,
                // undoing what pressKey set.
                reset.setImageResource(R.drawable.tx_btn1);
                firstClick = false;
                secondClick = false;
                isGray = false;
                break;
            case R.id.watch_translation:
                if (isShowingTranslate) {
                    watchTranslation.setText(getString(R.string.watch_translate));
                    translate.setVisibility(View.GONE);
                }else{
                    watchTranslation.setText(getString(R.string.hide_translate));
                    translate.setVisibility(View.VISIBLE);
                    // An empty translation shows a fixed placeholder text instead.
                    if(TextUtils.isEmpty(chContent)){
                        translate.setText("暂无译文");
                    }else {
                        translate.setText(chContent);
                    }
                }
                // The flag flips after the views are updated, so the next tap takes the other
                // branch.
                isShowingTranslate = !isShowingTranslate ? true : false;
                break;

        }

    }

    /**
     * Colors each word by whether its index is expected and whether the user chose it: expected
     * words get a yellow background, chosen words turn green and underlined, and words in neither
     * set keep the default color. For expected ["1","3"] and chosen [3, 4], word 1 is yellow, word
     * 3 is yellow with green underlined text, word 4 is green and underlined, and the rest are
     * default.
     */
    private void pressKey() {

        reset.setImageResource(R.drawable.tx_btn2);

        isGray = true;
        for (int i = 0; i < tvList.size(); i++) {
            if (values.contains("" + i) && !userValues.contains(i)) {
                tvList.get(i).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
            } else if (values.contains("" + i) && userValues.contains(i)) {
                tvList.get(i).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                tvList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvList.get(i).setTextColor(getResources().getColor(R.color.tv_color_green));

            } else if (!values.contains("" + i) && !userValues.contains(i)) {
                tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
            } else if (!values.contains("" + i) && userValues.contains(i)) {
                tvList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvList.get(i).setTextColor(getResources().getColor(R.color.tv_color_green));
            }
        }

    }



    /**
     * Builds a vertical container holding a flow layout with one black 16dp word view per entry in
     * list, appending each view to tvList in word order. The flow layout gets 15dp margins on the
     * sides and top, 5dp vertical spacing and no horizontal spacing.
     */
    private View createLoadedView() {
        int margin = ViewUtils.dip2px(getContext(), 15);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FlowLayout flowLayout = new FlowLayout(getContext());
        int padding = ViewUtils.dip2px(getContext(), 0);
        flowLayout.setPadding(padding, padding, padding, ViewUtils.dip2px(getContext(), 10));
        flowLayout.setHorizontalSpacing(padding);
        flowLayout.setVerticalSpacing(ViewUtils.dip2px(getContext(), 5));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, 0);

        flowLayout.setLayoutParams(lp);

        int padding_top = ViewUtils.dip2px(getContext(), 1);
        int padding_left = ViewUtils.dip2px(getContext(), 2);

        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(getContext());
            String str = list.get(i);
            textView.setText(str);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding_left, padding_top, padding_left, padding_top);

            tvList.add(textView);
            flowLayout.addView(textView);
        }

        linearLayout.addView(flowLayout);
        return linearLayout;
    }
}
