/*
 * Runs a paged vocabulary recitation screen whose mode comes from the intent extra
 * vocabularyStatus. Status 0 builds one VocabularyWordView page per word. It reuses the words
 * already held in GloableParameters when there are exactly 100 of them, and otherwise fetches the
 * group with Volley. Any other status builds VocabularyWrongWordView pages from wrongLists or
 * wordsInfoList, chosen by vocabularyFlag. setScoller and setWrongScoller move the pager on one
 * page and call setView, which refreshes the prompt and counter. In status 0 an elapsed-time
 * counter adds one second per tick to the shared startTime; it is paused on stop and while the
 * exit dialog is open.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.message.PushAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ParseXmlUtilss;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.ViewPageAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabularyViewPage extends BaseActivity  implements MediaPlayer.OnCompletionListener, View.OnClickListener{
	private static final String TAG = "VocabularyViewPage";
	/**
	 * Set in init so page views can reach the pager through getInstance(); it points at the
	 * most recently initialised page until that page is destroyed.
	 */
	private static VocabularyViewPage instance;
	private TextView tv_title,vocabulary_word_index,vocabulary_tv_word;
	private ImageView iv_back;
	private LinearLayout ll_index,wait;
	//状态判断
	private int status = -1;
	//index 来自于哪一个页面的单词
	private String  vocabularyIndex = "1";
	//具体单词所在的表 id
	private String wordsGroup = "";
	private List<WordsInfo> wordsWrongList = new ArrayList<WordsInfo>();
	private CustomViewPager viewPager;
	private ArrayList<View> list,wrongList;
	private ViewPageAdapter viewPageAdapter;
	private TextView time_count;
	//判断加载状态
	private boolean isLodingFinsh;
	//控制时间流程开关
	private boolean flag = true;// 开始记录时间
	//0 还没有开始计时或暂停计时  1 计时中   2 暂停计时
	int isRecordTime = 0;
	//viewPager当前位置
	private int index = 0;
	//是否加载好数据
	private boolean hadData = false;
	//是否已经阅读说明
	private boolean isShowDialog = false;
	boolean timeIsFlag;
	private LinearLayout ll_voca_page;
	/**
	 * Read from the intent; addWordData gives every word page this same id.
	 */
	private int questions_id;
	private String groupId;
	private String sequence_number;
    private String OriginName;
	protected int mFrom;

	/**
	 * Returns the shared static list itself, so changes made through it are seen by every other
	 * reader.
	 */
	public List<WordsInfo> getList() {
		return GloableParameters.wordsAllList_ll;
	}

	/**
	 * With vocabularyFlag 0 this becomes the same list object as GloableParameters.wrongLists once
	 * addWrongData has run.
	 */
	public List<WordsInfo> getWrongList() {
		return wordsWrongList;
	}

	/**
	 * Receives the message setView sends 400 ms after hiding the current page. It shows the page
	 * at the index current at delivery, from list in status 0 and from wrongList otherwise.
	 */
	Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
			if(status == 0){
				list.get(index).setVisibility(View.VISIBLE);
			} else{
				wrongList.get(index).setVisibility(View.VISIBLE);
			}
		};
	};


	/**
	 * Each run sends one tick and schedules itself again, so once posted it repeats every second.
	 * handler.removeCallbacks(runnable) drops the pending post and ends the chain.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this,1000);
		}
	};
	/**
	 * Every tick adds one to startTime, whatever flag is. flag only decides whether the text is
	 * shown, so after 75 ticks startTime is 75 even if the label was hidden.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			GloableParameters.startTime= GloableParameters.startTime+1;

			if(flag){
				time_count.setText(TimeUtil.getConsumeTime(GloableParameters.startTime));
			}else{
				time_count.setText("");
			}
		};
	};


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.vocabulary_view_page);
	}

	@Override
	protected void findView() {
		initView();
	}
	@Override
	protected void setListener() {
		//设置监听
		ll_voca_page.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		time_count.setOnClickListener(this);
	}

	@Override
	protected void init() {
		time_count.setVisibility(View.GONE);
		// Set before execData builds the pages, because page views reach the pager through
		// getInstance().
		instance = this;
		setName(TAG);
		PushAgent.getInstance(this).onAppStart();
		GlobalApplication.getInstance().addActivity(this);
		//接受传过来的数据
		receiveMsg();
		execData();
		tv_title.setText(OriginName);

	}



	private void initView() {
		vocabulary_tv_word = (TextView) findViewById(R.id.vocabulary_tv_word);
		vocabulary_word_index = (TextView) findViewById(R.id.vocabulary_word_index);
		ll_index = (LinearLayout)findViewById(R.id.ll_index);
		wait = (LinearLayout) findViewById(R.id.wait);
		iv_back = (ImageView) findViewById(R.id.voca_viewpage_shu);
		viewPager = (CustomViewPager) findViewById(R.id.lvoca_viewpage);
		time_count = (TextView) findViewById(R.id.time_count);
		tv_title = (TextView)findViewById(R.id.voca_viewpage_tv_title);
		ll_voca_page = (LinearLayout) findViewById(R.id.voca_page_have_no_wifi);
		//设置标题
		if(status == 0){
			tv_title.setText(GloableParameters.VocabularyTitle);
		}else if(status == 1){
			tv_title.setText(GloableParameters.VocabularyTitle);
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points at this page, so a newer page's reference is kept.
		if (instance == this) {
			instance = null;
		}
		// Clearing the cached words makes the next status-0 page fail the 100-word check and
		// request the group again.
		if(status == 0){
			//将单词清空
			GloableParameters.wordsAllList.clear();
		}
		GloableParameters.wordsInfoWrongList.clear();
	}

	private void execData(){
		// With exactly 100 cached words the pages are built at once; a cache of 99 or 0 words goes
		// through requestData. Any other status uses local data only, so no wait screen is kept.
		if(status == 0){
			//具体逻辑代码
			waitFor("正在加载数据，请稍候......");
			if(GloableParameters.wordsAllList != null && GloableParameters.wordsAllList.size() == 100 ){
				//直接显示
				addWordData();
				setView();
				hitePD();
				showDialogCountDown();
			}else{
				requestData();
			}
		} else{
			addWrongData();
			setView();
			wait.setVisibility(View.GONE);
		}

	}
	void setScoller(){
		// Advances only before the last word: with 100 words, index 98 moves to 99 and index 99
		// stays. The bound is the size of wordsAllList_ll in every mode.
		if (index < GloableParameters.wordsAllList_ll.size() - 1) {
			if(status == 0){
				// The page being left is shown again, because setView hides each page when it
				// becomes current.
				list.get(index).setVisibility(View.VISIBLE);
			}else{
				wrongList.get(index).setVisibility(View.VISIBLE);
			}
			VocabularyViewPage.getInstance().getViewPager().setScanScroll(false);
			VocabularyViewPage.getInstance().getViewPager().setCurrentItem(index + 1);
			// index is increased after the pager moves, so setView works on the new page.
			index++;
			setView();
		}
	}
	void setWrongScoller(){
		// Same as setScoller, but bounded by the number of pages in wrongList.
		if (index < wrongList.size() - 1) {
			if(status == 0){
				list.get(index).setVisibility(View.VISIBLE);
			}else{
				wrongList.get(index).setVisibility(View.VISIBLE);
			}

			VocabularyViewPage.getInstance().getViewPager().setScanScroll(false);
			VocabularyViewPage.getInstance().getViewPager().setCurrentItem(index + 1);
			index++;
			setView();
		}
	}

	void setView(){
		ll_index.setVisibility(View.VISIBLE);
		vocabulary_tv_word.setVisibility(View.VISIBLE);
		// Status 0 reads wordsAllList_ll. Any other status reads the list the pages were built
		// from, and the counter shows the number of pages.
		switch (status) {
			// In status 0, index 2 of 100 words shows the counter " 3/100".
			case 0:
				vocabulary_tv_word.setText(GloableParameters.wordsAllList_ll.get(index).getPrompt());
				vocabulary_word_index.setText(" " + (index + 1)+ "/" + (GloableParameters.wordsAllList_ll.size()));
				list.get(index).setVisibility(View.GONE);
				break;
			default:
				wrongList.get(index).setVisibility(View.GONE);
				// Matches addWrongData: vocabularyFlag 0 reads wrongLists and any other value
				// reads wordsInfoList.
				vocabulary_tv_word.setText(GloableParameters.vocabularyFlag==0 ? GloableParameters.wrongLists.get(index).getPrompt() : GloableParameters.wordsInfoList.get(index).getPrompt());
				vocabulary_word_index.setText(" " + (index + 1)+ "/" + (wrongList.size()));
				break;
		}


		// The thread only waits; the view change runs in handler2, on the thread that created that
		// Handler.
		new Thread(){
			@Override
			public void run() {
				SystemClock.sleep(400);
				handler2.sendEmptyMessage(0);
			};
		}.start();	;
	}


	private void requestData(){
		// sequence_number is appended as it came from the intent, so a missing extra gives
		// "sequence_number=null".
		String url = Constant.VOCABULARY_GROUPS+"sequence_number="+sequence_number;
		// 应答 questions 中每题的 content 是单词题的 XML，解析后作为本组单词
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Volley calls this listener on the main thread, so views can be changed here
				// directly.
				try {
					JSONArray questions = response.getJSONArray("questions");
					GloableParameters.wordsAllList_ll.clear();
					for (int i = 0; i < questions.length(); i++) {
						JSONObject question = questions.getJSONObject(i);
						WordsInfo wordsInfo = ParseXmlUtilss.parseWordsInfo(question.getString("content"));
						wordsInfo.setQuestionId("" + question.getInt("id"));
						GloableParameters.wordsAllList_ll.add(wordsInfo);
					}
					// wordsAllList gets the same words, so a later status-0 page can pass the
					// 100-word check in execData.
					GloableParameters.wordsAllList.clear();
					GloableParameters.wordsAllList.addAll(GloableParameters.wordsAllList_ll);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error leaves no words, which leads to the retry layout below.
					// wordsAllList keeps its earlier contents in that case.
					GloableParameters.wordsAllList_ll.clear();
				}
				// An empty question array also ends here, on the retry layout whose click calls
				// requestData again.
				if (GloableParameters.wordsAllList_ll.size() == 0) {
					wait.setVisibility(View.GONE);
					ll_voca_page.setVisibility(View.VISIBLE);
					return;
				}
				addWordData();
				setView();
				hitePD();
				showDialogCountDown();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				wait.setVisibility(View.GONE);
				ll_voca_page.setVisibility(View.VISIBLE);
			}
		});
		GlobalApplication.getInstance().getRequestQueue().add(request);
	}

	public CustomViewPager getViewPager() {
		return viewPager;
	}

	public static VocabularyViewPage getInstance() {
		return instance;
	}

	/**
	 * 获取到数据后进行添加
	 */
	private void addWordData(){
		hadData = true;
		list = new ArrayList<View>();
		for (int i = 0; i < GloableParameters.wordsAllList_ll.size(); i++) {
			VocabularyWordView vocabularWordView = new VocabularyWordView(this,i,wordsGroup,sequence_number);
			View view = vocabularWordView.getView();
			//赋值字段来上传
			vocabularWordView.setGroupId(groupId);
			vocabularWordView.setQuestionId(""+questions_id);
			vocabularWordView.setId(questions_id);
			vocabularWordView.setFrom(mFrom);
			vocabularWordView.setOriginName(OriginName);
			list.add(view);
		}
		viewPageAdapter = new ViewPageAdapter(list);
		viewPager.setAdapter(viewPageAdapter);
		//显示计时器
		time_count.setVisibility(View.VISIBLE);
		//统计时间
		if(isRecordTime==0&& isShowDialog&& hadData){
			handler.postDelayed(runnable, 1000);
			isRecordTime = 1;
		}
		//将加载标识设置为true
		isLodingFinsh = true;
	}


	/**
	 * 获取错误数据
	 */
	private void addWrongData(){
		// vocabularyFlag 0 builds pages from wrongLists with mode 0; any other value uses
		// wordsInfoList with mode 1. In that second case wordsWrongList is left as it was.
		if(GloableParameters.vocabularyFlag==0){
			wrongList = new ArrayList<View>();
			wordsWrongList = GloableParameters.wrongLists;

			for (int i = 0; i < wordsWrongList.size(); i++) {
				VocabularyWrongWordView vocabularWrongWordView = new VocabularyWrongWordView(this,i,0,wordsGroup);
				View view = vocabularWrongWordView.getView();
				wrongList.add(view);
			}
		}else{
			wrongList = new ArrayList<View>();
			for (int i = 0; i < GloableParameters.wordsInfoList.size(); i++) {
				VocabularyWrongWordView vocabularWrongWordView = new VocabularyWrongWordView(this,i,1,wordsGroup);
				View view = vocabularWrongWordView.getView();
				wrongList.add(view);
			}
		}

		viewPageAdapter = new ViewPageAdapter(wrongList);
		viewPager.setAdapter(viewPageAdapter);
	}
	/**
	 * Shows the wait layout and hides both the pager and the retry layout; hitePD brings back the
	 * pager.
	 */
	public void waitFor(String msg){
		wait.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		ll_voca_page.setVisibility(View.GONE);
	}

	//隐藏提示对话框
	private void hitePD(){
		wait.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
	}

	//获取输入参数
	private void receiveMsg(){
		Intent intent = getIntent();
		status = intent.getIntExtra("vocabularyStatus", 0);
		vocabularyIndex = intent.getStringExtra("vocabularyIndex");
		groupId = intent.getStringExtra("group_id");
		sequence_number = intent.getStringExtra("sequence_number");
		questions_id = intent.getIntExtra("questions_id", 0);
        OriginName = getIntent().getStringExtra("OriginName");
		wordsGroup=String.valueOf(vocabularyIndex);
		mFrom = getIntent().getIntExtra("from", 0);
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		// A released player cannot be used again.
		mp.stop();
		mp.release();
	}

	//对话框
	private void showDialog(){

		// The timer is paused while the dialog is open. Cancelling resumes it only if it was
		// already running (isRecordTime 1) and timeIsFlag is false.
		removeCallbacks();

		MyDialog.showDgLisVocSave(this, "退出", "退出将不保存练习进度,","是否确认退出?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VocabularyViewPage.this.finish();
				MyDialog.dlgHomeWork.cancel();
			}
		},
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
						if(!timeIsFlag && isRecordTime==1){
							handler.postDelayed(runnable, 1000);
						}
					}
				});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// Status 0 asks before leaving, status 1 leaves at once, and any other status does
			// nothing for back.
			if (status==0) {
				showDialog();
			}else if(status==1){
				finish();
				GloableParameters.wordsInfoWrongList.clear();
			}
		}

		// Returns true for the back key; other keys go to the default handling.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.time_count:
				// Hiding the label does not stop timing; the label shows the current total again
				// when tapped.
				if(flag){
					flag = false;
					time_count.setText("");
				}else{
					flag = true;
					time_count.setText(TimeUtil.getConsumeTime(GloableParameters.startTime));
				}
				break;
			case R.id.voca_viewpage_shu:
				if (status==0) {
					showDialog();
				}else if(status==1){
					finish();
					GloableParameters.wordsInfoWrongList.clear();
				}
				break;
			case R.id.voca_page_have_no_wifi:
				waitFor("正在加载数据，请稍候......");
				requestData();
			default:
				break;
		}
	}

	// 课程页面到了onstop的时候 把所有的用户操作
	// 的post记录暂停 记录当前的isrecordtime 状态2
	void removeCallbacks(){
		try {
			// isRecordTime is left unchanged, so onRestart and the dialog's cancel button can tell
			// that the timer should run again.
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 从后台恢复时候 状态为1并且加载完数据 则进一步判断
	//当前dialog是否存在，且dialog处于显示的状态 来确保计时统一性
	@Override
	protected void onRestart() {
		super.onRestart();
		// MyDialog.dlgHomeWork is checked so the timer stays paused while the exit or instructions
		// dialog is still showing.
		if(status==0&&isRecordTime==1&&isLodingFinsh&&(MyDialog.dlgHomeWork == null || !MyDialog.dlgHomeWork.isShowing())&&status!=1&&!timeIsFlag){
			handler.postDelayed(runnable, 1000);
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// A stop before the timer ever ran is recorded as 2, so onActivityResult can still start
		// it after the countdown.
		if(isRecordTime==0){
			isRecordTime=2;
		}
		// Stops the tick chain on every stop, including when CountTimeActivity opens over this
		// page.
		removeCallbacks();
	}

	/**
	 * 显示按钮等待对话框
	 */
	private void showDialogCountDown(){
		// If preference key -2 "vocabulary" holds the app's current version name, the instructions
		// are skipped and the countdown starts at once. Otherwise the dialog is shown, and
		// confirming it stores the version name, so the instructions come back only after the
		// version name changes.
		if(ToolsPreferences.isContainKey(-2, "vocabulary")
				&&Tools.getVersionName(this).equals(ToolsPreferences.getPreferences(-2, "vocabulary","1.0"))){
			if(status==0&&!isFinishing()){
				// Request code 199 is the one onActivityResult checks for.
				startActivityForResult(new Intent(this, CountTimeActivity.class), 199);
			}
		}else{
			//设为false时候不开始计时
			isShowDialog = false;
			MyDialog.showVocalbularyDialog(this,
					getResources().getString(R.string.vocal_dialog),
					"我知道了", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ToolsPreferences.setPreferences(-2, "vocabulary", Tools.getVersionName(VocabularyViewPage.this));
							isShowDialog =true;
							//确认说明后将显示背诵界面
							MyDialog.dlgHomeWork.cancel();
							if(!isFinishing()){
								startActivityForResult(new Intent(VocabularyViewPage.this, CountTimeActivity.class), 199);
							}
						}
					});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		//根据倒计时的返回值开始计时
		if(requestCode==199&&resultCode==CountTimeActivity.COMPLETED&&status==0){
			isShowDialog =true;
			// State 2 comes from onStop while the countdown was in front. State 1 is not
			// restarted, so a running chain never gets a second post.
			if((isRecordTime==0||isRecordTime==2)&&hadData&& isShowDialog){
				// The count restarts from zero, so the first tick a second later shows 1.
				GloableParameters.startTime= 0;
				handler.postDelayed(runnable, 1000);
				isRecordTime = 1;
			}


		}


	}
	@Override
	protected boolean backPress() {
		// Same as the back key, but true is returned in every status.
		if (status==0) {
			showDialog();
		}else if(status==1){
			finish();
			GloableParameters.wordsInfoWrongList.clear();
		}
		return true;
	}

}
