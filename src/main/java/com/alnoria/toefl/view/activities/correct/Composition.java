/*
 * Lets a user write, save, submit and review essays, with the mode chosen in init from intent
 * extras. A PIGAIDATA_HAS_DONE answer is fetched and shown with its correction status, and a
 * PIGAIDATA_NOT_MARK answer is only previewed. Otherwise the question comes from the PIGAIDATA
 * extra or a local file, and an editor with a running clock is shown. Submitting posts the answer,
 * keeps the returned answer id, then asks for coupons. The coupon list, the order result and error
 * codes arrive as EventBus events in the three onEvent methods, which are registered only between
 * onStart and onStop. The coupon choice picks the payment dialog, and an order with status 1 leads
 * to the waiting page while any other status opens the payment screen.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.pigai.QuestionsBean;
import com.alnoria.toefl.baofen.pigai.QuestionsListBean;
import com.alnoria.toefl.baofen.pigai.SampleAnalysisBean;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiCoupon;
import com.alnoria.toefl.entity.User;
import com.alnoria.toefl.entity.VocabularyResultDetail;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PigaiEvent;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzpgActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RoundImageView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;

/**
 * One onClick serves every view wired in setListener and dispatches on the view id, while the
 * popup and dialog buttons get their own anonymous listeners.
 */
public class Composition extends BaseActivity implements OnClickListener {

	private static final String TAG = "Composition";

	private EditText et_content;

	private TextView tv_number;

	private TextView xm_pg_rl_tv_right;
	private ImageView xm_pg_rl_iv_right;
	private ImageView xm_pg_rl_iv_back;

	private TextView tv_completed_content;

	/**
	 * Shown as the title in writing mode and passed as TITLE to the waiting page by
	 * commitSuccessViewLx; only the writing branch of init reads it from the intent, so it is null
	 * in the other modes.
	 */
	private String OriginName;

	/**
	 * Word count used by every submit limit check. The text watcher keeps it current while
	 * editing, and lookSuccessView (typePg "1") and netService1 (status 4) restore it from the
	 * loaded answer so the correction buttons check the saved text.
	 */
	private int wordsNum;

	private String MaryHome;

	/**
	 * From the TYPE extra; tv_try_again opens ZhxzpgActivity for 1, reopens this activity for
	 * writing for 2, and does nothing for any other value.
	 */
	private int myType;

	private QuestionsListBean questionsListBean;

	private LinearLayout fl_pp_ll_close;
	private LinearLayout ll_answer;
	private LinearLayout ll_mingshi;
	private LinearLayout ll_share;

	private PopupWindow popShareWindow;

	private View popShareView;

	/**
	 * Last coupon entry with id "1" seen by onEvent(List); kept in a field so useQuanDg receives
	 * it after the scan.
	 */
	private PigaiCoupon pigaiCoupon2;

	/**
	 * Sent in the isbf submit body together with moduleType 66.
	 */
	private int userPlanId;
	/**
	 * The three payment dialogs join this id and the type suffix into the order key, e.g. answer
	 * id "1234" with "_3" gives "1234_3"; the id comes from the save callbacks or the detail
	 * loaders, and the suffix from whichever button started the flow.
	 */
	private String myAnswerId;
	private String myTypeId;

	private String zhxz;
	private String mZhxzTitle;
	private String coaGao;

	/**
	 * Static reference to the live screen, set in loadViewLayout and cleared in onDestroy;
	 * commitSuccessViewLx uses it as the Context for its Intent.
	 */
	public static Composition instance;

	/**
	 * Each instance is appended here in loadViewLayout.
	 */
	public static List<Composition> mlists = new ArrayList<Composition>();

	@ViewInject(R.id.time_count)
	TextView time_count;

	/**
	 * Holds the launch intent after init and is then reassigned by each navigation that builds a
	 * new Intent.
	 */
	private Intent intent;

	@ViewInject(R.id.ll_question)
	LinearLayout ll_question;
	@ViewInject(R.id.ll_teacher)
	LinearLayout ll_teacher;
	@ViewInject(R.id.header_image)
	RoundImageView header_image;

	@ViewInject(R.id.voca_exer_ll)
	LinearLayout voca_exer_ll;

	// 已提交
	@ViewInject(R.id.tv_question_title)
	TextView tv_question_title;
	@ViewInject(R.id.tv_time_use)
	TextView tv_time_use;// 考用时

	// 待批改
	@ViewInject(R.id.tv_pigai)
	TextView tv_pigai;// 作文批改
	@ViewInject(R.id.tv_status)
	TextView tv_status;// 批改状态
	@ViewInject(R.id.tv_teacher_time)
	TextView tv_teacher_time;
	@ViewInject(R.id.tv_name_teacher)
	TextView tv_name_teacher;
	@ViewInject(R.id.tv_time_wait)
	TextView tv_time_wait;// 时间等待

	@ViewInject(R.id.rl_try_again)
	RelativeLayout rl_try_again;
	@ViewInject(R.id.ll_try_again)
	LinearLayout ll_try_again;

	@ViewInject(R.id.tv_try_again)
	TextView tv_try_again;
	@ViewInject(R.id.ll_time_status)
	LinearLayout ll_time_status;
	@ViewInject(R.id.iv_score)
	ImageView iv_score;
	@ViewInject(R.id.tv_1)
	TextView tv_1;
	@ViewInject(R.id.tv_2)
	TextView tv_2;
	@ViewInject(R.id.ll_try)
	LinearLayout ll_try;
	
	@ViewInject(R.id.ll_pigai)//作文范例或者批改
	LinearLayout ll_pigai;
	
	@ViewInject(R.id.title)// 标题
	TextView title;
	@ViewInject(R.id.ll_time_title)// 标题
	LinearLayout ll_time_title;

	private ProgressDialog progressDialog;

	/**
	 * Read from the launch intent only in writing mode.
	 */
	protected int from;

	/**
	 * Passed on by tv_try_again and used in the history entry for an independent essay.
	 */
	private String number;

	private String timeMdhm;

	private TextView xm_pg_tv_title, tv_time, tv_question, tv_goto_question;

	private boolean isXieZuo = false;// 是否是独立写作流程

	/**
	 * Set once refreshView starts the clock; onPause, onResume and restartTick touch the clock
	 * only while it is true, so the review modes never tick.
	 */
	private boolean canRunTime = false; // 计时开始或关闭的标识

	/**
	 * Set when onPause stops a running clock so onResume restarts it; it stays true once set, and
	 * onResume also requires canRunTime.
	 */
	private boolean fromStop = false; // 计时从暂停中恢复时标记下

	/**
	 * Forwarded as ORIGIN to the payment and waiting screens only when non-zero.
	 */
	private int origin;

	/**
	 * Seconds elapsed while writing; every save sends it as spend_time, and netService1 overwrites
	 * it with the loaded answer's stored spend time so a later save from that screen sends that
	 * value.
	 */
	int timeCount = 0;

	int finalTime = 1800;// 倒计时，单位为秒
	int startTime = 0;// 起始时间

	/**
	 * From the intent; combined-writing submits then go to the save_exercise path and end on the
	 * waiting page without payment, and the review hides the status row.
	 */
	private boolean advancedExerciseFragment;

	private LinearLayout have_no_wifi;
	private View view;
	private RelativeLayout xm_pg_pb;

