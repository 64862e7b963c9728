/*
 * Shows the HTML diff between a question's text and an answer. bindData first flips to the busy
 * child, then computes the diff with AnswerEvaluator on a background thread. It then flips back to
 * the data child and renders the result as HTML on the UI thread. bindData and both flip helpers
 * do nothing if the holder is missing.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.memory.AnswerEvaluator;

public class MemoryResultView extends LinearLayout {

    public MemoryResultView(Context context) {
        super(context);
        initialize(context);
    }

    public MemoryResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

    }

    public MemoryResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    protected void initialize(Context context) {
        View view = View.inflate(context, R.layout.view_memory_html_diff, this);
        mViewHolder = new ViewHolder(view);
    }

    private ViewHolder mViewHolder;

    public void bindData(final String originalQuestionContent, String answerContent) {
        // An empty or null question skips everything and leaves the previous content on screen; a
        // null answer is compared as an empty string.
        if (TextUtils.isEmpty(originalQuestionContent) || null == mViewHolder) {
            return;
        }
        final String finalAnswerContent = answerContent == null ? "" : answerContent;
        // doInBackground runs off the UI thread so the diff does not block drawing; onPostExecute
        // runs on the UI thread, where the TextView may be changed.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AnswerEvaluator answerEvaluator = new AnswerEvaluator();
                String htmlDiff = answerEvaluator.evaluateHtmlDiff(originalQuestionContent, finalAnswerContent);
                return htmlDiff;
            }

            @Override
            public void onPostExecute(String htmlDiff) {
                switchToDataView();
                if (getContext() != null) {
                    if (!TextUtils.isEmpty(htmlDiff)) {
                        mViewHolder.textViewHtmlDiff.setText(Html.fromHtml(htmlDiff));
                    } else {
                        mViewHolder.textViewHtmlDiff.setText("");
                    }
                }

            }
        };
        // The busy child is shown before the task starts, so it covers the whole computation until
        // onPostExecute switches back.
        switchToBusyView();
        task.execute();

    }

    private void switchToBusyView() {
        if (mViewHolder != null) {
            mViewHolder.viewFlipperHtmlDiffContainer.setDisplayedChild(1);
        }
    }

    private void switchToDataView() {
        if (mViewHolder != null) {
            mViewHolder.viewFlipperHtmlDiffContainer.setDisplayedChild(0);
        }
    }


    /**
     * Holds the diff TextView and the flipper whose child 0 shows the data and child 1 shows the
     * busy state.
     */
    private class ViewHolder {

        public TextView textViewHtmlDiff;
        public ViewFlipper viewFlipperHtmlDiffContainer;


        public ViewHolder(View view) {
            textViewHtmlDiff = (TextView) view.findViewById(R.id.textViewHtmlDiff);
            viewFlipperHtmlDiffContainer = (ViewFlipper) view.findViewById(R.id.viewFlipperHtmlDiffContainer);
        }
    }

}
