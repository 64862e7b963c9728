/*
 * Fills a list of memory questions, one row per MemoryQuestionInfo, from the item_memory_question
 * layout. getView inflates or reuses a row and stores its holder in mViewHolder. bind and
 * updateLockState then write into that same holder, so they only work right after getView has set
 * it. Whether a question is unlocked comes from MemoryQuestionRepository, given the locked
 * question id kept here. That flag decides the row background, the title colour, the score area
 * and the level icons.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MemoryQuestionInfo;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionRepository;

import java.util.List;

public class MemoryQuestionListAdapter extends BaseAdapter {

    public static final String TAG = MemoryQuestionListAdapter.class.getSimpleName();
    /**
     * Builds the row title from the sequence number; a sequence_number of 5 gives 第5题.
     */
    private static final String QUESTION_TITLE_FORMAT = "第%s题";

    private Context mContext;
    private List<MemoryQuestionInfo> mList;
    /**
     * Passed to MemoryQuestionRepository.isUnlocked for every row; it changes only through the
     * constructor or setQuestionList.
     */
    private int mCurrentLockedQuestionId;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;
    /**
     * The colours are resolved once here rather than on every getView call: locked titles use
     * micro_title_color and unlocked ones use black.
     */
    private final int mLockedTextColor;
    private final int mUnlockedTextColor;

    public MemoryQuestionListAdapter(Context context, List<MemoryQuestionInfo> list, int currentLockedQuestionId) {
        mContext = context;
        mList = list;
        mCurrentLockedQuestionId = currentLockedQuestionId;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources resources = context.getResources();
        mLockedTextColor = resources.getColor(R.color.micro_title_color);
        mUnlockedTextColor = resources.getColor(R.color.black);
    }

    /**
     * Replaces the data and the locked id without calling notifyDataSetChanged, so the caller must
     * trigger the redraw for the new list to appear.
     */
    public void setQuestionList(List<MemoryQuestionInfo> list, int currentLockedQuestionId) {
        this.mList = list;
        this.mCurrentLockedQuestionId = currentLockedQuestionId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row stores its holder as the view tag, and a recycled row hands that holder back,
        // so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_memory_question, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // bind reads mViewHolder, so it must run after the branch above has pointed that field at
        // this row's holder.
        bind(mList.get(position));
        return convertView;
    }

    private void bind(MemoryQuestionInfo questionInfo) {
        String displayText = String.format(QUESTION_TITLE_FORMAT, questionInfo.sequence_number);
        mViewHolder.tv_text.setText(displayText);
        updateLockState(questionInfo);
    }

    private void updateLockState(MemoryQuestionInfo questionInfo) {
        // 今日任务
        mViewHolder.tv_todaytask.setVisibility(questionInfo.is_today_task ? View.VISIBLE : View.GONE);

        // 当前锁定任务
        boolean isUnlocked = MemoryQuestionRepository.isUnlocked(questionInfo, mCurrentLockedQuestionId);
        // A null or empty top_score marks a question not yet answered, and such rows hide the
        // score area whatever their lock state.
        boolean notAnswer = TextUtils.isEmpty(questionInfo.top_score);
        if (notAnswer) {
            // INVISIBLE rather than GONE keeps the space that the score area takes up.
            mViewHolder.ll_samble.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.ll_samble.setVisibility(isUnlocked ? View.VISIBLE : View.INVISIBLE);
        }

        // 渲染相应level级别的图标
        if (!isUnlocked) {
            // Locked rows clear both icons, because a recycled view would otherwise keep the icons
            // drawn for another question.
            mViewHolder.rl_top.setBackgroundResource(R.drawable.st_dbtn_2);
            mViewHolder.tv_text.setTextColor(mLockedTextColor);
            mViewHolder.rate.setImageDrawable(null);
            mViewHolder.speed1.setImageDrawable(null);
        } else {
            mViewHolder.tv_text.setTextColor(mUnlockedTextColor);
            mViewHolder.rl_top.setBackgroundResource(R.drawable.st_dbtn_1);
            // Levels 1 to 4 all use jiangbei_1, and the flag steps down from speed_qizi_4 to
            // speed_qizi_1. Any other level, including 0, falls to default with jiangbei_2 and
            // speed_qizi_4. For example, level 3 shows jiangbei_1 with speed_qizi_2.
            switch (questionInfo.group_level) {
                default:
                    mViewHolder.rate.setImageResource(R.drawable.jiangbei_2);
                    mViewHolder.speed1.setImageResource(R.drawable.speed_qizi_4);
                    break;

                case 1:
                    mViewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    mViewHolder.speed1.setImageResource(R.drawable.speed_qizi_4);
                    break;
                case 2:
                    mViewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    mViewHolder.speed1.setImageResource(R.drawable.speed_qizi_3);
                    break;
                case 3:
                    mViewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    mViewHolder.speed1.setImageResource(R.drawable.speed_qizi_2);
                    break;
                case 4:
                    mViewHolder.rate.setImageResource(R.drawable.jiangbei_1);
                    mViewHolder.speed1.setImageResource(R.drawable.speed_qizi_1);
                    break;
            }
        }
    }

    /**
     * Holds the six child views, looked up once per inflated row; tv_text maps to tv_tpo_repeat
     * and rate maps to iv_jiangbei.
     */
    private class ViewHolder{
        public RelativeLayout rl_top;
        public TextView tv_text;
        public ImageView speed1;
        public ImageView rate;                  /* 奖杯图标 */
        public LinearLayout ll_samble;
        public TextView tv_todaytask;

        public ViewHolder(View view) {
            rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
            tv_text = (TextView) view.findViewById(R.id.tv_tpo_repeat);
            speed1 = (ImageView) view.findViewById(R.id.iv_speed1);
            rate = (ImageView) view.findViewById(R.id.iv_jiangbei);
            ll_samble = (LinearLayout) view.findViewById(R.id.ll_samble);
            tv_todaytask = (TextView) view.findViewById(R.id.tv_todaytask);
        }
    }

}
