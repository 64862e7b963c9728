/*
 * Lists sentence entries with paragraph header rows between them, showing each sentence's number
 * and English text and, when enabled, its Chinese text. Entries whose isType() is true become
 * header rows. setCurrentPosition records the old and new current index and rebinds all rows;
 * binding the current row highlights its English text and calls setIsListened(1) on that entry, so
 * displaying a row changes the caller's list data. A shared click listener is attached to each
 * sentence row, with the entry stored under the tag key R.id.rl_sentence.
 */
package com.alnoria.toefl.module.exercise.listen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.listen.ListenExercisesResult;

import java.util.ArrayList;
import java.util.List;

public class ListenningExercisesAdapter extends RecyclerView.Adapter {

    private final int SENTENCE_TYPE = 0;
    private final int PARAGRAPH_TYPE = 1;

    private View.OnClickListener onClickListener;
    private List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentences;
    /**
     * setShowCn does not notify the adapter, so a change appears only on the next rebind, such as
     * the next setCurrentPosition call.
     */
    private boolean isShowCn;
    private int currentPositino = -1;
    /**
     * The current index before the latest setCurrentPosition; after calls with 2 and then 5 it is
     * 2 and the current one is 5.
     */
    private int previousPosition = -1;

    public ListenningExercisesAdapter(View.OnClickListener onClickListener,
                                      List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentences) {
        this.onClickListener = onClickListener;
        // A null list is replaced by an empty one so getItemCount returns 0; a given list is kept
        // by reference.
        if (sentences == null) {
            this.sentences = new ArrayList<>();
        } else {
            this.sentences = sentences;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == SENTENCE_TYPE) {
            view = View.inflate(parent.getContext(), R.layout.listening_exercises_item1_sentence, null);
            holder = new SentencesViewHolder(view);
        } else {
            view = View.inflate(parent.getContext(), R.layout.listening_exercises_item1_paragraph, null);
            holder = new ParagraphViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        ListenExercisesResult.ParagraphListBean.SentenceListBean sentence = sentences.get(position);
        if (viewType == SENTENCE_TYPE) {
            SentencesViewHolder sentencesHolder = (SentencesViewHolder) holder;
            // Stored under a key, so the listener must read it with getTag(R.id.rl_sentence);
            // plain getTag() does not return it.
            sentencesHolder.rlSentence.setTag(R.id.rl_sentence, sentence);
            sentencesHolder.rlSentence.setOnClickListener(onClickListener);
            // Sentence number 4 with text "Hello" shows as "4. Hello".
            sentencesHolder.tv_content_en.setText(sentence.getSentenceNumber() + "." + " " + sentence.getContentEn());
            if (currentPositino == position) {
                // Marks the entry in the shared list; nothing here clears the flag once the row
                // stops being current.
                sentence.setIsListened(1);
                sentencesHolder.tv_content_en.setSelected(true);
            } else {
                sentencesHolder.tv_content_en.setSelected(false);
            }
            // Chinese text is set only when shown; otherwise the view is hidden and keeps whatever
            // text it last had.
            if (isShowCn) {
                sentencesHolder.tv_content_cn.setText(sentence.getContentCn());
                sentencesHolder.tv_content_cn.setVisibility(View.VISIBLE);
            } else {
                sentencesHolder.tv_content_cn.setVisibility(View.GONE);
            }
        } else {
            ParagraphViewHolder paragraphHolder = (ParagraphViewHolder) holder;
            paragraphHolder.tv_paragraph.setText(sentence.getParagraphName());
        }
    }

    @Override
    public int getItemCount() {
        return sentences.size();
    }

    @Override
    public int getItemViewType(int position) {
        return sentences.get(position).isType() ? PARAGRAPH_TYPE
                : SENTENCE_TYPE;
    }

    public boolean isShowCn() {
        return isShowCn;
    }

    public void setShowCn(boolean showCn) {
        isShowCn = showCn;
    }

    public void setCurrentPosition(int position) {
        // Rebinds every row so the previous current row loses its highlight.
        previousPosition = currentPositino;
        currentPositino = position;
        notifyDataSetChanged();
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public int getCurrentPosition() {
        return currentPositino;
    }

    class SentencesViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlSentence;
        TextView tv_content_en;
        TextView tv_content_cn;

        public SentencesViewHolder(View itemView) {
            super(itemView);
            rlSentence = (RelativeLayout) itemView.findViewById(R.id.rl_sentence);
            tv_content_en = (TextView) itemView.findViewById(R.id.tv_content_en);
            tv_content_cn = (TextView) itemView.findViewById(R.id.tv_content_cn);
        }
    }
    class ParagraphViewHolder extends RecyclerView.ViewHolder {
        TextView tv_paragraph;

        public ParagraphViewHolder(View itemView) {
            super(itemView);
            tv_paragraph = (TextView) itemView.findViewById(R.id.tv_paragraph);
        }
    }
}
