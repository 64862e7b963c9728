/*
 * Adapts TodayExercisePlanSummaryInfo items through GenericListAdapter. It supplies the row
 * layout, a factory for the holder and a bindData step that writes each item's module name and
 * question count into the two text views.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.viewmodel.BaseViewHolder;
import com.alnoria.toefl.viewmodel.TodayExercisePlanSummaryInfo;

import java.util.List;

public class TodayExercisePlanAdapter extends GenericListAdapter<TodayExercisePlanSummaryInfo, TodayExercisePlanAdapter.ViewHolder> {

    public TodayExercisePlanAdapter(Context context, List<TodayExercisePlanSummaryInfo> infos) {
        super(context, infos);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_today_exercise_plan;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }


    /**
     * Keeps the module name and question count views, found once per inflated view.
     */
    public class ViewHolder extends BaseViewHolder {

        public TextView textViewModuleName;


        public TextView textViewQuestionCount;

        public ViewHolder(View view) {
            textViewModuleName = (TextView) view.findViewById(R.id.textViewModuleName);
            textViewQuestionCount = (TextView) view.findViewById(R.id.textViewQuestionCount);
        }
    }

    @Override
    public void bindData(ViewHolder viewHolder, TodayExercisePlanSummaryInfo viewModel) {
        viewHolder.textViewModuleName.setText(viewModel.moduleName);
        // Both fields are passed straight to setText with no formatting.
        viewHolder.textViewQuestionCount.setText(viewModel.count);
    }

}
