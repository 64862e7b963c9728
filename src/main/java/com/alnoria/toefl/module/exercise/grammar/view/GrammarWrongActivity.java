/*
 * Pages through the grammar questions delivered in the launching intent, with one
 * GrammarWrongFragment per question inside a ViewPager, under a title bar showing the intent's
 * title. onCreate reads the parcelable list under "grammars" and the "title" string, then hands a
 * non-empty list to getGrammars, which builds the fragments and the adapter. The title bar's time
 * counter is hidden here. onResume and onPause report page start and end to the Umeng analytics
 * agent under TAG.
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
import com.alnoria.toefl.module.exercise.grammar.adapter.GrammarWrongViewPagerAdapter;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GrammarWrongActivity extends BaseActivity {

    private static final String TAG = GrammarActivity.class.getSimpleName();
    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @Bind(R.id.tv_hint)
    TextView tvHint;

    /**
     * Questions received from the intent; this is null when the extra is absent, and then no pages
     * are built.
     */
    private List<Grammar> grammarList;
    private long countTime = 0;
    private Context mContext;
    private String title;
    private JalrodexProgressDialog progressDialog;
    /**
     * Holds one fragment per question, in question order; getGrammars appends to it and it is
     * never cleared.
     */
    private List<GrammarWrongFragment> mFragmentList = new ArrayList<GrammarWrongFragment>();
    private TitleHolder mTitleHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftViewAsBackButton();
        setTabTitle(R.layout.include_grammer_title);
        // The custom title layout must be set before the holder is bound, since the holder looks
        // up its views inside that layout.
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        mTitleHolder.timeCount.setVisibility(View.GONE);
        mContext = this;
        grammarList = getIntent().getParcelableArrayListExtra("grammars");
        title = getIntent().getStringExtra("title");
        mTitleHolder.grammerTitle.setText(title);
        //提示框
        progressDialog = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        // Neither touching outside the dialog nor pressing back dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // A missing or empty list skips building the pager, which leaves the ViewPager without an
        // adapter.
        if(grammarList != null && grammarList.size() >0){
            getGrammars(grammarList);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same handler as the title's back button before the default
        // handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onTitleLeftButtonClick();
        }
        return super.onKeyDown(keyCode, event);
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


    public void getGrammars(List<Grammar> grammarList) {
        this.grammarList = grammarList;
        int size = grammarList.size();
        for (int i = 0; i < size; i++) {
            GrammarWrongFragment grammarWrongFragment = new GrammarWrongFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("grammar", grammarList.get(i));
            // Each page learns its 1-based position and the total; for example, the third of 5
            // questions gets currentPage 3 and totalPage 5, which the fragment shows as 3/5.
            bundle.putInt("totalPage", grammarList.size());
            bundle.putInt("currentPage", i + 1);
            grammarWrongFragment.setArguments(bundle);
            mFragmentList.add(grammarWrongFragment);
        }
        GrammarWrongViewPagerAdapter adapter = new GrammarWrongViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(adapter);
        // Keeping every page alive preserves each fragment's word highlighting when the user
        // swipes away and back.
        vp.setOffscreenPageLimit(size);
    }

    @Override
    protected void onResume() {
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


    public class TitleHolder extends BaseActivity.CustomTitleViewHolder {

        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        @OnClick(R.id.time_count)
        public void click(View view) {
        }

        public TitleHolder(View headView) {
            super(headView);
        }

    }
}
