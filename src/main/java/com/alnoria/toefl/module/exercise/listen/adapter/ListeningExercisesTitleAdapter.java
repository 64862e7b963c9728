/*
 * Shows a flat list of sentence entries in a RecyclerView, where each entry's isType() flag picks
 * between a paragraph header row and a numbered sentence row. The host passes one click listener,
 * which is attached to every sentence row's container; the tapped entry is stored as that view's
 * tag so the listener can read it back. setCurrentPosition marks one row as current and rebinds
 * all rows; binding that row selects its title and starts a frame animation, and stopPlayerAnim
 * stops the animation that was started last. A sentence row's divider is hidden when the next
 * entry is a paragraph header.
 */
package com.alnoria.toefl.module.exercise.listen.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.listen.ListenExercisesResult;

import java.util.ArrayList;
import java.util.List;

public class ListeningExercisesTitleAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns 1 for entries whose isType() is true and 0 otherwise, and
     * onCreateViewHolder treats any value other than 0 as a paragraph row.
     */
    private final int SENTENCE_TYPE = 0;
    private final int PARAGRAPH_TYPE = 1;

    private View.OnClickListener onClickListener;
    private List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentences;
    /**
     * Index of the row drawn as playing; -1 matches no adapter position, so no row is highlighted
     * until setCurrentPosition is called.
     */
    private int currentPositino = -1;

    /**
     * Background of the row most recently bound as current, kept here so stopPlayerAnim can reach
     * it after binding has finished.
     */
    private AnimationDrawable playerAnim;

    public ListeningExercisesTitleAdapter(View.OnClickListener onClickListener,
                                          List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentences) {
        this.onClickListener = onClickListener;
        // The caller's list is kept by reference; a null list becomes an empty one, so
        // getItemCount returns 0 instead of failing.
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
            view = View.inflate(parent.getContext(), R.layout.listening_exercises_title_sentence, null);
            holder = new SentencesViewHolder(view);
        } else {
            view = View.inflate(parent.getContext(), R.layout.listening_exercises_title_paragraph_, null);
            holder = new ParagraphViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Fetched for both row kinds; paragraph rows use only its paragraph name.
        ListenExercisesResult.ParagraphListBean.SentenceListBean sentence = sentences.get(position);
        if (viewType == SENTENCE_TYPE) {
            SentencesViewHolder sentencesHolder = (SentencesViewHolder) holder;
            // The label wraps the sentence number between two fixed characters, so sentence 3
            // shows the number 3 between them.
            sentencesHolder.tvSentenceTitle.setText("第" + sentence.getSentenceNumber() + "句");
            // The shared listener gets the entry from this tag to know which sentence was tapped.
            sentencesHolder.rlSentenceTitle.setTag(sentence);
            sentencesHolder.rlSentenceTitle.setOnClickListener(onClickListener);
            if (position == currentPositino) {
                sentencesHolder.tvSentenceTitle.setSelected(true);
                sentencesHolder.ivPlayAnim.setVisibility(View.VISIBLE);
                sentencesHolder.ivPlayAnim.setBackgroundResource(R.drawable.play_audio_anim2);
                // The cast holds only while play_audio_anim2 is an animation resource; any other
                // drawable there would throw ClassCastException.
                playerAnim = (AnimationDrawable) sentencesHolder.ivPlayAnim.getBackground();
                playerAnim.start();
            } else {
                sentencesHolder.tvSentenceTitle.setSelected(false);
                // A recycled holder may have been the playing row before, so its icon, selection
                // and visibility are reset here.
                sentencesHolder.ivPlayAnim.setBackgroundResource(R.drawable.icon_sound_5);
                sentencesHolder.ivPlayAnim.setVisibility(View.GONE);
            }
            // For entries [header, s1, s2, header, s3], s2 sees a header next and hides its
            // divider, s1 keeps it, and s3, the last entry, keeps it too.
            if (position + 1 < sentences.size()) {
                if (sentences.get(position + 1).isType()) {
                    sentencesHolder.vLine.setVisibility(View.GONE);
                } else {
                    sentencesHolder.vLine.setVisibility(View.VISIBLE);
                }
            } else {
                sentencesHolder.vLine.setVisibility(View.VISIBLE);
            }
        } else {
            ParagraphViewHolder paragraphHolder = (ParagraphViewHolder) holder;
            paragraphHolder.tvParagraphTitle.setText(sentence.getParagraphName());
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

    /**
     * Stops the animation and shows its first frame again; nothing happens if no row has been
     * bound as current yet.
     */
    public void stopPlayerAnim() {
        if (playerAnim != null) {
            playerAnim.stop();
            playerAnim.selectDrawable(0);
        }
    }

    /**
     * Rebinds every row so the old current row is reset and the new one animated; -1 clears the
     * highlight.
     */
    public void setCurrentPosition(int position) {
        currentPositino = position;
        notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return currentPositino;
    }

    /**
     * Holds the views of one sentence row, found once so binding does no lookups.
     */
    class SentencesViewHolder extends RecyclerView.ViewHolder {
        TextView tvSentenceTitle;
        RelativeLayout rlSentenceTitle;
        ImageView ivPlayAnim;
        View vLine;

        public SentencesViewHolder(View itemView) {
            super(itemView);
            rlSentenceTitle = (RelativeLayout) itemView.findViewById(R.id.rl_sentence_title);
            tvSentenceTitle = (TextView) itemView.findViewById(R.id.tv_sentence_title);
            ivPlayAnim = (ImageView) itemView.findViewById(R.id.iv_play_anim);
            vLine = itemView.findViewById(R.id.v_line);
        }
    }
    class ParagraphViewHolder extends RecyclerView.ViewHolder {
        TextView tvParagraphTitle;

        public ParagraphViewHolder(View itemView) {
            super(itemView);
            tvParagraphTitle = (TextView) itemView.findViewById(R.id.tv_paragraph_title);
        }
    }
}
