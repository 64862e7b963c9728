/*
 * Lists the user's speaking answers that are already marked, fetched page by page from
 * ZHKY_ANSWER_MESSAGES with status=1 and shown in a pull-to-refresh list. init requests page 1
 * with a progress dialog, pull-to-refresh requests page 1 again, and load-more requests the page
 * stored in myPage. All three go through getNetData, whose callback replaces or extends
 * correctedData and hands it to the adapter. The isAsknet flag is shared by these paths, so a
 * refresh or load-more is ignored while a request is pending. Tapping a row copies the answer into
 * a SpeakingQuestions and opens the detail screen.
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
import com.alnoria.toefl.view.adapters.CorrectedSpeakAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;

/**
 * 批改完成后查看所有记录
 */
public class CorrectedSpeakList extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = "CorrectedSpeakList";
    private ImageView xm_pg_rl_iv_back;
    private TextView xm_pg_rl_iv_right;
    private PullListView xm_pg_lv;
    /**
     * Edit-mode flag toggled by the right title button and handed to the adapter; it starts off.
     */
    private boolean isClicked = false;
    /**
     * Next page to ask for on load-more; it is set to one past the page of the last successful
     * response.
     */
    private int myPage = 1;
    /**
     * True from the start of getNetData until its callback runs; onRefresh and onLoadMore skip
     * their request while it is set.
     */
    private boolean isAsknet = false;
    private CorrectedSpeakAdapter correctSpeakAdapter;
    private Intent intent;
    private List<PiGaiData> correctedData;
    private ProgressDialog progressDialog;
    private TextView xm_pg_tv_top_title;
    private String mark;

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
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_rl_iv_right.setOnClickListener(this);
        xm_pg_lv.setXListViewListener(this);
        xm_pg_lv.setPullRefreshEnable(true);
        // Load-more stays off until a response brings a non-empty page.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        setName("CorrectedSpeakList");
        intent = getIntent();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载");
        correctSpeakAdapter = new CorrectedSpeakAdapter(this);
        // correctedData is still null here; the list gets rows only when the first response
        // arrives.
        correctSpeakAdapter.setData(correctedData);
        xm_pg_lv.setAdapter(correctSpeakAdapter);
        xm_pg_tv_top_title.setText("已批改");
        xm_pg_rl_iv_right.setVisibility(View.GONE);


        getNetData(1, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            // Flips edit mode, switches the label between 编辑 and 完成, and passes the new state to
            // the adapter.
            case R.id.xm_pg_rl_iv_right:
                if (isClicked) {
                    isClicked = false;
                    xm_pg_rl_iv_right.setText("编辑");
                    correctSpeakAdapter.setDataChanged(isClicked);
                } else {
                    isClicked = true;
                    xm_pg_rl_iv_right.setText("完成");
                    correctSpeakAdapter.setDataChanged(isClicked);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isAsknet){
            getNetData(1, 1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isAsknet){
            getNetData(myPage, 2);
        }


    }

    /**
     * type 0 is the first load and the only one that shows the progress dialog; 1 and 2 come from
     * pull-to-refresh and load-more and differ only in the page passed in.
     */
    private void getNetData(int page,  int type) {
        isAsknet = true;
        if (type == 0) {
            progressDialog.show();
        }
        CorrectRequest.get(Constant.ZHKY_ANSWER_MESSAGES + "?status=1" + "&page=" + page, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                // Every loading indicator is reset before the result is checked, so a failed
                // request still ends the dialog and both pull animations.
                isAsknet = false;
                progressDialog.dismiss();
                xm_pg_lv.stopRefresh();
                xm_pg_lv.stopLoadMore();
                // A null first argument means the request gave no body; the current list is left
                // as it was.
                if (obj[0] == null) {
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                    return null;
                }
                try {
                    List<PiGaiData> list = JsonParse.getNotCorrectedSpeechesData((String) obj[0]);
                    // 第 1 页替换列表，以后的页接在后面
                    if (page == 1 || correctedData == null) {
                        correctedData = list;
                    } else {
                        correctedData.addAll(list);
                    }
                    // For example, a load-more for page 2 appends its rows and sets myPage to 3,
                    // while a later refresh reloads page 1 and sets it back to 2.
                    myPage = page + 1;
                    // An empty page turns load-more off, so paging stops at the first page with no
                    // rows.
                    xm_pg_lv.setPullLoadEnable(!list.isEmpty());
                    if (correctedData.isEmpty()) {
                        ToastUtil.show(getApplicationContext(), Constant.NO_YIPIGAI_HOMEWORKS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                }
                // Also runs after a parse failure; correctedData then keeps its previous contents,
                // because the exception is thrown before it is reassigned.
                correctSpeakAdapter.setData(correctedData);
                correctSpeakAdapter.notifyDataSetChanged();
                return null;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row is looked up through the list itself, and a null item is ignored.
        PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(position);

        if (mData!=null) {
            // Six fields are copied into the SpeakingQuestions, which the detail screen receives
            // under parseSpeakingQuestions along with TITLE_TYPE 5.
            SpeakingQuestions questions = new SpeakingQuestions();
            questions.setContent(mData.getContent());
            questions.setAnswer_id(mData.getAnswer_id());
            questions.setScore(mData.getScore());
            questions.setUser(mData.getUser());
            questions.setSimpleAnswer(mData.getSimpleAnswer());
            questions.setAnswer_type(mData.getAnswer_type());

            intent = new Intent(CorrectedSpeakList.this, CorrectedSpeakInfosActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("parseSpeakingQuestions", questions);
            intent.putExtras(bundle);
            intent.putExtra("TITLE_TYPE", 5);
            startActivity(intent);
        }

    }


}
