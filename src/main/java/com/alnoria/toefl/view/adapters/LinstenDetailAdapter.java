/*
 * Renders the option rows of one listening question inside a list and holds the tap, selection and
 * answer-reveal state that decides how each row is drawn. The question's cardinality picks the
 * layout: complex questions show one statement per row with up to five radio buttons, while sort,
 * single and multiple questions show a lettered badge beside each option text. The hosting
 * activity calls the handler and modifyStates methods to record taps, the correct index or the
 * letter lists, and each of these except handlerSelect(int) and resetModifyStates triggers a
 * redraw. For complex questions, each radio change is stored per row in choose and written back
 * through putAnswer to the activity's question result for this section. After
 * setRadioButtonNotClick, that stored result is read back to color the user's and the correct
 * choices.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TpoQuestionOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are indexed by position, and that same position indexes listselected, choose, ABC and, for
 * complex questions, the correct-answer list.
 */
public class LinstenDetailAdapter extends BaseAdapter {

    private String TAG = "LinstenDetailAdapter";
    /**
     * The constructor casts the given context to this activity type, so any other Context throws
     * ClassCastException. It is used for resources and to read and write the section's question
     * results.
     */
    private ListenDetailActivity mContext;
    /**
     * Source of the option texts, the statement texts (g_contents), the cardinality and the
     * correct answers for every row.
     */
    private TpoQuestionOption listening;
    /**
     * Key of this question's entry in the activity's question results, and also the section number
     * written into that entry.
     */
    private int index;
    private LayoutInflater layoutInflater;
    private ViewHolder viewHolder;
    //默认点中的选项
    private int item = -1;
    /**
     * Index the user picked, painted in reveal mode. Like item above it, -1 means nothing, and
     * both are drawn only while item is not -1.
     */
    private int selectIndex = -1;
    /**
     * Mode passed by the caller. A value of 2 makes rows come from g_contents instead of option
     * and sizes choose to match.
     */
    private int status = -1;
    /**
     * Holds one letter per row for complex questions, with an empty string for an unanswered row.
     * It gets a slot per row only when status is 2, and complex rows call set on it, so complex
     * questions rely on status 2.
     */
    private List<String> choose = new ArrayList<>();
    /**
     * Badge letters by position, e.g. row 0 shows A. Positions past seven have no letter here.
     */
    private String[] ABC = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    public static Map<Integer, List<String>> tpoConAnswerMap = new HashMap<>();
    /**
     * Letters shown as the user's answers in the multiple layouts (btn_more_3). The list stays
     * empty until handlerUserSelect is called.
     */
    private List<String> userSelect = new ArrayList<>();
    /**
     * Letters shown as correct answers (btn_more_6). When a letter is in both lists, this one is
     * painted last and wins.
     */
    private List<String> trueSelect = new ArrayList<>();
    /**
     * Per-row toggle state, with one entry per row from construction. Sort, single and multiple
     * rows read it while no correct index has been set.
     */
    public List<Boolean> listselected;
    /**
     * Gates the userSelect/trueSelect overlay for directMultiple only. The plain multiple layout
     * applies those lists regardless of this flag.
     */
    private boolean showRightWrong;
    /**
     * While true, directMultiple rows draw at full opacity. Setting it to false through
     * modifyStates(position, flag) dims every row that is not selected.
     */
    private boolean directNotClick = true;

    /**
     * @param context   上下文对象
     * @param listening 结构体
     * @param index     当前第几部分
     */
    public LinstenDetailAdapter(Context context, TpoQuestionOption listening, int index, int status) {
        mContext = (ListenDetailActivity) context;
        this.listening = listening;
        this.index = index;
        this.status = status;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //首先为列表集合创建足够的元素，默认值为false
        setListselected(new ArrayList<Boolean>(getCount()));
        // Status is assigned before this point, so getCount already uses the right row source, and
        // listselected gets one false per row. E.g. status 2 with three statements gives [false,
        // false, false].
        for (int i = 0; i < getCount(); i++) {
            getListselected().add(false);
        }

        // choose is rebuilt with one empty slot per statement only in status 2. Otherwise it stays
        // the empty list from the field initializer.
        if (status == 2) {
            choose = new ArrayList<>();
            List<String> options = listening.getG_contents();
            for (String option : options) {
                choose.add("");
            }
        }
    }

