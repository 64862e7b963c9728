/*
 * Hosts the word and sentence exercise tabs: two ListenVocalWord fragments, given type 1 and type
 * 2 as arguments, are switched by the radio group through FragmentTabAdapter. The state lives
 * mostly in static GloableParameters fields: which tab is active, which sub-list is chosen, which
 * lock lists have been loaded, and flags that decide whether the share and leaderboard buttons
 * show. A Timer posts message 1 every second to a main-thread Handler, which refreshes the
 * left-hand adapters of the nested fragments. onRestart reloads the list the user was on, and
 * onDestroy resets the shared globals.
 */
package com.alnoria.toefl.view.activities.listenvocabulary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.PaihangbanActivity;
import com.alnoria.toefl.view.adapters.FragmentTabAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenVocaMain extends FragmentActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	public ImageView iv_share_yyhb_unit;
	private RadioButton rb_word;
	private RadioButton rb_setence;
	private FrameLayout tab_content;
	private RadioGroup rg;
	private ImageView iv_line_left, iv_line_right;
	private String TAG = "ListtenVocaMain";
	/**
	 * Set at the end of onCreate so fragments can reach this activity; getInstance returns null
	 * before the first onCreate.
	 */
	private static ListenVocaMain instance;

	public static ListenVocaMain getInstance() {
		return instance;
	}

	private ImageView iv_paihangbang;

	private Bundle bundle;
	private ListenVocalWord home1, home2;

	public List<Fragment> fragments = new ArrayList<Fragment>();

	private int moduleType = 0;

	/**
	 * Completion rates for the four exercise kinds, written from outside this class and read by
	 * shareInit.
	 */
	public double totalRateTYBC;
	public double totalRateKCBY;
	public double totalRateTYBJ;
	public double totalRateKJBY;
	private double totalRate;

	/** Timer对象 */
	private Timer timer;
	/** TimerTask对象 */
	private MyTimerTask mTimerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApplication.getInstance().addActivity(this);
		// 动态加载布局
		loadViewLayout();
		// 初始化控件
		findView();
		// 监听事件
		setListener();
		// 获取跳转信息
		getMsg();
		// 初始化数据
		init();
		// 初始化记录锁定条目界面数据
		GloableParameters.TYBC = false;
		// Cleared on every creation so the tab listener loads each list's lock entries again the
		// first time that list is shown in this activity.
		GloableParameters.TYBJ = false;
		GloableParameters.KCBY = false;
		GloableParameters.KJBY = false;
		// 创建定时器
		timer = new Timer();
		mTimerTask = new MyTimerTask();
		// First tick after one second, then one every second until the timer is cancelled.
		timer.schedule(mTimerTask, 1000, 1000);

		// 提供给子类更新listenvoca main
		instance = this;
	}

	/** 记录锁定条目界面数据刷新 */
	Handler handler = new Handler() {
		// TimerTask runs on the Timer's own thread; this Handler is created with the activity on
		// the main thread, so the notifyDataSetChanged calls here run on the UI thread. Each
		// nested fragment and adapter may still be null, so each is checked before use.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (home1 != null && home1.home1 != null && home1.home1.adapterLeft != null) {
					home1.home1.adapterLeft.notifyDataSetChanged();
				}
				if (home1 != null && home1.home2 != null && home1.home2.adapterLeft != null) {
					home1.home2.adapterLeft.notifyDataSetChanged();
				}
				
				if (home2 != null && home2.home1 != null && home2.home1.adapterLeft != null) {
					home2.home1.adapterLeft.notifyDataSetChanged();
				}
				if (home2 != null && home2.home2 != null && home2.home2.adapterLeft != null) {
					home2.home2.adapterLeft.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

	private void getMsg() {
		if (getIntent() != null) {
			// Defaults to 2 when the extra is absent; 2 matches no case in showCurrentTab, so the
			// tab set up by default is kept.
			moduleType = getIntent().getIntExtra("moduleType", 2);
		}
	}

	protected void loadViewLayout() {
		setContentView(R.layout.listenvocalmain);
	}

	protected void findView() {
		iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		iv_share_yyhb_unit = (ImageView) findViewById(R.id.iv_share_yyhb_unit);
		rb_word = (RadioButton) findViewById(R.id.rb_word);
		rb_setence = (RadioButton) findViewById(R.id.rb_setence);
		tab_content = (FrameLayout) findViewById(R.id.tab_content);

		rg = (RadioGroup) findViewById(R.id.rg);

		// 分割线
		iv_line_left = (ImageView) findViewById(R.id.iv_line_left);
		iv_line_right = (ImageView) findViewById(R.id.iv_line_right);

		iv_paihangbang = (ImageView) findViewById(R.id.iv_paihangbang);

	}

	protected void setListener() {
		iv_back.setOnClickListener(this);
		iv_share_yyhb_unit.setOnClickListener(this);

		iv_paihangbang.setOnClickListener(this);

	}

	protected void init() {

		// 添加底部tab的数据
		home1 = new ListenVocalWord();
		// A new Bundle for each fragment, so the two fragments do not share one arguments object
		// and keep separate type values.
		bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("moduleType", moduleType);
		home1.setArguments(bundle);
		fragments.add(home1);

		// 添加底部tab的数据
		home2 = new ListenVocalWord();
		bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putInt("moduleType", moduleType);
		home2.setArguments(bundle);
		fragments.add(home2);

		// 添加监听
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(
				ListenVocaMain.this, fragments, R.id.tab_content, rg);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

					@Override
					public void OnRgsExtraCheckedChanged(
							RadioGroup radioGroup,
							int checkedId, int index) {

						// Index 0 is the word tab and index 1 the sentence tab; LianCiOrLianJu
						// records this as 1 or 2 and is later used as exerciseTypeId in the share
						// URL.
						if (index == 0) {
							GloableParameters.LianCiOrLianJu = 1;
							// 隐藏和显示界面部分标签背景
							iv_line_left.setVisibility(View.VISIBLE);
							iv_line_right.setVisibility(View.INVISIBLE);

							rb_word.setTextColor(getResources().getColor(
									R.color.black));
							rb_setence.setTextColor(getResources().getColor(
									R.color.yinyihubian_text));
							// 选TYBC或KCBY时加载锁定条目
							if (GloableParameters.LisVocalChoosePositionWord == 0) {// TYBC
								// The flag makes the lock list load at most once until the flags
								// are reset in onCreate or onRestart.
								if (!GloableParameters.TYBC) {
									
									home1.home1.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
									GloableParameters.TYBC = true;
								}
							} else if (GloableParameters.LisVocalChoosePositionWord == 1) {// KCBY
								if (!GloableParameters.KCBY) {
									home1.home2.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
									GloableParameters.KCBY = true;
									
								}
							}
							// Recomputes share and leaderboard visibility for the word tab and its
							// chosen sub-list.
							share(1, GloableParameters.yinYiHuBianLianCi);
							
						} else if (index == 1) {
							GloableParameters.LianCiOrLianJu = 2;

							// 隐藏和显示界面部分标签背景
							iv_line_left.setVisibility(View.INVISIBLE);
							iv_line_right.setVisibility(View.VISIBLE);
							rb_word.setTextColor(getResources().getColor(
									R.color.yinyihubian_text));
							rb_setence.setTextColor(getResources().getColor(
									R.color.black));
							// 选TYBJ或KJBY时加载锁定条目
							if (GloableParameters.LisVocalChoosePositionSetence == 0) {// TYBJ
								if (!GloableParameters.TYBJ) {
									// The sentence fragment's nested lists are null-checked
									// because that tab may not have built them yet.
									if(home2 != null
											&& home2.home3 != null){
									home2.home3.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);}
									GloableParameters.TYBJ = true;
									
								}
							} else if (GloableParameters.LisVocalChoosePositionSetence == 1) {// KJBY
								if (!GloableParameters.KJBY) {
									if(home2 != null
											&& home2.home4 != null){
									home2.home4.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);}
								
								}
							}
							share(2, GloableParameters.yinYiHuBianLianJu);
							
						}

					}
				});
		// 设置当前选中的页面
		showCurrentTab();

	}

	@Override
	public void onClick(View v) {
		// Back closes the activity, the leaderboard opens with module id 2, and share builds and
		// shows the share dialog.
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.iv_paihangbang:
			startActivity(new Intent(ListenVocaMain.this,
					PaihangbanActivity.class).putExtra(
					PaihangbanActivity.MODULEID, 2));
			break;
		case R.id.iv_share_yyhb_unit:
			// 显示分享对话框
			shareInit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Stops further ticks; removeMessages then drops any refresh already queued, so the
			// handler does not touch views after destruction.
			timer.cancel();
		}
		handler.removeMessages(1);
		// Resets the shared lists and selectors so the next visit starts on the word tab with
		// sub-list 1.
		GloableParameters.lis_voca_wordsInfoList.clear();
		GloableParameters.lis_voca_wordsInfoListReDO.clear();
		GloableParameters.LianCiOrLianJu = 1;
		GloableParameters.yinYiHuBianLianJu = 1;
		GloableParameters.yinYiHuBianLianCi = 1;

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Returning to this screen: when logged in, only the flag of the current list (type 1 to 4
		// maps to TYBC, KCBY, TYBJ, KJBY) is set and that list is fetched again; otherwise both
		// buttons are hidden.
		if (!Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {

			iv_share_yyhb_unit.setVisibility(View.VISIBLE);
			iv_paihangbang.setVisibility(View.VISIBLE);
			if (GloableParameters.type == 1) {// TYBC
				GloableParameters.TYBC = true;
				GloableParameters.TYBJ = false;
				GloableParameters.KCBY = false;
				GloableParameters.KJBY = false;
				home1.home1.getData(1, Constant.LISTENVOCA_UNIT_LIST_WORD);
			} else if (GloableParameters.type == 2) {// KCBY
				GloableParameters.TYBC = false;
				GloableParameters.TYBJ = false;
				GloableParameters.KCBY = true;
				GloableParameters.KJBY = false;
				home1.home2.getData(2, Constant.LISTENVOCA_UNIT_LIST_WORD);
			} else if (GloableParameters.type == 3) {// TYBJ
				
				GloableParameters.TYBC = false;
				GloableParameters.TYBJ = true;
				GloableParameters.KCBY = false;
				GloableParameters.KJBY = false;

				// Exceptions from the sentence fetch are printed and otherwise ignored.
				try {
					home2.home1.getData(3, Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (GloableParameters.type == 4) {// KJBY
				
				GloableParameters.TYBC = false;
				GloableParameters.TYBJ = false;
				GloableParameters.KCBY = false;
				GloableParameters.KJBY = true;

				try {
					home2.home2.getData(4, Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {// 未登录的状态

			iv_share_yyhb_unit.setVisibility(View.GONE);
			iv_paihangbang.setVisibility(View.GONE);
		}

		// A cancelled Timer cannot be scheduled again, so both timer and task are replaced before
		// ticking restarts.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		timer = new Timer();
		mTimerTask = new MyTimerTask();
		timer.schedule(mTimerTask, 1000, 1000);

	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 分享：判断锁定条目选中的功能和锁定条目
	public void share(int exerciseType, int listenType) {

		// Not logged in always hides both buttons. Otherwise they show only when the flag matching
		// the exercise and sub-list pair is set; for example exerciseType 2 with listenType 1
		// shows them only if flagTYBJ is true.
		if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {

			iv_share_yyhb_unit.setVisibility(View.GONE);
			iv_paihangbang.setVisibility(View.GONE);
		} else {
			if (exerciseType == 1 && listenType == 1
					&& GloableParameters.flagTYBC) {
				iv_share_yyhb_unit.setVisibility(View.VISIBLE);
				iv_paihangbang.setVisibility(View.VISIBLE);
			} else if (exerciseType == 1 && listenType == 2
					&& GloableParameters.flagKCBY) {
				iv_share_yyhb_unit.setVisibility(View.VISIBLE);
				iv_paihangbang.setVisibility(View.VISIBLE);
			} else if (exerciseType == 2 && listenType == 1
					&& GloableParameters.flagTYBJ) {
				iv_share_yyhb_unit.setVisibility(View.VISIBLE);
				iv_paihangbang.setVisibility(View.VISIBLE);
			} else if (exerciseType == 2 && listenType == 2
					&& GloableParameters.flagKJBY) {
				iv_share_yyhb_unit.setVisibility(View.VISIBLE);
				iv_paihangbang.setVisibility(View.VISIBLE);
			} else {
				iv_share_yyhb_unit.setVisibility(View.GONE);
				iv_paihangbang.setVisibility(View.GONE);
			}
		}

	}

	// 初始化分享对话框中数据
	private void shareInit() {
		// Picks the rate of the active tab and sub-list; when no branch matches, totalRate keeps
		// its previous value, which is 0.0 on first use.
		if (GloableParameters.flagTYBC && GloableParameters.LianCiOrLianJu == 1
				&& GloableParameters.yinYiHuBianLianCi == 1) {
			totalRate = totalRateTYBC;
		} else if (GloableParameters.flagKCBY
				&& GloableParameters.LianCiOrLianJu == 1
				&& GloableParameters.yinYiHuBianLianCi == 2) {
			totalRate = totalRateKCBY;
		} else if (GloableParameters.flagTYBJ
				&& GloableParameters.LianCiOrLianJu == 2
				&& GloableParameters.yinYiHuBianLianJu == 1) {
			totalRate = totalRateTYBJ;
		} else if (GloableParameters.flagKJBY
				&& GloableParameters.LianCiOrLianJu == 2
				&& GloableParameters.yinYiHuBianLianJu == 2) {
			totalRate = totalRateKJBY;
		}

		String shareTitle;
		// 分享段子
		if (totalRate < 50) {
			shareTitle = String.format(getString(R.string.list_0_50),
					Math.round(totalRate) + "%");
		} else if (totalRate <= 80) {
			shareTitle = String.format(getString(R.string.list_51_80),
					Math.round(totalRate) + "%");
		} else if (totalRate < 100) {
			shareTitle = String.format(getString(R.string.list_81_99),
					Math.round(totalRate) + "%");
		} else {
			shareTitle = getString(R.string.list_100);
		}

		String shareContent = String.format(getString(R.string.list_plus),
				"音义互辨");
		// The share link carries the user id, the tab as exerciseTypeId and the sub-list from
		// getType as listenTypeId.
		String shareUrl = Constant.shareYinYiHuBianUnit
				+ GloableParameters.userInfo.getId() + "&exerciseTypeId="
				+ GloableParameters.LianCiOrLianJu + "&listenTypeId="
				+ getType();

		UmShare.share(this, shareUrl, shareTitle, shareContent,
				R.drawable.ic_share);
	}

	private int getType() {
		// Returns the sub-list of the active tab; for example LianCiOrLianJu 2 with
		// yinYiHuBianLianJu 2 gives 2, and a tab value other than 1 or 2 gives 1.
		int type = 1;
		switch (GloableParameters.LianCiOrLianJu) {
		case 1:
			type = GloableParameters.yinYiHuBianLianCi;
			break;
		case 2:
			type = GloableParameters.yinYiHuBianLianJu;
			break;
		}
		return type;
	}

	// 设置当前选中的页面, 音义互辨联词和联句
	private void showCurrentTab() {
		// Module 3 keeps the word tab; modules 4 and 5 both check the sentence button and mark the
		// sentence tab active, and then apply the same share visibility.
		switch (moduleType) {
		case 3:
			GloableParameters.LianCiOrLianJu = 1;// 当前为联词
			// 隐藏和显示界面部分标签背景
			iv_line_left.setVisibility(View.VISIBLE);
			iv_line_right.setVisibility(View.INVISIBLE);

			rb_word.setTextColor(getResources().getColor(R.color.black));
			rb_setence.setTextColor(getResources().getColor(
					R.color.yinyihubian_text));
			share(1, GloableParameters.yinYiHuBianLianCi);
			break;

		case 4:
			rb_setence.setChecked(true);
			GloableParameters.LianCiOrLianJu = 2;// 当前为联句

			// 隐藏和显示界面部分标签背景
			iv_line_left.setVisibility(View.INVISIBLE);
			iv_line_right.setVisibility(View.VISIBLE);

			rb_word.setTextColor(getResources().getColor(
					R.color.yinyihubian_text));
			rb_setence.setTextColor(getResources().getColor(R.color.black));
			share(2, GloableParameters.yinYiHuBianLianJu);
			break;
		case 5:
			rb_setence.setChecked(true);
			GloableParameters.LianCiOrLianJu = 2;// 当前为联句

			// 隐藏和显示界面部分标签背景
			iv_line_left.setVisibility(View.INVISIBLE);
			iv_line_right.setVisibility(View.VISIBLE);

			rb_word.setTextColor(getResources().getColor(
					R.color.yinyihubian_text));
			rb_setence.setTextColor(getResources().getColor(R.color.black));
			share(2, GloableParameters.yinYiHuBianLianJu);
			break;
		default:
			break;
		}
	}


	/** 记录锁定条目界面数据定时器 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Only the message number matters; the handler treats 1 as a refresh request.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

}
