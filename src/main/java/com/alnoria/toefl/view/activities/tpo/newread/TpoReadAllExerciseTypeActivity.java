/*
 * Shows an exercise-type reading passage as a list with the same reveal toggle, paragraph jump and
 * close actions as the plain reading screen, but reads its data from a
 * TpoExerciseTypeContent.QuestionsEntity and opens already positioned on the marked paragraph.
 * init builds two index-to-Boolean maps, both sized by the entity's ch list, and gives the same
 * map objects to MyReadingListExerciseTypeAdapter; onClick rewrites one map in place and calls
 * notifyDataSetChanged so the adapter picks the change up. onScroll swaps the locate icon
 * depending on whether the first visible row is past the marked paragraph. loadViewLayout,
 * findView, setListener and init each rely on what the one before set up.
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
import com.alnoria.toefl.entity.TpoExerciseTypeContent;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.TouchLayout;

import java.util.HashMap;
import java.util.Map;

public class TpoReadAllExerciseTypeActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * 1-based paragraph number; -1 when the intent carries none.
     */
    private int passageNum;
    /**
     * Row index to reveal flag, shared with the adapter; the toggle sets all entries to one value.
     */
    private Map<Integer, Boolean> mVisMap;
    /**
     * Only index passageNum - 1 is true, so passageNum 4 highlights row 3; an out-of-range number
     * highlights nothing.
     */
    private Map<Integer, Boolean> mGrayMap;
    private ImageView tporead_iv_back;
    private TpoExerciseTypeContent.QuestionsEntity tpoExerciseTypeContent;
    private TextView tv_title;
    private TextView tv_origin;
    private RelativeLayout rl_dingwei_button;
    private ImageView iv_dingwei_icon;
    private ListView lv_passage;
    private MyReadingListExerciseTypeAdapter listAdapter;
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
        // The title is read from this entity before anything else, so a missing extra fails at the
        // next line.
        tpoExerciseTypeContent = (TpoExerciseTypeContent.QuestionsEntity) getIntent().getSerializableExtra("TpoExerciseTypeContent");


        tv_title.setText(tpoExerciseTypeContent.getTitle());
        passageNum = getIntent().getIntExtra("PASSAGENUM", -1);
        mVisMap = new HashMap<>();
        // Both maps use the ch list size, so every row the adapter draws has a key in each.
        for (int i = 0; i < tpoExerciseTypeContent.ch.size(); i++) {
            mVisMap.put(i, false);
        }
        mGrayMap = new HashMap<>();
        for (int i = 0; i < tpoExerciseTypeContent.ch.size(); i++) {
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
        // The adapter holds these same map objects; the toggle in onClick depends on that sharing.
        listAdapter = new MyReadingListExerciseTypeAdapter(this, tpoExerciseTypeContent, mVisMap, mGrayMap, true, null);
        lv_passage.setAdapter(listAdapter);
        lv_passage.setSelected(true);
        lv_passage.setClickable(false);
        // Places the list at the marked paragraph at once, so passageNum 4 opens with row 3 at the
        // top.
        lv_passage.setSelection(passageNum - 1);
        // A number of zero or less has no target row, so the locate button is removed.
        if (passageNum <= 0) {
            rl_dingwei_button.setVisibility(View.GONE);
        }
        // Concatenated directly: passageNum 4 gives "Paragraph4".
        tv_dingwei.setText("Paragraph" + passageNum);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_origin:
                // mIsShowing remembers the current direction; each tap flips every row and swaps
                // the label between the two texts.
                if (!mIsShowing) {
                    mIsShowing = true;
                    for (int i = 0; i < tpoExerciseTypeContent.ch.size(); i++) {
                        mVisMap.put(i, true);
                    }
                    tv_origin.setText("原文");
                } else {
                    mIsShowing = false;
                    for (int i = 0; i < tpoExerciseTypeContent.ch.size(); i++) {
                        mVisMap.put(i, false);
                    }
                    tv_origin.setText("翻译");
                }
                // Needed because the maps changed in place; otherwise visible rows keep their old
                // state.
                listAdapter.notifyDataSetChanged();
                break;
            case R.id.tporead_iv_back:
                this.finish();
                break;
            case R.id.rl_dingwei_button:
                // Converts the 1-based number to a list position.
                lv_passage.smoothScrollToPosition(passageNum - 1);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With passageNum 4, first visible rows 0 to 3 give icon 2 and row 4 onward gives icon 1;
        // when passageNum is -1, icon 1 always shows.
        if (firstVisibleItem <= passageNum - 1) {
            iv_dingwei_icon.setImageResource(R.drawable.dingwei_icon_2);
        } else {
            iv_dingwei_icon.setImageResource(R.drawable.dingwei_icon_1);
        }
    }
}
