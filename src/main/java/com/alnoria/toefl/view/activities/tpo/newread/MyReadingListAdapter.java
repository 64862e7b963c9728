/*
 * Binds a TPO reading passage to a ListView, one row per English paragraph from read.getEnTexts(),
 * paired by index with the Chinese text in read.getCnTexts(). Two caller-owned maps keyed by row
 * position drive each bind: the visibility map shows or hides the translation, and the gray map
 * switches a row to the trans_parent background with white text. When the bottom-margin flag is
 * set, getCount adds one row and getView returns a blank 54dp spacer for it, so recycled views are
 * type-checked before reuse. Only without that flag does a gray row get its paragraph key word
 * styled through CcUtils.handleTpoEnString.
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
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TpoQuestionOption;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;

import java.util.List;
import java.util.Map;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * 阅读时候展示不同类型的阅读项，比如文章就多个type item
 */
public class MyReadingListAdapter extends BaseAdapter {
    private static final String TAG = "MyReadingListAdapter";
    private Context context;
    private TPOQuestion read;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private ViewHolderForReading holder;
    /**
     * Null hides every translation; when non-null it needs an entry for each paragraph position,
     * because the Boolean is unboxed directly and a missing key would throw.
     */
    private Map<Integer, Boolean> mVisibleMap;
    /**
     * Same contract as the visibility map; null gives every row the default transparent
     * background, gray Chinese text and black English text.
     */
    private Map<Integer, Boolean> mGrayMap;
    private boolean mIsBottomMargin;//item最后是否有54dp
    /**
     * Only the first element is read, as an index into read.getTpo_question(); that entry must be
     * a TpoQuestionOption and supplies the key word styled in gray rows.
     */
    private List<Integer>mNeedHighLightWordsP;

    public MyReadingListAdapter(Context context,TPOQuestion read,
                                Map<Integer, Boolean> visibleMap,
                                Map<Integer, Boolean> grayMap, Boolean isBottomMargin,
                                List<Integer> needHighLightWordsP){
        this.context=context;
        this.read=read;
        this.mVisibleMap = visibleMap;
        this.mGrayMap = grayMap;
        this.mIsBottomMargin = isBottomMargin;
        this.mNeedHighLightWordsP = needHighLightWordsP;
    }

    @Override
    public int getCount() {
        // Example: with 5 paragraphs and the flag set the list has 6 rows, and position 5 is the
        // spacer.
        if(mIsBottomMargin){
            return read.getEnTexts().size()+1;
        }
        return read.getEnTexts().size();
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
        if(mIsBottomMargin){
            // Position equals the paragraph count only for the extra spacer row appended by
            // getCount.
            if(position!=read.getEnTexts().size()){
                if (convertView == null) {
                    holder = new ViewHolderForReading();
                    convertView = View.inflate(context, R.layout.item_new_tporeading_context, null);
                    holder.enText = (AlignTextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_en);
                    holder.cnText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_cn);
                    convertView.setTag(holder);
                } else {
                    // Relies on inflated rows being LinearLayouts and the spacer a RelativeLayout;
                    // a recycled spacer carries no holder tag, so it is replaced by a freshly
                    // inflated row.
                    if(convertView instanceof LinearLayout){
                        holder = (ViewHolderForReading) convertView.getTag();
                    }else {
                        //复用的是底部空白item，需要重新创建
                        holder = new ViewHolderForReading();
                        convertView = View.inflate(context, R.layout.item_new_tporeading_context, null);
                        holder.enText = (AlignTextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_en);
                        holder.cnText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_cn);
                        convertView.setTag(holder);
                    }
                }
                // The English and Chinese lists must stay aligned by index, since the same
                // position reads both.
                String enText = (String) read.getEnTexts().get(position);
                Logger.i(TAG, "position = " + position);
                holder.enText.setText(enText);
                if (mVisibleMap != null) {
                    if (mVisibleMap.get(position)) {
                        holder.cnText.setVisibility(View.VISIBLE);
                        holder.cnText.setText((CharSequence) read.getCnTexts().get(position));
                    } else {
                        holder.cnText.setVisibility(View.GONE);
                    }
                } else {
                    holder.cnText.setVisibility(View.GONE);
                }
                if (mGrayMap != null) {
                    if (mGrayMap.get(position)) {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.trans_parent));
                        holder.cnText.setTextColor(context.getResources().getColor(R.color.white));
                        holder.enText.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
                        holder.enText.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
                    holder.enText.setTextColor(context.getResources().getColor(R.color.black));
                }
            }else {
               // A new spacer is built on every call instead of reusing convertView, and it never
               // gets a tag.
               View view = new RelativeLayout(context);
                AbsListView.LayoutParams lay = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CcUtils.dip2px(context, 54));
                view.setLayoutParams(lay);
                convertView = view;
            }
        }else {
            if (convertView == null) {
                holder = new ViewHolderForReading();
                convertView = View.inflate(context, R.layout.item_new_tporeading_context, null);
                holder.enText = (AlignTextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_en);
                holder.cnText = (TextView) convertView.findViewById(R.id.xm_toefl_tv_tporeading_cn);
                convertView.setTag(holder);
            } else {
                // Without the flag no spacer exists, so every recycled view came from the inflate
                // path and carries a holder.
                holder = (ViewHolderForReading) convertView.getTag();
            }

            String enText = (String) read.getEnTexts().get(position);
            // Setting the plain text first also clears any key-word styling left on a recycled
            // row.
            holder.enText.setText(enText);
            if (mVisibleMap != null) {
                if (mVisibleMap.get(position)) {
                    holder.cnText.setVisibility(View.VISIBLE);
                    holder.cnText.setText((CharSequence) read.getCnTexts().get(position));
                } else {
                    holder.cnText.setVisibility(View.GONE);
                }
            } else {
                holder.cnText.setVisibility(View.GONE);
            }
            if (mGrayMap != null) {
                if (mGrayMap.get(position)) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.trans_parent));
                    holder.cnText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.enText.setTextColor(context.getResources().getColor(R.color.white));
                    //划线字体不能变成白色
                    int mPaId = mNeedHighLightWordsP.get(0);
                    String mStringkeyWords = ((TpoQuestionOption) read.getTpo_question().get(mNeedHighLightWordsP.get(0))).getParagraph_key_word();
                    // "-1" marks a question without a paragraph key word, leaving the plain text
                    // set above.
                    if(!mStringkeyWords.equals("-1")){
                        holder.enText.setText(CcUtils.handleTpoEnString(context, enText, mStringkeyWords));
                    }

                } else {
                    // Colors are restored explicitly because a recycled row may still carry the
                    // gray scheme from an earlier position.
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
                    holder.enText.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.cnText.setTextColor(context.getResources().getColor(R.color.tv_gray));
                holder.enText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        return convertView;
    }

    /**
     * Cached on each row via setTag so findViewById runs only when a row is inflated.
     */
    class ViewHolderForReading {
        AlignTextView enText;
       TextView cnText;
    }
}
