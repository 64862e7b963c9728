/*
 * Shows the answer analysis for a grammar exercise, one page per question. onCreate reads the
 * grammars, results, start position and title from the intent, fills the custom title through
 * TitleHolder and hides its time counter. When both lists are non-empty, getGrammars turns each
 * question and its result into a GrammarAnalysisFragment, puts them in the ViewPager and opens it
 * at the given position. Umeng page and session tracking starts in onResume and ends in onPause.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.grammar.adapter.GrammarAnalysisViewPagerAdapter;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.WrongResultBean;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GrammarResultAnalysisActivity extends BaseActivity {
    private static final String TAG = GrammarResultAnalysisActivity.class.getSimpleName();
    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @Bind(R.id.tv_hint)
    TextView tvHint;
    protected int mFrom;
    private List<GrammarAnalysisFragment> mFragmentList = new ArrayList<>();
    private TitleHolder mTitleHolder;
    private JalrodexProgressDialog progressDialog;
    private Context mContext;
    private List<Grammar> grammarList;
    private List<WrongResultBean> mResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLeftViewAsBackButton();
        super.setTabTitle(R.layout.include_grammer_title);

        mTitleHolder = (TitleHolder) super.bindCustomTitleViewHolder(TitleHolder.class);
        mTitleHolder.timeCount.setVisibility(View.GONE);
        mContext = this;
        grammarList = getIntent().getParcelableArrayListExtra("grammars");
        mResults = getIntent().getParcelableArrayListExtra("results");
        int position = getIntent().getIntExtra("position", 0);
        String title = getIntent().getStringExtra("title");
        mTitleHolder.grammerTitle.setText(title);
        // Configured so that neither outside taps nor the back key can dismiss it.
        progressDialog = new JalrodexProgressDialog(GrammarResultAnalysisActivity.this, "正在提交答案，请稍后");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // Pages are built only when both lists have entries; otherwise the pager stays empty.
        if (grammarList != null && grammarList.size() > 0) {
            if (mResults != null && mResults.size() > 0) {
                getGrammars(grammarList,mResults,position);
            }
        }
    }

    /**
     * The back key first runs the title's left-button action, then the default handling still runs
     * through super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            super.onTitleLeftButtonClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the custom title bar's views; click is bound to the time counter, which onCreate
     * hides.
     */
    public class TitleHolder extends CustomTitleViewHolder {
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        public TitleHolder(View baseTitleView) {
            super(baseTitleView);
        }

        @OnClick(R.id.time_count)
        public void click(View view) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_grammer_wrong;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnPageChange(R.id.vp)
    public void onPageSelected(int position) {
    }

    /**
     * results must have at least as many entries as arr, since each page takes results.get(i).
     * Each fragment gets its question, its result, the total and a 1-based page number: with 3
     * questions the pages carry 1, 2 and 3 of 3.
     */
    public void getGrammars(List<Grammar> arr, List<WrongResultBean> results, int position) {
        grammarList = arr;
        int size = arr.size();
        for (int i = 0; i < size; i++) {
            GrammarAnalysisFragment grammarAnswerFragment = new GrammarAnalysisFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("grammar", arr.get(i));
            bundle.putParcelable("results", results.get(i));
            bundle.putInt("totalPage", arr.size());
            bundle.putInt("currentPage", i + 1);
            grammarAnswerFragment.setArguments(bundle);
            mFragmentList.add(grammarAnswerFragment);
        }
        GrammarAnalysisViewPagerAdapter vocabularyExerciseViewPagerAdapter = new GrammarAnalysisViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(vocabularyExerciseViewPagerAdapter);
        // The offscreen limit equals the page count, so every fragment stays alive while paging.
        vp.setOffscreenPageLimit(size);
        // Opens on the question the user tapped in the report grid.
        vp.setCurrentItem(position);
    }

    @Override
    protected void onResume() {
        // onPageStart here pairs with onPageEnd in onPause under the same TAG.
        super.onResume();
        if (!TextUtils.isEmpty(TAG)) {
            MobclickAgent.onPageStart(TAG);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(TAG)) {
            MobclickAgent.onPageEnd(TAG);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
