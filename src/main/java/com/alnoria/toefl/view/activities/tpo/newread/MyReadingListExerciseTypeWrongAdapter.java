/*
 * Binds the passage of one wrong-answer result to a ListView, one row per English paragraph in
 * mContent.content.en, paired by index with mContent.content.ch. The row count is fixed in the
 * constructor, and the bottom-margin flag adds a blank 54dp spacer row after the paragraphs. The
 * visibility map shows or hides each translation, and without the flag the row matching the
 * 1-based content.paragraph_index gets its key word styled through CcUtils.handleTpoEnString. Each
 * getView call records its position in the static itemPosition.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoReadExerciseTypeWrongResult;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * 阅读时候展示错误类型中的文章
 */
public class MyReadingListExerciseTypeWrongAdapter extends BaseAdapter {
    private static final String TAG = "MyReadingListAdapter";
    private Context context;
    private TpoReadExerciseTypeWrongResult.TpoResultsEntity mContent;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private ViewHolderForReading holder;
    /**
     * Null hides every translation; otherwise it needs an entry for each paragraph position,
     * because the Boolean is unboxed directly.
     */
    private Map<Integer, Boolean> mVisibleMap;
    /**
     * Read only in bottom-margin mode; when non-null it must hold an entry for each paragraph
     * position.
     */
    private Map<Integer, Boolean> mGrayMap;
    private boolean mIsBottomMargin;//item最后是否有54dp
    private List<Integer> mNeedHighLightWordsP;
    /**
     * Static, so all instances share it; it holds the position of the latest getView call, spacer
     * included, not the row on screen.
     */
    public static int itemPosition = 0;
    /**
     * Paragraph count captured once; later changes to content.en do not change getCount or the
     * spacer position.
     */
    private int mCounts;
    public MyReadingListExerciseTypeWrongAdapter(Context context, TpoReadExerciseTypeWrongResult.TpoResultsEntity content,
                                            Map<Integer, Boolean> visibleMap,
                                            Map<Integer, Boolean> grayMap, Boolean isBottomMargin,
                                                 List<Integer> needHighLightWordsP) {
        this.context = context;
        this.mContent = content;
        this.mVisibleMap = visibleMap;
        this.mGrayMap = grayMap;
        this.mIsBottomMargin = isBottomMargin;
        mNeedHighLightWordsP = needHighLightWordsP;
        // content and content.en must already be non-null when the adapter is built, since their
        // size is read here.
        mCounts = mContent.content.en.size();
    }

    @Override
    public int getCount() {
        if (mIsBottomMargin) {

            // Example: 6 paragraphs with the flag set give 7 rows, position 6 being the spacer.
            return mCounts+1;
        }


        return mCounts;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemPosition = position;
        if (mIsBottomMargin) {
            // Compared against the cached count, so the spacer is always the last row getCount
            // reports.
            if (position != mCounts) {
                if (convertView == null) {
                    holder = new ViewHolderForReading();
                    convertView = View.inflate(context, R.layout.item_new_tporeading_context, null);
                    holder.enText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_en);
                    holder.cnText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_cn);
                    convertView.setTag(holder);
                } else {
                    // Relies on inflated rows being LinearLayouts and the spacer a RelativeLayout
                    // without a holder tag, which must be replaced rather than reused.
                    if (convertView instanceof LinearLayout) {
                        holder = (ViewHolderForReading) convertView.getTag();
                    } else {
                        //复用的是底部空白item，需要重新创建
                        holder = new ViewHolderForReading();
                        convertView = View.inflate(context, R.layout.item_new_tporeading_context, null);
                        holder.enText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_en);
                        holder.cnText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_cn);
                        convertView.setTag(holder);
                    }
                }
                String mEn = mContent.content.en.get(position);
                // Read even when the translation stays hidden, so ch must be at least as long as
                // en in this mode.
                String mCh = mContent.content.ch.get(position);
                String enText = "";
                for (String e : mContent.content.en) {
                    enText = enText + e;
                }
                Logger.i(TAG, "position = " + position);
                holder.enText.setText(mEn);
                if (mVisibleMap != null) {
                    if (mVisibleMap.get(position)) {
                        holder.cnText.setVisibility(View.VISIBLE);
                        holder.cnText.setText(mCh);
                    } else {
                        holder.cnText.setVisibility(View.GONE);
                    }
                } else {
                    holder.cnText.setVisibility(View.GONE);
                }
                if (mGrayMap != null) {
                    if (mGrayMap.get(position)) {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
                        holder.enText.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
                        holder.enText.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
                    holder.enText.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                // Built fresh on each call and never tagged, which the recycling check above
                // depends on.
                View view = new RelativeLayout(context);
                AbsListView.LayoutParams lay = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CcUtils.dip2px(context, 54));
                view.setLayoutParams(lay);
                convertView = view;
            }
        } else {
            if (convertView == null) {
                holder = new ViewHolderForReading();
                convertView = View.inflate(context, R.layout.item_new_tporeading_context, null);
                holder.enText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_en);
                holder.cnText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_cn);
                convertView.setTag(holder);
            } else {
                // No spacer exists without the flag, so every recycled view here carries a holder.
                holder = (ViewHolderForReading) convertView.getTag();
            }
            String mEn = mContent.content.en.get(position);
            // Plain text is set first, which also clears key-word styling left on a recycled row.
            holder.enText.setText(mEn);
            if (mVisibleMap != null) {
                if (mVisibleMap.get(position)) {
                    holder.cnText.setVisibility(View.VISIBLE);
                    holder.cnText.setText(mContent.content.ch.get(position));
                } else {
                    holder.cnText.setVisibility(View.GONE);
                }
            } else {
                holder.cnText.setVisibility(View.GONE);
            }
            // Colors are set unconditionally because this mode does not consult the gray map.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
            holder.enText.setTextColor(context.getResources().getColor(R.color.black));
            int mParagraphIndex = mContent.content.paragraph_index;
            // paragraph_index counts from 1: a value of 2 matches position 1, and a value outside
            // 1..mCounts styles no row.
            int myIndex = position + 1;
            if (myIndex == mParagraphIndex) {
                String mStringkeyWords = mContent.content.paragraph_key_word;
                // "-1" marks a result without a key word, so the plain text stays.
                if (!mStringkeyWords.equals("-1")) {
                    holder.enText.setText(CcUtils.handleTpoEnString(context, mEn, mStringkeyWords));
                }
            }

        }
        return convertView;
    }

    /**
     * Cached via setTag so findViewById runs only when a row is inflated.
     */
    class ViewHolderForReading {
        TextView enText;
        TextView cnText;
    }
}
