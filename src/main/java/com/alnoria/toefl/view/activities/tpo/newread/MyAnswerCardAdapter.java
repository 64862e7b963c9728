/*
 * Draws the numbered answer-card cells in one of two modes chosen by the constructor. The two
 * constructors taking a TPOQuestion drive question mode. There, labels come from each question's
 * section number, complex questions are blue or gray by the global gap lists, and other questions
 * are colored by the user's answer at that position. The constructor taking a resource code and a
 * list drives the other mode. Its code selects between numbering by position against
 * tpoConAnswerMap and numbering from the section numbers in chooseNumber. In every mode getItem
 * returns null and the count is whatever the caller passed.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.QuestionResultsBean;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TpoQuestionOption;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

/**
 * 正确数已做题列表AnswerCardAdapter
 *
 */
public class MyAnswerCardAdapter extends BaseAdapter {
    private Context mContext;
    private int resource;
    private int mCount;
    private TPOQuestion mRead;
    private List<ListenTypePostEntity.QuestionResults> mTpo_results;
    /**
     * Answers keyed by cell position; only the first constructor sets it.
     */
    private SparseArray<ListenTypePostEntity.QuestionResults> userAnswer;
    private ViewHolder mHolder;
    private boolean mIsWrong;
    private List<QuestionResultsBean> chooseNumber;

    public MyAnswerCardAdapter(Context context, int count, TPOQuestion read, SparseArray<ListenTypePostEntity.QuestionResults> userAnswer, boolean isWrong) {
        this.mContext = context;
        this.mCount = count;
        this.mRead = read;
        this.userAnswer = userAnswer;
        this.mIsWrong = isWrong;
    }

    /**
     * This constructor leaves userAnswer null, so in question mode every non-complex cell is drawn
     * gray; getView never reads the stored result list.
     */
    public MyAnswerCardAdapter(Context context, int count, TPOQuestion read, List<ListenTypePostEntity.QuestionResults> tpo_results, boolean isWrong) {
        this.mContext = context;
        this.mCount = count;
        this.mRead = read;
        this.mTpo_results = tpo_results;
        this.mIsWrong = isWrong;
    }
    /**
     * Leaves mRead null, which sends getView into the resource switch, where resource 1 or 2
     * selects the numbering.
     */
    public MyAnswerCardAdapter(Context context, int count,int resource,List<QuestionResultsBean> chooseNumber) {
        this.mContext = context;
        this.mCount = count;
        this.resource=resource;
        this.chooseNumber = chooseNumber;
    }
    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view != null) {
            mHolder = (ViewHolder) view.getTag();
        } else {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_answer_card, null);
            mHolder.tv_nook = (TextView) view.findViewById(R.id.tv_num_nook);
            view.setTag(mHolder);
        }
        // Question mode labels by section number plus one, so section 0 shows "1"; the count must
        // not exceed the question list size.
        if (mRead != null) {
            //出卷模式
            mHolder.tv_nook.setText((((TpoQuestionOption) mRead.getTpo_question().get(i)).getSection_number()+1 )+ "");
            if (!mIsWrong) {
                if (((TpoQuestionOption) mRead.getTpo_question().get(i)).getCardinality().equals("complex")) {
                    // The check is global, not per position: any entry in either gap list turns
                    // every complex cell blue.
                    if(GloableParameters.gap1Answers.size()==0&&GloableParameters.gap2Answers.size()==0){
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                    }else{
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                    }
                }else{
                        // A null map and a missing key are both treated as unanswered.
                        ListenTypePostEntity.QuestionResults questionResults = this.userAnswer == null ? null : this.userAnswer.get(i);
                        if (questionResults == null) {
                            mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                            mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                        } else {
                            String answer = questionResults.getAnswer();
                            if (answer == null) {
                                mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                                mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                            } else {
                                // Only a non-empty answer string counts: "" stays gray, "A" turns
                                // blue.
                                if (answer.length() == 0) {
                                    mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                                    mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                                } else {
                                    mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
                                    mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                                }
                            }
                        }

                }
            } else {
                //错题练习模式
                mHolder.tv_nook.setText((((TpoQuestionOption) mRead.getTpo_question().get(i)).getSection_number()) + "");
                // In wrong-question mode the label set just above uses the raw section number
                // without the +1, so section 4 shows "4"; the cell is always red.
                mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_3);
                mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_red));
            }
        }else{
            // Any resource other than 1 or 2, including the default 0, sets nothing, and the cell
            // stays as inflated or recycled.
            switch (resource){
                case 1:
                    mHolder.tv_nook.setText((i+1) + "");
                    // Answered here means tpoConAnswerMap has a key equal to the cell position.
                    if(GloableParameters.tpoConAnswerMap.containsKey(i)){
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
                    }else{
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                    }
                    break;
                case 2:
                    // chooseNumber must hold at least mCount entries. Each cell shows its entry's
                    // section number plus one, always in gray.
                    mHolder.tv_nook.setText((chooseNumber.get(i).getSection_number()+1)+ "");
                    mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                    mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                    break;
            }

        }
        return view;
    }

    class ViewHolder {
        TextView tv_nook;
    }
}
