/*
 * Draws one numbered cell per question for an answer card. A cell is blue when answered, gray when
 * not, and red in wrong-question mode. The cell count is fixed at construction and getItem returns
 * null, so the host works from positions only. Answer state comes from the shared collections in
 * GloableParameters, so the cells reflect it only when the views are bound again.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TpoQuestionOption;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

/**
 * 已做题列表AnswerCardAdapter
 *
 */
public class AnswerCardAdapter extends BaseAdapter {
    private Context mContext;
    private int resource;
    /**
     * When a question is supplied, this count must not exceed the size of its getTpo_question()
     * list, since getView indexes that list by position.
     */
    private int mCount;
    private TPOQuestion mRead;
    private List<ListenTypePostEntity.QuestionResults> mTpo_results;
    private ViewHolder mHolder;
    private boolean mIsWrong;

    public AnswerCardAdapter(Context context, int count, TPOQuestion read, boolean isWrong) {
        this.mContext = context;
        this.mCount = count;
        this.mRead = read;
        this.mIsWrong = isWrong;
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
        // A recycled view carries its holder in the tag, so findViewById runs only for newly
        // inflated cells.
        if (view != null) {
            mHolder = (ViewHolder) view.getTag();
        } else {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_answer_card, null);
            mHolder.tv_nook = (TextView) view.findViewById(R.id.tv_num_nook);
            view.setTag(mHolder);
        }
        // With a question the label is 1-based, so position 0 shows "1". Without one nothing is
        // set, and the cell keeps whatever the inflated or recycled view already shows.
        if (mRead != null) {
            //出卷模式
            mHolder.tv_nook.setText((i + 1) + "");
            if (!mIsWrong) {
                if (((TpoQuestionOption) mRead.getTpo_question().get(i)).getCardinality().equals("complex")) {
                        // Complex questions are judged by the global gap lists, not per position:
                        // if either list holds anything, every complex cell turns blue.
                        if(GloableParameters.gap1Answers.size()==0&&GloableParameters.gap2Answers.size()==0){
                            mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                            mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                        }else{
                            mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
                            mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                        }
                }else{
                    // Other questions count as answered when answers has a key equal to the cell
                    // position.
                    if(GloableParameters.answers.containsKey(i)){
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                    }else{
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));

                    }
                }
            } else {
                //错题练习模式
                mHolder.tv_nook.setText((((TpoQuestionOption) mRead.getTpo_question().get(i)).getSection_number()+1) + "");
                // In wrong-question mode the label set just above is the section number plus one,
                // so section 4 shows "5"; the cell is always red.
                mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_3);
                mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_red));
            }
        }
        return view;
    }

    class ViewHolder {
        TextView tv_nook;
    }
}
