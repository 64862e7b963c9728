/*
 * Shows a word-list report: the layout is inflated into this LinearLayout at construction, and
 * bindData later fills its NoScrollListView with WordsInfo rows through an
 * OnlineVocabularyWrongAdapter.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.view.adapters.OnlineVocabularyWrongAdapter;

import java.util.List;

public class VocabularyResultView extends LinearLayout{

	private List<WordsInfo> list;
	private Context context;
	private OnlineVocabularyWrongAdapter vocaAdapter;
	private NoScrollListView lv;

	public VocabularyResultView(Context context) {
		super(context);
		initialView(context);
	}

	public VocabularyResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialView(context);
	}

    //初始化控件，连接XML布局文件
	private void initialView(Context context) {
		this.context = context;
        // Because a root is passed, inflate attaches the layout's children to this view and
        // returns the root, so view is this layout itself.
        View view = View.inflate(context, R.layout.fragment_online_vocabulary_report, this);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		findViewById(view);//look up child views
	}

    //绑定数据
	public void bindData(List<WordsInfo> list) {
        // bindData relies on lv, which the constructor has already looked up. Each call builds a
        // new adapter that replaces the previous one.
        vocaAdapter = new OnlineVocabularyWrongAdapter(context, list);
		lv.setAdapter(vocaAdapter);
	}

	/**
	 * This is a private overload that takes a View; it is distinct from the framework's
	 * findViewById(int).
	 */
	private void findViewById(View view) {
		lv = (NoScrollListView) view.findViewById(R.id.lv);
	}
}
