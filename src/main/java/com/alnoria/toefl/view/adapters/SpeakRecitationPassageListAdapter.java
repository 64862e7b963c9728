/*
 * Shows a list of strings in the item_recitation_passage row layout by giving GenericListAdapter
 * the layout id, a holder factory and the per-item binding.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.viewmodel.BaseViewHolder;

import java.util.List;

/**
 * 阅读复述题目列表
 */
public class SpeakRecitationPassageListAdapter extends
        GenericListAdapter<String, SpeakRecitationPassageListAdapter.ViewHolder> {

    public SpeakRecitationPassageListAdapter(Context context,
                                             List<String> list) {
        super(context, list);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_recitation_passage;
    }

    @Override
    public SpeakRecitationPassageListAdapter.ViewHolder createViewHolder(View view) {
        return new SpeakRecitationPassageListAdapter.ViewHolder(view);
    }

    @Override
    public void bindData(SpeakRecitationPassageListAdapter.ViewHolder holder,
                            String item) {
        // Writes the item text to the content view of the inherited mViewHolder.
        mViewHolder.textViewContent.setText(item);
    }

    /**
     * For layout item_recitation_passage
     */
    public class ViewHolder extends BaseViewHolder {
        public TextView textViewContent;
        public FrameLayout frameLayoutRecitationPassage;

        /**
         * Both views are looked up once for each inflated row; bindData sets only the content
         * text.
         */
        public ViewHolder(View convertView) {
            textViewContent = (TextView) convertView.findViewById(R.id.content);
            frameLayoutRecitationPassage = (FrameLayout) convertView.findViewById(R.id.frameLayoutRecitationPassage);
        }
    }
}
