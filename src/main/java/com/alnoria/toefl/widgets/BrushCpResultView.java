/*
 * Inflates a result layout into itself and shows a list of integer results in its grid through a
 * DictationCpAdapter; construct the view, then call bindData with the values.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.onlinetest.listen.dictation.DictationCpAdapter;

import java.util.List;

/**
 * 专项练习结果解析
 */
public class BrushCpResultView extends LinearLayout {

	private Context mContext;
	private ViewHolder holder;

	public BrushCpResultView(Context context) {
		super(context);
		initialView(context);
	}

	public BrushCpResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialView(context);
	}

	public BrushCpResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialView(context);
	}

	private void initialView(Context context) {
		mContext = context;
		// Inflating with this as the root attaches the layout's views as children of this
		// LinearLayout.
		View view = View.inflate(mContext, R.layout.layout_grammar_cp_result_view, this);
		holder = new ViewHolder(view);

	}

	public void bindData(List<Integer> resultMessages){
		// Each call builds a new adapter, replacing whatever the grid showed before.
		DictationCpAdapter messageAdapter = new DictationCpAdapter(mContext, resultMessages);
		holder.gv_grammer_cp_report.setAdapter(messageAdapter);
	}

	private class ViewHolder{
		NoScrollGridView gv_grammer_cp_report;

		public ViewHolder(View view){
			gv_grammer_cp_report = (NoScrollGridView) view.findViewById(R.id.gv_grammer_cp_report);
		}

	}
}
