/*
 * Feeds a list widget with one row per simple choice of the choice interaction that index picks
 * from a Listening, in one of three layouts chosen by status. With status 2 and gap texts present,
 * each row becomes up to five radio buttons, one per gap text. The letter checked in each row is
 * kept in choose and put into GloableParameters.tpoConAnswerMap under index. After
 * setRadioButtonNotClick those radios lock and show the user's letter and the correct letter. With
 * status 3 each row shows a lettered gap text; otherwise each row has a letter icon that
 * listselected highlights until handlerSelect and handlerAnswer switch it to right and wrong
 * marks.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.Listening;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

public class TpoLectureListAdapter extends BaseAdapter {
    private String TAG = "TpoLectureListAdapter";
    private LayoutInflater layoutInflater;
    /**
     * Holder of the row being bound; each getView call overwrites it, so it only means something
     * inside one getView call.
     */
    private ViewHolder viewHolder;
    private Context mContext;
    /**
     * Position of the correct choice in the plain layout; -1 means not graded yet, which keeps the
     * highlight icons driven by listselected in use.
     */
    private int item = -1;
    /**
     * Position the user chose in the plain layout, drawn with a wrong icon once item is set; -1
     * matches no row.
     */
    private int selectIndex = -1;
    /**
     * Which choice interaction and which response declaration of listening this adapter shows;
     * also the key under which answers are put into GloableParameters.tpoConAnswerMap.
     */
    private int index;
    /**
     * Layout mode: 2 for the radio grid when gap texts exist, 3 for lettered gap texts, any other
     * value for the plain letter-icon list.
     */
    private int status = -1;
    /**
     * Set only by setRadioButtonNotClick and never cleared here, so once set the radio grid stays
     * locked and marked for the life of the adapter.
     */
    private boolean flagNotClick;
    /**
     * Per-row letter checked in the radio grid, with an empty string meaning none; the constructor
     * sizes it to the row count only when status is 2, otherwise it stays the empty list made
     * here.
     */
    private List<String> choose = new ArrayList<>();
    /**
     * Row labels for the status 3 layout, indexed by position, so that layout has labels for rows
     * 0 to 6.
     */
    private String ABC[] = {"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Per-row highlight flag for the plain layout, one entry per row, all false at start.
     */
    private List<Boolean> listselected;
    private Listening listening;
    public List<Boolean> getListselected() {
        return listselected;
    }

    /**
     * Replaces the flag list; getView and modifyStates index it by position, so the new list needs
     * at least getCount() entries.
     */
    public void setListselected(List<Boolean> listselected) {
        this.listselected = listselected;
    }

    /**
     * index has to be assigned before getCount() runs below, because getCount() reads the
     * interaction at index. Both lists are then sized to the number of simple choices; for
     * example, four choices give four false flags and, with status 2, four empty answers.
     */
    public TpoLectureListAdapter(Context mContext, Listening listening, int id, int status) {
        this.mContext = mContext;
        this.listening = listening;
        this.index = id;
        this.status = status;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listselected = new ArrayList<Boolean>(getCount());
        for (int i = 0; i < getCount(); i++) {
            listselected.add(false);
        }
        if (status == 2 && listening.getChoiceInteractions().get(index).getSimpleChoises() != null) {
            choose = new ArrayList<>();
            for (int i = 0; i < listening.getChoiceInteractions().get(index).getSimpleChoises().size(); i++) {
                choose.add("");
            }
        }
    }

    /**
     * Records the correct row and redraws, which moves the plain layout from highlight icons to
     * right and wrong icons. handlerSelect does not redraw, so calling it before this method lets
     * one redraw show both marks.
     */
    public void handlerAnswer(int item) {
        this.item = item;
        notifyDataSetChanged();
    }


    /**
     * Stores the user's row without redrawing; it appears on the next redraw, such as the one
     * handlerAnswer triggers.
     */
    public void handlerSelect(int selectIndex) {
        this.selectIndex = selectIndex;
    }


    /**
     * Clears every highlight flag without calling notifyDataSetChanged, so visible rows keep their
     * icons until the list next redraws.
     */
    public void resetModifyStates() {
        for (int i = 0; i < getCount(); i++) {
            getListselected().set(i, false);
        }
    }

    /**
     * Toggles one row's highlight flag and redraws; two calls on the same row bring back its plain
     * icon, and several rows can be flagged at the same time.
     */
    public void modifyStates(int position) {
        if (!listselected.get(position)) {
            getListselected().set(position, true);
            notifyDataSetChanged();
        } else {
            listselected.set(position, false);
            notifyDataSetChanged();
        }

    }


    @Override
    public int getCount() {
        // Row count is the number of simple choices of the interaction at index; the status 3
        // layout also reads its gap texts by these positions.
        return listening.getChoiceInteractions().get(index).getSimpleChoises().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object, so the position itself is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows inflate item_tpo_choice and cache its views along with each radio button's
        // starting background, so later binds can put that background back after a marked one was
        // set.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_tpo_choice, null);
            viewHolder.iv_time = (ImageView) convertView.findViewById(R.id.tporead_select);
            viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_TPOread);
            viewHolder.rg = (RadioGroup) convertView.findViewById(R.id.rg);
            viewHolder.rb1 = (RadioButton) convertView.findViewById(R.id.rb1);
            viewHolder.rb2 = (RadioButton) convertView.findViewById(R.id.rb2);
            viewHolder.rb3 = (RadioButton) convertView.findViewById(R.id.rb3);
            viewHolder.rb4 = (RadioButton) convertView.findViewById(R.id.rb4);
            viewHolder.rb5 = (RadioButton) convertView.findViewById(R.id.rb5);
            viewHolder.bg1 = viewHolder.rb1.getBackground();
            viewHolder.bg2 = viewHolder.rb2.getBackground();
            viewHolder.bg3 = viewHolder.rb3.getBackground();
            viewHolder.bg4 = viewHolder.rb4.getBackground();
            viewHolder.bg5 = viewHolder.rb5.getBackground();
            viewHolder.v1=convertView.findViewById(R.id.v1);
            viewHolder.v2=convertView.findViewById(R.id.v2);
            viewHolder.v3=convertView.findViewById(R.id.v3);
            viewHolder.v4=convertView.findViewById(R.id.v4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageView iv_select = viewHolder.iv_time;
        TextView tv_msg = viewHolder.tv_msg;

        //文本
        tv_msg.setText(listening.getChoiceInteractions().get(index).getSimpleChoises().get(position).trim());
        // The radio grid needs status 2 and non-null gap texts together; status 2 without gap
        // texts falls through to the plain layout.
        if (status == 2 && listening.getChoiceInteractions().get(index).getGapTexts() != null) {

            tv_msg.setTextSize(12);
            viewHolder.rg.setVisibility(View.VISIBLE);
            // A recycled row is reset to this position's own answer and plain backgrounds.
            viewHolder.rb1.setOnCheckedChangeListener(null);
            viewHolder.rb2.setOnCheckedChangeListener(null);
            viewHolder.rb3.setOnCheckedChangeListener(null);
            viewHolder.rb4.setOnCheckedChangeListener(null);
            viewHolder.rb5.setOnCheckedChangeListener(null);
            // The listeners come off first because clearCheck and the setChecked calls below fire
            // onCheckedChanged, and a recycled view's old listener would write this row's restored
            // letter into the entry of the row it showed before.
            viewHolder.rg.clearCheck();
            if ("A".equals(choose.get(position))) {
                viewHolder.rb1.setChecked(true);
            } else if ("B".equals(choose.get(position))) {
                viewHolder.rb2.setChecked(true);
            } else if ("C".equals(choose.get(position))) {
                viewHolder.rb3.setChecked(true);
            } else if ("D".equals(choose.get(position))) {
                viewHolder.rb4.setChecked(true);
            } else if ("E".equals(choose.get(position))) {
                viewHolder.rb5.setChecked(true);
            }
            viewHolder.rb1.setBackgroundDrawable(viewHolder.bg1);
            viewHolder.rb2.setBackgroundDrawable(viewHolder.bg2);
            viewHolder.rb3.setBackgroundDrawable(viewHolder.bg3);
            viewHolder.rb4.setBackgroundDrawable(viewHolder.bg4);
            viewHolder.rb5.setBackgroundDrawable(viewHolder.bg5);
            // Hides the buttons past the number of gap texts, along with the matching dividers;
            // for example, three gap texts keep rb1 to rb3 and hide rb4, rb5 and v4, while five or
            // more keep all five buttons.
            switch (listening.getChoiceInteractions().get(index).getGapTexts().size()) {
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
                default:
                    break;
            }
            // After submission, the user's letter gets tpo_listen_complex_3 and then the correct
            // letter gets tpo_listen_complex_2; when both are the same button the later call wins,
            // so a right answer shows only the correct background.
            if (flagNotClick) {
                viewHolder.rb1.setEnabled(false);
                viewHolder.rb2.setEnabled(false);
                viewHolder.rb3.setEnabled(false);
                viewHolder.rb4.setEnabled(false);
                viewHolder.rb5.setEnabled(false);
                /**
                 * 当交卷了，显示用户选中的答案
                 */
                if ("A".equals(choose.get(position))) {
                    viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                } else if ("B".equals(choose.get(position))) {
                    viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                } else if ("C".equals(choose.get(position))) {
                    viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                } else if ("D".equals(choose.get(position))) {
                    viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                } else if ("E".equals(choose.get(position))) {
                    viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_3);
                }


                /**
                 * 当交卷了，显示正确的答案
                 */
                String mm = listening.getResponseDeclarations().get(index).getValues().get(position).substring(0, 1);
                // The correct letter for this row is the first character of the response
                // declaration's value at this position; a value starting with anything other than
                // A to E marks no button.
                if ("A".equals(mm)) {
                    viewHolder.rb1.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                } else if ("B".equals(mm)) {
                    viewHolder.rb2.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                } else if ("C".equals(mm)) {
                    viewHolder.rb3.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                } else if ("D".equals(mm)) {
                    viewHolder.rb4.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                } else if ("E".equals(mm)) {
                    viewHolder.rb5.setBackgroundResource(R.drawable.tpo_listen_complex_2);
                }
            }
        } else if (status == 3) {//结构题
            tv_msg.setPadding(0, 0, 0, 0);
            viewHolder.iv_time.setVisibility(View.GONE);

            // Replaces the choice text set above; for example, row 2 reads "C." followed by the
            // trimmed gap text at index 2.
            viewHolder.tv_msg.setText(ABC[position] + "." + listening.getChoiceInteractions().get(index).getGapTexts().get(position).trim());
        } else {//普通题
            // Each of rows 0 to 5 first gets its default icon, and the graded or highlighted icon
            // below then replaces it where one applies.
            viewHolder.rg.setVisibility(View.GONE);

            if (position == 0) {
                iv_select.setImageResource(R.drawable.btn_a_nor);
            } else if (position == 1) {
                iv_select.setImageResource(R.drawable.btn_b_nor);
            } else if (position == 2) {
                iv_select.setImageResource(R.drawable.btn_c_nor);
            } else if (position == 3) {
                iv_select.setImageResource(R.drawable.btn_d_nor);
            } else if (position == 4) {
                iv_select.setImageResource(R.drawable.btn_e_nor);
            } else if (position == 5) {
                iv_select.setImageResource(R.drawable.btn_f_nor);
            }
            // Once graded, the correct row gets its right icon and the chosen row its wrong icon,
            // in that order; if the user chose the correct row, for example item 2 and selectIndex
            // 2, the wrong icon is set last and is the one that shows.
            if (item != -1) {
                if (position == item && item == 0) {
                    iv_select.setImageResource(R.drawable.btn_a_right);
                } else if (position == item && item == 1) {
                    iv_select.setImageResource(R.drawable.btn_b_right);
                } else if (position == item && item == 2) {
                    iv_select.setImageResource(R.drawable.btn_c_right);
                } else if (position == item && item == 3) {
                    iv_select.setImageResource(R.drawable.btn_d_right);
                } else if (position == item && item == 4) {
                    iv_select.setImageResource(R.drawable.btn_e_right);
                } else if (position == item && item == 5) {
                    iv_select.setImageResource(R.drawable.btn_f_right);
                }
                //用户选择的答案
                if (position == selectIndex && selectIndex == 0) {
                    iv_select.setImageResource(R.drawable.btn_a_wrong);
                } else if (position == selectIndex && selectIndex == 1) {
                    iv_select.setImageResource(R.drawable.btn_b_wrong);
                } else if (position == selectIndex && selectIndex == 2) {
                    iv_select.setImageResource(R.drawable.btn_c_wrong);
                } else if (position == selectIndex && selectIndex == 3) {
                    iv_select.setImageResource(R.drawable.btn_d_wrong);
                } else if (position == selectIndex && selectIndex == 4) {
                    iv_select.setImageResource(R.drawable.btn_e_wrong);
                } else if (selectIndex == 5 && position == selectIndex) {
                    iv_select.setImageResource(R.drawable.btn_f_wrong);
                }
            } else {
                // Before grading, a row shows its hl icon when its listselected flag is true and
                // its nor icon otherwise.
                if (position == 0 && !getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_a_nor);
                } else if (position == 0 && getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_a_hl);
                } else if (position == 1 && !getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_b_nor);
                } else if (position == 1 && getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_b_hl);
                } else if (position == 2 && !getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_c_nor);
                } else if (position == 2 && getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_c_hl);
                } else if (position == 3 && !getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_d_nor);
                } else if (position == 3 && getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_d_hl);
                } else if (position == 4 && !getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_e_nor);
                } else if (position == 4 && getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_e_hl);
                } else if (position == 5 && !getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_f_nor);
                } else if (position == 5 && getListselected().get(position)) {
                    iv_select.setImageResource(R.drawable.btn_f_hl);
                }
            }

        }

        // Listeners are attached in every layout and capture this call's position, so a recycled
        // view writes to the row it now shows. A check only writes when isChecked is true; it
        // stores the letter and puts the same choose list into GloableParameters.tpoConAnswerMap
        // under index, so that map entry also sees later changes.
        viewHolder.rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    choose.set(position, "A");
                    GloableParameters.tpoConAnswerMap.put(index, choose);
                }
            }
        });
        viewHolder.rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    choose.set(position, "B");
                    GloableParameters.tpoConAnswerMap.put(index, choose);
                }
            }
        });
        viewHolder.rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    choose.set(position, "C");
                    GloableParameters.tpoConAnswerMap.put(index, choose);
                }
            }
        });
        viewHolder.rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    choose.set(position, "D");
                    GloableParameters.tpoConAnswerMap.put(index, choose);
                }

            }
        });
        viewHolder.rb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    choose.set(position, "E");
                    GloableParameters.tpoConAnswerMap.put(index, choose);
                }
            }
        });
        return convertView;
    }

    /**
     * Views of one row, kept as the row's tag; bg1 to bg5 hold each radio button's background from
     * inflation.
     */
    private class ViewHolder {
        private ImageView iv_time;
        private TextView tv_msg;
        private RadioGroup rg;
        private RadioButton rb1;
        private RadioButton rb2;
        private RadioButton rb3;
        private RadioButton rb4;
        private RadioButton rb5;
        private View v1,v2,v3,v4;
        private Drawable bg1, bg2, bg3, bg4, bg5;
    }

    /**
     * Locks the radio grid and redraws it with answer marks; flagNotClick is only read in the
     * status 2 grid, so the status 3 and plain layouts are unchanged.
     */
    public void setRadioButtonNotClick() {
        flagNotClick = true;
        notifyDataSetChanged();
    }


}
