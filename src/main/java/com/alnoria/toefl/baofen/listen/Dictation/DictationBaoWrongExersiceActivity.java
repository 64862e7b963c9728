/*
 * Shows, one page at a time, the dictation questions of a unit that were answered wrong or half
 * right, taking the unit number, page count and folder from the starting Intent and the question
 * numbers from shared GloableParameters maps. initData merges and sorts those numbers, then a
 * background task lists the folder's audio and chapter files; when it finishes, the pager gets its
 * adapter, which builds a DictationBaoFragment per page. A page index becomes a question number
 * through mWList, and that number minus one picks the audio and chapter files. Per-page state
 * lives in GloableParameters maps under keys built as "Unit" + unit + "No" + page number. Playback
 * runs through a ReadAfterEngine that is re-initialized the first time play is pressed on each
 * page.
 */
package com.alnoria.toefl.baofen.listen.Dictation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.dictation.view.HandleBrush;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictationBaoWrongExersiceActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener, HandleBrush{
	private final static String TAG = "DictationWorngExersiceActivity";
	private  ImageView back,clickanswer,btn_play;
	private TextView title,currentNum,time_count;
	private ImageView cleanAll;
	private ProgressBar pb;
	private ViewPager vp;
	private MyAdapter adapter;
	private InputMethodManager imm;
	private List<String> audioPaths,chapterPaths;
	private int unitNum,fmCount,currentIndex;
	private List<Integer>hList,wList;// hList半对题目集合，wList错误题目集合
	private String path;
	/**
	 * Sorted 1-based question numbers; entry i is the question shown on page i.
	 */
	private List<Integer> mWList;
	private RelativeLayout rl_pb,rl_vp;
	private ReadAfterEngine audioProgressEngineImpl;
	private ProgressDialog pd;
	private String audio;
	/**
	 * False means the player has not yet been set up with the current page's audio; onPageSelected
	 * clears it so the next play loads the new page's file.
	 */
	private boolean isChangePlay;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		EventBus.getDefault().register(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dictationexersice);
		// initData runs before findView, yet the task it starts touches views only in
		// onPostExecute, which is posted to the main thread and so cannot run until onCreate has
		// returned and the views are assigned.
		initData();
		findView();
		setListener();
		initView();
	}


	//EventBus事件接收方法
	public void onEvent(String str){

	}
	private void initData() {
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		new MyDialog(this).showPd("正在提交答案，请稍后", pd);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		currentIndex = 0;
		audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
		unitNum = getIntent().getIntExtra("UnitNum", 0);
		fmCount = getIntent().getIntExtra("FmCount", 0);
		path = getIntent().getStringExtra("PATH");
		// Both maps must hold an entry for unitNum; a missing one gives null and the size() call
		// below throws.
		hList = GloableParameters.dictationHalfSequenceNums.get(unitNum);
		wList = GloableParameters.dictationWrongSequenceNums.get(unitNum);
		mWList= new ArrayList<Integer>();
		//将全部的错误和半对题号放在新的集合中，并按题目顺序正序排列
		for (int i = 0; i < hList.size(); i++) {
			Integer no = hList.get(i);
			mWList.add(no);
		}
		for (int i = 0; i < wList.size(); i++) {
			Integer no = wList.get(i);
			mWList.add(no);
		}
		// Example: hList [5, 2] and wList [3] give mWList [2, 3, 5], so page 0 uses audio and
		// chapter index 1.
		Collections.sort(mWList);
		new MyAsynTask().execute();
		GlobalApplication.getInstance().addActivity(this);
	}

	private void findView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		currentNum = (TextView) findViewById(R.id.currentNum);
		clickanswer = (ImageView) findViewById(R.id.clickanswer);
		cleanAll = (ImageView) findViewById(R.id.cleanAll);
		btn_play = (ImageView) findViewById(R.id.btn_play);
		pb = (ProgressBar) findViewById(R.id.pb);
		vp = (ViewPager) findViewById(R.id.vp);
		rl_vp = (RelativeLayout) findViewById(R.id.rl_vp);
		rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
		time_count = (TextView) findViewById(R.id.time_count);
	}

	private void setListener() {
		back.setOnClickListener(this);
		clickanswer.setOnClickListener(this);
		cleanAll.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		vp.setOnPageChangeListener(this);

	}

	private void initView() {
		title.setText("Unit" + unitNum);
		time_count.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Runs on every scroll callback, so any swipe stops audio and resets the bar and icon
		// before a new page is chosen.
		audioProgressEngineImpl.stop();
		pb.setProgress(0);
		btn_play.setImageResource(R.drawable.retell_play_audio_selector);
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		isChangePlay = false;
		currentNum.setText((position+1) + "/" + fmCount);
		// The Boolean is unboxed, so the key must exist; getItem puts false for each page it
		// builds. Page index 2 of 5 shows "3/5" above and reads key "Unit" + unitNum + "No3".
		if (GloableParameters.dictationReIsDone.get("Unit" + unitNum + "No" + (position+1))) {
			cleanAll.setImageResource(R.drawable.tx_btn2);
		} else {
			cleanAll.setImageResource(R.drawable.tx_btn1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("1111");
		if (62 == keyCode) {
			System.out.println("aaaaa");
		}
		// Only logs; every key, including back, still goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onDestroy() {
		// Pairs with register in onCreate so the bus drops its reference to this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		audioProgressEngineImpl.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.clickanswer:
			// Only records an analytics event.
			MobclickAgent.onEvent(this, "听写", "答案");
			break;
		case R.id.cleanAll:
			MobclickAgent.onEvent(this, "听写", "重置");
			cleanAllEditText();
			break;
		case R.id.btn_play:
			MobclickAgent.onEvent(this, "听写", "播放");
			if (!isChangePlay) {
				// Question number minus one indexes the file list: page 0 with mWList [2, 3, 5]
				// plays audioPaths index 1.
				audio = audioPaths.get(mWList.get(currentIndex)-1);
				audioProgressEngineImpl.initMyPlayer(audio, "dictation/"+ path, pb, btn_play,
						new CallBackInterfaceZdy() {
					@Override
					public Object callBack(Object... objects) {
						Integer state = (Integer) objects[0];
						if (state == 0) {
							btn_play.setImageResource(R.drawable.retell_play_audio_selector);
							pb.setProgress(0);
						}
						return null;
					}
				});
				isChangePlay = true;
			}
			// Called on every press after setup; the callback sets the pause icon on state 0 and
			// the play icon on state 1.
			audioProgressEngineImpl.play(audio, "dictation/"+ path, btn_play,
					0, new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... objects) {
					switch ((Integer) objects[0]) {
					case 0://播放
						btn_play.setImageResource(R.drawable.retell_pause_audio_selector);
						break;
					case 1://暂停播放
						btn_play.setImageResource(R.drawable.retell_play_audio_selector);
						break;
					default:
						break;
					}
					return null;
				}
			});
			break;
		default:
			break;
		}
	}

	//清除所有编辑框
	private void cleanAllEditText() {
		// The EditText list for this page's key must already be stored; a missing key yields null
		// and size() throws.
		List<EditText> list = GloableParameters.dictationUserAnswers.get("Unit" + unitNum + "No" + (currentIndex + 1));
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setText("");
		}

	}

	@Override
	public void grayBrush() {
		cleanAll.setImageResource(R.drawable.tx_btn1);
	}

	@Override
	public void greenBrush() {
		cleanAll.setImageResource(R.drawable.tx_btn2);
	}

	//后台读取音频和题目文件列表，读完后再显示题目
	class MyAsynTask extends AsyncTask<Void,Void,List<List<String>>>{

		@Override
		protected List<List<String>> doInBackground(Void... params) {
			List<List<String>> list = FileOperate.getFileDir(FileOperate.createAudioFolder(Constant.DICTATION)
					+ "/" + path);
			return list;
		}

		@Override
		protected void onPostExecute(List<List<String>> result) {
			super.onPostExecute(result);
			// Index 0 is used as the audio list and index 1 as the chapter list, both indexed by
			// question number minus one.
			audioPaths = result.get(0);
			chapterPaths = result.get(1);
			rl_pb.setVisibility(View.GONE);
			rl_vp.setVisibility(View.VISIBLE);
			adapter = new MyAdapter(getSupportFragmentManager());
			vp.setAdapter(adapter);
			// A limit of fmCount keeps every page's fragment alive while swiping, so its inputs
			// and map entries are not rebuilt.
			vp.setOffscreenPageLimit(fmCount);
			currentNum.setText("1/" + fmCount);
		}
	}

	class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Parses the chapter file into the page's answer values; each call also resets that
			// page's done and show-answer flags to false, so a rebuilt page starts undone.
			List<String> values = CcUtils.getAnswerList(chapterPaths.get(mWList.get(position) -1));
			GloableParameters.dictationValues.put("Unit" + unitNum + "No" + (position+1), values);
			GloableParameters.dictationReIsShowAnswer.put("Unit" + unitNum + "No" + (position+1), false);
			GloableParameters.dictationReIsDone.put("Unit" + unitNum + "No" + (position+1), false);
			DictationBaoFragment fragment = new DictationBaoFragment();
			Bundle bundle = new Bundle();
			// getCount is fmCount, so mWList needs at least fmCount entries. The chapter here and
			// above is picked by question number, while the map keys above use the page number.
			bundle.putString("CHAPTERPATH", chapterPaths.get(mWList.get(position) -1));
			bundle.putString("WRONGORNORMAL", "wrong");
			bundle.putInt("UNITNUM", unitNum);
			// Passes the 0-based page index, not the question number.
			bundle.putInt("FMNUM", position);
			fragment.setArguments(bundle);
			return fragment;
		}
		@Override
		public int getCount() {
			return fmCount;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// TAG is a non-empty constant, so this check always passes and page start and end are
		// logged in pairs with onResume.
		if (!TextUtils.isEmpty(TAG)){
			MobclickAgent.onPageEnd(TAG);
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(TAG)){
			MobclickAgent.onPageStart(TAG);
		}
		MobclickAgent.onResume(this);
	}
}
