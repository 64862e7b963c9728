/*
 * Shows the report for a finished translation group: it reads the group and exercise context from
 * the Intent, fetches that group's sentences again and lists them through
 * TranslateReportListAdapter together with an empty JSONArray. The loading view set up with the
 * layout stays until the request succeeds or fails. "Do again" restarts TranslateActivity with the
 * same five extras and finishes, "go next" just finishes, and the share menu item builds a link
 * for the group and hands it to UmShare.
 */
package com.alnoria.toefl.view.activities.translate;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.TranslateServiceContract;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.entity.SentenceInfo;
import com.alnoria.toefl.entity.TranslateResponse;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.TranslateReportListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TranslateReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String TAG = "TranslateReportActivity";
    private Button do_again, go_next;
    private ListView lv;
    private TranslateReportListAdapter adapter;
    /**
     * Created empty on each successful fetch and handed to the adapter together with the
     * sentences.
     */
    private JSONArray mResult;
    private List<SentenceInfo> sentenceInfos = new ArrayList<>();
    private int groupId, dayId;
    private String OriginName;
    private int custom_exercise_id;//自定义练习ID
    protected int from;//0-->自定义，1-->历史，2-->直播

    protected void loadViewLayout() {
        setContentView(R.layout.activity_translate_report);
        // The loading view stays until the sentence request succeeds or fails.
        showLoading("正在加载");
    }

    protected void findView() {
        lv = (ListView) findViewById(R.id.lv);
        do_again = (Button) findViewById(R.id.do_again);
        go_next = (Button) findViewById(R.id.go_next);
    }

    protected void setListener() {
        lv.setOnItemClickListener(this);
        do_again.setOnClickListener(this);
        go_next.setOnClickListener(this);

    }

    protected void init() {
        reseMsg();
        // The request started in reseMsg is asynchronous, but OriginName is already set when the
        // title is applied.
        setTitle(OriginName);
    }

    /**
     * 接收传来的参数
     */
    private void reseMsg() {
        groupId = getIntent().getIntExtra("group_id", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        from = getIntent().getIntExtra("from", 0);//0-->自定义，1-->历史，2-->直播
        dayId = getIntent().getIntExtra("dayId", 0);

        // Uses the groupId read just above, so the extras must be read first.
        ServiceApi.getInstance().getServiceContract(TranslateServiceContract.class).get(groupId, new Callback<TranslateResponse>() {
            @Override
            public void success(TranslateResponse translateResponse, Response response) {
                sentenceInfos.addAll(translateResponse.getResult());
                mResult = new JSONArray();
                showSuccess();
                // Built only after the sentences are added, so the adapter sees the full list from
                // the start.
                adapter = new TranslateReportListAdapter(TranslateReportActivity.this, sentenceInfos, mResult);
                lv.setAdapter(adapter);
                stopLoading();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // showSuccess is not called here, so the list is not made visible on failure.
                stopLoading();
                Toast.makeText(TranslateReportActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_again:
                // Passes back the same five extras that were read in reseMsg, so the new exercise
                // runs with the same group and exercise context.
                Intent translateIntent = new Intent(this, TranslateActivity.class);
                translateIntent.putExtra("group_id", groupId);
                translateIntent.putExtra("OriginName", OriginName);
                translateIntent.putExtra("custom_exercise_id", custom_exercise_id);
                translateIntent.putExtra("from", from);//0-->自定义，1-->历史，2-->直播
                translateIntent.putExtra("dayId", dayId);
                startActivity(translateIntent);
                finish();
                break;
            case R.id.go_next:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    private void showSuccess() {
        lv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is handled here; every other item goes to the superclass, whose result is
        // returned.
        boolean flag = false;
        int id = item.getItemId();

        if (id == R.id.action_share) {
            share();
            flag = true;
        }
        if (!flag) {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    private void share() {
        // Falls back to 0 when no "id" preference is stored, giving "uid0" as the campaign
        // content.
        int userId = ToolsPreferences.getPreferences("id", 0);
        RequestParams params = new RequestParams();
        params.add("uid", userId + "");
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("campaign", "精英计划句子翻译");
        // For group 12 this gives Urls.SHARE_URL + "/h5/translate/12.html?", with the params
        // passed separately to UmShare.
        String url = Urls.SHARE_URL + "/h5/translate/"+groupId+".html?";
        String title = "精英计划句子翻译";
        String content = "我来交句子翻译作业啦，请多指教！";
        UmShare.share(this,url,params, title, content, R.drawable.ic_share);
    }
}
