/*
 * Shows a reading passage from a wrong-answer result as a list, with a close button and a reveal
 * toggle in the title bar and a locate button that scrolls to one marked paragraph. onCreate binds
 * the views through ButterKnife, reads a TpoReadExerciseTypeWrongResult.TpoResultsEntity and a
 * 1-based paragraph number from the intent, and builds two index-to-Boolean maps sized by the
 * entity's English paragraph list. The same map objects go to
 * MyReadingListExerciseTypeWrongAdapter; onTitleRightButtonClick rewrites one of them in place and
 * calls notifyDataSetChanged so the adapter redraws, while onScroll swaps the locate icon
 * depending on whether the list has passed the marked paragraph.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.entity.TpoReadExerciseTypeWrongResult;
import com.alnoria.toefl.widgets.TouchLayout;

import java.util.HashMap;
import java.util.Map;

public class TpoReadAllExerciseTypeWrongActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * 1-based paragraph number; -1 when absent from the intent.
     */
    private int passageNum;
    private Map<Integer, Boolean> mVisMap;
    /**
     * Only index passageNum - 1 is true, so passageNum 2 highlights row 1.
     */
    private Map<Integer, Boolean> mGrayMap;
    private TpoReadExerciseTypeWrongResult.TpoResultsEntity content;
    private MyReadingListExerciseTypeWrongAdapter listAdapter;
    private boolean mIsShowing;
    private long firstClick;

    @Bind(R.id.rl_title_promote)
    RelativeLayout rlTitlePromote;
    @Bind(R.id.lv_passage)
    ListView lvPassage;
    @Bind(R.id.iv_dingwei_icon)
    ImageView ivDingweiIcon;
    @Bind(R.id.tv_dingwei)
    TextView tvDingwei;
    @Bind(R.id.rl_dingwei_button)
    RelativeLayout rlDingweiButton;
    @Bind(R.id.rl_bottom_dingwei)
    RelativeLayout rlBottomDingwei;
    @Bind(R.id.tl_tpo_read)
    TouchLayout tlTpoRead;
    /**
     * Size of content.content.en, fixed in onCreate; it sizes both maps and bounds the toggle
     * loops.
     */
    private int mCounts;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tpo_read_all_wrong;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any use of the bound fields below, which stay null until it runs.
        ButterKnife.bind(this);

        // The right button starts with the translate label, matching every row being hidden at
        // first.
        setLeftButton(true, R.drawable.selector_action_bar_close);
        setRightButton(true, R.string.translate);
        content = (TpoReadExerciseTypeWrongResult.TpoResultsEntity) getIntent().getSerializableExtra("TpoReadExerciseTypeWrongResult");

        String title = content.getContent().getTitle();
        setTabTitle(title);
        mCounts = content.content.en.size();
        // Read after the title and count, but before the maps that depend on it.
        passageNum = getIntent().getIntExtra("PASSAGENUM", -1);
        mVisMap = new HashMap<>();
        for (int i = 0; i < mCounts; i++) {
            mVisMap.put(i, false);
        }
        mGrayMap = new HashMap<>();
        for (int i = 0; i < mCounts; i++) {
            if (i == passageNum - 1) {
                mGrayMap.put(i, true);
            } else {
                mGrayMap.put(i, false);
            }
        }
        // Double tap on the layout closes the page
        tlTpoRead.doubleTapHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finish();
            }
        };
        listAdapter = new MyReadingListExerciseTypeWrongAdapter(this, content, mVisMap, mGrayMap, true, null);
        lvPassage.setAdapter(listAdapter);
        // The scroll listener is attached here, so the icon update in onScroll only starts after
        // this point.
        lvPassage.setOnScrollListener(this);
        lvPassage.setSelected(true);
        lvPassage.setClickable(false);
        // Opens with the marked paragraph on top, e.g. passageNum 2 selects row 1.
        lvPassage.setSelection(passageNum - 1);
        // Zero or a negative number has no target row, so the locate button is removed.
        if (passageNum <= 0) {
            rlDingweiButton.setVisibility(View.GONE);
        }
        // No space: passageNum 2 shows "Paragraph2".
        tvDingwei.setText("Paragraph" + passageNum);
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        // mIsShowing holds the current direction; each tap sets all mCounts entries to the new
        // value and swaps the label resource.
        if (!mIsShowing) {
            mIsShowing = true;
            for (int i = 0; i < mCounts; i++) {
                mVisMap.put(i, true);
            }
            setRightButton(true, R.string.paragraph);
        } else {
            mIsShowing = false;
            for (int i = 0; i < mCounts; i++) {
                mVisMap.put(i, false);
            }
            setRightButton(true, R.string.translate);
        }
        // The maps changed in place, so without this the visible rows keep their old state.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Reached through the binder's click listener; only the locate button is handled.
     */
    @Override
    @OnClick({R.id.rl_dingwei_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dingwei_button:
                // Converts the 1-based number to a list position.
                lvPassage.smoothScrollToPosition(passageNum - 1);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With passageNum 2, first visible rows 0 and 1 show icon 2 and later rows show icon 1;
        // with passageNum -1 the test never holds, so icon 1 always shows.
        if (firstVisibleItem <= passageNum - 1) {
            ivDingweiIcon.setImageResource(R.drawable.dingwei_icon_2);
        } else {
            ivDingweiIcon.setImageResource(R.drawable.dingwei_icon_1);
        }
    }

}
