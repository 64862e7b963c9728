/*
 * Shows a TPO writing fill-in-the-blank exercise on two swipeable pages: a reading page with the
 * passage text and an audio player, and an answer page where each braced word of the sample text
 * becomes an editable gap. init loads the question XML and audio path from the folder numbered by
 * the sequence extra, then split builds both pages, filling rightAnswer, mGaps and numbered
 * EditText ids as it goes. Reaching the answer page once starts CountTimeActivity, and its
 * COMPLETED result starts a once-a-second elapsed-time counter kept in GloableParameters.startTime
 * and paused across onPause/onResume. Submitting requires a login token and then scores the gaps
 * against rightAnswer by matching gap ids to list indices.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.TpoWrite;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.PlayAudio;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.FlowLayout;
import com.alnoria.toefl.widgets.MyScrollView;
import com.alnoria.toefl.widgets.MyViewPager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：  填空题详情
 */
@Deprecated
public class TiankongDetailActivity extends BaseActivity implements View.OnClickListener {

	public static final String ARG_TITLE = "arg_title";
	public static final String ARG_QUESTION_SEQUENCE_NUMBER = "arg_question_sequence_number";

	private View back;
	private TextView tv_read;
	private TextView tv_tiankong;
	private MyViewPager viewPager;

	public static final String[] QUESTIONTYPE = { "关键词填空", "阅读填空", "听力填空",
			"模板填空" };
	private MyPagerAdapter pagerAdapter;
	private MyPagerAdapter myPagerAdapter;
	private TextView title;
	private View readView;
	private View tiankongView;
	private MyScrollView readSv;
	private LinearLayout readContent;
	private View audioLayout;
	private SeekBar audiopb;
	private ImageView btn_play;
	private TextView audioTime;
	private MyScrollView tiankongsv;
	private LinearLayout tiankongContent;
	private View submit;
	private TpoXmlInfo tpoXmlInfo;
	private List<String> rightAnswer = new ArrayList<String>();
	private List<TpoWrite> tpoWrite = new ArrayList<TpoWrite>();
	private int questionid;
	private ProgressDialog progressDialog;
	private boolean fromStop = false;
	private boolean mAllowSwapViewPager = true;
	private boolean mStopWatchIsWorking = false;
	private boolean mCountdownAnimationShown = false;
	private boolean mStartedAnswer = false;
	private TextView time_count;
	private String saveFilePath;
	private PlayAudio playAudio;
	private List<EditText> mGaps = new ArrayList<EditText>();
	/**
	 * Width in dp given to every gap, its EditText and its underline, so all blanks have the same
	 * size regardless of answer length.
	 */
	private static final int answerLength = 130;
	private static final int myViewId = 120;
	private List<String> blockquoteSample;
	/**
	 * When true, commitAnswer does nothing at all.
	 */
	private boolean isAskNet;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_tiankongdetail);
	}

	@Override
	protected void findView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交");
		back = findViewById(R.id.back);
		tv_read = (TextView) findViewById(R.id.tv_read);
		tv_tiankong = (TextView) findViewById(R.id.tv_tiankong);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);

		title = (TextView) findViewById(R.id.title);
		time_count = (TextView) findViewById(R.id.time_count);

		// Both pages inflate the same item layout; the reading page then reveals its audio bar and
		// two section titles, the answer page its submit bar.
		readView = View.inflate(this, R.layout.tpo_write_viewpager_item, null);
		tiankongView = View
				.inflate(this, R.layout.tpo_write_viewpager_item, null);

		readSv = (MyScrollView) readView.findViewById(R.id.sv);
		readContent = (LinearLayout) readView.findViewById(R.id.ll_content);
		audioLayout = readView.findViewById(R.id.audioLayout);
		audioLayout.setVisibility(View.VISIBLE);
		audiopb = (SeekBar) readView.findViewById(R.id.audiopb);
		btn_play = (ImageView) readView.findViewById(R.id.btn_play);
		audioTime = (TextView) readView.findViewById(R.id.audioTime);
		View yueduTitle = readView.findViewById(R.id.yueduTitle);
		yueduTitle.setVisibility(View.VISIBLE);
		View tingliTitle = readView.findViewById(R.id.tingliTitle);
		tingliTitle.setVisibility(View.VISIBLE);

		tiankongsv = (MyScrollView) tiankongView.findViewById(R.id.sv);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tiankongsv
				.getLayoutParams();
		// Reserves 50dp below the answer page's scroll view, converted to pixels for the current
		// screen density.
		layoutParams.setMargins(0, 0, 0, CcUtils.dip2px(this, 50));
		tiankongContent = (LinearLayout) tiankongView
				.findViewById(R.id.ll_content);
		View submitLayout = tiankongView.findViewById(R.id.submitLayout);
		submitLayout.setVisibility(View.VISIBLE);
		submit = tiankongView.findViewById(R.id.submit);

		ArrayList<View> viewArrayList = new ArrayList<>(2);
		viewArrayList.add(readView);
		viewArrayList.add(tiankongView);
		// The adapter holds exactly these two views, so page index 0 is the reading page and index
		// 1 is the answer page.
		pagerAdapter = new MyPagerAdapter(viewArrayList);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		tv_read.setOnClickListener(this);
		tv_tiankong.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		submit.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// This runs on every scroll callback while the answer page is involved, so the
				// one-time flag keeps the countdown screen from being launched repeatedly.
				if (position == 1) {
					if (!mCountdownAnimationShown) {
						mCountdownAnimationShown = true;
						startActivityForResult(new Intent(
								TiankongDetailActivity.this,
								CountTimeActivity.class), 64);
					}
					tv_read.setBackgroundResource(R.drawable.btn_laben_1_2);
					tv_read.setTextColor(0xff9e9e9e);
					tv_tiankong.setBackgroundResource(R.drawable.btn_laben_2_1);
					tv_tiankong.setTextColor(0xffffffff);
					time_count.setVisibility(View.VISIBLE);
					// PlayAudio.press toggles playback, so it is called only while audio is
					// playing, which pauses it when the user moves to the answers.
					if (playAudio.playing) {
						PlayAudio.press();
					}
					// When swapping is disallowed, the user is held on the answer page by
					// disabling both paging and the reading tab.
					if (!mAllowSwapViewPager) {
						viewPager.setScrollble(false);
						tv_read.setClickable(false);
					}
				} else {
					tv_read.setBackgroundResource(R.drawable.btn_laben_1_1);
					tv_read.setTextColor(0xffffffff);
					tv_tiankong.setBackgroundResource(R.drawable.btn_laben_2_2);
					tv_tiankong.setTextColor(0xff9e9e9e);
					if (!mAllowSwapViewPager) {
						time_count.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 64 matches the countdown launch above; only a COMPLETED result starts the
		// timer, and mStartedAnswer keeps a second result from posting a second runnable.
		if (requestCode == 64 && resultCode == CountTimeActivity.COMPLETED) {
			mCountdownAnimationShown = true;
			if (!mStartedAnswer) {
				mStartedAnswer = true;
				handler.postDelayed(runnable, 1000);
			}
		}
	}

	/**
	 * Each message advances the shared second counter by one and shows it formatted, so the
	 * displayed time is the count of ticks since init reset it to 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			time_count.setText(TimeUtil
					.getConsumeTime(GloableParameters.startTime++));
		}
	};
	/**
	 * Re-posts itself every 1000 ms, giving one tick per second until removeCallbacks stops it in
	 * onPause.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(runnable, 1000);
		}
	};

	@Override
	protected void init() {
		GloableParameters.startTime = 0;

		// 初始化TpoXmlInfo,首先创建文件夹
		saveFilePath = FileOperate.createAudioFolder(Constant.TPOWRITE);
		// Both extras are read without checks, so the caller must supply the sequence number and
		// the title.
		int sequence = getIntent().getExtras().getInt(
				ARG_QUESTION_SEQUENCE_NUMBER);
		String titleStr = getIntent().getExtras().getString(ARG_TITLE);
		// Gaps are collected again during split below, so the list is emptied first.
		mGaps.clear();
		tpoXmlInfo = loadFromXml(sequence);
		title.setText(titleStr);
		// The player is built once; its file lives in the same numbered folder as the question
		// XML.
		if (playAudio == null) {
			playAudio = PlayAudio.getInstance(TiankongDetailActivity.this,
					saveFilePath + "/" + sequence + "/"
							+ tpoXmlInfo.getAudioUrl(), audiopb, btn_play,
					audioTime);
		}

		List<String> blockquoteMaterial = tpoXmlInfo.getBlockquoteMaterial();
		for (String tmp : blockquoteMaterial) {
			// Code 1 renders braced answers as plain words, so the reading page shows the full
			// passage; code 2 turns them into gaps.
			readContent.addView(split(tmp, 1));
		}

		blockquoteSample = tpoXmlInfo.getBlockquoteSample();
		for (String tmp : blockquoteSample) {
			tiankongContent.addView(split(tmp, 2));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (playAudio != null) {
				playAudio.stop();
			}
			finish();
			break;
		case R.id.tv_read:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_tiankong:
			viewPager.setCurrentItem(1);
			break;
		case R.id.btn_play:// 播放
			PlayAudio.press();
			break;
		case R.id.submit:
			commitAnswer();
			break;
		}
	}

	/**
	 * Fills every gap with the correct answer stored in its tag by split.
	 */
	private void showRightAnswer() {
		for (EditText et : mGaps) {
			if (et.getTag() != null) {
				et.setText(et.getTag().toString());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && playAudio != null) {
			playAudio.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// fromStop is only set by onPause after answering began, so the timer restarts only when
		// returning to a started exercise.
		if (mStartedAnswer && fromStop) {
			handler.postDelayed(runnable, 1000);
		}// 再次进入的时候
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mStartedAnswer) {
			fromStop = true;
			handler.removeCallbacks(runnable);
		}
		super.onPause();
	}

	/**
	 * Serves a fixed list of pre-built views: instantiateItem adds the view at a position to the
	 * pager and returns the view itself as the key, which isViewFromObject then matches by
	 * identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public void setDataChanged(List<View> mListViews) {
			this.mListViews = mListViews;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader c) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private TpoXmlInfo loadFromXml(int sequence) {
		// The question file is always named 1.xml inside the folder for the sequence number.
		File file = new File(saveFilePath + "/" + sequence + "/1.xml");
		return ParseXmlUtils.parseTpoWrite(file);
	}

	private void commitAnswer() {
		if (!isAskNet) {
			MobclickAgent.onEvent(this, "综合填空", "提交");
			// Hiding the keyboard can throw when no view has focus, because getCurrentFocus then
			// returns null; the exception is caught so submission continues.
			try {
				((InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(this.getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A user whose token equals the not-logged-in marker is sent to the login screen
			// instead of being scored.
			if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				getStuAnswer();
			}
		}
	}

	/**
	 * Scores the gaps and returns the percentage correct as text; the gap with id i is compared
	 * with rightAnswer at index i, because split assigns each EditText the index of its answer.
	 */
	private String getStuAnswer() {
		// split already filled rightAnswer while building the answer page, and getRightAnswer only
		// adds when the list is empty, so this loop normally leaves it unchanged.
		for (int i = 0; i < blockquoteSample.size(); i++) {
			getRightAnswer(blockquoteSample.get(i));
		}
		tpoWrite.clear();
		int count = 0;
		for (int i = 0; i < rightAnswer.size(); i++) {
			TpoWrite tpoWrite2 = new TpoWrite();
			// Looking up by id inside the answer page only finds the gaps created there; a missing
			// view is recorded below as an empty wrong answer.
			EditText et = (EditText) tiankongView.findViewById(i);
			if (et != null) {
				String answer = et.getText().toString().trim();
				tpoWrite2.setAnswer(answer);
				// The match is exact and case-sensitive against the trimmed input; correct is
				// stored as 1 and wrong as 2.
				if (rightAnswer.get(i).equals(answer)) {
					count++;
					tpoWrite2.setIs_correct(1);
				} else {
					tpoWrite2.setIs_correct(2);
				}
				tpoWrite2.setSection_number(i);
				tpoWrite.add(tpoWrite2);
			} else {
				tpoWrite2.setAnswer("");
				tpoWrite2.setIs_correct(2);
				tpoWrite2.setSection_number(i);
				tpoWrite.add(tpoWrite2);
			}
		}

		// Worked example: 3 correct out of 4 gives 75.0, formatted as "75.00"; the fraction "00"
		// parses to 0, so the result becomes "75". One out of three gives "33.33" and keeps its
		// decimals.
		float rate = (float) (count * 1.0 / rightAnswer.size() * 100);
		// Locale.US fixes the decimal separator to a dot, which the lastIndexOf(".") steps below
		// depend on.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		String result = df.format(rate);
		String substring = result.substring(result.lastIndexOf(".") + 1);
		if (Integer.parseInt(substring) == 0) {
			result = result.substring(0, result.lastIndexOf("."));
		}
		return result;
	}

	/**
	 * Collects the text between "{" and the last "}" of every token that starts with a brace, but
	 * only while rightAnswer is still empty.
	 */
	private void getRightAnswer(String content) {
		String[] split = content.split(" ");
		if (rightAnswer.size() <= 0) {
			for (int i = 0; i < split.length; i++) {
				if (split[i].startsWith("{")) {
					String answer = split[i].substring(1,
							split[i].lastIndexOf("}"));
					rightAnswer.add(answer);
				}
			}
		}
	}

	/**
	 * Lays out one paragraph word by word in a FlowLayout: plain words become TextViews, braced
	 * words become answers. For "the {quick brown} fox", "{quick" starts a multi-word answer and
	 * sets beginAnswer, so "brown}" is also treated as an answer and then clears it; each word
	 * yields its own item.
	 */
	public View split(String content, int code) {
		String[] split = content.split(" ");
		int layoutMargin = (int) SmartScale.dipTOPx(this, 15F);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setFocusable(true);
		FlowLayout mLayout = new FlowLayout(this);
		int layoutPadding = (int) SmartScale.dipTOPx(this, 0F);
		mLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, (int) SmartScale.dipTOPx(this, 10F));
		mLayout.setHorizontalSpacing(layoutPadding);
		mLayout.setVerticalSpacing((int) SmartScale.dipTOPx(this, 10F));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);
		mLayout.setLayoutParams(layoutParams);
		int textPaddingV = (int) SmartScale.dipTOPx(this, 1F);
		int textPaddingH = (int) SmartScale.dipTOPx(this, 1F);
		boolean beginAnswer = false;
		for (int i = 0; i < split.length; i++) {
			// Empty tokens from doubled spaces are skipped.
			if (!TextUtils.isEmpty(split[i].trim())) {
				// A token is plain text only when it neither starts with a brace nor has a closing
				// brace after its first character, and no multi-word answer is open.
				if ((!split[i].startsWith("{") && split[i].indexOf("}") <= 0)
						&& !beginAnswer) {
					TextView textView = new TextView(this);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
					textView.setText(split[i]);
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					mLayout.addView(textView);
				} else {
					String answer = split[i];
					// A token like "{word}." keeps only "word", dropping the braces and any text
					// after the closing brace.
					if (answer.startsWith("{") && answer.indexOf("}") > 0) {
						answer = answer.substring(1, answer.indexOf("}"));
					} else if (answer.startsWith("{")) {
						answer = answer.replace("{", "");
						beginAnswer = true;
					} else if (answer.indexOf("}") > 0) {
						answer = answer.substring(0, answer.indexOf("}"));
						beginAnswer = false;
					}
					if (code == 1) {
						TextView editText = new TextView(this);
						editText.setGravity(Gravity.CENTER);
						editText.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
						editText.setText(answer);
						editText.setTextColor(Color.BLACK);
						editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						mLayout.addView(editText);
					} else if (code == 2) {
						// Commas, periods and exclamation marks are removed before the answer is
						// stored, so punctuation in the source never has to be typed.
						String correctAnswer = answer.replaceAll("[,\\.\\!]","");
						rightAnswer.add(correctAnswer);
						LinearLayout linearLayout1 = new LinearLayout(this);
						linearLayout1.setOrientation(LinearLayout.VERTICAL);
						linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
										(int) SmartScale.dipTOPx(this, answerLength),
										ViewGroup.LayoutParams.WRAP_CONTENT));
						linearLayout1.setGravity(Gravity.CENTER);
						linearLayout1.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
						View line = View.inflate(this, R.layout.tpo_line, null);
						EditText editText = new EditText(this);
						editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						// Ids run 0, 1, 2 in creation order, matching the answer's index in
						// rightAnswer; each next-focus id points at the following gap, so the
						// keyboard moves from blank to blank.
						editText.setId(rightAnswer.size() - 1);
						editText.setNextFocusForwardId(rightAnswer.size());
						editText.setNextFocusDownId(rightAnswer.size());
						editText.setNextFocusRightId(rightAnswer.size());
						editText.setSingleLine(true);
						// Input per gap is limited to 15 characters, or the answer's length if longer.
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								Math.max(15, correctAnswer.length())) });
						editText.setGravity(Gravity.CENTER);
						// The tag holds the cleaned correct answer so showRightAnswer can fill the
						// gap later.
						editText.setTag(correctAnswer);
						mGaps.add(editText);
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								(int) SmartScale.dipTOPx(this, answerLength),
								ViewGroup.LayoutParams.WRAP_CONTENT));
						line.setLayoutParams(new LinearLayout.LayoutParams(
								(int) SmartScale.dipTOPx(this, answerLength),
								ViewGroup.LayoutParams.WRAP_CONTENT));
						// The EditText's own background is cleared; the inflated line view below
						// it serves as the visible underline.
						editText.setBackgroundResource(0);
						linearLayout1.addView(editText);
						linearLayout1.addView(line);
						mLayout.addView(linearLayout1);
						line.postInvalidate();
					}
				}
			}
		}
		linearLayout.addView(mLayout);
		return linearLayout;
	}
}
