/*
 * Lists the discussions for one question, taken from the QUESTION_ID extra that WriteIndependent
 * sends. init attaches the adapter before the request so the response has somewhere to land, then
 * fetches page 1 with code 1. Both pull modes are off and the pull callbacks are empty, so only
 * that first page is loaded here. Back, by button or key, closes the screen with the
 * up_enter_alpha/up_out animation pair.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WriteDiscuss;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.adapters.WriteIndependentParadigmAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.List;

/**
 * 独立写作讨论列表
 */
public class WriteParadigm extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener {

    private static final String TAG = "WriteParadigm";
    private PullListView lv;
    private WriteIndependentParadigmAdapter writeAdapter;
    private ImageView xm_pg_rl_iv_back;
    /**
     * Next page to ask for; a successful response for page n sets it to n + 1.
     */
    private int mPage = 1;
    /**
     * True from sending a request until either callback runs.
     */
    private boolean isAksNet = false;
    private String origin;
    private String questionId;
    private Intent intent;
    List<WriteDiscuss> writeDiscuss;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.write_paradigm);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) this.findViewById(R.id.xm_pg_rl_iv_back);
        lv = (PullListView) this.findViewById(R.id.lv);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        lv.setXListViewListener(this);
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);
    }

    @Override
    protected void init() {
        writeAdapter = new WriteIndependentParadigmAdapter(this);
        intent = getIntent();
        origin = intent.getStringExtra("ORIGIN");
        questionId = intent.getStringExtra("QUESTION_ID");
        lv.setAdapter(writeAdapter);
        getWriteDiscussList(questionId, 1, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                overridePendingTransition(R.anim.up_enter_alpha, R.anim.up_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. overridePendingTransition must come after
        // finish to replace the default exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.up_enter_alpha, R.anim.up_out);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    // 获取讨论列表
    private void getWriteDiscussList(String question_id, final int page, final int code) {
        isAksNet = true;
        // Each request carries the user's token from GloableParameters.userInfo as the
        // Authorization header.
        Header[] headers = {new BasicHeader("Authorization", GloableParameters.userInfo.getToken())};
        // The URL is WRITE_DISCUSS plus query text; for example, question 10 and page 1 give
        // WRITE_DISCUSS?question_id=10&page=1. The result arrives in the callbacks below.
        new AsyncHttpClient().get(this, Constant.WRITE_DISCUSS + "?question_id=" + question_id + "&page=" + page, headers, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                isAksNet = false;
                // The body is decoded with the platform default charset and must be a JSON array.
                // The TypeToken carries List<WriteDiscuss> past erasure so that Gson builds
                // WriteDiscuss items.
                List<WriteDiscuss> list = new Gson().fromJson(new String(responseBody),
                        new TypeToken<List<WriteDiscuss>>() {
                        }.getType());
                // Code 3 appends to an existing list. Codes 1 and 2, or code 3 with no list yet,
                // replace it. This screen only sends code 1.
                if (code == 3 && writeDiscuss != null) {
                    writeDiscuss.addAll(list);
                } else {
                    writeDiscuss = list;
                }
                mPage = page + 1;
                writeAdapter.setDiscussData(writeDiscuss);
                writeAdapter.notifyDataSetChanged();
                writeAdapter.stopLoad(lv);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                isAksNet = false;
                // Both callbacks stop the list's loading state, so it is not left waiting after a
                // failure.
                writeAdapter.stopLoad(lv);
                ToastUtil.showTimeOut(WriteParadigm.this);
            }
        });
    }
}
