/*
 * Lists a group's sentence questions together with the user's recordings as a report. The data
 * arrives in one of two ways: prebuilt from intent extras (sentenceInfos plus an exerciseAudio
 * map), or fetched from the server by group_id with an empty audio map. In both cases an adapter
 * is built over the shared ReadAfterEngine, which onStop halts. "Do again" relaunches
 * SentenceSpeaking with the same extras and finishes, "next" just finishes, and the share menu
 * item builds a share link.
 */
package com.alnoria.toefl.view.activities.sentence_speaking;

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
import com.alnoria.toefl.api.SentenceSpeakServiceContract;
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

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SentenceSpeakingReportActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private String TAG = "SentenceSpeakingReportActivity";

	private ListView lv;
	private SentenceSpeakingReportListAdapter adapter;

	/**
	 * Filled by whichever path is used; addAll appends, so it only ever grows within one activity
	 * instance.
	 */
	private List<SentenceQuestion> sentenceInfos = new ArrayList<SentenceQuestion>();//原始数据

	private Button do_again;// 再做一次
	private Button go_next;// 下一篇

	private int groupId;
	private String OriginName;//标题
	private int custom_exercise_id;
	protected int from;
	private String key;
	/**
	 * Either taken from the intent, or a fresh empty map after a network load.
	 */
	private HashMap<Integer, String> exerciseAudio;
	private String mp3Folder;
	
	private int dayId;
	/**
	 * Created before the views, handed to each adapter, and stopped in onStop.
	 */
	private ReadAfterEngine audioProgressEngineImpl;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_translate_report);
		// This loading state is cleared by reseMsg when extras suffice, otherwise by refreshView
		// or the failure callback.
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();
		// Only the share item is handled here; every other item goes to the base class.
		if (id == R.id.action_share) {
			share();
			handled = true;
		}else{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * 分享,目前仅分享给微信
	 */
	private void share(){
		// 0 is used when no user id is stored.
		int userId = ToolsPreferences.getPreferences("id",0);
		RequestParams params = new RequestParams();
		params.add("share_title",key);
		params.add("uid",""+ userId);
		params.add("campaignContent","uid"+userId);
		params.add("source","weixin");
		params.add("campaign", OriginName);
		// The link depends only on groupId; the share fields travel separately as params.
		String shareUrl = Urls.SHARE_URL + "/h5/spoken/" + groupId + ".html?";
        String shareTitle = OriginName+" 来自" + getName();
        String shareContent ="交作业了啦！我在精英计划做了一篇口语练习，请多指教！";
        UmShare.share(this, shareUrl, params, shareTitle, shareContent, Integer.valueOf(R.drawable.ic_share));
	}

    private String getName(){
        String name;
        //如果没有昵称显示用户名
        if(TextUtils.isEmpty(ToolsPreferences.getPreferences("nickname"))){
            String userName = ToolsPreferences.getPreferences("username");
            //判断用户名是否是手机号
            Pattern pattern = Pattern.compile("^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$");
            Matcher matcher = pattern.matcher(userName);
            //是手机号则隐藏中间四位显示
            if(matcher.matches()){
                // For example "13900001111" becomes "139****1111". A match guarantees 11
                // characters, so substring(7,11) stays in range.
                name = userName.substring(0,3)+"****"+userName.substring(7,11);
            }else{
                name = userName;
            }
        }else{
            name = ToolsPreferences.getPreferences("nickname");
        }
        return name;
    }
	
	@Override
	protected void onStop() {
		// Stops engine playback when the report is no longer visible.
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
		// Must run first, because it is what reads OriginName for the title.
		reseMsg();
		setTitle(OriginName);
	}

	private void reseMsg() {
		groupId = getIntent().getIntExtra("group_id", 0);
		OriginName = getIntent().getStringExtra("OriginName");
		custom_exercise_id = getIntent().getIntExtra("custom_exercise_id",0);
		from = getIntent().getIntExtra("from",0);
		key = getIntent().getStringExtra("key");
		dayId = getIntent().getIntExtra("dayId", 0);

		Bundle bundle = getIntent().getExtras();
		// Both extras are needed to skip the network; if either is missing, the list is loaded by
		// group id.
		if (bundle.containsKey("sentenceInfos") && bundle.containsKey("exerciseAudio")) {
			ArrayList<SentenceQuestion> sentenceInfoList = getIntent().getParcelableArrayListExtra("sentenceInfos");
			exerciseAudio = (HashMap<Integer, String>) getIntent().getSerializableExtra("exerciseAudio");
			sentenceInfos.addAll(sentenceInfoList);
			showSuccess();
			// The adapter gets the intent list itself; sentenceInfos holds the same items.
			adapter = new SentenceSpeakingReportListAdapter(this, sentenceInfoList,exerciseAudio,audioProgressEngineImpl);
			lv.setAdapter(adapter);
			stopLoading();
		}else {
			showLoading("正在加载");
			loadData();
		}
	}

	private void loadData() {
		showLoading(getString(R.string.loading));
		// Asynchronous Retrofit call. On success the result is appended and the list rebuilt; on
		// failure loading stops and a toast is shown.
		ServiceApi.getInstance().getServiceContract(SentenceSpeakServiceContract.class)
				.get(groupId, new retrofit.Callback<SentenceSpeakingModule>() {

					@Override
					public void success(SentenceSpeakingModule apiResponse, Response response) {
			    		List<SentenceQuestion>   questions =   apiResponse.getResult();
						sentenceInfos.addAll(questions);
						refreshView();
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						stopLoading();
						Toast.makeText(SentenceSpeakingReportActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void refreshView() {
		showSuccess();
		// A server-loaded report starts with no local audio, so the adapter receives an empty map.
		exerciseAudio  = new HashMap<Integer,String>();
		adapter = new SentenceSpeakingReportListAdapter(this, sentenceInfos,exerciseAudio,audioProgressEngineImpl);
		lv.setAdapter(adapter);
		stopLoading();
	}

	private SentenceQuestion parserObj(JSONObject jsonObject) {
		// optInt and optString give 0 or an empty string for missing keys, and the url is set only
		// when userAudioUrl is present.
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
		case R.id.do_again:// 再做一次
			// Forwards the same six extras so the exercise restarts with identical settings, and
			// finishing removes the report from the back stack.
			Intent translateIntent = new Intent(SentenceSpeakingReportActivity.this, SentenceSpeaking.class);
			translateIntent.putExtra("group_id", groupId);
			translateIntent.putExtra("OriginName", OriginName);
			translateIntent.putExtra("custom_exercise_id", custom_exercise_id);
			translateIntent.putExtra("from", from);
			translateIntent.putExtra("key", key);
			translateIntent.putExtra("dayId", dayId);
			startActivity(translateIntent);
			finish();
			break;
		case R.id.go_next:
			finish();
		    break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private void showSuccess() {
		// Reveals the list once an adapter has been set.
		lv.setVisibility(View.VISIBLE);
	}

}
