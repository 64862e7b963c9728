/*
 * Shows a teacher's corrected answer, either a written composition or a spoken recording, with
 * each correction highlighted inside the answer text and playable or readable one at a time. Data
 * arrives either as intent extras (ARTICLE and MSPANSCOMMIT) or, when ARTICLE is absent, from
 * getHomeWorkXieZuo, and both paths end in initDataView. setPiGaiContent builds a
 * SpannableStringBuilder where every Span gets a background colour span and a click span.
 * currentNumber indexes the selected correction, and the arrows or a tap on a span move it,
 * recolour the text and call setAudioOrText. Views must be found before init runs, since
 * initIntentData already touches them.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.test.base.utils.ImageLoaderUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.pigai.CorrectedSpeakInfosBfActivity;
import com.alnoria.toefl.engine.AudioProgressEngine;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.Span;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;

/**
 * 批改完成之后功能已经结束
 */
public class PiGaiCompletedActivity extends BaseActivity implements
		OnClickListener, OnRatingBarChangeListener {
	private final static String TAG = "PiGaiCompletedActivity";

	/**
	 * These three views are filled by the annotation injection in loadViewLayout, not by findView,
	 * so they are only usable after that call.
	 */
	@ViewInject(R.id.rl_try_again)
	RelativeLayout rl_try_again;
	@ViewInject(R.id.tv_try_again)
	TextView tv_try_again;
	@ViewInject(R.id.tv_pingjia)
	TextView tv_pingjia;
	private Intent intent;
	/**
	 * Height of the scroll view, refreshed before every frame by a pre-draw listener; setScroll
	 * centres on half of it.
	 */
	protected int measuredHeight;
	/**
	 * Pixel top and bottom of the text line holding the current span's start, recomputed on each
	 * pre-draw; only the bottom drives scrolling.
	 */
	protected int yAxisTop;
	protected int yAxisBottom;
	private String number;
	ProgressBar pb_small;
	private RoundImageView iv_header;

	private TextView tv_number;
	private TextView tv_time;
	private TextView tv_name;
	private TextView tv_score;
	private TextView tv_content;
	private TextView tv_text;
	private RatingBar xm_pg_rb_star;// 提交的评分
	private RatingBar pingjia_star;// 评价老师的评分

	private RelativeLayout rl_text;
	private RelativeLayout rl_audio;

	private ImageView iv_play;// 中间播放按钮
	private ScrollView sv;
	private View viewStar;
	private ImageView iv_share;
	private ImageView tv_see_title;
	private LinearLayout ll_two;
	private LinearLayout ll_two1;
	private ViewFlipper rl_bg_pingjia;

	private RelativeLayout rl_bg_pingjia1;

	private RelativeLayout rl_bg_pingjia2;
	private NotificationManager manager;// 状态栏的Manager
	private SeekBar video_pb_seekbar;
	private AudioProgressEngine audioProgressEngineImpl;// 音频
	private PiGaiData pigaiData;

	private TextView teacherName;
	private TextView tv_pingfen;
	private RelativeLayout rl_content;
	private Bundle bundle;
	private PiGaiData article;// 批改之后的文章内容;
	private SpannableStringBuilder spannableStringBuilder;
	/**
	 * Index of the selected correction in mSpansCommit; the navigation code clamps it to
	 * 0..size-1.
	 */
	private int currentNumber = 0;
	/**
	 * Each Span carries start and end offsets into the content plus the colour and click spans
	 * last attached for it, so they can be removed before new ones are set.
	 */
	private List<Span> mSpansCommit = new ArrayList<Span>();
	private RelativeLayout xm_pg_pb;// 进度
	private ImageView iv_left;// 向左点击试听上一条音频
	private ImageView iv_right;// 向右点击试听下一条音频
	private ImageView xm_pg_rl_iv_back; // 返回
	private TextView xm_pg_tv_title; // 批改完成
	/**
	 * Only chooses which analytics label is sent; the engine's play call is the same either way.
	 */
	private boolean isPlay = false;
	private String shareTitle = "标题";
	private String shareContent = "我在做精英计划";
	private String shareUrl = "http://www.sample-site.example";
	/**
	 * -1 when the extra is missing; 1, 2, 4, 6 and 8 are handled as spoken answers and every other
	 * value as writing.
	 */
	private int myAllType = -1;
	private LinearLayout have_no_wifi;
	private View view;
	private String pigaiName = "pigai";
	private boolean isAskNet = false;
	String answerId;
	String msgId;
	/**
	 * Last star rating chosen by the user, truncated to an int, and handed to CorrectedList when
	 * leaving.
	 */
	int score = 0;
	private String zhxz;
	/**
	 * setStar treats 1 as already rated (read-only stars) and 2 as not yet rated; -1 when the
	 * extra is missing.
	 */
	private int judgement;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_pigai_completed);
		Instance = this;
		GlobalApplication.getInstance().addActivity(this);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs after setContentView so the annotated ids resolve inside this layout.
		ViewUtils.inject(this);// 注解
	}

	/**
	 * The text panel and the audio panel are shown one at a time; this pair of helpers always
	 * flips both.
	 */
	private void showTextView() {
		rl_text.setVisibility(View.VISIBLE);
		rl_audio.setVisibility(View.GONE);
	}

	private void hideTextView() {
		rl_text.setVisibility(View.GONE);
		rl_audio.setVisibility(View.VISIBLE);
	}

	@Override
	protected void findView() {
		pb_small = (ProgressBar) findViewById(R.id.pb_small);
		rl_text = (RelativeLayout) findViewById(R.id.rl_text);
		rl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
		xm_pg_rb_star = (RatingBar) findViewById(R.id.xm_pg_rb_star);
		sv = (ScrollView) findViewById(R.id.sv);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_pingfen = (TextView) findViewById(R.id.tv_pingfen);
		tv_see_title = (ImageView) findViewById(R.id.tv_see_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_score = (TextView) findViewById(R.id.tv_score);
		video_pb_seekbar = (SeekBar) findViewById(R.id.video_pb_seekbar);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		iv_header = (RoundImageView) findViewById(R.id.iv_header);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);

		// The retry link and the progress panel live inside the included warning view, so they are
		// looked up from it rather than from the activity.
		view = findViewById(R.id.no_wifi_warning);
		have_no_wifi = (LinearLayout) view.findViewById(R.id.have_no_wifi);
		xm_pg_pb = (RelativeLayout) view.findViewById(R.id.rl_pb);
		// Hidden at start; only the failure branch of the network callback shows the whole warning
		// again.
		view.setVisibility(View.GONE);
	}

	private void findViewStar() {

	}

	@Override
	protected void setListener() {

		tv_try_again.setOnClickListener(this);
		tv_pingjia.setOnClickListener(this);
		have_no_wifi.setOnClickListener(this);
		rl_text.setOnClickListener(this);

		tv_see_title.setOnClickListener(this);
		iv_share.setOnClickListener(this);

		iv_play.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);

		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_rb_star.setOnRatingBarChangeListener(this);

		// Two pre-draw listeners keep measuredHeight and the current span's line bounds fresh, so
		// the delayed scroll posted by setScroll reads values for the newly selected span.
		final ViewTreeObserver viewTreeObserver = sv.getViewTreeObserver();
		final ViewTreeObserver vto = tv_content.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						measuredHeight = sv.getMeasuredHeight();
						return true;
					}
				});

		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Before the first layout getLayout can return null, and an empty list makes
				// get(currentNumber) throw; both are logged and the previous y values stay.
				try {
					Layout layout = tv_content.getLayout();
					Rect bound = new Rect();
					if (mSpansCommit != null) {
						int line = layout.getLineForOffset(mSpansCommit.get(
								currentNumber).getStart());
						layout.getLineBounds(line, bound);

						yAxisTop = bound.top;
						yAxisBottom = bound.bottom;

						Logger.i(TAG, "measuredHeight==" + measuredHeight);
						Logger.i(TAG, "yAxisTop==" + yAxisTop);
					}
				} catch (Exception e) {
					Logger.w(TAG, "" + e);
				}
				// Returning true lets the frame go on drawing.
				return true;
			}
		});
	}

	@Override
	protected void init() {
		// Obtained before reading the intent because initIntentData can reach setAudioOrText,
		// which uses the engine.
		audioProgressEngineImpl = BeanFactory
				.getImpl(AudioProgressEngine.class);// 注入
		initIntentData();
	}

	private void initView() {
		// The arrows start in their boundary images because the selection begins at index 0; the
		// right arrow gets its boundary image too when there is at most one span.
		iv_left.setImageResource(R.drawable.next_btn2_hl);
		if (mSpansCommit.size() > 1) {
			iv_right.setImageResource(R.drawable.next_btn_nor);
		} else {
			iv_right.setImageResource(R.drawable.next_btn_hl);
		}
		// Needs article and its user to be set, so this only runs from initDataView.
		ImageLoader.getInstance().displayImage(article.getUser().getAvatar(), iv_header, ImageLoaderUtil.getOptions());
		tv_name.setText(""+article.getUser().getNickname());
	}

	// 初始化Intent数据
	private void initIntentData() {
		intent = getIntent();
		zhxz = intent.getStringExtra("ZHXZ");
		number = intent.getStringExtra("NUMBER");

		pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
		judgement = intent.getIntExtra("JUDGEMENT", -1);
		article = (PiGaiData) intent.getSerializableExtra("ARTICLE");
		// Unchecked cast of the serialized list; it becomes null when the extra is absent, and the
		// network path replaces it only if the response carries spans.
		mSpansCommit = (List<Span>) intent.getSerializableExtra("MSPANSCOMMIT");

		myAllType = intent.getIntExtra("myAllType", -1);
		// Types 2 to 5 show the share icon but keep it disabled until initDataView enables it once
		// data is present.
		switch (myAllType) {
		case 2:
		case 3:
		case 4:
		case 5:
			iv_share.setEnabled(false);
			iv_share.setVisibility(View.VISIBLE);
			break;

		case 1:
		case 6:// 跟读
		case 7:
		case 8:// 跟读，批改
		case 9:// 搭配，批改
			break;

		default:
			break;
		}
//		2：句子跟读
//				3：独立写作
//				4：影子跟读
//				5：读后续写
		if (myAllType == 1 || myAllType == 2 || myAllType == 4
				|| myAllType == 6 || myAllType == 8) {
			// "我的录音"
			tv_try_again.setText("我的录音");
			// The spoken types get recording and speaking-score labels; any other value, including
			// -1, gets the composition and writing-score labels.
			tv_pingfen.setText("口语评分");
		} else {
			tv_try_again.setText("我的作文");
			tv_pingfen.setText("写作评分");

		}

		// With an article in the intent the screen renders at once; otherwise it is filled only
		// when the request for ANSWER_ID returns.
		if (article != null) {
			answerId = article.getAnswer_id();
			initDataView();
		}else{
			answerId = intent.getStringExtra("ANSWER_ID");
			msgId = intent.getStringExtra("ID");
			if (article != null) {
				tv_see_title.setVisibility(View.GONE);
			}
				Logger.i(TAG, "answerId==" + answerId);
				Logger.i(TAG, "msgId==" + msgId);					
				getHomeWorkXieZuo(answerId, myAllType);
		}
	}

	private void initDataView() {
		iv_share.setEnabled(true);
		int mScore = 0;
		try {
			// A non-numeric or missing score leaves 0, which picks the lowest share title. For
			// example, "25" falls under 26 and gets the middle title, while "26" gets the top one.
			mScore = Integer.parseInt(article.getScore());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (mScore < 20) {
			shareTitle = "还有差距啊，跪求老师继续指导！";
		} else if (mScore < 26) {
			shareTitle = "分数不高不低，遇到瓶颈期更要加油练，坚持就是胜利！";
		} else {
			shareTitle = "独孤求败！在乐学练托福，赚奖学金妥妥的。";
		}
		// Each sharing type builds its page address from SHARE_PATH with the user id and answer
		// id. Types 3 and 5 pick between two writing pages by the ZHXZ extra, and the spoken-only
		// types keep the default share text.
		switch (myAllType) {
		case 2:
			shareContent = "我在做精英计划【口语批改】,老师给了" + article.getScore() + "分。";
			shareUrl = Constant.SHARE_PATH + "/html/speak_sns.html?userId="
					+ GloableParameters.userInfo.getId() + "&answerId="
					+ answerId;
			iv_share.setVisibility(View.VISIBLE);
			break;

		case 3:
		case 5:
			shareContent = "我在做精英计划【写作批改】,老师给了"
					+ article.getScore() + "分。";
			if ("ZHXZ".equals(zhxz)) {
				shareUrl = Constant.SHARE_PATH + "/html/zonghexiezuo.html?userId="
						+ GloableParameters.userInfo.getId() + "&answerId="
						+ answerId;
			} else {
				shareUrl = Constant.SHARE_PATH + "/html/dulixiezuo.html?userId="
						+ GloableParameters.userInfo.getId() + "&answerId="
						+ answerId;
			}
			iv_share.setVisibility(View.VISIBLE);
			break;

		case 4:
			shareContent = "我在做精英计划【口语批改】,老师给了" + article.getScore() + "分。";
			shareUrl = Constant.SHARE_PATH + "/html/speak_corr_sns.html?userId="
					+ GloableParameters.userInfo.getId() + "&answerId="
					+ answerId;
			iv_share.setVisibility(View.VISIBLE);
			break;

		case 1:
		case 6:// 跟读
		case 7:
		case 8:// 跟读，批改
		case 9:// 搭配，批改
			break;

		default:
			break;
		}

		// DrawableUtils maps the score string to a background image for the score badge.
		tv_score.setBackgroundResource(DrawableUtils.getImageId(article
				.getScore()));
		tv_content.setText("" + article.getContent());
		xm_pg_tv_title.setText("老师批改详情");

		// A content that is null, the literal "null" or empty hides the text view. A null content
		// would otherwise show as "null", because of the string concatenation just above.
		if ((article.getContent() != null && !"null".equals(article
				.getContent()))
				&& !"".equals(article.getContent())) {
			setPiGaiContent();
		} else {
			tv_content.setVisibility(View.GONE);
		}

		// Spoken answers have no original question to open, so that button is hidden.
		if (myAllType == 1 || myAllType == 2 || myAllType == 4
				|| myAllType == 6 || myAllType == 8) {
			// 口语，查看原题不显示
			tv_see_title.setVisibility(View.GONE);
		}
		// initView and setAudioOrText both read mSpansCommit, so they run last, after the content
		// spans are built.
		initView();
		setAudioOrText();
	}

	private void setAudioOrText() {
		// Audio is shown only for a path that is non-null, non-empty and not the literal "null".
		// Any other case, including an empty list, falls through to the text panel, which reads
		// the current span only when there is one.
		if (mSpansCommit!=null&&mSpansCommit.size() > 0
				&& mSpansCommit.get(currentNumber).getAudioNetPath() != null
				&& !"".equals(mSpansCommit.get(currentNumber).getAudioNetPath())
				&& !"null".equals(mSpansCommit.get(currentNumber)
						.getAudioNetPath())) {
			// 显示音频
			hideTextView();
			// The engine receives the current span's remote audio plus the time label, seek bar,
			// play button, play and pause images and the small progress bar; the click handlers
			// ignore taps while that bar is visible.
			audioProgressEngineImpl.initMyPlayer(mSpansCommit.get(
					currentNumber).getAudioNetPath(), tv_time, pigaiName,
					video_pb_seekbar, iv_play, R.drawable.selector_play,
					R.drawable.selector_pause, pb_small);
		} else {
			// 显示文字
			showTextView();
			if (mSpansCommit != null && mSpansCommit.size() > 0) {
				// String concatenation turns a null text content into the literal "null" rather
				// than throwing.
				tv_text.setText(""
						+ mSpansCommit.get(currentNumber).getText_content());
			}
		}
	}

	// 设置批改内容
	private void setPiGaiContent() {
		Logger.i(TAG, "article.getContent()==" + article.getContent());
		tv_content.setVisibility(View.VISIBLE);
		tv_content.setText("" + article.getContent());
		// Built from the plain string, so any spans left from an earlier build are dropped, and
		// new ones are attached below.
		spannableStringBuilder = new SpannableStringBuilder(tv_content.getText()
				.toString());
		Logger.i(TAG, "spannableStringBuilder==" + spannableStringBuilder);
		// Without a link movement method the ClickableSpans would not receive taps.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());

		// Only index 0 starts highlighted (currentNumber is 0 on first load) and the rest get the
		// dimmer colour; every span also gets its own click target.
		for (int i = 0; i < mSpansCommit.size(); i++) {
			if (i == 0) {
				setLightGreen(currentNumber);
			} else {
				setDarkGreen(i);
			}
			setClickSpan(i);
		}
		// The view keeps its own copy of the text, so the finished builder has to be set back on
		// it; the recolouring handlers below repeat this after each change.
		tv_content.setText(spannableStringBuilder);
	}

	// 根据评价状态设置评分星级
	private void setStar() {
		try {
			// A stored rating that fails to parse lands in the catch block, which falls back to
			// the editable, not-yet-rated layout.
			if (judgement == 1) {// 已评析
				xm_pg_rb_star.setRating(Float.parseFloat(article
						.getArticle_judgement()));
				xm_pg_rb_star.setIsIndicator(true);
				ll_two1.setVisibility(View.GONE);
				ll_two.setVisibility(View.VISIBLE);
			} else if (judgement == 2) {// 未评析
				xm_pg_rb_star.setIsIndicator(false);
				ll_two1.setVisibility(View.VISIBLE);
				ll_two.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			xm_pg_rb_star.setIsIndicator(false);
			ll_two1.setVisibility(View.VISIBLE);
			ll_two.setVisibility(View.GONE);
			Logger.w(TAG, "" + e);
		}

	}

	private void setOneAudio() {
		// With a single correction both arrows stay in their boundary images whatever the
		// navigation code set before.
		if (mSpansCommit.size() == 1) {
			iv_left.setImageResource(R.drawable.next_btn2_hl);
			iv_right.setImageResource(R.drawable.next_btn_hl);
		}
	}

	private void share() {
		// Uses the title, text and link chosen in initDataView, or the field defaults if data
		// never loaded.
		UmShare.share(this, shareUrl, shareTitle, shareContent,
				R.drawable.ic_share);
	}

	/** 中间播放按钮,两边的切换按钮,右上角的返回按钮 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 播放音频
		case R.id.iv_play:
			// Taps are ignored while the small progress bar is visible. The toggle only decides
			// which analytics event is sent, and play always gets the current span's audio.
			if (pb_small.getVisibility()!=View.VISIBLE){
			if (isPlay) {
				isPlay = false;
				MobclickAgent.onEvent(getApplicationContext(), "写作批改",
						"批改暂停");
			} else {
				// 播放
				isPlay = true;
				MobclickAgent.onEvent(getApplicationContext(), "写作批改",
						"批改播放");
			}

			audioProgressEngineImpl.play(
					mSpansCommit.get(currentNumber).getAudioNetPath(),
					iv_play, 0);
			}
			break;
		case R.id.tv_try_again:// 再试试 --> 交给修改页面
			// Types 7 and 9 reopen the composition screen with the earlier data. Spoken types go
			// to one of two speaking screens, and anything else opens a fresh composition carrying
			// only the answer id.
			if (myAllType == 7 || myAllType == 9) {
				// 独立写作，搭配
				intent = new Intent(this, Composition.class);
				bundle = new Bundle();
				intent.putExtra("NUMBER", "" + number);
				intent.putExtra("isbf", true);
				// PIGAIDATA may be absent, in which case a new object carries just the answer id.
				if (pigaiData == null) {
					pigaiData = new PiGaiData();
				}
				pigaiData.setAnswer_id(answerId);
				if ("ZHXZ".equals(zhxz)) {
					intent.putExtra("ZHXZ", "ZHXZ");
				}
				bundle.putSerializable("PIGAIDATA_HAS_DONE", pigaiData);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				if (myAllType == 6 || myAllType == 8) {// 跟读
					this.intent = new Intent(this,
							CorrectedSpeakInfosBfActivity.class);
					this.intent.putExtra("isAlone", true);
					if (8 == myAllType) {
						this.intent.putExtra("moduleType", 22);
					}else if (6 == myAllType) {
						this.intent.putExtra("moduleType", 25);
					}
					// answerId must be a decimal string here; parseInt throws on null or other
					// text.
					this.intent.putExtra("answerId",
							Integer.parseInt(answerId));
					startActivity(this.intent);

				} else if (myAllType == 1 || myAllType == 2 || myAllType == 4) {
					SpeakingQuestions parse = new SpeakingQuestions();
					parse.setAnswer_id("" + answerId);
					int mtype = 1;
					// Maps this screen's type to the speaking screen's answer type: 1 becomes 2, 2
					// stays 1, 4 becomes 3.
					switch (myAllType) {
					case 1:
						mtype = 2;
						break;
					case 2:
						mtype = 1;
						break;
					case 4:
						mtype = 3;
						break;
					default:
						break;
					}
					parse.setAnswer_type(mtype);
					// 口语再练界面
					this.intent = new Intent(this,
							CorrectedSpeakInfosActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("parseSpeakingQuestions", parse);
					this.intent.putExtras(bundle);
					this.intent.putExtra("TITLE_TYPE", 8);
					startActivity(this.intent);

				} else {
					this.intent = new Intent(this, Composition.class);
					Bundle bundle = new Bundle();
					if ("ZHXZ".equals(zhxz)) {
						this.intent.putExtra("ZHXZ", "ZHXZ");
					}
					this.intent.putExtra("NUMBER", "" + 0);
					this.intent.putExtra("TYPE", 0);
					this.intent.putExtra("typePg", "5");
					PiGaiData articleAgain = new PiGaiData();
					articleAgain.setAnswer_id("" + answerId);
					bundle.putSerializable("PIGAIDATA_HAS_DONE", articleAgain);
					this.intent.putExtras(bundle);
					startActivity(this.intent);
				}
			}
			break;

		case R.id.iv_share:
			share();
			break;

		case R.id.xm_pg_rl_iv_back:
			// Hands the chosen rating to the list screen when it exists; any failure is only
			// logged so the screen still closes.
			try {
				if (CorrectedList.instance != null) {
					CorrectedList.instance.setListView(score);
				}
			} catch (Exception e) {
				Logger.w(TAG, "" + e);
			}

			finishThisActivity();
			break;

		// 试听上一条和下一条
		case R.id.iv_left:
			// Example with three spans at index 1: pause, dim span 1, move to 0, highlight it, set
			// boundary arrows and load its audio or text. At index 0 there is no pause; the index
			// goes to -1, is clamped back to 0, and the method returns before setAudioOrText, so
			// the current audio keeps its state.
			if (pb_small.getVisibility() != View.VISIBLE) {
				if (currentNumber > 0) {
					audioProgressEngineImpl.pause();// 暂停
				}
				setOneAudio();
				setDarkGreen(currentNumber);
				currentNumber--;

				if (currentNumber < 0) {
					currentNumber = 0;
					iv_right.setImageResource(R.drawable.next_btn_nor);
					iv_left.setImageResource(R.drawable.next_btn2_hl);
					setLightGreen(currentNumber);
					tv_content.setText(spannableStringBuilder);
					setOnceNormal();
					// 最开始的不能点击
					return;
				}
				setLightGreen(currentNumber);
				tv_content.setText(spannableStringBuilder);
				if (currentNumber == 0) {
					iv_right.setImageResource(R.drawable.next_btn_nor);
					iv_left.setImageResource(R.drawable.next_btn2_hl);
				} else {
					iv_right.setImageResource(R.drawable.next_btn_nor);
					iv_left.setImageResource(R.drawable.next_btn2_nor);
				}
				setOnceNormal();
				setAudioOrText();
			}
			break;
		case R.id.iv_right:
			if (pb_small.getVisibility() != View.VISIBLE) {
				// Mirror of the left arrow. With three spans at index 2, the index goes to 3, is
				// clamped to 2, and the method returns early without reloading audio.
				if (currentNumber < mSpansCommit.size() - 1) {
					audioProgressEngineImpl.pause();// 暂停
				}
				setOneAudio();
				setDarkGreen(currentNumber);
				currentNumber++;
				if (currentNumber > mSpansCommit.size() - 1) {
					currentNumber = mSpansCommit.size() - 1;
					iv_right.setImageResource(R.drawable.next_btn_hl);
					iv_left.setImageResource(R.drawable.next_btn2_nor);
					setLightGreen(currentNumber);
					tv_content.setText(spannableStringBuilder);
					setOnceNormal();
					// 最后的不能点击
					return;
				}
				setLightGreen(currentNumber);
				tv_content.setText(spannableStringBuilder);
				if (currentNumber == mSpansCommit.size() - 1) {
					iv_right.setImageResource(R.drawable.next_btn_hl);
					iv_left.setImageResource(R.drawable.next_btn2_nor);
				} else {
					iv_left.setImageResource(R.drawable.next_btn2_nor);
					iv_right.setImageResource(R.drawable.next_btn_nor);
				}
				setOnceNormal();
				setAudioOrText();
			}
			break;
		case R.id.tv_see_title:// 查看原题
			// Passes the original composition prompt and title to the viewer; nothing happens
			// before data has loaded.
			if (article != null) {
				intent = new Intent(this, SeeTitle.class);
				intent.putExtra("TITLE", ""
						+ article.getContentComposition());
				intent.putExtra("TIME", "" + article.getTitle());
				startActivity(intent);
			}
			break;

		case R.id.tv_pingjia:
			if (article == null) {
				break;
			}
			// The button's label decides the target. While it still holds the rate-teacher text,
			// the rating screen opens for a result; once onActivityResult has changed it, the info
			// screen opens instead.
			if ("评价老师".equals(tv_pingjia.getText().toString().trim())) {
				this.intent = new Intent(this, PingjiaActivity.class);
				this.intent.putExtra("ModuleName", article.getModuleName());
				this.intent.putExtra("answerId", Integer.parseInt(answerId));
				startActivityForResult(intent, 1);
			} else {
				this.intent = new Intent(this, PingjiaInfoActivity.class);
				this.intent.putExtra("ModuleName", article.getModuleName());
				this.intent.putExtra("answerId", Integer.parseInt(answerId));
				startActivity(intent);
			}
			break;

		case R.id.have_no_wifi:
			// Retry link: repeats the request with the same answer id and type.
			getHomeWorkXieZuo(answerId, myAllType);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback whenever the screen leaves the foreground.
		audioProgressEngineImpl.pause();// 暂停
	}

	private void setOnceNormal() {
		// Same single-correction rule as setOneAudio, applied after navigation has set the arrows.
		if (mSpansCommit.size() == 1) {
			iv_right.setImageResource(R.drawable.next_btn_hl);
			iv_left.setImageResource(R.drawable.next_btn2_hl);
		}
	}

	// 不是p0的点击设置黄色
	private void setDarkGreen(int posObj) {
		try {
			// The span's previous background is removed first so each correction carries at most
			// one colour. An out-of-range index is caught and printed, not thrown.
			if (mSpansCommit.get(posObj).getColorSpan() != null) {
				spannableStringBuilder.removeSpan(mSpansCommit.get(posObj)
						.getColorSpan());// 在一个span对象进行了多次设置时,对前面的设置进行清除
			}
			BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.rgb(
					249, 230, 158));

			spannableStringBuilder.setSpan(colorSpan,
					mSpansCommit.get(posObj).getStart(), mSpansCommit
							.get(posObj).getEnd(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mSpansCommit.get(posObj).setColorSpan(colorSpan);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点击的那一对span设置绿色
	private void setLightGreen(int posObj) {
		try {
			// The scroll is posted before recolouring; it runs 100 ms later, after the caller's
			// setText has caused a redraw and the pre-draw listener has measured the new span's
			// line.
			setScroll();
			if (mSpansCommit.get(posObj).getColorSpan() != null) {
				spannableStringBuilder.removeSpan(mSpansCommit.get(posObj)
						.getColorSpan());
			}
			BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.rgb(
					29, 221, 119));
			spannableStringBuilder.setSpan(colorSpan,
					mSpansCommit.get(posObj).getStart(), mSpansCommit
							.get(posObj).getEnd(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mSpansCommit.get(posObj).setColorSpan(colorSpan);
			// The label is 1-based; for example, posObj 0 shows the first correction's number as
			// 1.
			tv_number.setText("批改" + (posObj + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setClickSpan(int posObj) {
		// Replaces any earlier click target for this span, so a span never holds two.
		if (mSpansCommit.get(posObj).getClickSpan() != null) {
			spannableStringBuilder.removeSpan(mSpansCommit.get(posObj)
					.getClickSpan());
		}
		MySpanClicked mySpanClicked = new MySpanClicked(posObj);
		spannableStringBuilder.setSpan(mySpanClicked,
				mSpansCommit.get(posObj).getStart(), mSpansCommit.get(posObj)
						.getEnd(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mSpansCommit.get(posObj).setClickSpan(mySpanClicked);
	}

	/**
	 * Set in loadViewLayout. onDestroy clears it only if it still points to this activity, so an
	 * older instance's destroy cannot clear a newer one; finishThisActivity clears it
	 * unconditionally.
	 */
	private static PiGaiCompletedActivity Instance;

	@Override
	protected void onDestroy() {
		if (Instance == this) {
			Instance = null;
		}
		super.onDestroy();
	}

   	/**
	 * 评价老师
	 * 
	 * @param score
	 */
	private void pingjia(int score) {
		RequestParams params = new RequestParams();
		params.put("score", score);
		params.put("article_mark_id", article.getId());
		params.put("user_id", article.getUser().getId());
		params.put("user_id", GloableParameters.userInfo.getId());
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Fractions are dropped; for example, 3.5 stars become 3.
		score = (int) rating;
	}

	class MySpanClicked extends ClickableSpan {
		/**
		 * Holds the index of the span this click target belongs to, not text.
		 */
		private int text;

		public MySpanClicked(int text) {
			this.text = text;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);

			// Draws the span in plain grey without an underline, so only the background colour
			// marks it.
			ds.setColor(Color.rgb(98, 98, 98));
			ds.setUnderlineText(false);

		}

		@Override
		public void onClick(View widget) {
			// Same busy check as the arrows. The previous span is dimmed only when a different one
			// is tapped, and the arrow images follow the new position, with single-span lists
			// reset by setOnceNormal.
			if (pb_small.getVisibility() != View.VISIBLE) {
				audioProgressEngineImpl.pause();// 暂停
				if (currentNumber != text) {
					setDarkGreen(currentNumber);
				}
				currentNumber = text;
				setLightGreen(text);
				tv_content.setText(spannableStringBuilder);

				if (currentNumber == 0) {
					iv_right.setImageResource(R.drawable.next_btn_nor);
					iv_left.setImageResource(R.drawable.next_btn2_hl);
				} else if (currentNumber == mSpansCommit.size() - 1) {
					iv_right.setImageResource(R.drawable.next_btn_hl);
					iv_left.setImageResource(R.drawable.next_btn2_nor);
				} else {
					iv_right.setImageResource(R.drawable.next_btn_nor);
					iv_left.setImageResource(R.drawable.next_btn2_nor);
				}
				setOnceNormal();
				setAudioOrText();
			}
		}
	}

	private void setScroll() {

		// 延迟100毫秒后滚动到当前批改所在行
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Puts the line's bottom at the middle of the view; for example, a bottom of 900
				// with a height of 600 scrolls to 600. ScrollView clamps targets outside its
				// range, such as negative ones for early lines.
				sv.scrollTo(0, yAxisBottom - measuredHeight / 2);
			}
		}, 100);
	}

	@Override
	public void onBackPressed() {
		// Does not call the superclass, so leaving always goes through the same rating hand-off
		// and finish as the back button.
		try {
			if (CorrectedList.instance != null) {
				CorrectedList.instance.setListView(score);
			}
		} catch (Exception e) {
			Logger.w(TAG, "" + e);
		}
		finishThisActivity();
	}

	/**
	 * @param id
	 *            answer_id
	 * @param myAllType
	 *            类型
	 */

	public void getHomeWorkXieZuo(String id, int myAllType) {
		isAskNet = true;
		xm_pg_pb.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.GONE);
		// 口语类（1 2 4 6 8）是录音的批改，其余是作文的批改
		String url = (myAllType == 1 || myAllType == 2 || myAllType == 4 || myAllType == 6 || myAllType == 8)
				? Constant.SPEECHESCORRECTINFO + "/" + id : Constant.JIJING_XIEZUO_ANSWER + id;
		CorrectRequest.get(url, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... obj) {
				isAskNet = false;
				xm_pg_pb.setVisibility(View.GONE);
				// A null response shows the retry link and leaves the screen empty.
				if (obj[0] == null) {
					have_no_wifi.setVisibility(View.VISIBLE);
					return null;
				}
				try {
					article = JsonParse.getPiGaiDataMsg((String) obj[0]);
					// The parsed article is given the answer id this screen was opened with, which
					// the share links and follow-up screens then use.
					article.setAnswer_id(answerId);
					if (article.getSpan() != null) {
						mSpansCommit = article.getSpan();
					}
					initDataView();
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or render failure shows the whole warning view with its retry link.
					view.setVisibility(View.VISIBLE);
					have_no_wifi.setVisibility(View.VISIBLE);
				}
				return null;
			}
		});
	}

	private void finishThisActivity() {
		Instance = null;
		Logger.v(TAG, "Instance = " + Instance);
		this.finish();
	}

	public void msgRead(String id) {
		try {
			// The notification id is the message id parsed as an int; non-numeric ids are logged
			// and nothing is cancelled.
			manager.cancel(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			Logger.w(TAG, "" + e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the rating screen switches the button label, so later taps open the
		// rating info screen instead.
		if (resultCode == 1) {
			tv_pingjia.setText("查看评价");
		}
	}

}