	/**
	 * Each message is one tick. While finalTime is 0 or more the label counts down, then it counts
	 * up from timeCount. Starting at 1800, ticks 1 to 1801 show 1800 down to 0 and leave finalTime
	 * at -1 and timeCount at 1801, so tick 1802 shows 1801.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (finalTime < 0) {
				time_count.setText(TimeUtil.getConsumeTime(timeCount++));
			} else {
				time_count.setText(TimeUtil.getConsumeTime(finalTime--));
				timeCount++;
			}
		}
	};
	/**
	 * The question or answer on screen; each mode of init fills it from a different extra, or in
	 * writing mode possibly from the local question file on a worker thread.
	 */
	private PiGaiData pigaiData;

	/**
	 * Status code from the intent; lookSuccessView maps it to the status label and the visible
	 * buttons.
	 */
	private String typePg;

	/**
	 * Set by getHomeWorkXieZuo before it calls lookSuccessView, where typePg "5" turns it into a
	 * score image.
	 */
	private String score;

	private RelativeLayout ll_completed;
	private LinearLayout ll_not_completed;

	// 计时器启动
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Posting the message and then re-posting itself 1000 ms later gives one tick per
			// second until removeCallbacks breaks the chain. Posting the runnable again without
			// removing it first would start a second chain and double the rate.
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};
	private String content;
	/**
	 * Copy of the plan's next-step data, built only in init's submitted-answer path. The isbf
	 * branches of onEvent(OrderDetailResult) and commitSuccessView1 read plan extras from it, so
	 * they depend on that path having run.
	 */
	VocabularyResultDetail result;

	/**
	 * Answer text that tv_pigai submits, taken from the loaded answer rather than from the editor.
	 */
	private String myAnswer;

	/**
	 * When the CAOGAOTOPIGAI extra is non-null, the correction section is shown, the
	 * submitted-answer path takes its draft branch, and lookSuccessView fills the wait-time label.
	 */
	private String coaGaoToPg;

	@Override
	protected void loadViewLayout() {// 加载布局文件
		setContentView(R.layout.composition);
		instance = this;
		GlobalApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		mlists.add(this);
	}

	@Override
	protected void onResume() {
		// Restarts only a clock that onPause stopped. postAtTime takes an absolute uptime and 1000
		// ms of uptime has already passed, so the first tick runs at once.
		if (fromStop && canRunTime) {
			handler.postAtTime(runnable, 1000);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Removing the runnable breaks the tick chain while the screen is hidden, so time away
		// from the editor is not counted.
		if (canRunTime) {
			fromStop = true;
			handler.removeCallbacks(runnable);
		}
		super.onPause();
	}

	/**
	 * True while a commitHomeWork request is pending; the submit buttons check it so a second tap
	 * does not post the answer twice.
	 */
	private boolean isCommitHomeWork = false;
	private boolean isSave = false;// 是否已经保存

	@Override
	protected void findView() {

		xm_pg_pb = (RelativeLayout) findViewById(R.id.xm_pg_pb);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_iv_right = (ImageView) findViewById(R.id.xm_pg_rl_iv_right);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_number = (TextView) findViewById(R.id.tv_number);
		xm_pg_rl_tv_right = (TextView) findViewById(R.id.xm_pg_rl_tv_right);
		tv_completed_content = (TextView) findViewById(R.id.tv_completed_content);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_goto_question = (TextView) findViewById(R.id.tv_goto_question);
		waiting_correct = (LinearLayout) findViewById(R.id.waiting_correct);

		ll_completed = (RelativeLayout) findViewById(R.id.ll_completed);
		ll_not_completed = (LinearLayout) findViewById(R.id.ll_not_completed);
		view = (View) findViewById(R.id.no_wifi_warning);
		// The retry bar is inside the included no_wifi_warning view, so it is looked up through
		// that view; it starts hidden and appears only after a failed load.
		have_no_wifi = (LinearLayout) view.findViewById(R.id.have_no_wifi);
		have_no_wifi.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {

		tv_1.setOnClickListener(this);
		tv_pigai.setOnClickListener(this);

		have_no_wifi.setOnClickListener(this);

		tv_question.setMovementMethod(ScrollingMovementMethod.getInstance());

		xm_pg_rl_iv_back.setOnClickListener(this);

		xm_pg_rl_tv_right.setOnClickListener(this);

		xm_pg_rl_iv_right.setOnClickListener(this);

		tv_try_again.setOnClickListener(this);

		tv_goto_question.setOnClickListener(this);

		et_content.setOnClickListener(this);

		// Any edit recounts the words and clears isSave, so the next submit saves the new text
		// instead of reusing the stored answer id.
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Logger.i(TAG, "onTextChanged,start==" + start + ",before==" + before + ",count==" + count);
				Logger.i(TAG, "s==onTextChanged==" + s.toString());
				wordsNum = ArithmeticUtils.getWordsNum(s.toString());
				tv_number.setText("单词数：" + wordsNum);
				isSave = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Logger.i(TAG, "beforeTextChanged,start==" + start + ",after==" + after + ",count==" + count);
				Logger.i(TAG, "s==beforeTextChanged==" + s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				Logger.i(TAG, "afterTextChanged");
			}

		});

	}

	@Override
	protected void init() {

		// The popup must be built first: checkView, called later by refreshView and netService,
		// toggles ll_answer and ll_mingshi, which exist only inside the popup.
		initSharePopWindow();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交");

		// 跳转过来的各种意图
		intent = getIntent();

		// Missing extras default to 0, false or null, which the later null and equals checks rely
		// on.
		origin = intent.getIntExtra("ORIGIN", 0);
		advancedExerciseFragment = intent.getBooleanExtra("AdvancedExerciseFragment", false);
		mZhxzTitle = intent.getStringExtra("mZhxzTitle");

		number = intent.getStringExtra("NUMBER");
		zhxz = intent.getStringExtra("ZHXZ");
		coaGao = intent.getStringExtra("CAOGAO");
		coaGaoToPg = intent.getStringExtra("CAOGAOTOPIGAI");
		myType = intent.getIntExtra("TYPE", 0);
		userPlanId = intent.getIntExtra("userPlanId", 0);
		typePg = intent.getStringExtra("typePg");
		isbf = intent.getBooleanExtra("isbf", false);
		MaryHome = intent.getStringExtra("MaryHome");

		// The MaryHome and isbf modes relabel the top-right button as the submit action.
		if ("MaryHome".equals(MaryHome) || isbf) {
			xm_pg_rl_tv_right.setText("提交");
		}

		xm_pg_rl_tv_right.setBackgroundResource(R.drawable.selector_btn_click);

		// PIGAIDATA_HAS_DONE means a submitted answer to review, PIGAIDATA_NOT_MARK a preview, and
		// neither of them means writing mode.
		pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA_HAS_DONE");

		if (coaGaoToPg != null) {
			ll_pigai.setVisibility(View.VISIBLE);
		} else {
			ll_pigai.setVisibility(View.GONE);
		}
		if (pigaiData != null) {// 查看作文批改详情
			setName("Composition_NOT_MARK");

			// Plan data is copied only when every level of questionsListBean is present, otherwise
			// result stays null; the answer id string must be numeric for parseInt.
			questionsListBean = (QuestionsListBean) intent.getSerializableExtra("questionsListBean");
			if (questionsListBean != null) {
				if (questionsListBean.getResult() != null) {
					if (questionsListBean.getResult().getNextMessage() != null) {
						result = new VocabularyResultDetail();
						result.setUserPlanId(questionsListBean.getResult().getNextMessage().getUserPlanId());
						result.setCompleteStatus(questionsListBean.getResult().getNextMessage().getCompleteStatus());
						result.setNextDateSeq(questionsListBean.getResult().getNextMessage().getNextDateSeq());
						result.setNextUnitId(questionsListBean.getResult().getNextMessage().getNextUnitId());
						result.setNextModuleType(questionsListBean.getResult().getNextMessage().getNextModuleType());

						result.setStartDate(questionsListBean.getResult().getNextMessage().getStartDate());
						result.setPlanTitle(questionsListBean.getResult().getNextMessage().getPlanTitle());
						result.setAnswerId(Integer.parseInt(pigaiData.getAnswer_id()));
					}
				}
			}

			// Review hides the question, the submit button and the editor until lookSuccessView or
			// a loader shows the completed view.
			ll_question.setVisibility(View.GONE);
			xm_pg_rl_tv_right.setVisibility(View.GONE);
			ll_not_completed.setVisibility(View.GONE);
			xm_pg_tv_title.setText("作业详情");
			if (coaGaoToPg != null) {
				// A ZHXZ draft shows the answer stored in the title field as the body, with a
				// combined-writing label and sequence number as the question.
				if ("ZHXZ".equals(zhxz)) {
					wordsNum = pigaiData.getNumber();
					myAnswer = pigaiData.getTitle();

					tv_question_title.setVisibility(View.GONE);
					ll_question.setBackgroundColor(getResources().getColor(R.color.pg_bg));
					tv_question.setTextColor(getResources().getColor(R.color.square_default_text_color));
					tv_question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					lookSuccessView(pigaiData.getTitle(), "综合写作" + pigaiData.getSequence_number());

				} else {
					wordsNum = pigaiData.getNumber();
					myAnswer = pigaiData.getAudio_url();
					lookSuccessView(pigaiData.getAudio_url(), pigaiData.getContent());

				}

			} else if (advancedExerciseFragment) {

				// The advanced-exercise review hides the status row and puts the formatted answer
				// time into the time-use label.
				ll_time_status.setVisibility(View.GONE);
				tv_time_use.setText("" + TimeUtil.getTimeMdhm(TimeUtil.getTimeNormal(pigaiData.getTime())));

				tv_question_title.setVisibility(View.GONE);
				tv_question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				ll_question.setBackgroundColor(getResources().getColor(R.color.pg_bg));
				tv_question.setTextColor(getResources().getColor(R.color.square_default_text_color));

				lookSuccessView(pigaiData.getTitle(), "综合写作" + pigaiData.getSequence_number());

			} else if (isbf) {
				// isbf answers come from the writing detail service; 65 is passed as module type
				// for ZHXZ and 66 otherwise, the same pair the retry bar uses.
				xm_pg_tv_title.setText(pigaiData.getTitle());
				if ("ZHXZ".equals(zhxz)) {
					tv_question_title.setVisibility(View.GONE);
					tv_question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					ll_question.setBackgroundColor(getResources().getColor(R.color.pg_bg));
					tv_question.setTextColor(getResources().getColor(R.color.square_default_text_color));
					netService1(Integer.parseInt(pigaiData.getAnswer_id()), 65);
				} else {
					netService1(Integer.parseInt(pigaiData.getAnswer_id()), 66);
				}
			} else {
				// Other submitted answers are fetched by answer id from the correction endpoint.
				getHomeWorkXieZuo(pigaiData.getAnswer_id());
			}

		} else {
			// Preview only: shows the stored content and composition text without any network
			// call.
			pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA_NOT_MARK");
			if (pigaiData != null) {// 作文批改查看预览
				xm_pg_tv_title.setText("作业详情");
				setName("Composition_NOT_MARK");
				lookSuccessView(pigaiData.getContent(), pigaiData.getContentComposition());
			} else {
				// Marks writing mode; backPress uses it to choose save-on-exit over the exit
				// dialog.
				isXieZuo = true;
				setName("Composition");
				/**
				 * 查看是否有稿子。下面取稿子
				 */
				OriginName = intent.getStringExtra("OriginName");
				questions_id = intent.getIntExtra("questions_id", 0);
				custom_exercise_id = intent.getIntExtra("custom_exercise_id", 0);
				from = getIntent().getIntExtra("from", 0);
				xm_pg_rl_tv_right.setText("提交");
				time_count.setVisibility(View.GONE);// 独立写作不显示计时
				// 题库和预测列表把题目放在 PIGAIDATA 里带过来，不用读本地题目文件
				pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
				// When the question came in the intent, the view is filled synchronously and the
				// file read below is skipped.
				if (pigaiData != null) {
					refreshView();
					return;
				}
				// Reads the cached question file named by questions_id on a worker thread; with a
				// missing file, bad JSON or a non-zero status pigaiData stays null and refreshView
				// is not called.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String freeWriteFile = FileOperate.createAudioFolder(DownloadManager.FREE_WRITING);
						String targetFreeWriteFileName = freeWriteFile + "/" + questions_id;
						try {
							String content = new String(FileOperate.fileToBytes(targetFreeWriteFileName));
							JSONObject result = new JSONObject(content);
							if (result.optInt("status") == 0) {
								JSONObject jsonObject = result.optJSONObject("result");

								// getString throws for a missing id or content, while optString
								// and optBoolean fall back to empty and false; a throw after this
								// assignment leaves a partly filled object that still reaches
								// refreshView.
								pigaiData = new PiGaiData();
								pigaiData.setId(jsonObject.getString("id"));
								pigaiData.setSequence_number(jsonObject.optString("sequenceNumber"));
								pigaiData.setContent(jsonObject.getString("content"));
								pigaiData.setHasAnswer(jsonObject.optBoolean("hasAnswer"));

							}
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (pigaiData != null) {
							// View updates must run on the UI thread, so the refresh goes through
							// runOnUiThread, which checks pigaiData again when it runs.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (pigaiData != null) {
										refreshView();
									}
								}
							});
						}
					}
				}).start();

			}

		}

	}

	/**
	 * Fills writing mode in order: titles, clock label, popup entries, question, editor.
	 * inputManager is fetched before showNotCompleted because its delayed task uses it, and the
	 * clock starts last, with the first tick one second later.
	 */
	private void refreshView() {
		ll_time_title.setVisibility(View.VISIBLE);
		xm_pg_tv_title.setVisibility(View.GONE);
		
		// Both branches start the clock label at the full countdown; only the title text differs.
		if ("ZHXZ".equals(zhxz)) {
			title.setText("作业详情");
			xm_pg_tv_title.setText("作业详情");
			time_count.setText(TimeUtil.getConsumeTime(finalTime));
		} else {
			title.setText(OriginName);
			xm_pg_tv_title.setText(OriginName);
			time_count.setText(TimeUtil.getConsumeTime(finalTime));
		}
		// MaryHome and advanced exercises show the plain title bar, and every other writing screen
		// shows the title row with the clock.
		if ("MaryHome".equals(MaryHome) || advancedExerciseFragment) {
			xm_pg_tv_title.setVisibility(View.VISIBLE);
			ll_time_title.setVisibility(View.GONE);
		} else {
			xm_pg_tv_title.setVisibility(View.GONE);
			ll_time_title.setVisibility(View.VISIBLE);
		}
		
		checkView();
		tv_question.setText("" + pigaiData.getContent());
		inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		showNotCompleted();

		canRunTime = true;
		handler.postDelayed(runnable, 1000);

	}

	/**
	 * Switches to the editor; the keyboard is requested 300 ms after requestFocus through a new
	 * Handler rather than at once.
	 */
	private void showNotCompleted() {
		xm_pg_rl_tv_right.setVisibility(View.VISIBLE);
		ll_completed.setVisibility(View.GONE);
		ll_not_completed.setVisibility(View.VISIBLE);

		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				inputManager.showSoftInput(et_content, 0);
			}
		}, 300);

	}

	/**
	 * Hides the submit button and the editor and shows the read-only answer layout; every review
	 * path goes through it.
	 */
	private void showCompleted() {
		xm_pg_rl_tv_right.setVisibility(View.GONE);
		ll_not_completed.setVisibility(View.GONE);
		ll_completed.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with the unregister in onStop, so coupon, order and error events reach this
		// screen only while it is visible.
		EventBus.getDefault().register(this);

		try {
			// Only an isbf screen in writing mode whose question has an id fetches the analysis
			// and sample; a bad id or anything else thrown synchronously is caught here.
			if (pigaiData != null && pigaiData.getId() != null && isbf && isXieZuo) {
				netService(Integer.parseInt(pigaiData.getId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * These are fields; onEvent clears them before handling each coupon list.
	 */
	private boolean myQuan = false;
	private boolean myQuan1 = false;
	private boolean myQuan2 = false;
	private boolean myQuan3 = false;

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Chooses the offer from the coupon list. An id "2" entry with more than one coupon wins at
	 * once with a two-coupon offer. Otherwise the id "1" entries are capped at their max count,
	 * and the checks below run in priority order.
	 */
	public void onEvent(List<PigaiCoupon> event) {
		progressDialog.dismiss();
		myQuan = false;
		myQuan1 = false;
		myQuan2 = false;
		myQuan3 = false;
		if (event.size() > 0) {
			PigaiCoupon pigaiCoupon = null;
			int myCount;
			for (int i = 0; i < event.size(); i++) {
				if ("2".equals(event.get(i).getCouponId()) && event.get(i).getCouponCount() > 1) {
					useFuwuDg(event.get(i), 2);
					return;
				} else if ("2".equals(event.get(i).getCouponId()) && event.get(i).getCouponCount() == 1) {
					// Exactly one id "2" coupon is remembered, but an id "1" entry allowing two or
					// more still takes precedence below.
					myQuan = true;
					pigaiCoupon = event.get(i);
				}
			}
			for (int i = 0; i < event.size(); i++) {
				if ("1".equals(event.get(i).getCouponId())) {

					// myCount is the smaller of max and owned count: max 3 and owned 5 give 3,
					// which sets myQuan1; max 2 and owned 1 give 1, which sets myQuan2; 0 sets
					// myQuan3.
					if (event.get(i).getMaxCount() > event.get(i).getCouponCount()) {
						myCount = event.get(i).getCouponCount();
					} else {
						myCount = event.get(i).getMaxCount();
					}
					if (myCount > 1) {
						myQuan1 = true;
					} else if (myCount == 1) {
						myQuan2 = true;
					} else {
						myQuan3 = true;
					}

					// Overwritten on each id "1" entry, so the last one is the coupon offered,
					// while flags set by earlier entries stay set.
					pigaiCoupon2 = event.get(i);
				}
			}
			// Priority: two id "1" coupons, then the single id "2" coupon, then one id "1" coupon,
			// then full price. A non-empty list with none of these ids shows no dialog; only the
			// progress dialog is dismissed.
			if (myQuan1) {
				useQuanDg(pigaiCoupon2, 2);
				return;
			}
			if (myQuan) {
				useFuwuDg(pigaiCoupon, 1);
				return;
			}
			if (myQuan2) {
				useQuanDg(pigaiCoupon2, 1);
				return;
			}
			if (myQuan3) {
				useMoney();
				return;
			}

		} else {
			// An empty list goes straight to the full-price dialog.
			useMoney();
		}

	}

	/**
	 * Full-price offer: the order is created with a null coupon argument; cancelling closes the
	 * dialog and resumes the clock that submit stopped.
	 */
	private void useMoney() {
		MyDialog.showPg(this, "提示", "作文已保存，名师写作批改1次需要120元，确定要支付吗？", "", "支付", new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				PigaiEvent.getInstance().addCorrectOrder(Composition.this, GloableParameters.userInfo.getToken(),
						Constant.PRODUCT_ID_XIEZUO, myAnswerId + myTypeId, null);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog.dlgHomeWork.cancel();
				restartTick();
			}
		});
	}

	/**
	 * Removes any pending tick before re-posting, so repeated cancels or errors never leave two
	 * chains running; as in onResume, postAtTime with 1000 runs the first tick at once, and
	 * nothing is posted if the clock never started.
	 */
	private void restartTick() {
		handler.removeCallbacks(runnable);
		if (canRunTime) {
			handler.postAtTime(runnable, 1000);
		}
	}

	/**
	 * The price text is 120 minus 40 per coupon, so myCount 2 gives 40 and 1 gives 80; the coupon
	 * argument is couponId, "_" and the count, e.g. "1_2".
	 */
	private void useQuanDg(final PigaiCoupon event, final int myCount) {
		MyDialog.showPg(this, "提示", "作文已保存，名师写作批改1次需要120元，可以使用" + myCount + "张价值40元的精英计划券，还需支付" + (120 - myCount * 40) + "元", "",
				"支付", new OnClickListener() {

					@Override
					public void onClick(View v) {
						progressDialog.show();
						PigaiEvent.getInstance().addCorrectOrder(Composition.this, GloableParameters.userInfo.getToken(),
								Constant.PRODUCT_ID_XIEZUO, myAnswerId + myTypeId, event.getCouponId() + "_" + myCount);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
						restartTick();
					}
				});
	}

	/**
	 * Count 1 shows the remaining fee and a pay button, count 2 a use button; any other count
	 * keeps the defaults above, which match case 2.
	 */
	private void useFuwuDg(final PigaiCoupon event, final int count) {
		String myDes = "作文已保存，你有" + event.getCouponCount() + "张小马名师批改券，一次可使用" + count + "张，";
		String mDes = "要使用吗？";
		String mDes1 = "使用";
		switch (count) {
		case 1:
			mDes = "还需支付60元";
			mDes1 = "支付";
			break;
		case 2:
			mDes = "要使用吗？";
			mDes1 = "使用";
			break;
		}
		MyDialog.showPg(this, "提示", myDes + mDes, "", mDes1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				PigaiEvent.getInstance().addCorrectOrder(Composition.this, GloableParameters.userInfo.getToken(),
						Constant.PRODUCT_ID_XIEZUO, myAnswerId + myTypeId, event.getCouponId() + "_" + count);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog.dlgHomeWork.cancel();
				restartTick();
			}
		});
	}

	/**
	 * Handles the order created by any of the three dialogs, closing an open dialog first. Status
	 * 0 with orderStatus 1 goes straight to commitSuccessView1; any other order status opens
	 * PayPigaiActivity with the order details.
	 */
	public void onEvent(OrderDetailResult orderInfo) {
		progressDialog.dismiss();
		if (MyDialog.dlgHomeWork != null) {
			MyDialog.dlgHomeWork.cancel();
		}
		
		if (orderInfo.status == 0) {
			if (orderInfo.result.orderInfo.orderStatus == 1) {
				commitSuccessView1();
			} else {
				Intent intent = new Intent(this, PayPigaiActivity.class);
				intent.putExtra("ORDER_INFO", orderInfo.result);
				// For isbf, TITLE_TYPE is 9 for ZHXZ and 7 otherwise, and the plan extras are read
				// from result.
				if (isbf) {
					if ("ZHXZ".equals(zhxz)) {
						intent.putExtra("TITLE_TYPE", 9);
					} else {
						intent.putExtra("TITLE_TYPE", 7);
					}
					intent.putExtra("planName", result.getPlanTitle());
					intent.putExtra("dateSeq", pigaiData.getAnswer_type());
					intent.putExtra("openDate", result.getStartDate());
					intent.putExtra("nextModuleType", result.getNextModuleType());
					intent.putExtra("userPlanId", result.getUserPlanId());
					intent.putExtra("nextDateSeq", result.getNextDateSeq());
					intent.putExtra("CompleteStatus", result.getCompleteStatus());
					intent.putExtra("NextUnitId", result.getNextUnitId());
				}
				// ORIGIN is forwarded only when non-zero; both branches start the same activity.
				if (origin != 0) {
					intent.putExtra("ORIGIN", origin);
					startActivity(intent);
				} else {
					startActivity(intent);
				}
			}
		} else {
			ToastUtil.showPg(this, "提交订单失败！");
		}
	}

	/**
	 * 1 and -1 resume the clock and show a network message, 2 shows an order failure without
	 * touching the clock, and other values only dismiss the progress dialog; commitHomeWork and
	 * commitHomeWorkZhxz post 1 when the response is null.
	 */
	public void onEvent(Integer event) {
		progressDialog.dismiss();
		switch (event) {
		case 1:
			restartTick();
			ToastUtil.showPg(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
			break;
		case -1:
			restartTick();
			ToastUtil.showPg(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
			break;
		case 2:
			ToastUtil.showPg(this, "订单创建失败，请稍后重试！");
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// tv_1 is the correction action that netService1 shows for a saved answer; it goes
		// straight to the coupon query, using the answer id netService1 stored and the suffix
		// chosen here.
		case R.id.tv_1:
			if ("ZHXZ".equals(zhxz)) {
				myTypeId = "_9";
				PigaiEvent.getInstance().getMyCoupon(this, GloableParameters.userInfo.getToken(),
						Constant.PRODUCT_ID_XIEZUO, progressDialog);
			} else {
				myTypeId = "_7";
				PigaiEvent.getInstance().getMyCoupon(this, GloableParameters.userInfo.getToken(),
						Constant.PRODUCT_ID_XIEZUO, progressDialog);
			}
			break;
		case R.id.xm_pg_rl_iv_back:
			backPress();
			break;
		case R.id.xm_pg_rl_iv_right:
			showSharePop();
			break;
		case R.id.tv_goto_question:
			finish();
			break;
		case R.id.xm_pg_rl_tv_right:
			// Independent-essay submit accepts 200 to 700 words inclusive; a logged-out user is
			// sent to login first.
			if (wordsNum < 200) {
				ToastUtil.showPg(this, "低于200单词无法提交");
				return;
			}
			if (wordsNum > 700) {
				ToastUtil.showPg(this, "高于700单词无法提交");
				return;
			}
			if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
				startActivity(new Intent(this, LoginActivity.class).putExtra("FROM", "tijiao"));
				return;
			}

			// MaryHome answers take a separate path with flag 2 and close on success; the clock
			// keeps running there.
			if (!isCommitHomeWork) {
				if ("MaryHome".equals(MaryHome)) {
					String path = Constant.JIJINGXIEZUOANSWERS;
					commitHomeWork(path, et_content.getText().toString().trim(), 2);
				} else {

					// The clock stops for the save and payment flow; restartTick resumes it on
					// cancel or network error.
					progressDialog.show();
					handler.removeCallbacks(runnable);

					// isSave true means this exact text is already saved, so only the coupon query
					// runs; otherwise the text is saved first and the save callback starts the
					// coupon query, except for isbf, whose callback ends in onSubmitComplete.
					if (isSave) {
						PigaiEvent.getInstance().getMyCoupon(this, GloableParameters.userInfo.getToken(),
								Constant.PRODUCT_ID_XIEZUO, progressDialog);
					} else {

						if (isbf) {
							myTypeId = "_7";
							commitHomeWork(Constant.addWritingingResult, et_content.getText().toString().trim(), 1);
						} else {
							myTypeId = "_3";
							commitHomeWork(Constant.COMPOSITION_POST, et_content.getText().toString().trim(), 1);
						}
					}
				}

			}

			break;
		// Tapping the editor while logged out opens login; typing itself is not blocked here.
		case R.id.et_content:
			if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
				startActivity(new Intent(this, LoginActivity.class).putExtra("FROM", "geren"));
			}

			break;
		case R.id.tv_pigai:
			if ("ZHXZ".equals(zhxz)) {
				// getCurrentFocus can return null; the resulting exception is caught so the submit
				// checks still run.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					Logger.w(TAG, "" + e);
					e.printStackTrace();
				}

				// Combined-writing limits are 150 to 500 words, checked against wordsNum as
				// restored from the loaded answer.
				if (wordsNum < 150) {
					ToastUtil.showPg(this, "低于150单词无法提交");
					return;
				}
				if (wordsNum > 500) {
					ToastUtil.showPg(this, "高于500单词无法提交");
					return;
				}
				if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
					startActivity(new Intent(this, LoginActivity.class).putExtra("FROM", "tijiao"));
					return;
				}

				
				// Blocks a second combined-writing request while one is pending; the text sent is
				// myAnswer, not the editor.
				if (!isAskNet) {
					progressDialog.show();
					myTypeId = "_5";

					// Advanced exercises save to the save_exercise path; other drafts either reuse
					// the stored answer id or save first.
					if (advancedExerciseFragment) {
						commitHomeWorkZhxz(Constant.tpoZhxzResultList + "/save_exercise", myAnswer);
					} else {
						if (isSave) {
							isCommitHomeWork = false;
							PigaiEvent.getInstance().getMyCoupon(this, GloableParameters.userInfo.getToken(),
									Constant.PRODUCT_ID_XIEZUO, progressDialog);
						} else {
							commitHomeWorkZhxz(Constant.tpoZhxzCommitResultList, myAnswer);
						}

					}
				}
				
			} else {// 提交作文
				// Independent-essay correction from review: the same 200 to 700 limits, suffix
				// "_3", and the saved myAnswer text.
				if (wordsNum < 200) {
					ToastUtil.showPg(this, "低于200单词无法提交");
					return;
				}
				if (wordsNum > 700) {
					ToastUtil.showPg(this, "高于700单词无法提交");
					return;
				}
				if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
					startActivity(new Intent(this, LoginActivity.class).putExtra("FROM", "tijiao"));
					return;
				}

				if (!isCommitHomeWork) {
					progressDialog.show();
					myTypeId = "_3";
					if (isSave) {
						isCommitHomeWork = false;
						PigaiEvent.getInstance().getMyCoupon(this, GloableParameters.userInfo.getToken(),
								Constant.PRODUCT_ID_XIEZUO, progressDialog);
					} else {
						commitHomeWork(Constant.COMPOSITION_POST, myAnswer, 1);
					}

				}
			}
			break;
		// isbf screens just close; otherwise myType 1 reopens the combined-writing editor, and 2
		// reopens this activity in writing mode because the new intent carries PIGAIDATA but
		// neither review extra.
		case R.id.tv_try_again:
			if (isbf) {
				finish();
			} else {

				if (myType == 1) {
					intent = new Intent(this, ZhxzpgActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("PIGAIDATA", pigaiData);
					intent.putExtras(bundle);
					if (!advancedExerciseFragment) {
						// CAOGAO is added unless the screen came from an advanced exercise.
						intent.putExtra("CAOGAO", "CAOGAO");
					}
					intent.putExtra("AdvancedExerciseFragment", advancedExerciseFragment);
					intent.putExtra("NUMBER", number);
					startActivity(intent);
				} else if (myType == 2) {
					// 作文继续写
					intent = new Intent(this, Composition.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("PIGAIDATA", pigaiData);
					intent.putExtras(bundle);
					intent.putExtra("CAOGAO", "CAOGAO");
					intent.putExtra("NUMBER", number);
					startActivity(intent);
				}
			}

			break;

		// Retries the same load that init performed for a submitted answer.
		case R.id.have_no_wifi:
			if (isbf) {
				if ("ZHXZ".equals(zhxz)) {
					netService1(Integer.parseInt(pigaiData.getAnswer_id()), 65);
				} else {
					netService1(Integer.parseInt(pigaiData.getAnswer_id()), 66);
				}

			} else {
				getHomeWorkXieZuo(pigaiData.getAnswer_id());
			}
			break;

		}
	}

	/**
	 * 拉取一篇已交作文（答卷 id）的内容、题目和老师的批改，显示在完成页上。
	 */
	public void getHomeWorkXieZuo(String id) {
		// The id is stored before the request, so it is set even if the load fails; a null
		// response or a parse failure shows the retry bar.
		myAnswerId = id;
		xm_pg_pb.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.GONE);
		CorrectRequest.get(Constant.JIJING_XIEZUO_ANSWER + id, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... obj) {
				xm_pg_pb.setVisibility(View.GONE);
				if (obj[0] == null) {
					have_no_wifi.setVisibility(View.VISIBLE);
					return null;
				}
				try {
					PiGaiData answer = JsonParse.getPiGaiDataMsg((String) obj[0]);
					// score must be set before lookSuccessView, which reads it for typePg "5".
					score = answer.getScore();
					tv_name_teacher.setText("" + answer.getUser().getNickname());
					lookSuccessView(answer.getContent(), answer.getContentComposition());
				} catch (Exception e) {
					e.printStackTrace();
					have_no_wifi.setVisibility(View.VISIBLE);
				}
				return null;
			}
		});
	}

	/**
	 * From the intent; selects the plan submit body, the detail-service loader and the plan extras
	 * on the follow-on screens.
	 */
	boolean isbf = false;

	private LinearLayout waiting_correct;

	private int questions_id;

	private int custom_exercise_id;

	/**
	 * Set by refreshView; read only by the delayed keyboard request in showNotCompleted.
	 */
	InputMethodManager inputManager;

	private boolean isBack = false; // 退出时是否已提交过

	/**
	 * Pending-request guard for commitHomeWorkZhxz, the counterpart of isCommitHomeWork.
	 */
	private boolean isAskNet = false;

	/**
	 * 提交作文。flag 2 是机经写作（MaryHome）：交上即完成；flag 1 是批改：保存后记下答卷 id，
	 * 再查批改券决定怎样付费。isbf 时交到拔分计划，按 onSubmitComplete 的结果去等待页。
	 */
	private void commitHomeWork(String netPath, final String content, final int flag) {
		// Set before the request and cleared in the callback, so the submit buttons ignore taps
		// while it is pending.
		isCommitHomeWork = true;
		JSONObject body = new JSONObject();
		try {
			body.put("question_id", pigaiData.getId());
			body.put("content", content);
			// spend_time is the elapsed seconds in timeCount; with isbf the body also carries the
			// plan id, and the question id and answer again under other keys.
			body.put("spend_time", timeCount);
			if (isbf) {
				body.put("userPlanId", userPlanId);
				body.put("questionId", pigaiData.getId());
				body.put("answer", content);
				body.put("moduleType", 66);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CorrectRequest.post(netPath, body, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... obj) {
				// A null first argument means no response: event 1 is posted, which resumes the
				// clock through onEvent(Integer) if the screen is still registered.
				isCommitHomeWork = false;
				if (obj[0] == null) {
					EventBus.getDefault().post(1);
					return null;
				}
				// isbf is checked before flag, so an isbf save sent with flag 1 still ends in
				// onSubmitComplete.
				if (isbf) {
					progressDialog.dismiss();
					onSubmitComplete((String) obj[0]);
				} else if (flag == 2) {
					ToastUtil.show(Composition.this, "提交成功");
					finish();
				} else {
					// Marks the text as saved and keeps answer_id for the order key; when isBack
					// is set the screen is already closing, so no coupon query is made.
					isSave = true;
					try {
						myAnswerId = new JSONObject((String) obj[0]).optString("answer_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!isBack) {
						PigaiEvent.getInstance().getMyCoupon(Composition.this, GloableParameters.userInfo.getToken(),
								Constant.PRODUCT_ID_XIEZUO, progressDialog);
					}
				}
				return null;
			}
		});
	}

	/**
	 * Status 0 goes to the waiting page, any other status shows the server message, and unparsable
	 * text is only printed.
	 */
	private void onSubmitComplete(String message) {
		try {
			JSONObject json = new JSONObject(message);
			if (json.optInt("status") == 0) {
				commitSuccessViewLx();
			} else {
				ToastUtil.show(Composition.this, "提交失败:" + json.optString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the waiting page with TYPE 2 and the OriginName title, closes the essay info screen if
	 * it is open, then closes this screen.
	 */
	public void commitSuccessViewLx() {

		intent = new Intent(instance, WaittingPigaiActiviy.class);
		intent.putExtra("TYPE", 2);
		intent.putExtra("TITLE", OriginName);
		startActivity(intent);

		try {
			if (CompositionInfosActivity.instance != null) {
				CompositionInfosActivity.instance.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(TAG, "" + e);
		}

		finish();
	}

	/**
	 * Runs after an order with status 1 and opens the waiting page with TYPE 3. ZHXZ uses a
	 * combined-writing title and closes the info screen, other essays use the question title and
	 * forward ORIGIN; outside isbf both record a history entry. This screen stays open.
	 */
	public void commitSuccessView1() {
		if ("ZHXZ".equals(zhxz)) {
			HistoryDao dao;
			intent = new Intent(this, WaittingPigaiActiviy.class);
			intent.putExtra("TYPE", 3);
			if (pigaiData != null) {
				intent.putExtra("TITLE", "综合写作" + pigaiData.getSequence_number());
			}
			if (isbf) {
				intent.putExtra("TITLE_TYPE", 9);
				intent.putExtra("planName", result.getPlanTitle());
				intent.putExtra("dateSeq", pigaiData.getAnswer_type());
				intent.putExtra("openDate", result.getStartDate());
				intent.putExtra("nextModuleType", result.getNextModuleType());
				intent.putExtra("userPlanId", result.getUserPlanId());
				intent.putExtra("nextDateSeq", result.getNextDateSeq());
				intent.putExtra("CompleteStatus", result.getCompleteStatus());
				intent.putExtra("NextUnitId", result.getNextUnitId());
			}
			startActivity(intent);
			try {
				if (CompositionInfosActivity.instance != null) {
					CompositionInfosActivity.instance.finish();
				}
				// History is written only outside isbf, stamped with the current time in
				// milliseconds.
				if (!isbf) {
					dao = new HistoryDao(this);
					dao.add(GloableParameters.userInfo.getId(), new Date().getTime(), "写作批改",
							"综合写作/NO." + pigaiData.getSequence_number());
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger.w(TAG, "" + e);
			}
		} else {

			HistoryDao dao;
			if (!isbf) {

				dao = new HistoryDao(this);
				dao.add(GloableParameters.userInfo.getId(), new Date().getTime(), "写作批改",
						"独立写作/" + pigaiData.getTitle() + "/NO." + number);
			}

			intent = new Intent(this, WaittingPigaiActiviy.class);
			intent.putExtra("TYPE", 3);
			if (pigaiData != null) {
				intent.putExtra("TITLE", "" + pigaiData.getTitle());
			}
			if (isbf) {
				intent.putExtra("TITLE_TYPE", 7);
				intent.putExtra("planName", result.getPlanTitle());
				intent.putExtra("dateSeq", pigaiData.getAnswer_type());
				intent.putExtra("openDate", result.getStartDate());
				intent.putExtra("nextModuleType", result.getNextModuleType());
				intent.putExtra("userPlanId", result.getUserPlanId());
				intent.putExtra("nextDateSeq", result.getNextDateSeq());
				intent.putExtra("CompleteStatus", result.getCompleteStatus());
				intent.putExtra("NextUnitId", result.getNextUnitId());
			}
			if (origin != 0) {
				intent.putExtra("ORIGIN", origin);
				startActivity(intent);
			} else {
				startActivity(intent);
			}

		}

	}

	/**
	 * Fills the completed view with an answer and a question label, then sets the status from
	 * typePg: "5" shows the score image, "4" the teacher row, "2" and "3" waiting texts, and "1"
	 * restores the saved answer as myAnswer and wordsNum and shows the correction actions; other
	 * or empty values only hide the teacher row.
	 */
	private void lookSuccessView(String mContent, String title) {
		showCompleted();
		ll_question.setVisibility(View.VISIBLE);
		tv_completed_content.setText("" + mContent);
		tv_question.setText("" + title);

		if (coaGaoToPg != null) {
			tv_time_wait.setText("" + TimeUtil.getTimeMdhm(TimeUtil.getTimeNormal(pigaiData.getTime())));
		}
		// Both branches hide the retry row; only typePg "1" below shows it.
		if (myType != 0) {// 1是综合写作，2是作文继续写
			rl_try_again.setVisibility(View.GONE);
		} else {
			rl_try_again.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(typePg)) {
			switch (typePg) {
			case "5":
				ll_teacher.setVisibility(View.GONE);
				tv_status.setText("");
				iv_score.setVisibility(View.VISIBLE);
				// DrawableUtils maps the score string to an image resource; score is assigned only
				// in getHomeWorkXieZuo.
				iv_score.setImageResource(DrawableUtils.getImageId(score));
				tv_status.setTextColor(getResources().getColor(R.color.tv_green));
				break;
			case "4":
				ll_teacher.setVisibility(View.VISIBLE);
				tv_status.setText("待批改");
				tv_status.setTextColor(getResources().getColor(R.color.tv_red));
				break;
			case "2":
				ll_teacher.setVisibility(View.GONE);
				tv_status.setText("等待老师抢作业");
				tv_status.setTextColor(getResources().getColor(R.color.tv_red));
				break;
			case "3":
				ll_teacher.setVisibility(View.GONE);
				tv_status.setText("待选老师");
				tv_status.setTextColor(getResources().getColor(R.color.tv_red));
				break;

			case "1":
				myAnswer = mContent;
				wordsNum = ArithmeticUtils.getWordsNum(myAnswer);
				rl_try_again.setVisibility(View.VISIBLE);
				ll_pigai.setVisibility(View.VISIBLE);
				ll_teacher.setVisibility(View.GONE);
				tv_status.setText("已保存");
				tv_status.setTextColor(getResources().getColor(R.color.tv_green));
				break;

			default:
				ll_teacher.setVisibility(View.GONE);
				break;
			}
		} else {
			ll_teacher.setVisibility(View.GONE);
		}

	}

	// 拉取写作答案详情并按批改状态刷新页面
	private void netService1(int answerId, int moduleType) {
		// The answer id is stored for the order key first; the loading bar stays until Retrofit
		// calls success or failure.
		myAnswerId = "" + answerId;
		xm_pg_pb.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.GONE);

		String token = GloableParameters.userInfo.getToken();
		ServiceApi.getInstance().getServiceContract(PigaiService.class).getWritingAnswerDetail(token, answerId,
				moduleType, new Callback<QuestionsBean>() {

					@Override
					public void success(final QuestionsBean questionsBean, Response response) {
						xm_pg_pb.setVisibility(View.GONE);
						ll_question.setVisibility(View.VISIBLE);
						have_no_wifi.setVisibility(View.GONE);
						// A non-zero response status and a network failure both end with the retry
						// bar.
						if (questionsBean.getStatus() == 0) {
							xm_pg_tv_title.setText(questionsBean.getResult().getQuestionName());
							tv_teacher_time.setText("");
							tv_name_teacher.setText("");
							tv_time_wait.setText("" + TimeUtil.getTimeBf(questionsBean.getResult().getUpdateTime()));
							// The stored spend time replaces timeCount, so a later save from this
							// screen sends it as spend_time.
							timeCount = questionsBean.getResult().getSpendTime();
							String spend_time = "用时：" + TimeUtil.getConsumeTime(questionsBean.getResult().getSpendTime());
							tv_time_use.setText(spend_time + " 单词数："
									+ ArithmeticUtils.getWordsNum(questionsBean.getResult().getAnswer().trim()));
							// These server codes differ from typePg: 4 shows the saved state with
							// the correction button, 1 the score image, 6 the chosen teacher, 0
							// and 3 waiting texts.
							int status = questionsBean.getResult().getStatus();
							if (4 == status) {
								myAnswer = questionsBean.getResult().getAnswer();
								wordsNum = ArithmeticUtils.getWordsNum(myAnswer);
								ll_teacher.setVisibility(View.GONE);
								tv_status.setText("已保存");
								tv_status.setTextColor(getResources().getColor(R.color.tv_green));
								voca_exer_ll.setVisibility(View.VISIBLE);
								rl_try_again.setVisibility(View.VISIBLE);
								ll_try_again.setVisibility(View.GONE);
								tv_1.setText("批改");
								tv_2.setVisibility(View.GONE);
							} else if (1 == status) {
								ll_teacher.setVisibility(View.GONE);
								tv_status.setText("");
								iv_score.setVisibility(View.VISIBLE);
								iv_score.setImageResource(DrawableUtils.getImageId("" + questionsBean.getResult().getScore()));
								tv_status.setTextColor(getResources().getColor(R.color.tv_green));
								voca_exer_ll.setVisibility(View.GONE);
								tv_try_again.setText("老师批改");
								rl_try_again.setVisibility(View.VISIBLE);
								ll_try_again.setVisibility(View.VISIBLE);
								ll_try.setVisibility(View.VISIBLE);
							} else if (6 == status) {
								ll_teacher.setVisibility(View.VISIBLE);
								tv_status.setText("待批改");
								tv_status.setTextColor(getResources().getColor(R.color.tv_red));
								tv_name_teacher.setText(questionsBean.getResult().getTeacherName());
								tv_teacher_time.setText("您于" + TimeUtil.getTimeBf(questionsBean.getResult().getUpdateTime())
										+ "确认了" + questionsBean.getResult().getTeacherName() + "老师，请耐心等待批改。");
								ImageLoader.getInstance().displayImage(questionsBean.getResult().getTeacherAvatar(),
										header_image, ImageLoaderUtil.getOptions());

								// The avatar opens the teacher's profile with that teacher's id.
								header_image.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										intent = new Intent(Composition.this, TeacherInfoActivity.class);
										intent.putExtra("teacher_id", questionsBean.getResult().getTeacherId());
										startActivity(intent);
									}
								});

								voca_exer_ll.setVisibility(View.GONE);
								rl_try_again.setVisibility(View.GONE);
							} else {
								if (status == 0) {
									ll_teacher.setVisibility(View.GONE);
									tv_status.setText("等待老师抢作业");
									tv_status.setTextColor(getResources().getColor(R.color.tv_red));
								} else if (3 == status) {
									ll_teacher.setVisibility(View.GONE);
									tv_status.setText("待选老师");
									tv_status.setTextColor(getResources().getColor(R.color.tv_red));
								} else {
									ll_teacher.setVisibility(View.GONE);
								}
								voca_exer_ll.setVisibility(View.GONE);
								rl_try_again.setVisibility(View.GONE);
							}
							showCompleted();
							tv_question.setVisibility(View.VISIBLE);
							tv_completed_content.setText("" + questionsBean.getResult().getAnswer());
							// ZHXZ shows the question title styled like the drafts; other essays
							// show the question content.
							if ("ZHXZ".equals(zhxz)) {
								tv_question_title.setVisibility(View.GONE);
								ll_question.setVisibility(View.VISIBLE);
								ll_question.setBackgroundColor(getResources().getColor(R.color.pg_bg));
								tv_question.setTextColor(getResources().getColor(R.color.square_default_text_color));
								tv_question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
								tv_question.setText(questionsBean.getResult().getQuestionTitle());
							} else {
								tv_question.setText("" + questionsBean.getResult().getContent());
							}
						} else {
							xm_pg_pb.setVisibility(View.GONE);
							have_no_wifi.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						xm_pg_pb.setVisibility(View.GONE);
						have_no_wifi.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onBackPressed() {
		backPress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Loads the question's analysis and sample answer into pigaiData and refreshes the popup
	 * entries; an empty analysis or missing sample leaves those fields unchanged, and a failure
	 * changes nothing.
	 */
	private void netService(int questionId) {

		String token = GloableParameters.userInfo.getToken();
		ServiceApi.getInstance().getServiceContract(PigaiService.class).getJijing(token, questionId,
				new Callback<SampleAnalysisBean>() {

					@Override
					public void success(SampleAnalysisBean sampleAnalysisBean, Response arg1) {
						try {
							// Exceptions inside, such as from a null result, are caught and
							// printed.
							if (!TextUtils.isEmpty(sampleAnalysisBean.getResult().getAnalysis())) {
								pigaiData.setAnalysis(sampleAnalysisBean.getResult().getAnalysis());
							}

							if (sampleAnalysisBean.getResult().getSample() != null) {
								User user = new User();

								user.setAvatar(sampleAnalysisBean.getResult().getSample().getTeacherAvatar());
								user.setNickname(sampleAnalysisBean.getResult().getSample().getTeacherNickname());

								pigaiData.setUser(user);
								pigaiData.setSimpleAnswer(sampleAnalysisBean.getResult().getSample().getContent());
							}

							checkView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failure(RetrofitError error) {
					}
				});
	}

	/**
	 * 提交综合写作：练习保存后去等待页；批改先保存，记下答卷 id，再查批改券。
	 */
	private void commitHomeWorkZhxz(String commitPath, String answer) {
		// Same guard pattern as commitHomeWork; question_id is sent as an int here rather than the
		// string used there.
		isAskNet = true;
		JSONObject body = new JSONObject();
		try {
			body.put("question_id", Integer.parseInt(pigaiData.getId()));
			body.put("content", answer);
			body.put("spend_time", timeCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CorrectRequest.post(commitPath, body, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... obj) {
				isAskNet = false;
				if (obj[0] == null) {
					EventBus.getDefault().post(1);
					return null;
				}
				// Advanced exercises end on the waiting page without keeping an answer id or
				// asking for coupons.
				if (advancedExerciseFragment) {
					progressDialog.dismiss();
					commitSuccessViewLx();
					return null;
				}
				// No isBack check here, since backPress never calls this method.
				isSave = true;
				try {
					myAnswerId = new JSONObject((String) obj[0]).optString("answer_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PigaiEvent.getInstance().getMyCoupon(Composition.this, GloableParameters.userInfo.getToken(),
						Constant.PRODUCT_ID_XIEZUO, progressDialog);
				return null;
			}
		});
	}

	@Override
	protected boolean backPress() {
		// Writing mode: MaryHome asks before discarding; isbf, or a screen already saving on exit,
		// just closes; otherwise the rules below decide whether to save before closing.
		if (isXieZuo) {
			if ("MaryHome".equals(MaryHome)) {
				MyDialog.showDgLisVocSave(this, "提示", "正在输入作文,确定放弃?", null, new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
						finish();

					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
					}
				});
			} else if (isbf || isBack) {
				finish();
			} else {

				if (!isSave) {// 没有保存，退出的时候保存答案
					// Only an answer of 200 to 700 words from a logged-in user is saved on the way
					// out.
					if (wordsNum >= 200 && wordsNum <= 700
							&& !Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
						// isBack is set before the save so its callback skips the coupon query;
						// finish runs without waiting for the response.
						isBack = true;
						commitHomeWork(Constant.COMPOSITION_POST, et_content.getText().toString().trim(), 1);
					}
					finish();
				} else {
					finish();
				}

			}

		} else {
			// Review and preview modes confirm before leaving.
			showDialog();
		}
		// The back press is always reported as handled.
		return true;
	}

	/**
	 * Shows the lecture and sample entries in the popup only when pigaiData has an analysis and a
	 * sample answer; pigaiData must be non-null.
	 */
	private void checkView() {
		if (pigaiData.getAnalysis() != null) {
			ll_mingshi.setVisibility(View.VISIBLE);
		} else {
			ll_mingshi.setVisibility(View.GONE);
		}

		if (pigaiData.getSimpleAnswer() != null) {
			ll_answer.setVisibility(View.VISIBLE);
		} else {
			ll_answer.setVisibility(View.GONE);
		}
	}

	private void initSharePopWindow() {
		// Inflated once with the application context and kept for the screen's lifetime; the four
		// entry views are taken from it.
		popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);

		fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
		ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
		ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
		ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);

		// Full-screen and focusable; the background drawable lets older Android versions dismiss
		// it on outside taps and the back key.
		popShareWindow = new PopupWindow(popShareView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popShareWindow.setBackgroundDrawable(new BitmapDrawable());
		fl_pp_ll_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSharePop();
			}
		});

		// Logs an analytics event, then opens the sample answer screen with the current pigaiData.
		ll_answer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSharePop();
				MobclickAgent.onEvent(Composition.this, "写作批改", "答题范例");
				intent = new Intent(Composition.this, SampleAnswer.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PIGAIDATA", pigaiData);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		// Passes the analysis value to the video player as mId1.
		ll_mingshi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setName("CCPlayerActivity");
				MobclickAgent.onEvent(getApplicationContext(), "写作批改", "名师讲解点击量");
				hideSharePop();
				startActivity(new Intent(Composition.this, CCPlayerActivity.class).putExtra("mId1",
						pigaiData.getAnalysis()));
			}
		});

		ll_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Anchored below the back button.
	 */
	private void showSharePop() {
		popShareWindow.showAsDropDown(xm_pg_rl_iv_back);
	}

	private void hideSharePop() {
		popShareWindow.dismiss();
	}

	/**
	 * Exit confirmation for the review modes; confirming closes the screen, cancelling only closes
	 * the dialog.
	 */
	private void showDialog() {
		MyDialog.showDgLisVocSave(this, "退出", "退出将不保存练习进度,", "是否确认退出?", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				MyDialog.dlgHomeWork.cancel();

			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog.dlgHomeWork.cancel();
			}
		});
	}

}
