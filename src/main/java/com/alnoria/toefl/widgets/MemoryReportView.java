/*
 * Renders one memory exercise report into an inflated layout. showEvaluationResult takes a
 * MemoryReportInfo and does one of two things. It either fills the score block (rate background,
 * result label, rate text, optional speed and badge), or, when the answer was looked at, hides
 * that block and uses its own background. In both cases it then shows the HTML diff and the user's
 * answer and scrolls to the top. Every constructor runs initialize, so the ViewHolder exists
 * before any report is shown.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionRepository;

public class MemoryReportView extends RelativeLayout {

    protected static final String TAG = MemoryReportView.class.getSimpleName();
    private ViewHolder mViewHolder;

    public MemoryReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public MemoryReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MemoryReportView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        View view = View.inflate(context, R.layout.memory_report_view, this);
        mViewHolder = new ViewHolder(view);
    }

    private void scrollAnswerContentToTop() {
        mViewHolder.scrollbar_report_view.scrollTo(0, 0);
    }

    /**
     * %s receives avgerageSpeed unchanged, e.g. "3.5" gives "平均速度: 3.5S/题"; no rounding is done
     * here.
     */
    public static final String AVERAGE_SPEED_TEXT_FORMAT = "平均速度: %sS/题";

    public void showEvaluationResult(MemoryReportInfo memoryReportInfo) {

        mViewHolder.memory_tv_target.setText("");
        mViewHolder.memory_tv_manswer.setText("");
        // On the looked-at path the whole evaluation block is hidden, so the rate, label, speed
        // and badge are left untouched there.
        mViewHolder.rl_evaluation_result
                .setVisibility(memoryReportInfo.isLookAnswer ? View.GONE : View.VISIBLE);

        if (!memoryReportInfo.isLookAnswer) {
            // Background by correct-rate band: exactly 100 gives jieguo_1, above 80 and below 100
            // gives jieguo_2, 50 to 80 inclusive gives jieguo_3, and anything else, under 50 or
            // over 100, gives jieguo_4. For example 85 lands in jieguo_2 and 80 in jieguo_3.
            if (memoryReportInfo.correctRate == 100) {
                mViewHolder.rl_rate.setBackgroundResource(R.drawable.jieguo_1);
            } else if (memoryReportInfo.correctRate > 80 && memoryReportInfo.correctRate < 100) {
                mViewHolder.rl_rate.setBackgroundResource(R.drawable.jieguo_2);
            } else if (memoryReportInfo.correctRate <= 80 && memoryReportInfo.correctRate >= 50) {
                mViewHolder.rl_rate.setBackgroundResource(R.drawable.jieguo_3);
            } else {
                mViewHolder.rl_rate.setBackgroundResource(R.drawable.jieguo_4);
            }

            mViewHolder.memory_report_tv_result_label.setText(
                    memoryReportInfo.isBestResult ? R.string.report_best_result_label
                            : R.string.report_current_result_label);
            mViewHolder.memory_report_tv_rate_unFull
                    .setText("正确率: " + MemoryQuestionRepository.
                            formatCorrectRate(memoryReportInfo.correctRate) + "%");

            // Speed is shown only for article exercises with a non-empty speed string; otherwise
            // the line is hidden so an earlier report's speed does not stay visible.
            if (memoryReportInfo.isArticleExercise
                    && !TextUtils.isEmpty(memoryReportInfo.avgerageSpeed)) {
                mViewHolder.memory_report_tv_elapsed_seconds.setVisibility(View.VISIBLE);
                mViewHolder.memory_report_tv_elapsed_seconds
                        .setText(String.format(AVERAGE_SPEED_TEXT_FORMAT, memoryReportInfo.avgerageSpeed));
            } else {
                mViewHolder.memory_report_tv_elapsed_seconds.setVisibility(View.GONE);
            }
            // A negative groupLevel hides the badge; zero or above shows it and hands it both the
            // rate and the level.
            if (memoryReportInfo.groupLevel >= 0) {
                mViewHolder.badgeView.setVisibility(View.VISIBLE);
                mViewHolder.badgeView.bindData(memoryReportInfo.correctRate,memoryReportInfo.groupLevel);
            } else {
                mViewHolder.badgeView.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.rl_rate.setBackgroundResource(R.drawable.jieguo_6);
        }

        // A null or empty diff leaves the target text blank; otherwise the string is parsed as
        // HTML so its markup styles the text.
        if (!TextUtils.isEmpty(memoryReportInfo.htmlDiff)) {
            mViewHolder.memory_tv_target
                    .setText(Html.fromHtml(memoryReportInfo.htmlDiff));
        } else {
            mViewHolder.memory_tv_target.setText("");
        }
        mViewHolder.memory_tv_manswer.setText(memoryReportInfo.answer);
        // Runs after all text is set, because a ScrollView keeps its offset when its content
        // changes.
        scrollAnswerContentToTop();
    }


    /**
     * Child views are looked up once after inflation and reused on every showEvaluationResult
     * call.
     */
    private class ViewHolder {

        public RelativeLayout rl_evaluation_result;
        public RelativeLayout rl_rate;
        public TextView memory_report_tv_rate_unFull;
        public TextView memory_tv_target;
        public TextView memory_tv_manswer;
        public TextView memory_report_tv_elapsed_seconds;
        public BadgeView badgeView;
        public ScrollView scrollbar_report_view;
        public TextView memory_report_tv_result_label;

        public ViewHolder(View view) {
            rl_evaluation_result = (RelativeLayout) view.findViewById(R.id.rl_evaluation_result);
            rl_rate = (RelativeLayout) view.findViewById(R.id.rl_rate);
            memory_report_tv_rate_unFull = (TextView) view.findViewById(R.id.memory_report_tv_rate_unFull);
            memory_tv_target = (TextView) view.findViewById(R.id.memory_tv_target);
            memory_tv_manswer = (TextView) view.findViewById(R.id.memory_tv_manswer);
            memory_report_tv_elapsed_seconds = (TextView) view.findViewById(R.id.memory_report_tv_elapsed_seconds);
            badgeView = (BadgeView) view.findViewById(R.id.bv_memory_document_badge);
            scrollbar_report_view = (ScrollView) view.findViewById(R.id.scrollbar_report_view);
            memory_report_tv_result_label = (TextView) view.findViewById(R.id.memory_report_tv_result_label);
        }
    }
}
