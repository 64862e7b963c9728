/*
 * Lists the user's spoken answers from the answerMessages endpoint in a pull-to-refresh list,
 * either as corrected answers or, for JUDGEMENT 2, as answers awaiting evaluation. init reads the
 * mode and loads page 1 behind a progress dialog, onRefresh reloads page 1 and onLoadMore asks for
 * myPage. All three go through getNetData, whose isAsknet flag keeps a second request from
 * starting while one is pending. Each response replaces or extends notCorrectedData and pushes it
 * to the adapter. Tapping a row opens PiGaiCompletedActivity and remembers that row, so the public
 * setListView can later rate or remove it.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.CorrectAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;

/**
 * 口语批改列表
 * 
 */
public class CorrectedList extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    /**
     * Holds the most recently created instance, set in loadViewLayout, which gives other code a
     * handle for calling setListView.
     */
    public static CorrectedList instance = null;
    private static final String TAG = "CorrectedList";
    private ImageView xm_pg_rl_iv_back;
    private TextView xm_pg_tv_top_title;
    private PullListView xm_pg_lv;
    private List<PiGaiData> notCorrectedData;
    private CorrectAdapter notCorrectAdapter;
    private ProgressDialog progressDialog;
    private Intent intent;
    private int isPingJia;
    private boolean isClicked = false;
    private TextView xm_pg_rl_iv_right;
    /**
     * This is the next page for load-more; getNetData sets it to one past the page just loaded, so
     * after page 1 it is 2.
     */
    private int myPage = 1;// 默认为1
    /**
     * True while a request is outstanding; onRefresh and onLoadMore skip their call while it is
     * set.
     */
    private boolean isAsknet = false;
    /**
     * This is the index into notCorrectedData of the last tapped row, or -1 before any tap;
     * setListView acts on this index.
     */
    private int currentPos = -1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.correct_list);
        instance = this;
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_rl_iv_right = (TextView) findViewById(R.id.xm_pg_rl_iv_right);
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);

    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_rl_iv_right.setOnClickListener(this);
        xm_pg_lv.setXListViewListener(this);
        xm_pg_lv.setPullRefreshEnable(true);
        // Load-more starts off and is turned on once a page brings rows.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载");
        notCorrectAdapter = new CorrectAdapter(this);
        notCorrectAdapter.setData(notCorrectedData);
        xm_pg_lv.setAdapter(notCorrectAdapter);
        xm_pg_rl_iv_right.setVisibility(View.GONE);
        intent = getIntent();
        // JUDGEMENT 1 titles the screen 已批改 and 2 titles it 待评价. Any other value, including the -1
        // default, keeps the layout's title and requests status 1.
        isPingJia = intent.getIntExtra("JUDGEMENT", -1);
        if (isPingJia == 1) {
            xm_pg_tv_top_title.setText("已批改");
        } else if (isPingJia == 2) {
            xm_pg_tv_top_title.setText("待评价");
        }
        // formSource 0 marks the first load, the only case that shows the progress dialog.
        getNetData(1, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_rl_iv_right:// 点击编辑
                // Toggles the edit-mode flag and swaps the button label between 编辑 and 完成.
                if (isClicked) {
                    isClicked = false;
                    xm_pg_rl_iv_right.setText("编辑");
                } else {
                    isClicked = true;
                    xm_pg_rl_iv_right.setText("完成");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isAsknet) {
            // Refresh always restarts at page 1 with formSource 1, so the callback replaces the
            // list instead of appending to it.
            getNetData(1, 1);
        }

    }

    @Override
    public void onLoadMore() {
        if (!isAsknet) {
            getNetData(myPage, 2);
        }
    }

    private void getNetData(int pageStr, final int formSource) {
        isAsknet = true;
        if (formSource == 0) {
            progressDialog.show();
        }
        // status is 2 only in the awaiting-evaluation mode and 1 otherwise; for example isPingJia
        // 2 and page 3 append ?status=2&page=3 to answerMessages.
        CorrectRequest.get(Constant.answerMessages + "?status=" + (isPingJia == 2 ? 2 : 1) + "&page=" + pageStr, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                // The flag, the dialog and both pull indicators are reset before any result check,
                // so a failed request still lets the next refresh or load-more start.
                isAsknet = false;
                progressDialog.dismiss();
                xm_pg_lv.stopRefresh();
                xm_pg_lv.stopLoadMore();
                // A null body returns here without touching the adapter, which leaves the current
                // rows shown.
                if (obj[0] == null) {
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                    return null;
                }
                try {
                    List<PiGaiData> list = JsonParse.getNotCorrectedData((String) obj[0]);
                    // 第 1 页替换列表，以后的页接在后面
                    if (pageStr == 1 || notCorrectedData == null) {
                        notCorrectedData = list;
                    } else {
                        notCorrectedData.addAll(list);
                    }
                    myPage = pageStr + 1;
                    // An empty page turns load-more off and a non-empty one turns it on, so paging
                    // stops after the first empty page.
                    xm_pg_lv.setPullLoadEnable(!list.isEmpty());
                    if (notCorrectedData.isEmpty()) {
                        ToastUtil.show(getApplicationContext(), Constant.NO_YIPIGAI_HOMEWORKS);
                    }
                } catch (Exception e) {
                    // On a parse failure the earlier data stays, and the adapter below is still
                    // refreshed with it.
                    e.printStackTrace();
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                }
                notCorrectAdapter.setData(notCorrectedData);
                notCorrectAdapter.notifyDataSetChanged();
                return null;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.i(TAG, "position==" + position);
        // currentPos is the list position minus one, so position 1 maps to index 0 in
        // notCorrectedData, while getItemAtPosition still takes the raw position.
        currentPos = position - 1;
        PiGaiData myData = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
        if (myData != null) {
            intent = new Intent(CorrectedList.this, PiGaiCompletedActivity.class);
            // A correctType of "2" opens the result screen with the ZHXZ marker and CORRECTTYPE_3;
            // every other type uses CORRECTTYPE_5.
            if ("2".equals(myData.getCorrectType())) {
                intent.putExtra("ZHXZ", "ZHXZ");
                intent.putExtra("myAllType", CorrectType.CORRECTTYPE_3);
            } else {
                intent.putExtra("myAllType", CorrectType.CORRECTTYPE_5);
            }
            intent.putExtra("ANSWER_ID", myData.getAnswer_id());
            startActivity(intent);
        }
    }

    /**
     * 对于1的时候，需要对文章进行评分 对于2的时候，若查看过后，就移除当前条目文章
     * */
    public void setListView(int isLove) {
        switch (isPingJia) {
            case 1:
                if (currentPos != -1) {
                    // isLove is stored as text, so for example 1 becomes "1".
                    notCorrectedData.get(currentPos).setArticle_judgement(isLove + "");
                }
                notCorrectAdapter.setData(notCorrectedData);
                notCorrectAdapter.notifyDataSetChanged();
                break;
            case 2:
                if (currentPos != -1) {
                    // Removing the row shifts each later row down by one index.
                    notCorrectedData.remove(currentPos);
                }
                notCorrectAdapter.setData(notCorrectedData);
                notCorrectAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
