/*
 * Shows a pull-to-refresh list of the user's speaking answers that are still waiting for
 * correction, loaded page by page from the answer-messages endpoint with status=0. init builds the
 * adapter and fires the first request, and onRefresh and onLoadMore reuse getNetData. All three
 * paths share the isAsknet busy flag and the myPage cursor. Tapping a row copies that answer into
 * a SpeakingQuestions object and opens CorrectedSpeakInfosActivity with it.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.NotCorrectSpeakAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;

/**
 * TOEFL练习题未批改
 */
public class NotCorrectSpeakList extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener, AdapterView.OnItemClickListener {
    private static final String TAG = "NotCorrectSpeakList";

    private ImageView xm_pg_rl_iv_back;
    private TextView xm_pg_rl_iv_right;
    private PullListView xm_pg_lv;
    private Intent intent;
    private ProgressDialog progressDialog;
    /**
     * Edit-mode flag flipped by the right title button and passed to the adapter through
     * setDataChanged.
     */
    private boolean isClicked = false;
    private NotCorrectSpeakAdapter notCorrectSpeakAdapter;
    /**
     * Rows gathered across pages; null until the first successful response, replaced when page 1
     * loads and extended by later pages.
     */
    private List<PiGaiData> notCorrectedData;
    /**
     * Next page to ask for on load-more; set to the loaded page plus one after each successful
     * parse, so loading page 1 leaves it at 2.
     */
    private int myPage = 1;
    /**
     * True while a request is in flight; refresh and load-more do nothing until the callback
     * clears it, so repeated gestures cannot start overlapping requests for the same list.
     */
    private boolean isAsknet = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.correct_list);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_rl_iv_right = (TextView) findViewById(R.id.xm_pg_rl_iv_right);
        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_rl_iv_right.setOnClickListener(this);
        xm_pg_lv.setXListViewListener(this);
        xm_pg_lv.setPullRefreshEnable(true);
        // Load-more starts switched off, so only pull-to-refresh can trigger a new request from
        // the list itself.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        setName(TAG);

        intent = getIntent();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载");
        notCorrectSpeakAdapter = new NotCorrectSpeakAdapter(this);
        notCorrectSpeakAdapter.setData(notCorrectedData);
        xm_pg_lv.setAdapter(notCorrectSpeakAdapter);
        // The edit toggle is hidden right after creation, so onClick's edit branch only runs once
        // the button is visible again.
        xm_pg_rl_iv_right.setVisibility(View.GONE);

        // First load: page 1 with mode 0, the only mode that shows the blocking progress dialog.
        getNetData(1, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                this.finish();
                break;
            case R.id.xm_pg_rl_iv_right:
                // Flips between edit and normal mode, relabelling the button and telling the
                // adapter which mode to draw.
                if (true == isClicked) {
                    isClicked = false;
                    xm_pg_rl_iv_right.setText("编辑");
                    notCorrectSpeakAdapter.setDataChanged(isClicked);
                } else {
                    isClicked = true;
                    xm_pg_rl_iv_right.setText("完成");
                    notCorrectSpeakAdapter.setDataChanged(isClicked);
                }

                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isAsknet) {
            getNetData(1, 1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isAsknet) {
            getNetData(myPage, 2);
        }
    }

    /**
     * item names the caller: 0 is the first load and shows the dialog, 1 is pull-to-refresh and 2
     * is load-more, which rely on the list's own indicators instead.
     */
    private void getNetData(final int page, final int item) {
        isAsknet = true;
        if (item == 0) {
            progressDialog.show();
        }
        CorrectRequest.get(Constant.ZHKY_ANSWER_MESSAGES + "?status=0" + "&page=" + page, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                // Every busy indicator is reset before the result is checked, so the list never
                // stays stuck refreshing, even when the payload is null or fails to parse.
                isAsknet = false;
                progressDialog.dismiss();
                xm_pg_lv.stopRefresh();
                xm_pg_lv.stopLoadMore();
                // A null payload is treated as a failed request, and the rows already shown are
                // left as they are.
                if (obj[0] == null) {
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                    return null;
                }
                try {
                    List<PiGaiData> list = JsonParse.getNotCorrectedSpeechesData((String) obj[0]);
                    // 第 1 页替换列表，以后的页接在后面
                    if (page == 1 || notCorrectedData == null) {
                        notCorrectedData = list;
                    } else {
                        notCorrectedData.addAll(list);
                    }
                    // Only reached after a successful parse, so a page that failed is requested
                    // again with the same number.
                    myPage = page + 1;
                    // The empty toast checks the whole gathered list, so an empty later page after
                    // non-empty ones shows no toast.
                    if (notCorrectedData.isEmpty()) {
                        ToastUtil.show(getApplicationContext(), Constant.NO_WEIPIGAI_HOMEWORKS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                    return null;
                }
                // The list is handed to the adapter again because loading page 1 replaces the
                // reference instead of clearing the old list.
                notCorrectSpeakAdapter.setData(notCorrectedData);
                notCorrectSpeakAdapter.notifyDataSetChanged();
                return null;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item ignores the tap, so nothing is opened.
        PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
        if (mData != null) {
            SpeakingQuestions questions = new SpeakingQuestions();
            questions.setContent(mData.getContent());
            questions.setAnswer_id(mData.getAnswer_id());
            questions.setScore(mData.getScore());
            questions.setUser(mData.getUser());
            questions.setSimpleAnswer(mData.getSimpleAnswer());
            questions.setAnswer_type(mData.getAnswer_type());
            intent = new Intent(this, CorrectedSpeakInfosActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("parseSpeakingQuestions", questions);
            intent.putExtras(bundle);
            // TITLE_TYPE 4 is sent alongside the serialized question.
            intent.putExtra("TITLE_TYPE", 4);
            startActivity(intent);
        }
    }
}
