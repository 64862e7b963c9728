/*
 * Shows the report for one sentence-speaking group: a list of its questions with the user's
 * recordings, plus buttons to redo the group or to leave. When the starting intent carries both
 * "sentenceInfos" and "exerciseAudio", the questions come from it. Otherwise they are fetched over
 * the network by group id, and the audio map then starts empty. The ReadAfterEngine from
 * loadViewLayout is handed to the list adapter and stopped in onStop. Sharing builds a link from
 * groupId and a title from the group name and the user's display name.
 */
package com.alnoria.toefl.view.activities.new_sentence_speaking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.NewSentenceSpeakServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.entity.SentenceQuestion;
import com.alnoria.toefl.entity.SentenceSpeakingModule;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.SentenceSpeakingReportListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewSentenceSpeakingReportActivity extends BaseActivity implements android.view.View.OnClickListener,
        AdapterView.OnItemClickListener {

    private String TAG = NewSentenceSpeakingReportActivity.class.getSimpleName();
    private ListView lv;
    private SentenceSpeakingReportListAdapter adapter;
    private Button do_again;
    private Button go_next;
    /**
     * Set in loadViewLayout; onStop and both adapter builds rely on that having happened.
     */
    private ReadAfterEngine audioProgressEngineImpl;
    private int groupId;
    private String OriginName;
    private HashMap<Integer, String> exerciseAudio;//题id对应的url
    private int custom_exercise_id;
    protected int from;
    private String mp3Folder;
    private String key;
    private int dayId;
    /**
     * Both load paths append with addAll, and the list is never cleared.
     */
    private List<SentenceQuestion> sentenceInfos = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_translate_report);
        // Each load path later hides the indicator with stopLoading, on success and on failure.
        showLoading("正在加载");
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
    }

    @Override
    protected void findView() {
        lv = (ListView) findViewById(R.id.lv);
        do_again = (Button) findViewById(R.id.do_again);
        go_next = (Button) findViewById(R.id.go_next);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        if (item.getItemId() == R.id.action_share) {
            share();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }
    /**
     * The link is SHARE_URL + "/h5/spoken/" + groupId + ".html?", so groupId 12 ends in
     * /h5/spoken/12.html?. The uid is 0 when no id is stored.
     */
    private void share() {
        int id = ToolsPreferences.getPreferences("id", 0);
        RequestParams params = new RequestParams();
        params.add("share_title", key);
        params.add("uid", "" + id);
        params.add("campaignContent", "uid" + id);
        params.add("source", "weixin");
        params.add("campaign", OriginName);
        String url = Urls.SHARE_URL + "/h5/spoken/" + groupId +  ".html?";
        String title = OriginName + " 来自" + getName();
        String msg = "交作业了啦！我在精英计划做了一篇口语练习，请多指教！";
        UmShare.share(this,url,params, title, msg,R.drawable.ic_share);
    }

    /**
     * Prefers the stored nickname. Otherwise it uses the username, which must be stored, since
     * matcher throws on null. An 11-digit name that matches the listed prefixes keeps its first
     * three and last four digits with **** between them.
     */
    private String getName() {
        String name;
        if (TextUtils.isEmpty(ToolsPreferences.getPreferences("nickname"))) {
            name = ToolsPreferences.getPreferences("username");
            Pattern p = Pattern.compile("^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$");
            Matcher m = p.matcher(name);
             if (m.matches()) {
                 // mask the middle digits of a phone number
                 name = name.substring(0, 3) + "****" + name.substring(7, 11);
            }
        } else {
            name = ToolsPreferences.getPreferences("nickname");
        }
        return name;
    }

    @Override
    protected void onStop() {
        // Stops any engine playback before the screen is left.
        audioProgressEngineImpl.stop();
        super.onStop();
    }

    @Override
    protected void setListener() {
        lv.setOnItemClickListener(this);
        do_again.setOnClickListener(this);
        go_next.setOnClickListener(this);

    }

    @Override
    protected void init() {
        // Must come first, because setTitle uses OriginName, which reseMsg reads from the intent.
        reseMsg();
        setTitle(OriginName);
    }
    /**
     * 参数处理
     */
    private void reseMsg() {
        groupId = getIntent().getIntExtra("group_id", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        from = getIntent().getIntExtra("from", 0);
        key = getIntent().getStringExtra("key");
        dayId = getIntent().getIntExtra("dayId", 0);

        Bundle extras = getIntent().getExtras();
        // Both keys are needed to skip the network; an intent with only one of them still goes to
        // loadData.
        if (extras.containsKey("sentenceInfos") && extras.containsKey("exerciseAudio")) {
            ArrayList<SentenceQuestion> sentences = getIntent().getParcelableArrayListExtra("sentenceInfos");
            exerciseAudio = (HashMap<Integer, String>) getIntent().getSerializableExtra("exerciseAudio");
            sentenceInfos.addAll(sentences);
            showSuccess();
            // Gets the received list itself, which holds the same entries as sentenceInfos after
            // the addAll above.
            adapter = new SentenceSpeakingReportListAdapter(this, sentences, exerciseAudio, audioProgressEngineImpl);
            lv.setAdapter(adapter);
            stopLoading();
        } else {
            // loadData shows the indicator again with its own text.
            showLoading("正在加载");
            loadData();
        }

    }

    private void loadData() {
        showLoading(getString(R.string.loading));
        ServiceApi.getInstance().getServiceContract(NewSentenceSpeakServiceContract.class)
                .get(groupId, new Callback<SentenceSpeakingModule>() {
                    @Override
                    public void success(SentenceSpeakingModule apiResponse, Response response) {
                        // The questions are appended, and refreshView then rebuilds the list.
                        List<SentenceQuestion> result = apiResponse.getResult();
                        sentenceInfos.addAll(result);
                        refreshView();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        stopLoading();
                        Toast.makeText(NewSentenceSpeakingReportActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void refreshView() {
        showSuccess();
        // Network-loaded reports start with no question-to-url audio entries, unlike the intent
        // path, which passes the map it received.
        exerciseAudio = new HashMap<>();
        adapter = new SentenceSpeakingReportListAdapter(this, sentenceInfos, exerciseAudio, audioProgressEngineImpl);
        lv.setAdapter(adapter);
        stopLoading();
    }

    private SentenceQuestion parserObj(JSONObject jsonObject) {
        // Missing keys fall back to optInt and optString defaults, 0 and the empty string; the url
        // is set only when userAudioUrl is present.
        SentenceQuestion s = new SentenceQuestion();
        s.setGroupId(jsonObject.optInt("groupId"));
        s.setQuestionId(jsonObject.optInt("questionId"));
        s.setQuestionSeq(jsonObject.optInt("questionSeq"));
        s.setEn(jsonObject.optString("en"));
        if (jsonObject.has("userAudioUrl")) {
            s.setUrl(jsonObject.optString("userAudioUrl"));
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_again:
                // Restarts the practice screen with the same intent values, then finishes so the
                // report does not stay underneath it.
                Intent intent = new Intent(NewSentenceSpeakingReportActivity.this, NewSentenceSpeaking.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("OriginName", OriginName);
                intent.putExtra("custom_exercise_id", custom_exercise_id);
                intent.putExtra("from", from);
                intent.putExtra("key", key);
                intent.putExtra("dayId", dayId);
                startActivity(intent);
                finish();
                break;
            case R.id.go_next:
                // Only closes the report.
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Makes the list visible on both load paths before the adapter is attached.
     */
    private void showSuccess() {
        lv.setVisibility(View.VISIBLE);
    }

}
