/*
 * Shows a reading passage as a scrolling list in which the reader can reveal or hide each row's
 * second text, jump to one marked paragraph, and leave the page. init reads a 1-based paragraph
 * number and a TPOQuestion from the intent, builds two index-to-Boolean maps and hands the same
 * map objects to MyReadingListAdapter. onClick later changes one map in place and calls
 * notifyDataSetChanged so the adapter redraws from it, while onScroll swaps the locate icon
 * depending on whether the list has moved past the marked paragraph. loadViewLayout, findView,
 * setListener and init each need what the one before them set up.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.TouchLayout;

import java.util.HashMap;
import java.util.Map;

public class TpoReadAllActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * 1-based paragraph number from the intent; subtracting 1 gives its list position.
     */
    private int passageNum;
    /**
     * Row index to "show the extra text" flag; the toggle always sets every entry to the same
     * value.
     */
    private Map<Integer, Boolean> mVisMap;
    /**
     * Row index to highlight flag: only index passageNum - 1 is true, so passageNum 3 marks row 2
     * and a value outside the rows marks none.
     */
    private Map<Integer, Boolean> mGrayMap;
    private TPOQuestion read;
    private ImageView tporead_iv_back;
    private TextView tv_title;
    private TextView tv_origin;
    private RelativeLayout rl_dingwei_button;
    private ImageView iv_dingwei_icon;
    private ListView lv_passage;
    private MyReadingListAdapter listAdapter;
    private boolean mIsShowing;
    private TextView tv_dingwei;
    private long firstClick;
    private TouchLayout tL;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tpo_read_all);
        getSupportActionBar().hide();

    }

    @Override
    protected void findView() {
        tporead_iv_back = (ImageView) findViewById(R.id.tporead_iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_origin = (TextView) findViewById(R.id.tv_origin);
        rl_dingwei_button = (RelativeLayout) findViewById(R.id.rl_dingwei_button);
        iv_dingwei_icon = (ImageView) findViewById(R.id.iv_dingwei_icon);
        tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
        lv_passage = (ListView) findViewById(R.id.lv_passage);
        tL = (TouchLayout) findViewById(R.id.tl_tpo_read);
    }

    @Override
    protected void setListener() {
        tporead_iv_back.setOnClickListener(this);
        tv_origin.setOnClickListener(this);
        rl_dingwei_button.setOnClickListener(this);
        lv_passage.setOnScrollListener(this);
    }

    @Override
    protected void init() {
        // Defaults to -1 when the extra is absent, which hides the locate button below.
        passageNum = getIntent().getIntExtra("PASSAGENUM", -1);
        read = (TPOQuestion) getIntent().getSerializableExtra("XMLCONTENT");
        mVisMap = new HashMap<>();
        // One entry per question-list element, all starting hidden.
        for (int i = 0; i < read.getTpo_question().size(); i++) {
            mVisMap.put(i, false);
        }
        mGrayMap = new HashMap<>();
        for (int i = 0; i < read.getEnTexts().size(); i++) {
            if (i == passageNum - 1) {
                mGrayMap.put(i, true);
            } else {
                mGrayMap.put(i, false);
            }
        }
        // Double tap on the layout closes the page
        tL.doubleTapHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finish();
            }
        };
        // The adapter gets these exact map instances, so later put calls in onClick reach it
        // without passing the maps again.
        listAdapter = new MyReadingListAdapter(this, read, mVisMap, mGrayMap, true, null);
        lv_passage.setAdapter(listAdapter);
        lv_passage.setSelected(true);
        lv_passage.setClickable(false);
        // Zero or a negative number has no paragraph to jump to, so the button is removed from
        // layout.
        if (passageNum <= 0) {
            rl_dingwei_button.setVisibility(View.GONE);
        }
        // No space is inserted: passageNum 2 shows "Paragraph2".
        tv_dingwei.setText("Paragraph" + passageNum);

        tv_title.setText(read.getTitle());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_origin:
                // mIsShowing records which way the last tap went; each tap flips every row and the
                // label together.
                if (!mIsShowing) {
                    mIsShowing = true;
                    for (int i = 0; i < read.getTpo_question().size(); i++) {
                        mVisMap.put(i, true);
                    }
                    tv_origin.setText("原文");
                } else {
                    mIsShowing = false;
                    for (int i = 0; i < read.getTpo_question().size(); i++) {
                        mVisMap.put(i, false);
                    }
                    tv_origin.setText("翻译");
                }
                // The maps were changed in place, so without this the rows already on screen keep
                // their old state.
                listAdapter.notifyDataSetChanged();
                break;
            case R.id.tporead_iv_back:
                this.finish();
                break;
            case R.id.rl_dingwei_button:
                // Converts the 1-based number to a position, so passageNum 3 scrolls to row 2.
                lv_passage.smoothScrollToPosition(passageNum-1);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With passageNum 3, a first visible row of 0 to 2 shows icon 2 and row 3 or later shows
        // icon 1; with passageNum -1 the test is firstVisibleItem <= -2, so icon 1 always shows.
        if (firstVisibleItem <= passageNum - 1) {
            iv_dingwei_icon.setImageResource(R.drawable.dingwei_icon_2);
        } else {
            iv_dingwei_icon.setImageResource(R.drawable.dingwei_icon_1);
        }
    }
}
