/*
 * Shows one grammar exercise sentence as a row of tappable word views and records which word
 * positions the user marks. initData reads the Grammar parcelable and page numbers from the
 * arguments and splits the content on spaces, and createLoadedView builds one TextView per word
 * into a FlowLayout, with a click handler whose behaviour depends on the grammar type. userValues,
 * firstClick, secondClick and isGray are shared by those handlers, the answer check in pressKey
 * and the reset button, which rebuilds the words and clears that state. The translation button
 * toggles the Chinese text.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrammarImFragment extends Fragment implements View.OnClickListener{
    private static final String TAG =GrammarImFragment.class.getSimpleName() ;
    /**
     * Word views in sentence order; a view's index here is the word index stored in userValues and
     * compared with the answer values.
     */
    private List<TextView> tvList;
    private TextView translate;

    public RelativeLayout rl_submit;
    private TextView tv_submit;
    private ImageView clickanswer;
    private ImageView reset;
    private LinearLayout layout;
    private  TextView watchTranslation;//看译文
    private TextView grammar_stem;
    /**
     * Answer word indices as decimal strings, matched against "" + index in pressKey.
     */
    private List<String> values;
    private Grammar mGrammar;
    private List<String> list;
    /**
     * Progress of a type 1 range selection: the first is set after the start word, the second
     * after the end word.
     */
    private boolean firstClick, secondClick;
    /**
     * Set once a selection is finished or the answer has been shown; while set, word taps only
     * show a tip until reset clears it.
     */
    private boolean isGray;
    /**
     * Selected word indices, kept in ascending order after each change.
     */
    private List<Integer> userValues = new ArrayList<>();
    private int currentPage;
    private int totalPage;
    private TextView num;
    private String content;
    private String chContent;
    private String mTitle;
    private RelativeLayout view;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_im_grammar, null);
        layout = ((LinearLayout) view.findViewById(R.id.grammar_third_title));
        num = ((TextView) view.findViewById(R.id.num));
        watchTranslation = ((TextView) view.findViewById(R.id.watch_translation));
        translate = ((TextView) view.findViewById(R.id.translate));
        clickanswer = ((ImageView) view.findViewById(R.id.clickanswer));
        grammar_stem = ((TextView) view.findViewById(R.id.grammar_stem));
        reset = ((ImageView) view.findViewById(R.id.grammar_reset));
        rl_submit = ((RelativeLayout) view.findViewById(R.id.rl_submit));
        tv_submit = ((TextView) view.findViewById(R.id.tv_submit));
        return view;
    }

    private boolean isShowingTranslate=false;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A rebuilt view starts unmarked, so the selection and translation state start over too.
        firstClick = false;
        secondClick = false;
        isGray = false;
        userValues.clear();
        isShowingTranslate = false;
        // Order matters: initData must fill list and create tvList before createLoadedView turns
        // the words into views.
        initData();
        layout.addView(createLoadedView());
        setListener();
        // Page label, e.g. currentPage 3 and totalPage 10 show "3/10".
        num.setText(currentPage + "/" + totalPage);
        grammar_stem.setText(mTitle);
    }

    private void setListener() {
        clickanswer.setOnClickListener(this);
        watchTranslation.setOnClickListener(this);
        reset.setOnClickListener(this);
        // The submit text is looked up by id and may be absent from this layout, so its listener
        // is set only when found.
        if (tv_submit != null)
            tv_submit.setOnClickListener(this);
    }

    private void initData() {
        // The grammar, page numbers and content all come from the arguments, so the fragment must
        // be created with a bundle holding "grammar", "totalPage" and "currentPage".
        mGrammar = getArguments().getParcelable("grammar");
        if(mGrammar!=null){
           mTitle=mGrammar.getTitle();
           values=mGrammar.getValues();
           content=mGrammar.getContent();
           chContent=mGrammar.getChContent();
        }
        totalPage = getArguments().getInt("totalPage");
        currentPage = getArguments().getInt("currentPage");
        tvList = new ArrayList<>();
        list = new ArrayList<>();
        // Words are split on single spaces and each token's position becomes its index, so "He go
        // home" gives indices 0 to 2.
        String[] split = content.trim().split(" ");
        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }
    }


    /**
     * Builds a vertical LinearLayout holding a FlowLayout with one 18dp black word view per entry
     * of list, appending each view to tvList in the same order so indexOf yields the word index.
     */
    @NonNull
    private View createLoadedView() {
        int layoutMargin = ViewUtils.dip2px(getContext(), 15);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FlowLayout flowLayout = new FlowLayout(getContext());
        int layoutPadding = ViewUtils.dip2px(getContext(), 0);
        flowLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, ViewUtils.dip2px(getContext(), 10));
        flowLayout.setHorizontalSpacing(layoutPadding);
        flowLayout.setVerticalSpacing(ViewUtils.dip2px(getContext(), 10));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);
        flowLayout.setLayoutParams(layoutParams);

        int textPaddingV = ViewUtils.dip2px(getContext(), 1);
        int textPaddingH = ViewUtils.dip2px(getContext(), 2);
        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(getContext());
            String text = list.get(i);
            tv.setText(text);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any word tap switches the reset icon to its active image.
                    reset.setImageResource(R.drawable.tx_btn2);
                    // Type 1 selects one contiguous run of words with two taps; type 2 toggles
                    // single words; other types only change the icon.
                    if (mGrammar.getTypes() == 1) {
                        if (!isGray) {
                            if (!firstClick) {
                                //添加下划线
                                ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                ((TextView) view).setTextColor(getResources().getColor(R.color.tv_color_green));
                                // The first tap records only the start index.
                                userValues.add(tvList.indexOf(view));
                                firstClick = true;
                            } else if (!secondClick) {
                                // The second tap fills in every index between the start and the
                                // tapped word. Example: start 5, tap 2 adds 2, 3, 4 and sorting
                                // gives [2, 3, 4, 5]; tapping the start word again adds nothing
                                // and leaves a one-word run.
                                if (userValues.get(0) < tvList.indexOf(view)) {
                                    for (int i = userValues.get(0) + 1; i <= tvList.indexOf(view); i++) {
                                        userValues.add(i);
                                    }
                                } else if (userValues.get(0) > tvList.indexOf(view)) {
                                    for (int i = tvList.indexOf(view); i < userValues.get(0); i++) {
                                        userValues.add(i);
                                    }
                                    Collections.sort(userValues);
                                }
                                //添加下划线
                                for (int i = 0; i < tvList.size(); i++) {
                                    // Repaints every word: those from the first to the last
                                    // recorded index are underlined green, the rest get the
                                    // default colour.
                                    if (userValues.get(0) <= i && i <= userValues.get(userValues.size() - 1)) {
                                        tvList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                        tvList.get(i).setTextColor(getResources().getColor(R.color.tv_color_green));
                                    } else if (userValues.get(0) >= i && i >= userValues.get(userValues.size() - 1)) {
                                        tvList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                        tvList.get(i).setTextColor(getResources().getColor(R.color.tv_color_green));
                                    } else {
                                        tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
                                    }
                                }
                                // After the second tap the run is fixed; further taps only show
                                // the clear-selection tip until reset.
                                secondClick = true;
                                isGray = true;
                            }
                        } else {//处于选中状态，点击其他按钮要清除选中状态在继续进行
                            ToastUtil.show(getContext(), getString(R.string.clear_select_tip));
                        }
                    } else if (mGrammar.getTypes() == 2) {
                        if (!isGray) {
                            if (userValues.contains(tvList.indexOf(view))) {
                                // A boxed Integer makes remove match by value, whereas remove(int)
                                // would drop the element at that position; setFlags then replaces
                                // the whole flag set, so keeping only anti-aliasing removes the
                                // underline.
                                userValues.remove(new Integer(tvList.indexOf(view)));
                                ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                                ((TextView) view).getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                            } else {
                                //添加下划线
                                ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                ((TextView) view).setTextColor(getResources().getColor(R.color.tv_color_green));
                                userValues.add(tvList.indexOf(view));
                            }
                            // Keeps the list ascending whatever order the words were tapped in.
                            Collections.sort(userValues);
                        } else {
                            ToastUtil.show(getContext(), getString(R.string.clear_select_tip));
                        }
                    }
                }
            });
            tvList.add(tv);
            flowLayout.addView(tv);
        }
        linearLayout.addView(flowLayout);
        return linearLayout;
    }

    /**
     * Shows the answer and locks word taps. Each word falls into one of four cases by whether its
     * index is in values and in userValues: answer words get a yellow background and user picks
     * stay underlined green, so both marks mean a correct pick, yellow alone a missed word, and
     * green alone a wrong pick.
     */
    private void pressKey() {
        reset.setImageResource(R.drawable.tx_btn2);
        isGray=true;
        for (int i = 0; i < tvList.size(); i++) {
            if (values.contains("" + i) && !userValues.contains(i)) {//标准答案里有并且用户答案里没有
                tvList.get(i).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
            } else if (values.contains("" + i) && userValues.contains(i)) {//标准答案里有并且用户答案里有
                tvList.get(i).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                tvList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvList.get(i).setTextColor(getResources().getColor(R.color.tv_color_green));
            } else if (!values.contains("" + i) && !userValues.contains(i)) {//标准答案里没有并且用户答案里没有
                tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
            } else if (!values.contains("" + i) && userValues.contains(i)) {//标准答案里没有并且用户答案里有
                tvList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvList.get(i).setTextColor(getResources().getColor(R.color.tv_color_green));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start and end are paired in onResume and onPause under the same page name.
        MobclickAgent.onPageStart("GrammarActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GrammarActivity");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickanswer://难点答案
                MobclickAgent.onEvent(getActivity(), "语法", "难点答案");
                pressKey();
                break;
            case R.id.grammar_reset://刷子
                MobclickAgent.onEvent(getActivity(), "语法", "刷子");
                // tvList is emptied before createLoadedView refills it, so indices restart at zero
                // and match the new word views; the old views are removed from the container
                // first.
                tvList.clear();
                layout.removeAllViews();
                layout.addView(createLoadedView());
                firstClick = false;
                secondClick = false;
                userValues.clear();
                // Restores the inactive reset icon; the next word tap switches it back.
                reset.setImageResource(R.drawable.tx_btn1);
                isGray=false;
                break;
            case R.id.watch_translation://看译文
                // The flag flips after each tap, so taps alternate between showing and hiding the
                // translation; an empty or null chContent shows a fixed placeholder instead.
                if(isShowingTranslate){
                    watchTranslation.setText(getString(R.string.watch_translate));
                    translate.setVisibility(View.GONE);
                }else {
                    watchTranslation.setText(getString(R.string.hide_translate));
                    translate.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(chContent)){
                        translate.setText("暂无译文");
                    }else {

                        translate.setText(chContent);
                    }
                }
                isShowingTranslate=!isShowingTranslate;
                break;
        }
    }

    /**
     * Returns the field itself rather than a copy, so callers see later taps, and a reset empties
     * what they hold.
     */
    public List<Integer> getUserValues() {
        return userValues;
    }
}