    public List<Boolean> getListselected() {
        return listselected;
    }

    /**
     * Replaces the list wholesale. getView indexes it by position, so the new list needs at least
     * getCount entries.
     */
    public void setListselected(List<Boolean> listselected) {
        this.listselected = listselected;
    }

    /**
     * Stores the index to mark as correct and redraws. Any value other than -1 puts sort, single
     * and multiple rows into reveal mode.
     */
    public void handlerAnswer(int item) {

        this.item = item;

        notifyDataSetChanged();
    }

    //传入单选题用户的答案字母，转成对应的序号
    public void handlerSingleUserSelect(String str) {

        // Letters other than A–D, null included, leave the index at 0 and so mark the first
        // option. E.g. "C" gives 2.
        int index = 0;

        if ("A".equals(str)) {
            index = 0;
        } else if ("B".equals(str)) {
            index = 1;
        } else if ("C".equals(str)) {
            index = 2;
        } else if ("D".equals(str)) {
            index = 3;
        }

        // handlerSelect(int) does not redraw on its own, which is why the refresh follows it.
        this.handlerSelect(index);

        this.notifyDataSetChanged();
    }

    //记录用户选中的序号
    public void handlerSelect(int index) {

        // No redraw happens here. The new index shows on the next getView pass, e.g. after
        // handlerAnswer or notifyDataSetChanged.
        this.selectIndex = index;
    }

    //和顺序题一样显示正确答案和用户答案
    public void handlerUserSelect(List<String> userAnswerSelect) {
        // Turning on showRightWrong is what lets directMultiple rows paint these letters.
        showRightWrong = true;
        this.userSelect = userAnswerSelect;
        notifyDataSetChanged();
    }

    /**
     * Overload of handlerSelect(int) that takes the correct letters instead of an index, and
     * unlike the int version it redraws.
     */
    public void handlerSelect(List<String> trueAnswerSelect) {

        showRightWrong = true;
        this.trueSelect = trueAnswerSelect;
        notifyDataSetChanged();
    }

    public void resetModifyStates() {
        /*将listselected中选中的item全部置为false*/
        for (int i = 0; i < this.getCount(); i++) {
            // Clears every row without redrawing, so the caller must refresh for the change to
            // show.
            this.getListselected().set(i, new Boolean(false));
        }

    }

