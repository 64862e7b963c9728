/*
 * Shows one vocabulary multiple-choice page and advances the pager after an answer is picked. The
 * constructor loads the question and its four options from a shared global list: the wrong-word
 * list when status is 0, or the general word list when status is 1. A tap on any of the four
 * option rows locks the page and colours the chosen and correct buttons. A background thread then
 * waits one second and posts to a handler. The handler either pages forward or, on the last word,
 * counts right answers and moves the collected wrong words into the general list for the next
 * round.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;

public class VocabularyWrongWordView implements View.OnClickListener {


    private String TAG = "VocabularyWrongWordView";
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 单词页面View
     */
    private View vocabularyWordView;
    private LinearLayout ll_a;
    private LinearLayout ll_b;
    private LinearLayout ll_c;
    private LinearLayout ll_d;
    private TextView vocabulary_tv_a;
    private TextView vocabulary_tv_b;
    private TextView vocabulary_tv_c;
    private TextView vocabulary_tv_d;
    private TextView tv_a_btn;
    private TextView tv_b_btn;
    private TextView tv_c_btn;
    private TextView tv_d_btn;
    private ArrayList<WordsInfo> list;
    private int index;//当前单词位置
    private String answer;//选项答案
    private Dialog backDialog;
    private int showIndex;
    private int status;
    /**
     * Filled only when status is 1, from the numeric part of the word's voca_id.
     */
    private int wrongId;
    /**
     * Lets the last-page log line in the handler be written at most once per view instance.
     */
    private int flag = 0;
    private String wordsGroup;

    /**
     * status picks which global list supplies the word; initView and onClick must run here so the
     * page is filled and clickable before getView hands it out.
     */
    public VocabularyWrongWordView(Context context, int index, int status, String wordsGroup) {
        mContext = context;
        this.index = index;
        if (status == 1) {
            // Splitting on "id" and taking the second piece turns a value such as "id12" into ["",
            // "12"], giving 12; an id without "id", or with non-digits after it, throws here.
            String[] split = GloableParameters.wordsInfoList.get(this.index).getVoca_id().split("id");
            String content = split[1];
            wrongId = Integer.valueOf(content);
        }
        this.status = status;
        this.wordsGroup = wordsGroup;
        initView();
        onClick();

    }

    public View getView() {
        return vocabularyWordView;
    }

    private void initView() {
        vocabularyWordView = View.inflate(mContext, R.layout.vocabulary_word_layout, null);

        ll_a = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_a);
        ll_b = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_b);
        ll_c = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_c);
        ll_d = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_d);

        vocabulary_tv_a = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_a);
        vocabulary_tv_b = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_b);
        vocabulary_tv_c = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_c);
        vocabulary_tv_d = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_d);
        tv_a_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_a_btn);
        tv_b_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_b_btn);
        tv_c_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_c_btn);
        tv_d_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_d_btn);

        Logger.i("minea", GloableParameters.wrongLists.size() + "");

        // The cast means the global wrong list must actually be an ArrayList, or this throws
        // ClassCastException.
        list = (ArrayList<WordsInfo>) GloableParameters.wrongLists;
        // Status 0 reads the word from the wrong-word list; any other value besides 1 leaves the
        // options blank and answer null.
        if (status == 0) {
            String id = list.get(index).getVoca_id();
            int length = index + 1;
            int count = list.size();
            answer = list.get(index).getValue();
            // Each word's option list must hold at least four entries, or these get calls throw.
            String a_content = list.get(index).getList().get(0);
            String b_content = list.get(index).getList().get(1);
            String c_content = list.get(index).getList().get(2);
            String d_content = list.get(index).getList().get(3);

            // A null option keeps whatever text the layout already shows for that row.
            if (a_content != null) {
                vocabulary_tv_a.setText(a_content);
            }

            if (b_content != null) {
                vocabulary_tv_b.setText(b_content);
            }

            if (c_content != null) {
                vocabulary_tv_c.setText(c_content);
            }

            if (d_content != null) {
                vocabulary_tv_d.setText(d_content);
            }

        } else if (status == 1) {
            int length = index + 1;
            int count = list.size();
            // Status 1 reads the word from the general list, while list still points at the wrong
            // list and is used only for sizes.
            answer = GloableParameters.wordsInfoList.get(index).getValue();
            String a_content = GloableParameters.wordsInfoList.get(index).getList().get(0);
            String b_content = GloableParameters.wordsInfoList.get(index).getList().get(1);
            String c_content = GloableParameters.wordsInfoList.get(index).getList().get(2);
            String d_content = GloableParameters.wordsInfoList.get(index).getList().get(3);


            if (a_content != null) {
                vocabulary_tv_a.setText(a_content);

            }

            if (b_content != null) {
                vocabulary_tv_b.setText(b_content);
            }

            if (c_content != null) {
                vocabulary_tv_c.setText(c_content);

            }

            if (d_content != null) {
                vocabulary_tv_d.setText(d_content);
            }
        }

    }

    private void onClick() {
        ll_a.setOnClickListener(this);
        ll_b.setOnClickListener(this);
        ll_c.setOnClickListener(this);
        ll_d.setOnClickListener(this);
    }

    /**
     * Disabling all four rows first means only the first tap on a page counts.
     */
    private void dealonClick(final String select) {
        ll_a.setEnabled(false);
        ll_b.setEnabled(false);
        ll_c.setEnabled(false);
        ll_d.setEnabled(false);
        selectAnswer = select;

        setChooseBtn(select);
        // The sleep runs off the UI thread so the coloured result stays visible for a second; the
        // message is handled on the thread that created handler2, which is the thread that built
        // this view.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                handler2.sendEmptyMessage(0);
            }
        }.start();

    }

    /**
     * The chosen button is marked with one style and the correct one with another; when they
     * match, the second assignment wins, so a right answer shows only the correct style.
     */
    private void setChooseBtn(String select) {
        if ("A".equals(select)) {
            tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("B".equals(select)) {
            tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("C".equals(select)) {
            tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("D".equals(select)) {
            tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // If answer is not one of "A" to "D", only the chosen button is marked.
        if ("A".equals(answer)) {
            tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_4);
            tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("B".equals(answer)) {

            tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_4);
        } else if ("C".equals(answer)) {
            tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_4);
        } else if ("D".equals(answer)) {

            tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_4);
        }
    }

    /**
     * Runs once per answered page, one second after the tap.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The size comes from the list this page was read from; for example, with 10 words,
            // index 9 is last and index 8 is not.
            boolean isLast = index == (status == 1 ? GloableParameters.wordsInfoList.size() : list.size()) - 1;
            // The pager may have been closed during the delay; only the last page works without it.
            if (!isLast && VocabularyViewPage.getInstance() == null) {
                return;
            }

            if (status == 0) {

                if (index == list.size() - 1) {
                    // The right-answer count is taken before any list is cleared; for example, 20
                    // words with 5 left in the wrong list gives 15.
                    GloableParameters.vocal_do_right_number = list.size() - GloableParameters.wordsInfoWrongList.size();

                    // Copying and then clearing makes the wrong words of this round the word list
                    // of the next round.
                    GloableParameters.wordsInfoList.clear();
                    GloableParameters.wordsInfoList.addAll(GloableParameters.wordsInfoWrongList);
                    GloableParameters.wordsInfoWrongList.clear();
                } else {
                    // Swiping is switched off before moving to the next page, so advancing happens
                    // only through answering.
                    VocabularyViewPage.getInstance().getViewPager().setScanScroll(false);
                    VocabularyViewPage.getInstance().getViewPager().setCurrentItem(index + 1);
                }
            } else if (status == 1) {
                if (index == GloableParameters.wordsInfoList.size() - 1) {

                    GloableParameters.vocal_do_right_number = GloableParameters.wordsInfoList.size() - GloableParameters.wordsInfoWrongList.size();

                    GloableParameters.wordsInfoList.clear();
                    GloableParameters.wordsInfoList.addAll(GloableParameters.wordsInfoWrongList);

                    GloableParameters.wordsInfoWrongList.clear();
                    // Because the handler is stored per instance, the log line appears at most
                    // once for this page.
                    if (flag == 0) {
                        Logger.i(TAG, "---------------------" + index);
                        flag++;
                    }


                } else {
                    VocabularyViewPage.getInstance().getViewPager().setScanScroll(false);
                    VocabularyViewPage.getInstance().getViewPager().setCurrentItem(index + 1);
                }
            }

            // Compares against the size of the list this page was built from, taken before it changes.
            if (!isLast) {
                VocabularyViewPage.getInstance().setWrongScoller();
            }
        }
    };
    /**
     * Written on every tap.
     */
    private String selectAnswer;

    @Override
    public void onClick(View view) {
        // Each option row maps to its letter, which is compared with answer in setChooseBtn.
        switch (view.getId()) {
            case R.id.ll_a:
                dealonClick("A");
                break;
            case R.id.ll_b:
                dealonClick("B");

                break;
            case R.id.ll_c:
                dealonClick("C");
                break;
            case R.id.ll_d:
                dealonClick("D");

                break;
        }
    }


}
