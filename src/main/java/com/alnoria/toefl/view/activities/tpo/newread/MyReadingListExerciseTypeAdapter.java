/*
 * Binds one exercise question's passage to a ListView, one row per English paragraph in
 * mContent.en, with the Chinese text at the same index of mContent.ch. The visibility map shows or
 * hides each row's translation, and when the bottom-margin flag is set getCount adds a blank 54dp
 * spacer row at the end. Without that flag, the row whose 1-based number equals
 * mContent.paragraph_index has its English text passed through CcUtils.handleTpoEnString with the
 * paragraph key word. Each getView call also stores its position in the static itemPosition.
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
import com.alnoria.toefl.entity.TpoExerciseTypeContent;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * 阅读时候展示不同类型的阅读项，比如文章就多个type item
 */
public class MyReadingListExerciseTypeAdapter extends BaseAdapter {
    private static final String TAG = "MyReadingListAdapter";
    private Context context;
    private TpoExerciseTypeContent.QuestionsEntity mContent;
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
     * Read only in bottom-margin mode; when non-null it must likewise hold an entry for each
     * paragraph position.
     */
    private Map<Integer, Boolean> mGrayMap;
    private boolean mIsBottomMargin;//item最后是否有54dp
    /**
     * getView reads its first element when the bottom-margin flag is off, so the list must then be
     * non-empty.
     */
    private List<Integer> mNeedHighLightWordsP;
    /**
     * Static, so every instance writes the same value; it holds the position of the most recent
     * getView call, spacer row included, not the row on screen.
     */
    public static int itemPosition = 0;
    public MyReadingListExerciseTypeAdapter(Context context, TpoExerciseTypeContent.QuestionsEntity content,
                                            Map<Integer, Boolean> visibleMap,
                                            Map<Integer, Boolean> grayMap, Boolean isBottomMargin, List<Integer> needHighLightWordsP) {
        this.context = context;
        this.mContent = content;
        this.mVisibleMap = visibleMap;
        this.mGrayMap = grayMap;
        this.mIsBottomMargin = isBottomMargin;
        mNeedHighLightWordsP = needHighLightWordsP;
    }

    @Override
    public int getCount() {
        // Example: 4 paragraphs with the flag set give 5 rows, position 4 being the spacer.
        if (mIsBottomMargin) {

            return mContent.en.size()+1;
        }


        return mContent.en.size();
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
            // Only the extra row appended by getCount has a position equal to the paragraph count.
            if (position != mContent.en.size()) {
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
                String mEenText = mContent.en.get(position);
                // Read even when the translation stays hidden, so ch must be at least as long as
                // en in this mode.
                String mChText = mContent.ch.get(position);
                Logger.i(TAG, "position = " + position);
                holder.enText.setText(mEenText);
                if (mVisibleMap != null) {
                    if (mVisibleMap.get(position)) {
                        holder.cnText.setVisibility(View.VISIBLE);
                        holder.cnText.setText(mChText);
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
            String mEenText = mContent.en.get(position);
            // Plain text is set first, which also clears key-word styling left on a recycled row.
            holder.enText.setText(mEenText);
            if (mVisibleMap != null) {
                if (mVisibleMap.get(position)) {
                    holder.cnText.setVisibility(View.VISIBLE);
                    holder.cnText.setText(mContent.ch.get(position));
                } else {
                    holder.cnText.setVisibility(View.GONE);
                }
            } else {
                holder.cnText.setVisibility(View.GONE);
            }
            // Colors are set unconditionally here, as this mode does not consult the gray map.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
            holder.enText.setTextColor(context.getResources().getColor(R.color.black));
            int mPaId = mNeedHighLightWordsP.get(0);
            int mParagraphIndex = mContent.paragraph_index;
            // paragraph_index counts from 1: a value of 3 matches position 2, and a value outside
            // 1..en.size() styles no row.
            int myIndex = position + 1;
            if (myIndex == mParagraphIndex) {
                String mStringkeyWords = mContent.paragraph_key_word;
                // "-1" marks no key word, so the plain text set above stays.
                if (!mStringkeyWords.equals("-1")) {
                    holder.enText.setText(CcUtils.handleTpoEnString(context, mEenText, mStringkeyWords));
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
