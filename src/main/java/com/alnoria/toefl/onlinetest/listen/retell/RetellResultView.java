/*
 * A list panel that inflates a report layout into itself and fills its list with retell results
 * through OnLineRetellAdapter. Both constructors run initialView, which keeps the context for
 * building adapters and finds the list and the word label. bindData must come after that: it hides
 * the word label and puts in an adapter over the given list.
 */
package com.alnoria.toefl.onlinetest.listen.retell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OnlineReadafterResultEntity;
import com.alnoria.toefl.view.adapters.OnLineRetellAdapter;
import com.alnoria.toefl.widgets.NoScrollListView;

import java.util.List;

/**
 * 复述单词查看解析
 */
public class RetellResultView extends LinearLayout {
    NoScrollListView lv;
    private TextView tv_show_word;
    private OnLineRetellAdapter adapter;
    private List<OnlineReadafterResultEntity> list;
    private Context context;

    public RetellResultView(Context context) {
        super(context);
        initialView(context);
    }

    public RetellResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialView(context);
    }

    private void initialView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.fragment_online_vocabulary_report, this);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        findViewById(view);
    }

    public void bindData(List<OnlineReadafterResultEntity> list) {
        // Each call builds a new adapter, so the list shows only the entries passed most recently.
        tv_show_word.setVisibility(GONE);
        adapter = new OnLineRetellAdapter(context, list);
        lv.setAdapter(adapter);
    }


    private void findViewById(View view) {
        lv = (NoScrollListView) view.findViewById(R.id.lv);
        tv_show_word = (TextView) view.findViewById(R.id.tv_show_word);
    }
}
