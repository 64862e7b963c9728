/*
 * Pages the quiz. Each page is built fresh from one WordsInfo as a RecyclerView, with the prompt
 * as a header and one row per answer option. The first tap on an option grades it against the
 * word's value, marks the correct and chosen rows, and records a miss in the shared lists and
 * counter. About 800 ms later it tells the activity, through CallBack, to advance. At submit time
 * the activity reads the score and the wrong answers back through getRate, getAllAnswer and
 * getWronges.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.module.exercise.vocabulary.model.AnswersVocabulary;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class VocabularyAdapter extends PagerAdapter implements View.OnClickListener {


    private List<WordsInfo> wordsInfos;
    private ViewHolder holder;
    /**
     * Last position passed to instantiateItem. Answer handling looks up the current word through
     * this field, not through the page's own argument.
     */
    private int position;
    private Context mContext;
    private CallBack callBack;
    /**
     * Count of wrong answers; it grows by one together with wrongAnswer and wrongArrayList on each
     * wrong pick.
     */
    private int wronges = 0;
    /**
     * Submit payload entries, one per wrongly answered word.
     */
    private List<VocabularyExerciseResp.WrongBean> wrongAnswer;
    /**
     * The wrongly answered words themselves, handed on to the report screen.
     */
    private ArrayList<WordsInfo> wrongArrayList;
    private View questionView;
    /**
     * A single lock shared by all pages, so only the first tap on a question is graded.
     */
    private boolean isClicked;
    VocabularyAnswersAdapter vocabularyAnswersAdapter;

    public VocabularyAdapter(Context mContext, List<WordsInfo> wordsInfos) {
        this.mContext = mContext;
        this.wordsInfos = wordsInfos;
        wrongAnswer = new ArrayList<>();
        wrongArrayList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return wordsInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.position = position;
        View view = getQestionView(wordsInfos.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Copies into the list given to the constructor rather than replacing it, so getCount and
     * grading see the new words after notifyDataSetChanged.
     */
    public void setData(List<WordsInfo> wordsInfos) {
        this.wordsInfos.clear();
        this.wordsInfos.addAll(wordsInfos);
        notifyDataSetChanged();
    }

    private View getQestionView(WordsInfo wordsInfo) {
        holder = null;
        holder = new ViewHolder();
        questionView = View.inflate(mContext, R.layout.item_vocabulary, null);
        View headerView = View.inflate(mContext, R.layout.vocabulary_header_text, null);
        TextView tv_vocabulary = (TextView) headerView.findViewById(R.id.tv_vocabulary);
        holder.rc_list = (RecyclerView) questionView.findViewById(R.id.rc_list);
        questionView.setTag(holder);

        tv_vocabulary.setText(wordsInfo.getPrompt());
        List<AnswersVocabulary> list = new ArrayList<>();
        // Option labels come from Utils.getOption by index, and these labels are what the word's
        // value is compared against.
        for (int i = 0; i < wordsInfo.getList().size(); i++) {
            AnswersVocabulary answersVocabulary = new AnswersVocabulary();
            answersVocabulary.setAnswer(wordsInfo.getList().get(i));
            answersVocabulary.setAnswerOption(Utils.getOption(i));
            list.add(answersVocabulary);
        }
        vocabularyAnswersAdapter = new VocabularyAnswersAdapter(0, list);
        // The prompt sits as a header row above the options.
        vocabularyAnswersAdapter.addHeaderView(headerView);

        holder.rc_list.setLayoutManager(new LinearLayoutManager(mContext));
        holder.rc_list.setAdapter(vocabularyAnswersAdapter);


        vocabularyAnswersAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Later taps are ignored until the lock is released.
                if (!isClicked) {
                    isClicked = true;
                    AnswersVocabulary answerVocabulary = (AnswersVocabulary) adapter.getData().get(position);
                    VocabularyExerciseResp.WrongBean wrongBean = new VocabularyExerciseResp.WrongBean();
                    WordsInfo wordsInfo = wordsInfos.get(VocabularyAdapter.this.position);
                    String selectAnswer = answerVocabulary.getAnswerOption();
                    wrongBean.setAnswer(selectAnswer);
                    wrongBean.setQuestion_id(Integer.parseInt(wordsInfo.getQuestionId()));
                    String correctAnswer = wordsInfo.getValue();
                    if (callBack != null) {
                        // The delay keeps the marked rows visible before the pager moves. On the
                        // last word the lock is never released, so the final question cannot be
                        // answered twice.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (VocabularyAdapter.this.position != wordsInfos.size() - 1) {
                                    isClicked = false;
                                }
                                callBack.callBack(VocabularyAdapter.this.position);
                            }
                        }, 800);
                    }
                    // On a right pick only that row gets type 1. On a wrong pick the correct row,
                    // found through Utils.getOptionIndex, gets type 1, the chosen row gets type 2,
                    // and the miss is recorded.
                    if (selectAnswer.equals(correctAnswer)) {
                        ((AnswersVocabulary) adapter.getData().get(position)).setType(1);
                    } else {
                        ((AnswersVocabulary) adapter.getData().get(Utils.getOptionIndex(correctAnswer))).setType(1);
                        ((AnswersVocabulary) adapter.getData().get(position)).setType(2);
                        // Only misses are recorded, each marked is_correct 2.
                        wrongBean.setIs_correct(2);
                        wrongAnswer.add(wrongBean);
                        wronges++;
                        wrongArrayList.add(wordsInfo);
                    }


                    // Redraws the rows so the new types show.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return questionView;
    }


    /**
     * Grades a tap on one of the four option rows held in holder. It schedules the callback for
     * 800 ms later, marks the choice through selected, then disables all four rows so the question
     * takes one answer.
     */
    @Override
    public void onClick(View v) {
        if (callBack != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBack.callBack(position);
                }
            }, 800);
        }
        switch (v.getId()) {
            case R.id.ll_a:
                selected(holder.tv_a, "A");
                break;
            case R.id.ll_b:
                selected(holder.tv_b, "B");
                break;
            case R.id.ll_c:
                selected(holder.tv_c, "C");
                break;
            case R.id.ll_d:
                selected(holder.tv_d, "D");
                break;
        }
        holder.ll_a.setEnabled(false);
        holder.ll_b.setEnabled(false);
        holder.ll_c.setEnabled(false);
        holder.ll_d.setEnabled(false);
    }

    /**
     * Colours the chosen option by correctness. On a miss it highlights the right letter through
     * showRight and records the miss in the same three places as the list handler.
     */
    private void selected(TextView tvOption, String selectAnswer) {
        VocabularyExerciseResp.WrongBean wrongBean = new VocabularyExerciseResp.WrongBean();
        WordsInfo wordsInfo = wordsInfos.get(position);
        wrongBean.setAnswer(selectAnswer);
        wrongBean.setQuestion_id(Integer.parseInt(wordsInfo.getQuestionId()));
        String correctAnswer = wordsInfo.getValue();
        if (selectAnswer.equals(correctAnswer)) {
            tvOption.setBackgroundResource(R.drawable.st_unchecked_4);
        } else {
            tvOption.setBackgroundResource(R.drawable.st_unchecked_3);
            showRight(correctAnswer);
            wrongBean.setIs_correct(2);
            wrongAnswer.add(wrongBean);
            wronges++;
            wrongArrayList.add(wordsInfo);
        }
        tvOption.setTextColor(Color.WHITE);
    }

    /**
     * Highlights the option whose letter equals correctAnswer; a value other than A to D changes
     * nothing.
     */
    private void showRight(String correctAnswer) {
        if ("A".equals(correctAnswer)) {
            holder.tv_a.setBackgroundResource(R.drawable.st_unchecked_4);
            holder.tv_a.setTextColor(Color.WHITE);
        } else if ("B".equals(correctAnswer)) {
            holder.tv_b.setBackgroundResource(R.drawable.st_unchecked_4);
            holder.tv_b.setTextColor(Color.WHITE);
        } else if ("C".equals(correctAnswer)) {
            holder.tv_c.setBackgroundResource(R.drawable.st_unchecked_4);
            holder.tv_c.setTextColor(Color.WHITE);
        } else if ("D".equals(correctAnswer)) {
            holder.tv_d.setBackgroundResource(R.drawable.st_unchecked_4);
            holder.tv_d.setTextColor(Color.WHITE);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns the list itself, so answers given later still show up in what the caller holds.
     */
    public List<VocabularyExerciseResp.WrongBean> getAllAnswer() {
        return wrongAnswer;
    }

    public ArrayList<WordsInfo> getWronges() {
        return wrongArrayList;
    }

    /**
     * Share of words answered right: with 10 words and 3 misses, (10 - 3) / 10 = 0.7. With no
     * words, the float division 0/0 gives NaN.
     */
    public float getRate() {
        int allQuestion = wordsInfos.size();
        float rate = (float) (allQuestion - wronges) / allQuestion;
        return rate;
    }

    /**
     * Receives the answered position so the host can advance the pager.
     */
    interface CallBack {
        void callBack(int position);
    }


    /**
     * getQestionView fills in only rc_list and tags the page view with the holder.
     */
    static class ViewHolder {
        LinearLayout ll_a;
        LinearLayout ll_b;
        LinearLayout ll_c;
        LinearLayout ll_d;

        TextView tv_acontent;
        TextView tv_bcontent;
        TextView tv_ccontent;
        TextView tv_dcontent;

        TextView tv_vocabulary;
        TextView tv_a;
        TextView tv_b;
        TextView tv_c;
        TextView tv_d;
        RecyclerView rc_list;
    }
}
