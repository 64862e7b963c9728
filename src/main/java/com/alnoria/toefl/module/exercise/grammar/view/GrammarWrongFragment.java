/*
 * Shows one grammar question as a row of tappable words split from its content, lets the user mark
 * words, and then colours that marking against the answer positions. onViewCreated runs initData
 * before createLoadedView, because the word list and the grammar must exist before the word views
 * are made. tvList holds those views in word order, so a view's index is its word position, and
 * userValues holds the chosen positions. The firstClick, secondClick and isGray flags gate taps
 * until the reset button rebuilds the words and clears the flags. A separate link toggles the
 * translated text.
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
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrammarWrongFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout view;
    private LinearLayout layout;
    public RelativeLayout rl_submit;
    private List<String> list;
    private List<TextView> tvList;
    private TextView translate, watchTranslation, num, grammar_stem, tv_submit;
    private ImageView clickanswer, reset;
    /**
     * firstClick and secondClick track the two taps of a range selection. isGray is set by a
     * finished range or by revealing the answer, and after that further word taps only show a
     * hint.
     */
    private boolean firstClick, secondClick, isGray;


    private boolean isShowingTranslate = false;//是否显示翻译 默认不显示
    private Grammar mGrammar;
    private String mTitle, content,chContent;
    /**
     * Answer word positions as decimal strings, compared in pressKey against "" + i.
     */
    private List<String> values;
    /**
     * Chosen word positions as Integers, kept sorted after a range completes and after every
     * type-2 tap.
     */
    private List<Integer> userValues = new ArrayList<Integer>();
    private int currentPage, totalPage;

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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede createLoadedView, which reads the list and mGrammar filled here.
        initData();
        layout.addView(createLoadedView());
        setListener();
        num.setText(currentPage + "/" + totalPage);
        grammar_stem.setText(mTitle);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        mGrammar = getArguments().getParcelable("grammar");
        if(mGrammar != null){
            mTitle = mGrammar.getTitle();
            values = mGrammar.getValues();
            content = mGrammar.getContent();
            chContent = mGrammar.getChContent();
        }
        // A missing key reads as 0 from getInt.
        totalPage = getArguments().getInt("totalPage");
        currentPage = getArguments().getInt("currentPage");
        tvList = new ArrayList<TextView>();
        list = new ArrayList<String>();
        // Words are the tokens between single spaces after trimming, so "The cat  sat" gives The,
        // cat, an empty token and sat at indices 0 to 3. content must be non-null here, which
        // requires the grammar argument to be present.
        String[] split = content.trim().split(" ");
        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }
    }

    private void setListener() {
        clickanswer.setOnClickListener(this);
        watchTranslation.setOnClickListener(this);
        reset.setOnClickListener(this);
        // The submit view is looked up from the layout and may be absent, hence the null check.
        if (tv_submit != null) {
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
                // Both lists must be emptied before rebuilding, because createLoadedView appends
                // new views to tvList and stale entries would shift every index found by indexOf.
                tvList.clear();
                userValues.clear();
                layout.removeAllViews();
                layout.addView(createLoadedView());//重置
                reset.setImageResource(R.drawable.tx_btn1);
                // Clearing the flags lets a fresh selection start and unlocks taps after the
                // answer was shown.
                firstClick = false;
                secondClick = false;
                isGray = false;
                break;
            case R.id.watch_translation:
                if (isShowingTranslate) {
                    watchTranslation.setText(getString(R.string.watch_translate));
                    translate.setVisibility(View.GONE);
                } else {
                    watchTranslation.setText(getString(R.string.hide_translate));
                    translate.setVisibility(View.VISIBLE);
                    // An empty or null translation shows a placeholder instead of a blank area.
                    if(TextUtils.isEmpty(chContent))
                    {
                        translate.setText("暂无译文");
                    }else
                    {
                        translate.setText(chContent);
                    }

                }
                // Flipping the flag after the branch makes the next tap do the opposite action.
                isShowingTranslate = !isShowingTranslate;
                break;
        }
    }

    //查看答案布局改变
    private void pressKey() {
        // Revealing the answer locks selection through isGray until reset.
        reset.setImageResource(R.drawable.tx_btn2);
        isGray = true;
        for (int i = 0; i < tvList.size(); i++) {
            // There are four cases per word. An answer word the user missed gets a yellow
            // background with default text. An answer word the user chose gets yellow plus green
            // underlined text. A word neither in the answer nor chosen gets default text. A chosen
            // non-answer word keeps green underlined text without yellow.
            if (values.contains("" + i) && !userValues.contains(i)) {
                tvList.get(i).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
            } else if (values.contains("" + i) && userValues.contains(i)) {
                tvList.get(i).setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
                // Paint.setFlags replaces all paint flags, so this leaves only the underline flag
                // set.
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

    private View createLoadedView() {
        // Applies 15dp margins on the left, top and right; the flow gets no horizontal spacing,
        // 5dp between rows and 10dp of bottom padding.
        int layoutMargin = ViewUtils.dip2px(getContext(), 15);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FlowLayout flowLayout = new FlowLayout(getContext());
        int layoutPadding = ViewUtils.dip2px(getContext(), 0);
        flowLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, ViewUtils.dip2px(getContext(), 10));
        flowLayout.setHorizontalSpacing(layoutPadding);
        flowLayout.setVerticalSpacing(ViewUtils.dip2px(getContext(), 5));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);
        flowLayout.setLayoutParams(layoutParams);
        int textPaddingV = ViewUtils.dip2px(getContext(), 1);
        int textPaddingH = ViewUtils.dip2px(getContext(), 2);

        // Makes one view per token in list order, so the view at tvList index i shows word i.
        for (int i = 0; i < list.size(); i++) {
            final TextView tv = new TextView(getContext());
            String text = list.get(i);
            tv.setText(text);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // Any tap switches the reset icon, even when the tap is then refused.
                    reset.setImageResource(R.drawable.tx_btn2);
                    // Type 1 picks one contiguous range with two taps and type 2 toggles single
                    // words; other types only change the reset icon.
                    if (mGrammar.getTypes() == 1) {
                        if (!isGray) {


                            if (!firstClick) {
                                ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                ((TextView) view).setTextColor(getResources().getColor(R.color.tv_color_green));
                                // indexOf finds this view's position because every word view was
                                // added to tvList in order.
                                userValues.add(tvList.indexOf(view));
                                firstClick = true;
                            } else {
                                if (!secondClick) {
                                    // the second click completes the range between the two clicked words
                                    if (userValues.get(0) < tvList.indexOf(view)) {
                                        for (int k = userValues.get(0) + 1; k <= tvList.indexOf(view); k++) {
                                            userValues.add(k);
                                        }
                                    } else if (userValues.get(0) > tvList.indexOf(view)) {
                                        for (int k = tvList.indexOf(view); k < userValues.get(0); k++) {
                                            userValues.add(k);
                                        }
                                        Collections.sort(userValues);
                                    }
                                    // Underlines and colours green every word between the first
                                    // and last entry, and resets the rest to the default colour.
                                    for (int k = 0; k < tvList.size(); k++) {
                                        if (userValues.get(0) <= k && k <= userValues.get(userValues.size() - 1)) {
                                            tvList.get(k).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                            tvList.get(k).setTextColor(getResources().getColor(R.color.tv_color_green));
                                        } else if (userValues.get(0) >= k && k >= userValues.get(userValues.size() - 1)) {
                                            tvList.get(k).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                            tvList.get(k).setTextColor(getResources().getColor(R.color.tv_color_green));
                                        } else {
                                            tvList.get(k).setTextColor(getResources().getColor(R.color.default_tv_color));
                                        }
                                    }
                                    // Setting isGray ends type-1 selection, and later taps show
                                    // the clear_select_tip toast until reset.
                                    secondClick = true;
                                    isGray = true;
                                }
                            }
                        } else {
                            ToastUtil.show(getContext(), getString(R.string.clear_select_tip));
                        }
                    } else if (mGrammar.getTypes() == 2) {
                        if (!isGray) {

                            // A second tap on a chosen word deselects it, giving black text and
                            // only the anti-alias flag, which drops the underline.
                            if (userValues.contains(tvList.indexOf(view))) {
                                // Integer.valueOf makes remove match the element value instead of
                                // treating it as a list position.
                                userValues.remove(Integer.valueOf(tvList.indexOf(view)));
                                ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                                ((TextView) view).getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                            } else {
                                ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                ((TextView) view).setTextColor(getResources().getColor(R.color.tv_color_green));
                                userValues.add(tvList.indexOf(view));
                            }
                            // Keeps positions ascending whatever order the words were tapped in.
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
}
