/*
 * Draws the numbered answer-card cells for a set of exercise-type questions in one of two modes
 * chosen by the constructor. With a TpoExerciseTypeContent, cells are numbered by position and
 * colored from per-question entries in GloableParameters. When isWrong is set they are drawn red
 * from the wrong-result list instead. The constructor taking a resource code and a list of
 * integers leaves the content null and uses the resource switch. getItem returns null and the
 * count is the one passed in.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoExerciseTypeContent;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

/**
 * 正确数已做题列表AnswerCardAdapter
 *
 */
public class MyAnswerCardExerciseTypeAdapter extends BaseAdapter {
    private Context mContext;
    private int resource;
    private int mCount;
    private TpoExerciseTypeContent mTpoExerciseTypeContent;
    private List<TpoWrongResult.TpoResultsEntity> mTpo_results;
    private ViewHolder mHolder;
    private boolean mIsWrong;
    private List<Integer> chooseNumber;

    /**
     * The result list is read only in wrong-question mode, where it must hold at least count
     * entries.
     */
    public MyAnswerCardExerciseTypeAdapter(Context context, int count, TpoExerciseTypeContent tpoExerciseTypeContent, List<TpoWrongResult.TpoResultsEntity> tpo_results, boolean isWrong) {
        this.mContext = context;
        this.mCount = count;
        this.mTpoExerciseTypeContent = tpoExerciseTypeContent;
        this.mTpo_results = tpo_results;
        this.mIsWrong = isWrong;
    }
    public MyAnswerCardExerciseTypeAdapter(Context context, int count, int resource, List<Integer> chooseNumber) {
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
        // Content mode labels by position plus one, so position 0 shows "1".
        if (mTpoExerciseTypeContent != null) {
            //出卷模式
            mHolder.tv_nook.setText((i+1 )+ "");
            // Type "3" is tested as "3".equals(...), so a null question_type falls to the other
            // branch instead of throwing.
            if (!mIsWrong) {
                //题目的类型是否为拖选
                if ("3".equals(mTpoExerciseTypeContent.questions.get(i).question_type)) {
                    GloableParameters.mGap1Answers.size();
                    GloableParameters.mGap2Answers.size();
                    // Unlike the global check in MyAnswerCardAdapter, each cell reads its own
                    // entries. Both gap lists therefore need a non-null element at every position
                    // whose question is of type "3".
                    if(GloableParameters.mGap1Answers.get(i).size()==0&&GloableParameters.mGap2Answers.get(i).size()==0){
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                    }else{
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                    }

                }else{
                    // No entry or an empty collection at this position means unanswered; anything
                    // else turns the cell blue.
                    if(GloableParameters.answers.get(i)==null){
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                    }else{
                        if(GloableParameters.answers.get(i).size()==0){
                            mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                            mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                        }else{
                            mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
                            mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                        }

                    }

                }
            } else {
                //错题练习模式
                mHolder.tv_nook.setText((mTpo_results.get(i).section_number+1) + "");
                // In wrong-question mode the label set just above is the result's section number
                // plus one, so section 4 shows "5"; the cell is always red.
                mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_3);
                mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_red));
            }
        }else{
            // Resource 1 numbers cells by position and marks those keyed in tpoConAnswerMap.
            // Resource 2 shows each chooseNumber value plus one, so 2 shows "3", always in gray.
            // Any other value sets nothing.
            switch (resource){
                case 1:
                    mHolder.tv_nook.setText((i+1) + "");
                    if(GloableParameters.tpoConAnswerMap.containsKey(i)){
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
                    }else{
                        mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                        mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                    }
                    break;
                case 2:
                    mHolder.tv_nook.setText((chooseNumber.get(i)+1)+ "");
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