    //切换选中状态并刷新视图
    public void modifyStates(int position) {

        //当选中状态为false时，改为true；
        if (listselected.get(position) == false) {
            // Flips only this row. Several rows can be selected at once, and nothing here clears
            // the other rows.
            this.getListselected().set(position, true);
            //刷新视图
            this.notifyDataSetChanged();
        } else {
            this.getListselected().set(position, false);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 控制直接多选的正确显示效果
     */
    public void modifyStates(int position, boolean flag) {

        // The flag is stored before the toggle so the redraw the toggle triggers already uses the
        // new dimming mode.
        directNotClick = flag;

        if (listselected.get(position) == false) {
            this.getListselected().set(position, true);
            this.notifyDataSetChanged();
        } else {
            this.getListselected().set(position, false);
            this.notifyDataSetChanged();
        }
    }

    //点击不能选择选项
    private boolean flagNotClick;

    /**
     * Locks complex rows: on the next redraw their radio buttons are disabled and colored from the
     * stored results. The flag is read only in the complex layout.
     */
    public void setRadioButtonNotClick() {
        flagNotClick = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Status 2 counts statements, which fits the complex layout, where each row is a statement
        // and the option list becomes that row's radio buttons.
        if (status == 2) {
            return listening.getG_contents().size();
        }
        return listening.getOption().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so callers get an Integer index rather than row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        listening.getSection_number();

        // Views are inflated and cached only for a new row, while recycled rows reuse the holder
        // from the tag. Any visual property set below therefore has to be set again for each
        // position, or it keeps the value from the row that last used the view.
        if (convertView == null) {
            // The holder is kept in a field and overwritten on every call, and only this call's
            // value is used below.
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_tpo_choice1, null);
            viewHolder.iv_time = (TextView) convertView.findViewById(R.id.tporead_select);
            viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_TPOread);
            viewHolder.rg = (RadioGroup) convertView.findViewById(R.id.rg);
            viewHolder.rb1 = (RadioButton) convertView.findViewById(R.id.rb1);
            viewHolder.rb2 = (RadioButton) convertView.findViewById(R.id.rb2);
            viewHolder.rb3 = (RadioButton) convertView.findViewById(R.id.rb3);
            viewHolder.rb4 = (RadioButton) convertView.findViewById(R.id.rb4);
            viewHolder.rb5 = (RadioButton) convertView.findViewById(R.id.rb5);
            viewHolder.v1 = convertView.findViewById(R.id.v1);
            viewHolder.v2 = convertView.findViewById(R.id.v2);
            viewHolder.v3 = convertView.findViewById(R.id.v3);
            viewHolder.v4 = convertView.findViewById(R.id.v4);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TextView iv_select = viewHolder.iv_time;
        TextView tv_msg = viewHolder.tv_msg;

        // Any cardinality other than complex, sort, single or directMultiple, null included, falls
        // through to the plain multiple layout.
        String question_type = listening.getCardinality();
        //判断是单选还是多选
        if ("complex".equals(question_type)) {
            //状态为复合题
            final String rightAnswer = listening.getAnswer().get(position);
            // The correct letter for this statement is taken from the answer list at the same
            // position, so that list needs one entry per statement.
            tv_msg.setTextSize(12);
            iv_select.setVisibility(View.GONE);
            viewHolder.rg.setVisibility(View.VISIBLE);
            // Clearing happens before the listeners are replaced, so only the previous listeners
            // see the uncheck, and they ignore it. This keeps a recycled row from writing its old
            // letter into this position.
            viewHolder.rg.clearCheck();
            tv_msg.setText(listening.getG_contents().get(position));
            String userChoose = "";
            // The option count decides how many radio buttons show. E.g. 3 hides rb4, rb5 and v4,
            // 5 shows all, and sizes outside 1–5 hide nothing.
            int size = listening.getOption().size();

            switch (size) {
                case 1:
                    viewHolder.rb2.setVisibility(View.GONE);
                    viewHolder.rb3.setVisibility(View.GONE);
                    viewHolder.rb4.setVisibility(View.GONE);
                    viewHolder.rb5.setVisibility(View.GONE);
                    viewHolder.v2.setVisibility(View.GONE);
                    viewHolder.v3.setVisibility(View.GONE);
                    viewHolder.v4.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.rb3.setVisibility(View.GONE);
                    viewHolder.rb4.setVisibility(View.GONE);
                    viewHolder.rb5.setVisibility(View.GONE);
                    viewHolder.v3.setVisibility(View.GONE);
                    viewHolder.v4.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.rb4.setVisibility(View.GONE);
                    viewHolder.rb5.setVisibility(View.GONE);
                    viewHolder.v4.setVisibility(View.GONE);
                    break;
                case 4:
                    viewHolder.rb5.setVisibility(View.GONE);
                    break;
                case 5:
                    break;

            }
            // Locked state: every button is disabled and colored to show the user's and the
            // correct choice instead of allowing edits.
            if (flagNotClick) {
                viewHolder.rb1.setEnabled(false);
                viewHolder.rb2.setEnabled(false);
                viewHolder.rb3.setEnabled(false);
                viewHolder.rb4.setEnabled(false);
                viewHolder.rb5.setEnabled(false);

                ListenTypePostEntity.QuestionResults questionResults = mContext.getQuestionResults().get(index);

                // The stored answer holds one letter per statement, as built by
                // listToAnswerString, so the character at this position is the user's pick. A
                // missing result or a shorter string counts as "N", which matches no button.
                if (questionResults != null && position <= questionResults.getAnswer().length() - 1) {
                    userChoose = String.valueOf(questionResults.getAnswer().charAt(position));
                } else {
                    userChoose = "N";
                }

                // First pass: the user's letter gets complex_3 and the rest complex_1. For "N" no
                // branch runs, which leaves the second pass to set the buttons.
                if ("A".equals(userChoose)) {
                    viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                } else if ("B".equals(userChoose)) {
                    viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                } else if ("C".equals(userChoose)) {
                    viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                } else if ("D".equals(userChoose)) {
                    viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                } else if ("E".equals(userChoose)) {
                    viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                }

                // Second pass: the correct button gets complex_2, and each other button is set to
                // complex_3 if the user picked it or complex_1 otherwise, so a correct pick shows
                // only complex_2. E.g. right B, user D: rb2 complex_2, rb4 complex_3, rb1, rb3 and
                // rb5 complex_1.
                if ("A".equals(rightAnswer)) {
                    viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_2);

                    if ("B".equals(userChoose)) {
                        viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("C".equals(userChoose)) {
                        viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("D".equals(userChoose)) {
                        viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("E".equals(userChoose)) {
                        viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                } else if ("B".equals(rightAnswer)) {
                    viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                    if ("A".equals(userChoose)) {
                        viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("C".equals(userChoose)) {
                        viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("D".equals(userChoose)) {
                        viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("E".equals(userChoose)) {
                        viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }
                } else if ("C".equals(rightAnswer)) {
                    viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                    if ("A".equals(userChoose)) {
                        viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("B".equals(userChoose)) {
                        viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("D".equals(userChoose)) {
                        viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("E".equals(userChoose)) {
                        viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }
                } else if ("D".equals(rightAnswer)) {
                    viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                    if ("A".equals(userChoose)) {
                        viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("B".equals(userChoose)) {
                        viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("C".equals(userChoose)) {
                        viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("E".equals(userChoose)) {
                        viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }
                } else if ("E".equals(rightAnswer)) {
                    viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                    if ("A".equals(userChoose)) {
                        viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("B".equals(userChoose)) {
                        viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("C".equals(userChoose)) {
                        viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }

                    if ("D".equals(userChoose)) {
                        viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                    } else {
                        viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_1);
                    }
                }
            }

            // Listeners are bound to this position each time the row is drawn. A check stores the
            // letter for this statement and writes the whole answer back at once, e.g. checking
            // rb1 on row 2 sets slot 2 of choose to "A".
            viewHolder.rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        choose.set(position, "A");
                        putAnswer();
                    }
                }
            });

            viewHolder.rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        choose.set(position, "B");
                        putAnswer();
                    }
                }
            });
            viewHolder.rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        choose.set(position, "C");
                        putAnswer();
                    }
                }
            });
            viewHolder.rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        choose.set(position, "D");
                        putAnswer();
                    }
                }
            });
            // rb5 maps to E. Button n maps to the nth letter, which must match the "ABCDE" order
            // used below to restore the check.
            viewHolder.rb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        choose.set(position, "E");
                        putAnswer();
                    }
                }
            });
            // Restores the stored pick after clearCheck. The size guard covers choose being
            // shorter than the row count.
            String chosen = position < choose.size() ? choose.get(position) : "";
            RadioButton[] rbs = {viewHolder.rb1, viewHolder.rb2, viewHolder.rb3, viewHolder.rb4, viewHolder.rb5};
            // The empty and length checks matter because indexOf returns 0 for both "" and "AB",
            // which would otherwise check rb1. E.g. "C" gives 2 and checks rb3.
            int chosenIndex = "ABCDE".indexOf(chosen);
            if (!TextUtils.isEmpty(chosen) && chosen.length() == 1 && chosenIndex >= 0) {
                // If the button was unchecked, checking it fires the listener just bound, which
                // stores the same letter and calls putAnswer again.
                rbs[chosenIndex].setChecked(true);
            }
        } else if ("sort".equals(question_type)) {

            //顺序题

            String data = listening.getOption().get(position);

            // Option text is trimmed before display.
            tv_msg.setText(data.trim());

            viewHolder.iv_time.setVisibility(View.VISIBLE);

            // Resets to the unselected badge first, so only the branches below change it.
            viewHolder.iv_time.setBackgroundResource(R.drawable.btn_more_5);

            viewHolder.iv_time.setText(ABC[position]);

            // Reveal mode: the correct row gets btn_more_6, then the user's row gets btn_more_3.
            // Because btn_more_3 is painted last, it wins when both are the same row.
            if (item != -1) {

                if (position == item) {

                    iv_select.setBackgroundResource(R.drawable.btn_more_6);

                    iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                }

                //对于选中的数值标识他按钮的数值
                if (position == selectIndex) {

                    iv_select.setBackgroundResource(R.drawable.btn_more_3);

                    iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                }

            } else {

                // Before reveal, the toggle state picks btn_more_4 for selected rows and
                // btn_more_5 otherwise.
                if (listselected.get(position) == false) {

                    iv_select.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));

                    iv_select.setBackgroundResource(R.drawable.btn_more_5);

                } else if (listselected.get(position) == true) {
                    iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                    iv_select.setBackgroundResource(R.drawable.btn_more_4);

                }
            }

        } else {

            //单选和多选
            String data = listening.getOption().get(position);

            tv_msg.setText(data.trim());

            iv_select.setText(ABC[position]);

            // Single and multiple rows use the badge, so the radio group is hidden.
            viewHolder.rg.setVisibility(View.GONE);

            if ("single".equals(question_type)) {

                //单选
                iv_select.setBackgroundResource(R.drawable.btn_only_1);

                // Text color and badge are reset before the selection state is applied, so a
                // recycled row does not keep the previous row's highlight.
                iv_select.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));

                if (listselected.get(position) == false) {

                    iv_select.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));

                    iv_select.setBackgroundResource(R.drawable.btn_only_1);

                } else if (listselected.get(position) == true) {
                    iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                    iv_select.setBackgroundResource(R.drawable.btn_only_4);
                }

                // Unlike sort, the user's pick (btn_only_3) is painted first and the correct row
                // (btn_only_2) last, so a right pick shows the correct style.
                if (item != -1) {

                    if (position == selectIndex) {

                        iv_select.setBackgroundResource(R.drawable.btn_only_3);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    if (position == item) {

                        iv_select.setBackgroundResource(R.drawable.btn_only_2);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                    }
                }

            } else if ("directMultiple".equals(question_type)) {

                //直接多选
                if (item != -1) {

                    //判断用户的记录
                    if (position == item) {

                        // Same reveal order as sort: the correct index is painted first, then the
                        // user's index, which overrides it when they coincide.
                        iv_select.setBackgroundResource(R.drawable.btn_more_6);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                    }
                    if (position == selectIndex) {

                        iv_select.setBackgroundResource(R.drawable.btn_more_3);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                } else if (directNotClick != true) {
                    // Dim mode, reached only after modifyStates(position, false): unselected rows
                    // drop to 30% opacity and selected rows return to full.
                    if (listselected.get(position) == false) {

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));

                        iv_select.setBackgroundResource(R.drawable.btn_more_5);

                        iv_select.setAlpha(0.3f);

                        tv_msg.setAlpha(0.3f);

                    } else if (listselected.get(position) == true) {

                        iv_select.setAlpha(1);

                        tv_msg.setAlpha(1f);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                        iv_select.setBackgroundResource(R.drawable.btn_more_4);
                    }
                } else {

                    // Default mode resets opacity, since a recycled view may still hold the dimmed
                    // alpha.
                    iv_select.setAlpha(1);

                    tv_msg.setAlpha(1f);

                    if (listselected.get(position) == false) {

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));

                        iv_select.setBackgroundResource(R.drawable.btn_more_5);

                    } else if (listselected.get(position) == true) {

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                        iv_select.setBackgroundResource(R.drawable.btn_more_4);
                    }

                }
                // Answer overlay, on after handlerUserSelect or handlerSelect(List). Opacity is
                // restored, then the user's letters get btn_more_3 and the correct letters
                // btn_more_6, so a letter in both lists shows as correct.
                if (showRightWrong) {

                    iv_select.setAlpha(1);

                    tv_msg.setAlpha(1f);

                    if (userSelect.contains(ABC[position])) {

                        iv_select.setBackgroundResource(R.drawable.btn_more_3);

                        iv_select.setText(ABC[position]);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                    }

                    if (trueSelect.contains(ABC[position])) {

                        iv_select.setBackgroundResource(R.drawable.btn_more_6);

                        iv_select.setText(ABC[position]);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));
                    }

                }


            } else {

                //多选
                if (item != -1) {

                    // Same reveal order as sort and directMultiple: the user's index is painted
                    // last.
                    if (position == item) {

                        iv_select.setBackgroundResource(R.drawable.btn_more_6);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                    }
                    if (position == selectIndex) {

                        iv_select.setBackgroundResource(R.drawable.btn_more_3);

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));
                    }

                } else {

                    if (listselected.get(position) == false) {

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.square_default_text_color));

                        iv_select.setBackgroundResource(R.drawable.btn_more_5);

                    } else if (listselected.get(position) == true) {

                        iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                        iv_select.setBackgroundResource(R.drawable.btn_more_4);

                    }

                }

                // These overlays run whether or not showRightWrong is set. Both letter lists start
                // empty, so they change nothing until a handler fills them.
                if (userSelect.contains(ABC[position])) {

                    iv_select.setBackgroundResource(R.drawable.btn_more_3);

                    iv_select.setText(ABC[position]);

                    iv_select.setTextColor(mContext.getResources().getColor(R.color.white));

                }

                if (trueSelect.contains(ABC[position])) {

                    iv_select.setBackgroundResource(R.drawable.btn_more_6);

                    iv_select.setText(ABC[position]);

                    iv_select.setTextColor(mContext.getResources().getColor(R.color.white));
                }

            }
        }

        return convertView;
    }

    private String getAnswerString() {
        // Joins choose into one letter per row, writing N for each empty slot. E.g. [A, "", C]
        // gives "ANC".
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : choose) {
            if ("".equals(s)) {
                stringBuilder.append("N");
            } else {
                stringBuilder.append(s);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 判断用户是否全部答对
     */
    private boolean Is_correct() {
        boolean Is_correct = false;
        int rightnum = 0;
        // Counts rows whose chosen letter equals the first character of the correct answer, and
        // all rows must match. choose needs at least as many slots as there are answers. E.g.
        // answers [B, D] with choose [B, ""] give 1 of 2, so false. An empty answer list gives 0
        // of 0, which counts as correct.
        for (int i = 0; i < listening.getAnswer().size(); i++) {
            if (listening.getAnswer().get(i).substring(0, 1).equals(choose.get(i))) {
                rightnum++;
            }
        }
        if (rightnum == listening.getAnswer().size()) {
            Is_correct = true;
        }
        return Is_correct;
    }

    //把当前的答案写回activity
    private void putAnswer() {
        // Correctness is recomputed from the whole choose list on every radio change.
        boolean Is_correct = Is_correct();

        // Reuses the existing result for this section, so repeated changes update a single entry.
        // A missing entry is created fresh.
        ListenTypePostEntity.QuestionResults questionResults = mContext.getQuestionResults().get(index);

        if (questionResults == null) {
            questionResults = new ListenTypePostEntity.QuestionResults();
        }

        questionResults.setSection_number(index);

        if (Is_correct) {
            // 1 means every row is right. 2 covers everything else, unanswered rows included.
            questionResults.setIs_correct(1);
        } else {
            questionResults.setIs_correct(2);
        }
        // Stored as one letter per statement with N for blanks, the same layout getView reads back
        // with charAt when rows are locked.
        questionResults.setAnswer(listToAnswerString(choose));

        //更新提交的答案
        mContext.addQuestionResult(index, questionResults);
    }

    /**
     * 将用户答案的集合转成String
     */
    private String listToAnswerString(List<String> userAnswer) {

        // TextUtils.isEmpty treats null and "" alike, so both become N. E.g. ["B", null, ""] gives
        // "BNN".
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : userAnswer) {
            if (!TextUtils.isEmpty(s)) {
                stringBuilder.append(s);
            } else {
                stringBuilder.append("N");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Cached child views of one row, stored as the row view's tag. v2–v4 are hidden together with
     * rb2–rb5 when there are fewer options.
     */
    private class ViewHolder {
        /**
         * Letter badge drawn beside the option text, hidden for complex rows.
         */
        private TextView iv_time;
        private TextView tv_msg;
        private RadioGroup rg;
        private RadioButton rb1, rb2, rb3, rb4, rb5;
        private View v1, v2, v3, v4;
    }
}
