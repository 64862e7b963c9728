/*
 * Builds one row per simple choice of a sort-order listening question. Each row holds a radio
 * group with one lettered button per gap text and a thin spacer after each button. Checking a
 * button writes its letter into the choose list at the row's position, and that list is put into
 * GloableParameters.tpoConAnswerMap under the question index. After setRadioButtonNotClick, each
 * redraw disables the buttons and paints the user's letter with the wrong background and the
 * answer key's letter with the right background. Button ids come from the currentpo counter in
 * createView, which cycles so each row's buttons get ids that index contentString.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.Listening;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序题Adapter
 */
public class TpoListenSortAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared slot that each getView call overwrites; it holds only the row currently being built.
     */
    private ViewHolder viewHolder;
    private LayoutInflater layoutInflater;
    private String TAG = "TpoLectureListAdapter";
    /**
     * Chosen letter per row, indexed by list position; the constructor fills it with one empty
     * string per simple choice so that set(position, ...) in the listener has a slot to replace.
     */
    private List<String> choose = new ArrayList<String>();
    /**
     * Letters looked up by button id, and by gap index when labels fall back, so gaps 0 to 6 map
     * to A to G.
     */
    private String[] contentString = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Next id handed out by createView(String); it wraps back to 0 at the gap count, so each row's
     * buttons get ids 0 to n-1 in order.
     */
    int currentpo = 0;
    private Listening listening;
    /**
     * Position of this question in both the listening's choice-interaction list and its
     * response-declaration list.
     */
    private int index;
    /**
     * False until setRadioButtonNotClick is called; while true, rows draw in read-only review
     * mode.
     */
    private boolean flagNotClick;

    public TpoListenSortAdapter(Context mContext, Listening listening, int index) {
        super();
        this.mContext = mContext;
        this.listening = listening;
        this.index = index;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only when simple choices exist is choose resized to one empty entry per row; otherwise
        // it keeps the empty list from the field initializer.
        if (this.listening.getChoiceInteractions().get(index).getSimpleChoises() != null) {
            choose = new ArrayList<String>();
            for (int i = 0; i < this.listening.getChoiceInteractions().get(index).getSimpleChoises().size(); i++) {
                choose.add("");
            }
        }

    }



    /**
     * Switches to review mode and asks the list to redraw its rows, which then disable input and
     * show wrong and right marks.
     */
    public void setRadioButtonNotClick() {
        flagNotClick = true;
        notifyDataSetChanged();
    }

    /**
     * One row per simple choice, so rows and choose entries line up by index.
     */
    public int getCount() {
        return this.listening.getChoiceInteractions().get(index).getSimpleChoises().size();
    }

    /**
     * Returns the position itself, not the choice data.
     */
    public Object getItem(int position) {
        return position;

    }

    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so each row starts with
        // fresh buttons and listeners.
        viewHolder = new ViewHolder();
        View view = layoutInflater.inflate(R.layout.item_tpo_sort_choice, null);

        viewHolder.tv_msg = (TextView) view.findViewById(R.id.tv_TPOread);
        viewHolder.rg = (RadioGroup) view.findViewById(R.id.rg);

        // The row number is one-based; position 0 shows "1" followed by spaces.
        viewHolder.tv_msg.setText((position + 1) + "   ");

        // Without gap texts the row gets no buttons and no listeners.
        if (this.listening.getChoiceInteractions().get(index).getGapTexts() != null) {
            viewHolder.rg.setVisibility(View.VISIBLE);
            int i = 0;
            for (; i < this.listening.getChoiceInteractions().get(index).getGapTexts().size(); i++) {
                String sc = "";
                // Labels come from the first simple choice string only when there are at least as
                // many simple choices as gaps; button i then takes that string's character at
                // index i, so gap 2 takes the third character. Otherwise the label falls back to
                // contentString[i].
                if (this.listening.getChoiceInteractions().get(index).getSimpleChoises() != null
                        && this.listening.getChoiceInteractions().get(index).getSimpleChoises().size() >= this.listening.getChoiceInteractions().get(index).getGapTexts().size()) {
                    sc = this.listening.getChoiceInteractions().get(index).getSimpleChoises().get(0).substring(i, i + 1);
                    viewHolder.rg.addView(createView(sc));
                } else {
                    viewHolder.rg.addView(createView(contentString[i]));
                }
                // The spacer after each button puts button i at child index 2i, which the review
                // code and the listener loop rely on.
                viewHolder.rg.addView(createView());//加入分隔线
            }

            // Review mode; the inner loop repeats per gap, but each pass sets the same
            // backgrounds, so only the disabling of child 2i differs between passes.
            if (flagNotClick) {
                for (i = 0; i < this.listening.getChoiceInteractions().get(index).getGapTexts().size(); i++) {

                    // Even children are buttons and odd ones are spacers, so i*2 disables only
                    // buttons.
                    viewHolder.rg.getChildAt(i * 2).setEnabled(false);

                    // The user's stored letter picks the button marked wrong, for example "C" maps
                    // to child 4; an empty entry marks nothing.
                    if ("A".equals(choose.get(position))) {
                        viewHolder.rg.getChildAt(0).setBackgroundResource(R.drawable.btn_tpo_listen_click_wrong);
                        ((RadioButton) viewHolder.rg.getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("B".equals(choose.get(position))) {
                        viewHolder.rg.getChildAt(2).setBackgroundResource(R.drawable.btn_tpo_listen_click_wrong);
                        ((RadioButton) viewHolder.rg.getChildAt(2)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("C".equals(choose.get(position))) {
                        viewHolder.rg.getChildAt(4).setBackgroundResource(R.drawable.btn_tpo_listen_click_wrong);
                        ((RadioButton) viewHolder.rg.getChildAt(4)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("D".equals(choose.get(position))) {
                        viewHolder.rg.getChildAt(6).setBackgroundResource(R.drawable.btn_tpo_listen_click_wrong);
                        ((RadioButton) viewHolder.rg.getChildAt(6)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("E".equals(choose.get(position))) {
                        viewHolder.rg.getChildAt(8).setBackgroundResource(R.drawable.btn_tpo_listen_click_wrong);
                        ((RadioButton) viewHolder.rg.getChildAt(8)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("F".equals(choose.get(position))) {
                        viewHolder.rg.getChildAt(10).setBackgroundResource(R.drawable.btn_tpo_listen_click_wrong);
                        ((RadioButton) viewHolder.rg.getChildAt(10)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("G".equals(choose.get(position))) {
                        viewHolder.rg.getChildAt(12).setBackgroundResource(R.drawable.btn_tpo_listen_click_wrong);
                        ((RadioButton) viewHolder.rg.getChildAt(12)).setTextColor(mContext.getResources().getColor(R.color.white));
                    }

                    // The answer key is the first character of this row's value in the matching
                    // response declaration.
                    String rightAnswer = 
                            this.listening.getResponseDeclarations().get(index).getValues().get(position).substring(0, 1);
                    
                    // The correct button is painted after the user's pick, so a correct pick ends
                    // with the right background because it overwrites the wrong one.
                    if ("A".equals(rightAnswer)) {
                        viewHolder.rg.getChildAt(0).setBackgroundResource(R.drawable.btn_tpo_listen_click_right);
                        ((RadioButton) viewHolder.rg.getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("B".equals(rightAnswer)) {
                        viewHolder.rg.getChildAt(2).setBackgroundResource(R.drawable.btn_tpo_listen_click_right);
                        ((RadioButton) viewHolder.rg.getChildAt(2)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("C".equals(rightAnswer)) {
                        viewHolder.rg.getChildAt(4).setBackgroundResource(R.drawable.btn_tpo_listen_click_right);
                        ((RadioButton) viewHolder.rg.getChildAt(4)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("D".equals(rightAnswer)) {
                        viewHolder.rg.getChildAt(6).setBackgroundResource(R.drawable.btn_tpo_listen_click_right);
                        ((RadioButton) viewHolder.rg.getChildAt(6)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("E".equals(rightAnswer)) {
                        viewHolder.rg.getChildAt(8).setBackgroundResource(R.drawable.btn_tpo_listen_click_right);
                        ((RadioButton) viewHolder.rg.getChildAt(8)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("F".equals(rightAnswer)) {
                        viewHolder.rg.getChildAt(10).setBackgroundResource(R.drawable.btn_tpo_listen_click_right);
                        ((RadioButton) viewHolder.rg.getChildAt(10)).setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if ("G".equals(rightAnswer)) {
                        viewHolder.rg.getChildAt(12).setBackgroundResource(R.drawable.btn_tpo_listen_click_right);
                        ((RadioButton) viewHolder.rg.getChildAt(12)).setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                }
            }
        }
        // The null check sits in the loop condition, so rows without gap texts skip listener
        // setup.
        for (int i = 0; this.listening.getChoiceInteractions().get(index).getGapTexts() != null
                && i < this.listening.getChoiceInteractions().get(index).getGapTexts().size(); i++) {

            ((RadioButton) viewHolder.rg.getChildAt(i * 2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {

                        // The button id indexes contentString, so the stored letter follows button
                        // order rather than the shown label; the third button stores "C".
                        choose.set(position, contentString[buttonView.getId()]);
                        // The map receives the adapter's choose list under this question's index,
                        // and it is put again on each check.
                        GloableParameters.tpoConAnswerMap.put(index, choose);
                        // Checked text turns white, and unchecking restores the radiobutton_check
                        // colour.
                        buttonView.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        buttonView.setTextColor(mContext.getResources().getColor(R.color.radiobutton_check));
                    }
                }
            });
        }

        return view;
    }

    /**
     * 选项之间的间隔
     */
    private View createView() {
        View view = new View(mContext);
        // Spacer 24dp wide and 3 pixels tall, placed after each button in the radio group.
        view.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(mContext, 24), 3));
        return view;
    }

    /**
     * 创建一个选项按钮，id 在 0 到 gapTexts 个数之间循环
     *
     * @param content
     * @return 选项按钮
     */
    private View createView(String content) {
        RadioButton view = new RadioButton(mContext);
        // A 24dp square button with a transparent button drawable, so only the selector background
        // and the letter show.
        view.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(mContext, 24), SmartScale.dipTOPx(mContext, 24)));
        view.setTextColor(mContext.getResources().getColor(R.color.radiobutton_check));
        view.setBackgroundResource(R.drawable.selector_tpo_listen_radiobutton_sort);
        view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.setText(content);
        // The id is the cycling counter, which onCheckedChanged uses as the contentString index.
        view.setId(currentpo);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, 0);
        currentpo++;

        // Wraps at the gap count; with 4 gaps the ids run 0, 1, 2, 3 and the next row starts again
        // at 0. This holds only while each row is built whole before the next.
        if (currentpo == this.listening.getChoiceInteractions().get(index).getGapTexts().size()) {
            currentpo = 0;
        }

        return view;
    }

    /**
     * Holds the row number label and the button group for the row being built.
     */
    private class ViewHolder {
        private TextView tv_msg;
        private RadioGroup rg;
    }
}
