/*
 * Shows grammar test result messages in a grid from the layout_grammar_cp_result_view layout,
 * which is inflated into this view. The constructors keep the context, and bindData later passes
 * it to a GrammarCpResultViewAdapter. That adapter is built from the message list and set on the
 * grid.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OnlineTestResultMessage;
import com.alnoria.toefl.onlinetest.read.grammar.GrammarCpResultViewAdapter;

import java.util.List;

public class GrammarCpResultView extends LinearLayout {

    /**
     * Kept from construction for building adapters in bindData.
     */
    private Context mContext;
    private ViewHolder mHolder;

    public GrammarCpResultView(Context context) {
        super(context);
        initialView(context);
    }

    public GrammarCpResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialView(context);
    }

    public GrammarCpResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialView(context);
    }

    private void initialView(Context context) {
        mContext = context;
        View view = View.inflate(mContext, R.layout.layout_grammar_cp_result_view, this);
        mHolder = new ViewHolder(view);
    }

    /**
     * Each call builds a new adapter that replaces the previous one, so the grid shows only the
     * latest list.
     */
    public void bindData(List<OnlineTestResultMessage> messages) {
        GrammarCpResultViewAdapter adapter = new GrammarCpResultViewAdapter(mContext, messages);
        mHolder.gv_grammer_cp_report.setAdapter(adapter);
    }

    private class ViewHolder {
        NoScrollGridView gv_grammer_cp_report;

        public ViewHolder(View view) {
            gv_grammer_cp_report = (NoScrollGridView) view.findViewById(R.id.gv_grammer_cp_report);
        }
    }
}
