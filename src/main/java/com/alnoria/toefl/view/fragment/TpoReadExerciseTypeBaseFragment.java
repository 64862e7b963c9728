/*
 * Shows one reading practice question inside a fragment and records the student's answer in
 * GloableParameters maps keyed by fmNum. onCreateView inflates the root, init reads the
 * Serializable "content" and other arguments, and setTable picks a layout by
 * content.question_type: "1" keeps one letter chosen from the list, "4" keeps one letter chosen
 * from images inside the prompt, "2" toggles several letters, and "3" fills two boxes whose blank
 * counts come from answer1 and answer2. Taps arrive through onItemClick (list rows), onClick (the
 * two boxes) or the image handlers built by createViewHolder, and each tap updates boolList and
 * related state before notifyDataSetChanged lets MyChoiceListViewAdapter repaint icons from that
 * state. analizy, called from outside, runs once: it locks input, reveals the analysis views,
 * colors answers green or red, and posts a scroll to yOffset.
 */
package com.alnoria.toefl.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoExerciseTypeContent;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.FlowLayout;
import com.alnoria.toefl.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener: onItemClick receives taps on the choice list rows for every
 * question type, and onClick receives taps on the two box layouts that are bound only for type
 * "3". Most fields below are shared between these handlers, the adapter and analizy, so changing
 * one handler usually means checking the adapter's icon rules too.
 */
public class TpoReadExerciseTypeBaseFragment extends Fragment implements OnItemClickListener, OnClickListener{
	private static final String TAG = "TpoReadExerciseTypeBaseFragment";
	/**
	 * Root view inflated from item_reading; init appends the question ScrollView to it, and the
	 * scroll runnable reads child 0 of it as a ScrollView. It stays null until onCreateView runs.
	 */
	private ViewGroup view;
	/**
	 * Letter image of the row most recently bound by getView; complexLvRorN and complexLvRorW
	 * paint whatever row this points at, so their result depends on getView having just bound the
	 * matching row.
	 */
	private ImageView iv;
	/**
	 * Letter images created by createViewHolder for a type "4" prompt, in marker order, so index 0
	 * is A, 1 is B and so on; showGapAnalysis and the image click handlers index it directly.
	 */
	private List<ImageView> ivList;
	
	private NoScrollListView lv_choice;
	private TextView tv_left_box;
	private TextView tv_right_box;
	private LinearLayout ll_left_box;
	private LinearLayout ll_right_box;
	private LinearLayout ll_btn_two;
	private LinearLayout ll_answer;
	
	private RelativeLayout rl_promot;
	private RelativeLayout rl_container;
	/**
	 * Set to true once by analizy; from then on the adapter draws right and wrong icons instead of
	 * selection highlights.
	 */
	private boolean isClickAnalay;
	private View analis_line;
	private TextView jiexi;
	private TextView tv_my_answer;
	private TextView tv_right_answer;
	/**
	 * Its text comes from question_type_content in setTable, and it is made visible only when
	 * analizy runs.
	 */
	private TextView tv_questionType;//暂时为方式（单选，多选。。。）

	private Context context;
	/**
	 * Question read from the "content" argument in init; almost every method reads it, so nothing
	 * here works before init has run.
	 */
	private TpoExerciseTypeContent.QuestionsEntity content;

	private ViewHolderForChoice holderForChoice;
	/**
	 * Set by putPosition; within this class the value is only written to the log in init.
	 */
	private int position;
	/**
	 * Flipped by onClick on the two boxes and read by onItemClick, the adapter and the analysis
	 * methods to pick which box's lists and maps a tap or a repaint uses.
	 */
	private boolean isLeftOrRight;//false表示正在操作左侧文框，true表示正在操作右侧文框
	private int y;
	/**
	 * Pixel offset for the post-analysis scroll, computed in analizy as the summed measured
	 * heights of the views above the analysis area; for example a 400 px prompt and a 600 px list
	 * give 1000.
	 */
	private int yOffset;
	/**
	 * Seven flags, index = row position = letter A–G; true marks a chosen row. setBoolListFalse
	 * and the adapter's seven-entry icon arrays assume exactly seven entries.
	 */
	private List<Boolean> boolList;//图标的状态
	/**
	 * Per option index 0–6: 0 means not placed, 1 means placed in the left box, 2 means placed in
	 * the right box, as written by onItemClick for type "3".
	 */
	private Map<Integer,Integer> complexBoolList;
	private TextView tv_TPOread_question;
	/**
	 * Single adapter instance shared by every branch; the handlers call notifyDataSetChanged on it
	 * after each state change so the icons follow the flags.
	 */
	private MyChoiceListViewAdapter myChoiceListViewAdapter;
	private int count;
	/**
	 * Answer letters for types "1", "2" and "4". The same list instance is put into
	 * GloableParameters.answers on every tap, so later clear, add, remove or sort calls on this
	 * field change the stored answer as well.
	 */
	private List<String> values = new ArrayList<String>();
	/**
	 * Blank counts of the left and right boxes, taken from the sizes of answer1 and answer2 in
	 * getGapAnswer; they stay 0 for other types.
	 */
	private int complexLeftNum;
	private int complexRightNum;
	/**
	 * How many blanks of each box the student has filled; onItemClick raises it on a placement and
	 * lowers it on a removal, and comparing it with the blank count decides whether the box is
	 * full.
	 */
	private int complexLeftClickNum;
	private int complexRightClickNum;

	/**
	 * Key into every GloableParameters map used here, so two fragments with the same value share
	 * stored answers. init sets it from section_number when present, otherwise from the fmNum
	 * argument.
	 */
	private int fmNum;
	private TextView tv_question_num;
	/**
	 * True until analizy runs; onItemClick ignores every tap once it is false, and analizy checks
	 * it so the analysis is shown only once.
	 */
	private boolean enClickable = true;
	private List<View> list;
	/**
	 * The runnable scrolls the question's ScrollView to yOffset; analizy computes yOffset first
	 * and then posts the runnable through this handler.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			ScrollView child = (ScrollView) view.getChildAt(0);
			child.smoothScrollTo(0, yOffset);
		}
	};
	/**
	 * Letters placed in the left and right box, kept sorted and stored as this fragment's entries
	 * in mGap1Answers and mGap2Answers on every change.
	 */
	private List<String> choiceGap1 = new ArrayList<String>();
	private List<String> choiceGap2 = new ArrayList<String>();
	private String[] splits;
	/**
	 * Marker counter used by createViewHolder to pick the letter for the next image.
	 */
	private int imagePosition;
	private int fuzaWrongNum;
	private int dialogNum;
	/**
	 * Option indices currently placed in each box. The other box's clickable map is built from
	 * these, so a letter sitting in one box cannot be tapped while the other box is active.
	 */
	private List<Integer> hasChooseLeftList;//记录做过题的
	private List<Integer> hasChooseRightList;//记录做过题的
	/**
	 * Per option 0–6, whether a tap is accepted while the left or right box is active; all start
	 * true, and onItemClick and onClick switch entries off when a box fills up or an option sits
	 * in the other box.
	 */
	private Map<Integer, Boolean> isClickableLeftMap;
	private Map<Integer, Boolean> isClickableRightMap;
	
	/**
	 * Returns the root built in onCreateView, or null before it.
	 */
	public ViewGroup getCreatedView(){
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "basefragment回调onCreate");
	}

	/**
	 * Inflates the root without a parent, then builds the question through init before
	 * setListener, because setListener needs lv_choice and the box views that setTable binds
	 * during init.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Logger.i(TAG, "basefragment回调onCreateView");
		Logger.i(TAG, "R.layout.item_reading = " + R.layout.item_reading);
		view = (ViewGroup) inflater.inflate(R.layout.item_reading, null);
		init();
		setListener();
		return view;
	}

	private void setListener() {
		lv_choice.setOnItemClickListener(this);
		// The box layouts are bound only for type "3", so for other types they stay null and are
		// skipped.
		if(ll_left_box != null){
			ll_left_box.setOnClickListener(this);
		}
		if(ll_right_box != null){
			ll_right_box.setOnClickListener(this);
		}
	}

	/**
	 * Seeds this fragment's type "3" entries: the student's answers for both boxes start as an
	 * empty list and the correct lists come from answer1 and answer2. It must run before setTable,
	 * which draws one "_ " per blank from complexLeftNum and complexRightNum; for example an
	 * answer1 of [A, C, F] gives a left box of "_ _ _ ".
	 */
	public void getGapAnswer(){
		ArrayList<String> gap = new ArrayList<String>();
		GloableParameters.mGap1Answers.put(fmNum, (List<String>) gap);
		GloableParameters.mGap2Answers.put(fmNum, (List<String>) gap);
		GloableParameters.mGap1rAnswers.put(fmNum, (List<String>) content.answer1);
		GloableParameters.mGap2rAnswers.put(fmNum, (List<String>) content.answer2);
		complexLeftNum = content.answer1.size();
		complexRightNum = content.answer2.size();
	}
	
	/**
	 * Reads the arguments, sets up the per-option state for seven options, builds the question
	 * table and appends it to the root. It needs a non-null arguments Bundle holding a
	 * Serializable "content" whose audio list is non-null; the fmNum read here is replaced a few
	 * lines later.
	 */
	private void init() {

		Bundle bundle = getArguments();
		content = (TpoExerciseTypeContent.QuestionsEntity) bundle.getSerializable("content");
		// -1 stands for absent; it selects the fmNum source here and, in setTable, whether the
		// prompt is trimmed.
		int section_number = bundle.getInt("section_number",-1);
		fmNum = bundle.getInt("fmNum",-1);
		boolList = new ArrayList<Boolean>();
		ivList = new ArrayList<ImageView>();
		// Seven entries, one per letter A–G, matching the adapter's seven icons per state.
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
		complexBoolList = new HashMap<Integer, Integer>();
		for (int keys = 0; keys < 7; keys++) {
			complexBoolList.put(keys, 0);
		}
		isClickableLeftMap = new HashMap<Integer, Boolean>();
		for (int keys = 0; keys < 7; keys++) {
			isClickableLeftMap.put(keys, true);
		}
		isClickableRightMap = new HashMap<Integer, Boolean>();
		for (int keys = 0; keys < 7; keys++) {
			isClickableRightMap.put(keys, true);
		}
		hasChooseLeftList = new ArrayList<Integer>();
		hasChooseRightList = new ArrayList<Integer>();
		Logger.i(TAG, "basefragment创建了");

		context = getActivity();
		// A given section_number wins; for example section_number 2 sets fmNum to 2. Otherwise
		// getInt without a default returns 0 when "fmNum" is missing.
		if(section_number != -1){
			fmNum = section_number;
		}else{
			fmNum = bundle.getInt("fmNum");
		}

		// Must come before setTable, which reads the blank counts this sets.
		if ("3".equals(content.question_type)) {
			getGapAnswer();
		}
		dialogNum = bundle.getInt("dialogNum");
		fuzaWrongNum = bundle.getInt("FUZAWRONGNUM");

		Logger.i(TAG, "position=" + position);
		list = new ArrayList<View>();
		ScrollView table = setTable(section_number);
		// This local list shadows the field of the same name; the audio strings are copied into
		// splits.
		List<String> list = content.audio;
		int len = list.size();
		splits = new String[len];
		for (int i = 0,e = list.size(); i < e; i++) {
			splits[i] = list.get(i);
		}
		// Appended last, after every view field has been bound.
		view.addView(table);

	}

	/**
	 * Inflates one of three layouts by question_type (table2 for "3", table3 for "2", table
	 * otherwise), binds the view fields each branch needs and attaches a fresh
	 * MyChoiceListViewAdapter. Fields not bound by the chosen branch stay null, for example the
	 * box views outside type "3" and rl_container outside the last branch. The shared tail sets
	 * the number and type label, so every layout must contain those ids.
	 */
	private ScrollView setTable(int section_number) {
		ScrollView table;
		if ("3".equals(content.question_type)) {// 复杂填空
			table = (ScrollView) View.inflate(getActivity(), R.layout.table2, null);
			table.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);
			ll_btn_two = (LinearLayout) table.findViewById(R.id.ll_btn_two);
			ll_left_box = (LinearLayout) table.findViewById(R.id.ll_left_box);
			ll_right_box = (LinearLayout) table.findViewById(R.id.ll_right_box);
			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);
			TextView g1 = (TextView) table.findViewById(R.id.g1);
			g1.setText(content.G1);
			TextView g2 = (TextView) table.findViewById(R.id.g2);
			g2.setText(content.G2);
			tv_left_box = (TextView)table.findViewById(R.id.tv_left_box);
			// One "_ " per blank: two blanks give "_ _ ". onItemClick edits this text through
			// CcUtils, and showComplexAnalysis later colors it character by character.
			String sLeft = "";
			for (int i = 0; i < complexLeftNum; i++) {
				sLeft += "_ ";
			}
			tv_left_box.setText(sLeft);
			tv_right_box = (TextView)table.findViewById(R.id.tv_right_box);
			String sRight = "";
			for (int i = 0; i < complexRightNum; i++) {
				sRight += "_ ";
			}
			tv_right_box.setText(sRight);
			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice_content);
			// A transparent selector hides the list's own pressed highlight, so choice state shows
			// only through the icons set by the adapter.
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			analis_line = table.findViewById(R.id.analis_line);
			jiexi.setText(content.analysis);
			// The adapter reads content and the state lists on every getView, so it is created
			// only after content is set.
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);
			tv_TPOread_question = (TextView) table.findViewById(R.id.tv_TPOread_question);
			tv_TPOread_question.setText(content.prompt);
		} else if("2".equals(content.question_type)){
			table = (ScrollView) View.inflate(getActivity(), R.layout.table3, null);
			table.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);
			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice);
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			jiexi.setText(content.analysis);
			analis_line = table.findViewById(R.id.analis_line);
			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);
			tv_TPOread_question = (TextView) table.findViewById(R.id.tv_TPOread_question);
			tv_TPOread_question.setText(content.prompt);
		}else {
			table = (ScrollView) View.inflate(getActivity(), R.layout.table, null);
			table.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);
			rl_container = (RelativeLayout) table.findViewById(R.id.rl_container);
			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice);
			analis_line = table.findViewById(R.id.analis_line);
			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			jiexi.setText(content.analysis);
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);
			tv_TPOread_question = (TextView) table.findViewById(R.id.tv_TPOread_question);
			String promote;
			// Only prompts of a fragment with no section_number are trimmed.
			if(section_number != -1){
				promote = content.prompt;
			}else{
				promote = content.prompt.trim();
			}
			if("1".equals(content.question_type)){//简单选择
				lv_choice.setVisibility(View.VISIBLE);
				tv_TPOread_question.setVisibility(View.VISIBLE);
				if(promote.contains("【")&&promote.contains("】")){
					//此段是处理简单选择带【】的几个问题
					tv_TPOread_question.setText(CcUtils.handleTpoPromoteString(getActivity(), promote));
				}else{
					tv_TPOread_question.setText(promote);
				}
			}else if("4".equals(content.question_type)){//简单填空
				// Type "4" hides the list; its choices are the letter images inside the prompt
				// built by createViewHolder.
				lv_choice.setVisibility(View.GONE);
				tv_TPOread_question.setVisibility(View.VISIBLE);
				rl_container.setVisibility(View.VISIBLE);
				// The code joins elements 0 and 1 as the question text and passes element 2 to
				// CcUtils.getPrompt2, whose tokens become text pieces and '#' markers in
				// createViewHolder.
				String[] promoteList = CcUtils.hanldeTpoGap(promote);
				tv_TPOread_question.setText(promoteList[0] + promoteList[1]);
				List<String> list2 = CcUtils.getPrompt2(promoteList[2]);
				rl_container.addView(createViewHolder(list2));
			}
		}
		tv_question_num = (TextView) table.findViewById(R.id.tv_question_num);
		// Shows the zero-based section number plus one, so 0 is shown as "1.".
		tv_question_num.setText((content.getSection_number() + 1) + ".");
		tv_questionType = (TextView) table.findViewById(R.id.tv_questionType);
		tv_questionType.setText(content.question_type_content);
		tv_TPOread_question.getPaint().setFakeBoldText(true);
		tv_question_num.getPaint().setFakeBoldText(true);
		return table;
	}

	/**
	 * Lays the prompt tokens out in a FlowLayout inside a vertical LinearLayout, turning '#'
	 * markers into letter images collected in ivList. Each image gets a click handler that
	 * replaces values with its letter, stores it under fmNum and highlights only that image.
	 * Entries 0, 1 and 2 of ivList are read without a size check, so the token list needs at least
	 * three markers; the fourth handler is added only when a fourth image exists.
	 */
	@SuppressLint("ResourceAsColor")
	private View createViewHolder(List<String> list) {
		// Pixel values come from dip2px; 15 dp at density 2.0 is 30 px.
		int layoutMargin = dip2px(15);
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		FlowLayout mLayout = new FlowLayout(getActivity());
		int layoutPadding = dip2px(0);
		// Only the bottom gets padding (2 dp); horizontal spacing is 0 and rows are 10 dp apart.
		mLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, dip2px(2));
		mLayout.setHorizontalSpacing(layoutPadding);
		mLayout.setVerticalSpacing(dip2px(10));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);
		mLayout.setLayoutParams(layoutParams);
		int textPaddingV = dip2px(1);
		int textPaddingH = dip2px(2);
		// Every "#" token becomes a letter image in order A, B, C, D, and every other token
		// becomes a text piece. imagePosition is reset here, so each call starts again at A. A
		// fifth marker gets an image with no drawable.
		imagePosition = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals("#")) {
				imagePosition++;
				ImageView iv = new ImageView(getActivity());
				switch (imagePosition) {
				case 1:
					iv.setImageResource(R.drawable.btn_a_nor);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_b_nor);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_c_nor);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_d_nor);
					break;
				}
				ivList.add(iv);
				mLayout.addView(iv);
			} else {
				TextView tv = new TextView(getActivity());
				String text = list.get(i);
				// Text pieces are trimmed, so spacing between pieces comes only from the 2 dp
				// horizontal and 1 dp vertical padding.
				tv.setText(text.trim());
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
				mLayout.addView(tv);
			}
		}
		// Picking an image stores a one-letter list under fmNum, which showGapAnalysis later
		// compares with the correct letter.
		if(ivList.get(0)!= null){
			ivList.get(0).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each handler resets images 0–2, and image 3 when the prompt holds a fourth
					// '#' marker.
					values.clear();
					values.add("A");
					GloableParameters.answers.put(fmNum, values);
					ivList.get(0).setImageResource(R.drawable.btn_a_hl);
					ivList.get(1).setImageResource(R.drawable.btn_b_nor);
					ivList.get(2).setImageResource(R.drawable.btn_c_nor);
					if (ivList.size() > 3) ivList.get(3).setImageResource(R.drawable.btn_d_nor);
				}
			});
		}
		if(ivList.get(1)!= null){
			ivList.get(1).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					values.clear();
					values.add("B");
					GloableParameters.answers.put(fmNum, values);
					ivList.get(0).setImageResource(R.drawable.btn_a_nor);
					ivList.get(1).setImageResource(R.drawable.btn_b_hl);
					ivList.get(2).setImageResource(R.drawable.btn_c_nor);
					if (ivList.size() > 3) ivList.get(3).setImageResource(R.drawable.btn_d_nor);
				}
			});
		}
		if(ivList.get(2) != null){
			ivList.get(2).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					values.clear();
					values.add("C");
					GloableParameters.answers.put(fmNum, values);
					ivList.get(0).setImageResource(R.drawable.btn_a_nor);
					ivList.get(1).setImageResource(R.drawable.btn_b_nor);
					ivList.get(2).setImageResource(R.drawable.btn_c_hl);
					if (ivList.size() > 3) ivList.get(3).setImageResource(R.drawable.btn_d_nor);
				}
			});
		}
		if(ivList.size() > 3){
			if(ivList.get(3) != null){
				ivList.get(3).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						values.clear();
						values.add("D");
						GloableParameters.answers.put(fmNum, values);
						ivList.get(0).setImageResource(R.drawable.btn_a_nor);
						ivList.get(1).setImageResource(R.drawable.btn_b_nor);
						ivList.get(2).setImageResource(R.drawable.btn_c_nor);
						ivList.get(3).setImageResource(R.drawable.btn_d_hl);
					}
				});
			}
		}
		linearLayout.addView(mLayout);
		return linearLayout;
	}
	
	/**
	 * Handles taps on the two boxes of type "3". Selecting a box updates isLeftOrRight and the
	 * button background, redraws the list so the icons follow that box, locks in this box every
	 * option placed in the other one, and then fills the answer lines for that box and colors the
	 * student's line by isComplexRightOrWrong. The lines are filled only when the box has a stored
	 * list, which getGapAnswer provides from init on.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		tv_left_box.getText().toString();
		tv_right_box.getText().toString();
		String my_answer = "你的答案：";
		String right_answer = "正确答案：";

		switch(v.getId()){
		case R.id.ll_left_box://左侧文框
			ll_btn_two.setBackgroundResource(R.drawable.btn_two_1);
			isLeftOrRight = false;
			myChoiceListViewAdapter.notifyDataSetChanged();
			// Example: with the right box holding option 4, entry 4 of the left map becomes false,
			// so tapping E while the left box is active shows the toast in onItemClick.
			for (int i = 0; i < hasChooseRightList.size(); i++) {
				isClickableLeftMap.put(hasChooseRightList.get(i), false);				
			}
			List<String> studentGap1Answer = GloableParameters.mGap1Answers.get(fmNum);
			if(studentGap1Answer != null){
				for(int i = 0 ;i<studentGap1Answer.size();i++){
					my_answer += studentGap1Answer.get(i) + " ";
				}
				tv_my_answer.setText(my_answer);
				List<String> right_answer_gap1 = content.answer1;
				for (String group1Answer : right_answer_gap1) {
					right_answer += group1Answer + " ";
				}
				tv_right_answer.setText(right_answer);
				// When any stored entry contains "N", the line falls back to the
				// R.string.your_answer text instead of the joined letters.
				if (!TextUtils.isEmpty(my_answer) && my_answer.contains("N")) {
					tv_my_answer.setText(R.string.your_answer);
				} else {
					tv_my_answer.setText(my_answer);
				}
				// Green means isComplexRightOrWrong accepts the box: same size and every chosen
				// letter among the correct ones.
				if (isComplexRightOrWrong(studentGap1Answer,right_answer_gap1)) {
					tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_green));
				} else {
					tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_red));
				}
			}
			break;
		case R.id.ll_right_box://右侧文框
			ll_btn_two.setBackgroundResource(R.drawable.btn_two_2);
			isLeftOrRight = true;
			myChoiceListViewAdapter.notifyDataSetChanged();
			// Mirror of the left case: options placed in the left box are locked while the right
			// box is active.
			for (int i = 0; i < hasChooseLeftList.size(); i++) {
				isClickableRightMap.put(hasChooseLeftList.get(i), false);				
			}
			List<String> studentGap2Answer = GloableParameters.mGap2Answers.get(fmNum);
			if(studentGap2Answer != null){
				for(int i = 0 ;i<studentGap2Answer.size();i++){
					my_answer += studentGap2Answer.get(i) + " ";
				}
				
				if (!TextUtils.isEmpty(my_answer) && my_answer.contains("N")) {
					tv_my_answer.setText(R.string.your_answer);
				} else {
					tv_my_answer.setText(my_answer);
				}
				
				List<String> right_answer_gap2 = content.answer2;
				for (String group2Answer : right_answer_gap2) {
					right_answer += group2Answer + " ";
				}
				tv_right_answer.setText(right_answer);
				if (isComplexRightOrWrong(studentGap2Answer,right_answer_gap2)) {
					tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_green));
				} else {
					tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_red));
				}
			}
			break;
		}
	}

	/**
	 * Paints the image held in iv for option position 0–6: the letter's correct icon when that
	 * letter is among the active box's correct answers, otherwise its plain icon. Positions
	 * outside 0–6 leave the image unchanged. It acts on iv, so it only affects the row getView
	 * bound last.
	 */
	private void complexLvRorN(int position) {
		if(isLeftOrRight == false){//处理左侧点击项
			if(isGap1HasTheAnswer(position)){
				switch (position) {
				case 0:
					iv.setImageResource(R.drawable.btn_a_right);
					break;
				case 1:
					iv.setImageResource(R.drawable.btn_b_right);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_c_right);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_d_right);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_e_right);
					break;
				case 5:
					iv.setImageResource(R.drawable.btn_f_right);
					break;
				case 6:
					iv.setImageResource(R.drawable.btn_g_right);
					break;
				}
			}else{
				switch (position) {
				case 0:
					iv.setImageResource(R.drawable.btn_a_nor);
					break;
				case 1:
					iv.setImageResource(R.drawable.btn_b_nor);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_c_nor);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_d_nor);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_e_nor);
					break;
				case 5:
					iv.setImageResource(R.drawable.btn_f_nor);
					break;
				case 6:
					iv.setImageResource(R.drawable.btn_g_nor);
					break;
				}
			}
		}else{//处理右侧点击项
			if(isGap2HasTheAnswer(position)){
				switch (position) {
				case 0:
					iv.setImageResource(R.drawable.btn_a_right);
					break;
				case 1:
					iv.setImageResource(R.drawable.btn_b_right);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_c_right);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_d_right);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_e_right);
					break;
				case 5:
					iv.setImageResource(R.drawable.btn_f_right);
					break;
				case 6:
					iv.setImageResource(R.drawable.btn_g_right);
					break;
				}
			}else{
				switch (position) {
				case 0:
					iv.setImageResource(R.drawable.btn_a_nor);
					break;
				case 1:
					iv.setImageResource(R.drawable.btn_b_nor);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_c_nor);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_d_nor);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_e_nor);
					break;
				case 5:
					iv.setImageResource(R.drawable.btn_f_nor);
					break;
				case 6:
					iv.setImageResource(R.drawable.btn_g_nor);
					break;
				}
			}
		}
	}

	/**
	 * Picks an icon for option position from complexBoolList and the active box: an option placed
	 * in the active box shows right or wrong by that box's correct list; an option placed in the
	 * other box shows right when the active box also expects it and plain otherwise; an unplaced
	 * option keeps its icon. Like complexLvRorN it paints iv, the row getView bound last.
	 */
	private void complexLvRorW(int position) {
		if(isLeftOrRight == false && complexBoolList.get(position) == 1){//处理左侧点击项
			if(isGap1HasTheAnswer(position)){
				switch (position) {
				case 0:
					iv.setImageResource(R.drawable.btn_a_right);
					break;
				case 1:
					iv.setImageResource(R.drawable.btn_b_right);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_c_right);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_d_right);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_e_right);
					break;
				case 5:
					iv.setImageResource(R.drawable.btn_f_right);
					break;
				case 6:
					iv.setImageResource(R.drawable.btn_g_right);
					break;
				}
			}else{
				switch (position) {
				case 0:
					iv.setImageResource(R.drawable.btn_a_wrong);
					break;
				case 1:
					iv.setImageResource(R.drawable.btn_b_wrong);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_c_wrong);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_d_wrong);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_e_wrong);
					break;
				case 5:
					iv.setImageResource(R.drawable.btn_f_wrong);
					break;
				case 6:
					iv.setImageResource(R.drawable.btn_g_wrong);
					break;
				}
			}
		}else if(isLeftOrRight && complexBoolList.get(position) == 2){//处理右侧点击项
			if(isGap2HasTheAnswer(position)){
				switch (position) {
				case 0:
					iv.setImageResource(R.drawable.btn_a_right);
					break;
				case 1:
					iv.setImageResource(R.drawable.btn_b_right);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_c_right);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_d_right);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_e_right);
					break;
				case 5:
					iv.setImageResource(R.drawable.btn_f_right);
					break;
				case 6:
					iv.setImageResource(R.drawable.btn_g_right);
					break;
				}
			}else{
				switch (position) {
				case 0:
					iv.setImageResource(R.drawable.btn_a_wrong);
					break;
				case 1:
					iv.setImageResource(R.drawable.btn_b_wrong);
					break;
				case 2:
					iv.setImageResource(R.drawable.btn_c_wrong);
					break;
				case 3:
					iv.setImageResource(R.drawable.btn_d_wrong);
					break;
				case 4:
					iv.setImageResource(R.drawable.btn_e_wrong);
					break;
				case 5:
					iv.setImageResource(R.drawable.btn_f_wrong);
					break;
				case 6:
					iv.setImageResource(R.drawable.btn_g_wrong);
					break;
				}
			}
		}else if((isLeftOrRight && complexBoolList.get(position) == 1 && !isGap2HasTheAnswer(position))//右侧出现了左侧的item或者左侧出现了右侧的item
				|| (isLeftOrRight == false && complexBoolList.get(position) == 2 && !isGap1HasTheAnswer(position))){
			switch (position) {
			case 0:
				iv.setImageResource(R.drawable.btn_a_nor);
				break;
			case 1:
				iv.setImageResource(R.drawable.btn_b_nor);
				break;
			case 2:
				iv.setImageResource(R.drawable.btn_c_nor);
				break;
			case 3:
				iv.setImageResource(R.drawable.btn_d_nor);
				break;
			case 4:
				iv.setImageResource(R.drawable.btn_e_nor);
				break;
			case 5:
				iv.setImageResource(R.drawable.btn_f_nor);
				break;
			case 6:
				iv.setImageResource(R.drawable.btn_g_nor);
				break;
			}
		}
		else if((isLeftOrRight && complexBoolList.get(position) == 1 && isGap2HasTheAnswer(position))//右侧出现了左侧的item或者左侧出现了右侧的item
				|| (isLeftOrRight == false && complexBoolList.get(position) == 2 && isGap1HasTheAnswer(position))){
			switch (position) {
			case 0:
				iv.setImageResource(R.drawable.btn_a_right);
				break;
			case 1:
				iv.setImageResource(R.drawable.btn_b_right);
				break;
			case 2:
				iv.setImageResource(R.drawable.btn_c_right);
				break;
			case 3:
				iv.setImageResource(R.drawable.btn_d_right);
				break;
			case 4:
				iv.setImageResource(R.drawable.btn_e_right);
				break;
			case 5:
				iv.setImageResource(R.drawable.btn_f_right);
				break;
			case 6:
				iv.setImageResource(R.drawable.btn_g_right);
				break;
			}	
		}
	}

	/**
	 * Reveals the analysis for this question once: the first call with input still enabled logs a
	 * "TPO" analytics event, shows the analysis views, locks further taps, fills the answer lines
	 * by question type and posts the scroll to yOffset; later calls do nothing. Types other than
	 * "1" to "4" get the views revealed but no answer lines and an unchanged yOffset.
	 */
	public void analizy() {
		if (enClickable == true && isClickAnalay == false) {
			MobclickAgent.onEvent(getActivity(), "TPO", "解析");
			analis_line.setVisibility(View.VISIBLE);
			jiexi.setVisibility(View.VISIBLE);
			tv_questionType.setVisibility(View.VISIBLE);
			lv_choice.smoothScrollToPosition(myChoiceListViewAdapter.getCount() - 1);
			isClickAnalay = true;
			// From here on onItemClick ignores taps and the adapter switches to right and wrong
			// icons.
			enClickable = false;
			ll_answer.setVisibility(View.VISIBLE);
			if("1".equals(content.question_type)){//防止GloableParameters.answers.get(fmNum)为null时空指针
				// content.answer must hold at least one entry; the student's letter is read only
				// when an answer list is stored for fmNum and stays null otherwise.
				String answer = content.answer.get(0);
				String mAnswer = null;
				if(GloableParameters.answers.get(fmNum) != null){
					mAnswer = GloableParameters.answers.get(fmNum).get(0);
				}
				showSingleAnalysis(answer,mAnswer);
				yOffset = rl_promot.getMeasuredHeight() + lv_choice.getMeasuredHeight();
			}else if("2".equals(content.question_type)){
				List<String> answers = content.answer;
				List<String> mAnswers = GloableParameters.answers.get(fmNum);
				if (mAnswers != null) {
					// Sorts the stored list in place, so the saved answer is sorted too.
					// showMultipleAnalysis compares joined strings, so a match also needs
					// content.answer listed in that order, for example [A, C] matching "AC".
					Collections.sort(mAnswers);
				}
				showMultipleAnalysis(answers,mAnswers);
				yOffset = rl_promot.getMeasuredHeight() + lv_choice.getMeasuredHeight();
			}else if("3".equals(content.question_type)){
				showComplexAnalysis();
				// Type "3" also counts the two-box button row above the list.
				yOffset = rl_promot.getMeasuredHeight() + ll_btn_two.getMeasuredHeight() + lv_choice.getMeasuredHeight();
			}else if("4".equals(content.question_type)){
				String answer = content.answer.get(0);
				String mAnswer = null;
				if(GloableParameters.answers.get(fmNum) != null){
					mAnswer = GloableParameters.answers.get(fmNum).get(0);
				}
				showGapAnalysis(answer,mAnswer);
				// Type "4" has no visible list, so the offset uses the prompt container instead.
				yOffset = rl_promot.getMeasuredHeight() + rl_container.getMeasuredHeight();
			}
			// Posting defers the scroll until this call has returned and the queued message runs.
			handler.post(runnable);
		}
	}

	/**
	 * Colors every character of each box green when that character is a correct answer for the box
	 * and red otherwise, including underscores and spaces. For example a left box "A _ " with
	 * answer1 [A, B] shows A green and the rest red. It then redraws the list, which now uses the
	 * analysis icons, and fills the answer lines for the active box only.
	 */
	private void showComplexAnalysis() {
		List<String> gap1rAnswers = content.answer1;
		List<String> gap2rAnswers = content.answer2;
		
		String tvLeftValue = "";
		String tLeftValue = tv_left_box.getText().toString();
		// Splitting by character means only one-character answers can ever match the correct list.
		char[] lChars = tLeftValue.toCharArray();
		List<String> leftValues = new ArrayList<String>();
		for (int i = 0; i < lChars.length; i++) {
			leftValues.add(lChars[i] + "");
		}
		for (int j = 0; j < leftValues.size(); j++) {
			if (gap1rAnswers.contains(leftValues.get(j))) {
				tvLeftValue += "<font color='green'>" + leftValues.get(j) + "</font>";
			}else{
				tvLeftValue += "<font color='red'>" + leftValues.get(j) + "</font>";
			}
		}
		tv_left_box.setText(Html.fromHtml(tvLeftValue));

		String tvRightValue = "";
		String tRightValue = tv_right_box.getText().toString();
		char[] rChars = tRightValue.toCharArray();
		List<String> rightValues = new ArrayList<String>();
		for (int i = 0; i < rChars.length; i++) {
			rightValues.add(rChars[i] + "");
		}
		for (int j = 0; j < rightValues.size(); j++) {
			if (gap2rAnswers.contains(rightValues.get(j))) {
				tvRightValue += "<font color='green'>" + rightValues.get(j) + "</font>";
			}else{
				tvRightValue += "<font color='red'>" + rightValues.get(j) + "</font>";
			}
		}
		tv_right_box.setText(Html.fromHtml(tvRightValue));
		
		//改变复杂填空中Lv的颜色 
		myChoiceListViewAdapter.notifyDataSetChanged();
		
		String my_answer = "你的答案：";
		String right_answer = "正确答案：";
		// Only the box active when analizy runs gets its answer lines here; onClick refreshes them
		// when the student switches boxes afterwards.
		if (isLeftOrRight == false) {
			ll_answer.setVisibility(View.VISIBLE);
			List<String> mGap1Answers = GloableParameters.mGap1Answers.get(fmNum);
			if (mGap1Answers != null) {
				for (int i = 0; i < mGap1Answers.size(); i++) {
					my_answer += mGap1Answers.get(i) + " ";
				}
			}
			if (!TextUtils.isEmpty(my_answer) && my_answer.contains("N")) {
				tv_my_answer.setText(" ");
			} else {
				tv_my_answer.setText(my_answer);
			}
			for (int i = 0; i < content.answer1.size(); i++) {
				right_answer += content.answer1.get(i) + " ";
			}
			tv_right_answer.setText(right_answer);
			// getGapAnswer seeds mGap1Answers with a list, so for type "3" this check gets a list
			// even before any tap.
			if (isComplexRightOrWrong(GloableParameters.mGap1Answers.get(fmNum),content.answer1)) {
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_green));
			} else {
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_red));
			}
		} else {
			ll_answer.setVisibility(View.VISIBLE);
			List<String> mGap2Answers = GloableParameters.mGap2Answers.get(fmNum);
			if (mGap2Answers != null) {
				for (int i = 0; i < mGap2Answers.size(); i++) {
					my_answer += mGap2Answers.get(i) + " ";
				}
			}
			if (!TextUtils.isEmpty(my_answer) && my_answer.contains("N")) {
				tv_my_answer.setText(R.string.your_answer);
			} else {
				tv_my_answer.setText(my_answer);
			}
			for (int i = 0; i < content.answer2.size(); i++) {
				right_answer += content.answer2.get(i) + " ";
			}
			tv_right_answer.setText(right_answer);
			if (isComplexRightOrWrong(GloableParameters.mGap2Answers.get(fmNum),content.answer2)) {
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_green));
			} else {
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_red));
			}
		}
	}
	/**
	 * Maps positions 0–6 to A–G and checks the left box's correct list; isGap2HasTheAnswer does
	 * the same for the right box with answer2.
	 */
	private boolean isGap1HasTheAnswer(int position){
		List<String> gap1rAnswers = content.answer1;
		String value = "";
		switch (position) {
		case 0:
			value = "A";
			break;
		case 1:
			value = "B";
			break;
		case 2:
			value = "C";
			break;
		case 3:
			value = "D";
			break;
		case 4:
			value = "E";
			break;
		case 5:
			value = "F";
			break;
		case 6:
			value = "G";
			break;
		}
		return gap1rAnswers.contains(value);
	}
	private boolean isGap2HasTheAnswer(int position){
		List<String> gap2rAnswers = content.answer2;
		String value = "";
		switch (position) {
		case 0:
			value = "A";
			break;
		case 1:
			value = "B";
			break;
		case 2:
			value = "C";
			break;
		case 3:
			value = "D";
			break;
		case 4:
			value = "E";
			break;
		case 5:
			value = "F";
			break;
		case 6:
			value = "G";
			break;
		}
		return gap2rAnswers.contains(value);
	}

	/**
	 * Joins letters with no separator and compares whole strings: student [A, C] gives "AC",
	 * correct [A, C, E] gives "ACE", so the line turns red. A null or empty student list gives ""
	 * and is red whenever a correct answer exists. The list redraw then paints per-row icons from
	 * isMultipleHasTheAnswer.
	 */
	private void showMultipleAnalysis(List<String> answers,List<String> mAnswers) {
		String myAnswer = "";
		String rightAnswer = "";
		
		if (mAnswers != null && mAnswers.size() > 0) {
			for (int i = 0; i < mAnswers.size(); i++) {
				myAnswer += mAnswers.get(i);
			}
		}
		
		tv_my_answer.setText("你的答案：" + myAnswer);

		if (answers != null && answers.size() > 0) {
			for (int i = 0; i < answers.size(); i++) {
				rightAnswer += answers.get(i) + "";
			}
		}

		tv_right_answer.setText("正确答案：" + rightAnswer);

		boolean isCorrect = rightAnswer.equals(myAnswer);
		if (isCorrect) {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_green));
		} else {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		}
		myChoiceListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Same 0–6 to A–G mapping as the gap checks, against content.answer; a null or empty list
	 * gives false.
	 */
	private boolean isMultipleHasTheAnswer(int position) {
		List<String> answers = content.answer;
		String value = "";
		switch (position) {
		case 0:
			value = "A";
			break;
		case 1:
			value = "B";
			break;
		case 2:
			value = "C";
			break;
		case 3:
			value = "D";
			break;
		case 4:
			value = "E";
			break;
		case 5:
			value = "F";
			break;
		case 6:
			value = "G";
			break;
		}
		return (answers != null && answers.size() > 0 && answers.contains(value));
	}

	/**
	 * Fills the answer lines for type "4" and paints the prompt images. Both lines show only the
	 * last character of each answer, so "B" shows as B. The correct letter's image turns green;
	 * when the student picked a different letter, that image turns red. Letters other than A, B
	 * and C are drawn on image index 3. Finally every image stops taking clicks, so the answer
	 * cannot change after analysis.
	 */
	private void showGapAnalysis(String rightAnswer,String mAnswer) {
		if (!TextUtils.isEmpty(mAnswer)) {
			tv_my_answer.setText("你的答案：" + mAnswer.substring(mAnswer.length() - 1, mAnswer.length()));
		} else {
			tv_my_answer.setText("你的答案： ");
		}
		// A null mAnswer never equals rightAnswer, so an unanswered question is shown red.
		if (rightAnswer.equals(mAnswer)) {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_green));
		} else {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		}
		tv_right_answer.setText("正确答案：" + rightAnswer.substring(rightAnswer.length() - 1, rightAnswer.length()));
		if (rightAnswer.equals(mAnswer)) {
			if (rightAnswer.equals("A")) {
				ivList.get(0).setImageResource(R.drawable.btn_a_right);
			} else if (rightAnswer.equals("B")) {
				ivList.get(1).setImageResource(R.drawable.btn_b_right);
			} else if (rightAnswer.equals("C")) {
				ivList.get(2).setImageResource(R.drawable.btn_c_right);
			} else {
				ivList.get(3).setImageResource(R.drawable.btn_d_right);
			}
		} else {
			if(rightAnswer.equals("A")){
				ivList.get(0).setImageResource(R.drawable.btn_a_right);
			}else if(rightAnswer.equals("B")){
				ivList.get(1).setImageResource(R.drawable.btn_b_right);
			}else if(rightAnswer.equals("C")){
				ivList.get(2).setImageResource(R.drawable.btn_c_right);
			}else{
				ivList.get(3).setImageResource(R.drawable.btn_d_right);
			}
			if(!TextUtils.isEmpty(mAnswer)){
				if(mAnswer.equals("A")){
					ivList.get(0).setImageResource(R.drawable.btn_a_wrong);
				}else if(mAnswer.equals("B")){
					ivList.get(1).setImageResource(R.drawable.btn_b_wrong);
				}else if(mAnswer.equals("C")){
					ivList.get(2).setImageResource(R.drawable.btn_c_wrong);
				}else{
					ivList.get(3).setImageResource(R.drawable.btn_d_wrong);
				}
			}
		}
		for (int i = 0; i < ivList.size(); i++) {
			ivList.get(i).setClickable(false);
		}
	}

	/**
	 * Same answer lines as showGapAnalysis, for type "1"; the row icons are left to the adapter,
	 * which reads isClickAnalay during the redraw.
	 */
	private void showSingleAnalysis(String rightAnswer,String mAnswer) {
		if (!TextUtils.isEmpty(mAnswer)) {
			tv_my_answer.setText("你的答案：" + mAnswer.substring(mAnswer.length() - 1, mAnswer.length()));
		} else {
			tv_my_answer.setText("你的答案： ");
		}
		if (rightAnswer.equals(mAnswer)) {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_green));
		} else {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		}
		tv_right_answer.setText("正确答案：" + rightAnswer.substring(rightAnswer.length() - 1, rightAnswer.length()));
		myChoiceListViewAdapter.notifyDataSetChanged();
	}

	public void putPosition(int position) {// 接收外界传的当前position
		this.position = position;
	}

	@Override
	public void onDestroyView() {
		Logger.i(TAG, "TpoReadExerciseTypeBaseFragment的View被销毁");
		super.onDestroyView();
	}

	@SuppressWarnings("deprecation")
	private void setDrawable(int id) {
		Drawable drawable = getActivity().getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	}
	
	/**
	 * Ignores every tap once analizy has run. Types "1" and "4" keep one letter: a tap on an
	 * unchosen row among the first four replaces values with its letter and makes that row the
	 * only true flag, while a tap on the chosen row changes nothing. Type "2" toggles the row's
	 * flag and letter. Any other type is handled as the two-box question.
	 */
	@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(enClickable == true){
			if ("1".equals(content.question_type) || "4".equals(content.question_type)) {//简单选择和简单填空
				if (boolList.get(position) == false && position == 0) {
					values.clear();
					values.add("A");
					GloableParameters.answers.put(fmNum, values);
					setBoolListFalse();
					boolList.set(position, true);
					myChoiceListViewAdapter.notifyDataSetChanged();
					Logger.i(TAG, "answersize="+ GloableParameters.answers.size());
				}else if (boolList.get(position) == false && position == 1) {
					values.clear();
					values.add("B");
					GloableParameters.answers.put(fmNum, values);
					setBoolListFalse();
					boolList.set(position, true);
					myChoiceListViewAdapter.notifyDataSetChanged();
					Logger.i(TAG, "answersize="+ GloableParameters.answers.size());
				}else if (boolList.get(position) == false && position == 2) {
					values.clear();
					values.add("C");
					GloableParameters.answers.put(fmNum, values);
					setBoolListFalse();
					boolList.set(position, true);
					myChoiceListViewAdapter.notifyDataSetChanged();
					Logger.i(TAG, "answersize="+ GloableParameters.answers.size());
				}else if (boolList.get(position) == false && position == 3) {
					values.clear();
					values.add("D");
					GloableParameters.answers.put(fmNum, values);
					setBoolListFalse();
					boolList.set(position, true);
					myChoiceListViewAdapter.notifyDataSetChanged();
					Logger.i(TAG, "answersize="+ GloableParameters.answers.size());
				}
			} else if("2".equals(content.question_type)){//多选题
				modifyStates(position);//该方法完成每个点击的item的状态判断
				if(position == 0){
					isContains("A",position);
				}else if(position == 1){
					isContains("B",position);
				}else if(position == 2){
					isContains("C",position);
				}else if(position == 3){
					isContains("D",position);
				}else if(position == 4){
					isContains("E",position);
				}else if(position == 5){
					isContains("F",position);
				}else if(position == 6){
					isContains("G",position);
				}
				// Sorting keeps the stored letters in A–G order whatever the tap order: tapping C
				// then A stores [A, C], the form showMultipleAnalysis compares.
				Collections.sort(values);
				GloableParameters.answers.put(fmNum, values);
				myChoiceListViewAdapter.notifyDataSetChanged();
			}else{//复杂填空
				
				 // Positions 0–6 map to letters A–G; any other position keeps '0' and an empty
				 // letter.
				 char cValue = '0';
				 String choiceValue = "";
				switch (position) {
				case 0:
					cValue = 'A';
					choiceValue = "A";
					break;
				case 1:
					cValue = 'B';
					choiceValue = "B";
					break;
				case 2:
					cValue = 'C';
					choiceValue = "C";
					break;
				case 3:
					cValue = 'D';
					choiceValue = "D";
					break;
				case 4:
					cValue = 'E';
					choiceValue = "E";
					break;
				case 5:
					cValue = 'F';
					choiceValue = "F";
					break;
				case 6:
					cValue = 'G';
					choiceValue = "G";
					break;
				}
				if(isLeftOrRight == false){//处理左侧点击项
					
					// Checked before modifyStates so a rejected tap leaves the flags, counts and
					// box text unchanged.
					if (isClickableLeftMap.get(position) == false) {
						ToastUtil.show(getActivity(), "选择框已满或选项已被选，请先移除再重选");
						return;
					}
					
					// After this toggle a true flag means the tap places the letter and false
					// means it removes it.
					modifyStates(position);//该方法完成每个点击的item的状态判断
					// Box not yet full: the flag decides between placing and removing.
					if (complexLeftClickNum < complexLeftNum) {
						if (boolList.get(position) == true) {
							// Example: with two blanks, the first placement moves the count from 0
							// to 1 and the second reaches 2, which fills the box.
							complexLeftClickNum++;
							String left_value = CcUtils.replaceUnderlineforComplex(tv_left_box.getText().toString(),'_',cValue);
							tv_left_box.setText(left_value);
							
							choiceGap1.add(choiceValue);
							Collections.sort(choiceGap1);
							GloableParameters.mGap1Answers.put(fmNum, choiceGap1);
							complexBoolList.put(position, 1);
							hasChooseLeftList.add(position);
							
							// Example: a full two-blank box holding options 0 and 3 ends with only
							// entries 0 and 3 true, so the only taps accepted remove one of those
							// letters.
							if(complexLeftClickNum == complexLeftNum){//当点击了第一次的数量达到选框的数量
								//改变选框的可点击状态，将所有选框的ID对应的Map值为false记为其他选框都不可点击
								for (int i = 0;i<hasChooseLeftList.size();i++) {
									isClickableLeftMap.put(hasChooseLeftList.get(i), false);									
								}
								//对于被选过的item取可点击的值
								for (int i = 0; i < isClickableLeftMap.size(); i++) {
									boolean b = !hasChooseLeftList.contains(i);
									if(b == true){
										isClickableLeftMap.put(i, false);
									}else{
										isClickableLeftMap.put(i, true);
									}
								}
							}
						}else{
							complexLeftClickNum--;
							String left_value = CcUtils.replaceChoiceforComplex(tv_left_box.getText().toString(),cValue,'_');
							tv_left_box.setText(left_value);

							choiceGap1.remove(choiceValue);
							Collections.sort(choiceGap1);
							GloableParameters.mGap1Answers.put(fmNum, choiceGap1);
							complexBoolList.put(position, 0);
							// Integer.valueOf selects remove(Object), so the value position is
							// removed rather than the element at that index.
							hasChooseLeftList.remove(Integer.valueOf(position));
							for (int i = 0; i < isClickableLeftMap.size(); i++) {
									isClickableLeftMap.put(i, !hasChooseRightList.contains(i));
								}
						}
					}else{
						complexLeftClickNum--;
						String left_value = CcUtils.replaceChoiceforComplex(tv_left_box.getText().toString(),cValue,'_');
						tv_left_box.setText(left_value);

						// In this path the letter is also taken out of
						// GloableParameters.gap1Answers.
						GloableParameters.gap1Answers.remove(choiceValue);

						choiceGap1.remove(choiceValue);
						Collections.sort(choiceGap1);
						GloableParameters.mGap1Answers.put(fmNum, choiceGap1);
						complexBoolList.put(position, 0);
						hasChooseLeftList.remove(Integer.valueOf(position));
						
						//移除选项后，恢复所有选择框为可点击的状态
						for (int i = 0; i < isClickableLeftMap.size(); i++) {
							isClickableLeftMap.put(i, !hasChooseRightList.contains(i));
						}
					}
				}else{//处理右侧点击项
					
					// Right-box path mirrors the left one with the right count, lists and maps,
					// and writes 2 into complexBoolList on placement.
					if (isClickableRightMap.get(position) == false) {
						ToastUtil.show(getActivity(), "选择框已满或选项已被选，请先移除再重选");
						return;
					}
					
					modifyStates(position);//该方法完成每个点击的item的状态判断
					if (complexRightClickNum < complexRightNum) {
						if (boolList.get(position) == true) {
							complexRightClickNum++;
							String right_value = CcUtils.replaceUnderlineforComplex(tv_right_box.getText().toString(),'_',cValue);
							tv_right_box.setText(right_value);

							choiceGap2.add(choiceValue);
							Collections.sort(choiceGap2);
							GloableParameters.mGap2Answers.put(fmNum, choiceGap2);
							complexBoolList.put(position, 2);
							hasChooseRightList.add(position);
							
							if(complexRightClickNum == complexRightNum){//当点击了第一次的数量达到选框的数量
								//改变选框的可点击状态，将所有选框的ID对应的Map值为false记为其他选框都不可点击
								for (int i = 0;i<hasChooseRightList.size();i++) {
									isClickableRightMap.put(hasChooseRightList.get(i), false);									
								}
								//对于被选过的item取可点击的值
								for (int i = 0; i < isClickableRightMap.size(); i++) {
									boolean b = !hasChooseRightList.contains(i);
									if(b == true){
										isClickableRightMap.put(i, false);
									}else{
										isClickableRightMap.put(i, true);
									}
								}
							}
						}else{
							complexRightClickNum--;
							String right_value = CcUtils.replaceUnderlineforComplex(tv_right_box.getText().toString(),cValue,'_');
							tv_right_box.setText(right_value);

							choiceGap2.remove(choiceValue);
							Collections.sort(choiceGap2);
							GloableParameters.mGap2Answers.put(fmNum, choiceGap2);
							complexBoolList.put(position, 0);
							hasChooseRightList.remove(Integer.valueOf(position));
							//移除选项后，恢复所有选择框为可点击的状态
							for (int i = 0; i < isClickableRightMap.size(); i++) {
									isClickableRightMap.put(i, !hasChooseLeftList.contains(i));
								}
						}
					}else{
						complexRightClickNum--;
						String right_value = CcUtils.replaceUnderlineforComplex(tv_right_box.getText().toString(),cValue,'_');
						tv_right_box.setText(right_value);

						choiceGap2.remove(choiceValue);
						Collections.sort(choiceGap2);
						GloableParameters.mGap2Answers.put(fmNum, choiceGap2);
						complexBoolList.put(position, 0);
						hasChooseRightList.remove(Integer.valueOf(position));
						
						//移除选项后，恢复所有选择框为可点击的状态
						for (int i = 0; i < isClickableRightMap.size(); i++) {
							isClickableRightMap.put(i, !hasChooseLeftList.contains(i));
						}
					}
				}
				//改变复杂填空中Lv的颜色 
				myChoiceListViewAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Toggles choice in values: a present letter is removed, an absent one added.
	 */
	private void isContains(String choice,int position) {
		if(values.contains(choice)){
			values.remove(choice);
		}else{
			values.add(choice);
		}
	}
	
	/**
	 * Clears all seven flags; boolList must hold at least seven entries.
	 */
	public void setBoolListFalse() {
		boolList.set(0, false);
		boolList.set(1, false);
		boolList.set(2, false);
		boolList.set(3, false);
		boolList.set(4, false);
		boolList.set(5, false);
		boolList.set(6, false);
	}
	
	/**
	 * Flips the flag for one row; callers read the new value to tell a selection from a
	 * deselection.
	 */
	public void modifyStates(int position) {//该方法完成每个点击的item的状态判断
		if(boolList.get(position) == false){
			boolList.set(position, true);
		}else{
			boolList.set(position, false);
		}
	}

	/**
	 * Page tracking starts here and ends in onPause, both keyed by the activity's class name, so
	 * the two calls pair up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getActivity().getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getName());// 保证 onPageEnd
	}

	/**
	 * Builds the choice rows; each row shows a letter icon picked from four parallel arrays by row
	 * position, plus the option text. The arrays hold seven entries, so rows past G have no icon.
	 * Which icon a row gets depends on the question type, boolList, isClickAnalay, isLeftOrRight
	 * and the stored answers, which is why every state change above is followed by
	 * notifyDataSetChanged.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter {
		private final String[] chars = { "A", "B", "C", "D", "E", "F", "G"};
		private final int[] whiteIcon = { R.drawable.btn_a_nor, R.drawable.btn_b_nor, R.drawable.btn_c_nor, R.drawable.btn_d_nor, R.drawable.btn_e_nor, R.drawable.btn_f_nor, R.drawable.btn_g_nor};
		private final int[] grayIcon = { R.drawable.btn_a_hl, R.drawable.btn_b_hl, R.drawable.btn_c_hl, R.drawable.btn_d_hl, R.drawable.btn_e_hl, R.drawable.btn_f_hl, R.drawable.btn_g_hl};
		private final int[] greenIcon = { R.drawable.btn_a_right, R.drawable.btn_b_right, R.drawable.btn_c_right, R.drawable.btn_d_right, R.drawable.btn_e_right, R.drawable.btn_f_right, R.drawable.btn_g_right};
		private final int[] redIcon = { R.drawable.btn_a_wrong, R.drawable.btn_b_wrong, R.drawable.btn_c_wrong, R.drawable.btn_d_wrong, R.drawable.btn_e_wrong, R.drawable.btn_f_wrong, R.drawable.btn_g_wrong};
		
		@Override
		public int getCount() {
			// One row per option in the question.
			return content.option.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; onItemClick works only from the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if ("3".equals(content.question_type)) {// 复杂填空
				if (convertView == null) {
					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				} else {
					holderForChoice = (ViewHolderForChoice) convertView.getTag();
				}
				// Leaves iv pointing at the row just bound, which complexLvRorN and complexLvRorW
				// paint.
				iv = holderForChoice.letter;
				String ch = chars[position];
				
				// Each bind starts from the plain icon so a recycled row never keeps another row's
				// state.
				holderForChoice.letter.setImageResource(whiteIcon[position]);
				// 先处理LV颜色的显示
				List<String> mGap1Answers = GloableParameters.mGap1Answers.get(fmNum);
				List<String> mGap2Answers = GloableParameters.mGap2Answers.get(fmNum);
				List<String> mGap1rAnswers = GloableParameters.mGap1rAnswers.get(fmNum);
				List<String> mGap2rAnswers = GloableParameters.mGap2rAnswers.get(fmNum);
				// After analysis the red icon for a chosen letter is overwritten by green when the
				// letter is correct. Example: chosen [A, C], correct [A, B] shows A green, B green
				// and C red. Before analysis the chosen letters of the active box get the
				// highlighted icon.
				if (isClickAnalay == true) {
					if (isLeftOrRight == false) {// 处理左侧点击项
						if (mGap1Answers != null && mGap1Answers.contains(ch)) {
							holderForChoice.letter.setImageResource(redIcon[position]);
						}
						if (mGap1rAnswers != null && mGap1rAnswers.contains(ch)) {
							holderForChoice.letter.setImageResource(greenIcon[position]);
						}
					} else {// 处理右侧点击项
						if (mGap2Answers != null && mGap2Answers.contains(ch)) {
							holderForChoice.letter.setImageResource(redIcon[position]);
						}
						if (mGap2rAnswers != null && mGap2rAnswers.contains(ch)) {
							holderForChoice.letter.setImageResource(greenIcon[position]);
						}
					}
				} else {
					if (isLeftOrRight == false) {// 处理左侧点击项
						if (mGap1Answers != null && mGap1Answers.contains(ch)) {
							holderForChoice.letter.setImageResource(grayIcon[position]);
						}
					} else {// 处理右侧点击项
						if (mGap2Answers != null && mGap2Answers.contains(ch)) {
							holderForChoice.letter.setImageResource(grayIcon[position]);
						}
					}
				}
				holderForChoice.choice.setText(content.getOption().get(position));
			} else if("2".equals(content.question_type)){//处理多选题
				if (convertView == null) {
					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				}
				 else {
					holderForChoice = (ViewHolderForChoice) convertView.getTag();
				}
				iv = holderForChoice.letter;
				// Each position has four cases. Before analysis the flag picks highlighted or
				// plain; after it a chosen correct row is green, a chosen wrong row red, an
				// unchosen correct row green and an unchosen wrong row plain.
				if(boolList.get(position) == false && position == 0 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_a_nor);
				}else if(boolList.get(position) == true && position == 0 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_a_hl);
				}else if(boolList.get(position) == true && position == 0 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_a_right);
					}else{
						iv.setImageResource(R.drawable.btn_a_wrong);
					}
				}else if(boolList.get(position) == false && position == 0 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_a_right);
					}else{
						iv.setImageResource(R.drawable.btn_a_nor);
					}
				}else if(boolList.get(position) == false && position == 1 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_b_nor);
				}else if(boolList.get(position) == true && position == 1 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_b_hl);
				}else if(boolList.get(position) == true && position == 1 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_b_right);
					}else{
						iv.setImageResource(R.drawable.btn_b_wrong);
					}
				}else if(boolList.get(position) == false && position == 1 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_b_right);
					}else{
						iv.setImageResource(R.drawable.btn_b_nor);
					}
				}else if(boolList.get(position) == false && position == 2 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_c_nor);
				}else if(boolList.get(position) == true && position == 2 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_c_hl);
				}else if(boolList.get(position) == true && position == 2 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_c_right);
					}else{
						iv.setImageResource(R.drawable.btn_c_wrong);
					}
				}else if(boolList.get(position) == false && position == 2 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_c_right);
					}else{
						iv.setImageResource(R.drawable.btn_c_nor);
					}
				}else if(boolList.get(position) == false && position == 3 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_d_nor);
				}else if(boolList.get(position) == true && position == 3 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_d_hl);
				}else if(boolList.get(position) == true && position == 3 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_d_right);
					}else{
						iv.setImageResource(R.drawable.btn_d_wrong);
					}
				}else if(boolList.get(position) == false && position == 3 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_d_right);
					}else{
						iv.setImageResource(R.drawable.btn_d_nor);
					}
				}else if(boolList.get(position) == false && position == 4 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_e_nor);
				}else if(boolList.get(position) == true && position == 4 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_e_hl);
				}else if(boolList.get(position) == true && position == 4 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_e_right);
					}else{
						iv.setImageResource(R.drawable.btn_e_wrong);
					}
				}else if(boolList.get(position) == false && position == 4 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_e_right);
					}else{
						iv.setImageResource(R.drawable.btn_e_nor);
					}
				}else if(boolList.get(position) == false && position == 5 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_f_nor);
				}else if(boolList.get(position) == true && position == 5 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_f_hl);
				}else if(boolList.get(position) == true && position == 5 && isClickAnalay == true){		
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_f_right);
					}else{
						iv.setImageResource(R.drawable.btn_f_wrong);
					}
				}else if(boolList.get(position) == false && position == 5 && isClickAnalay == true){		
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_f_right);
					}else{
						iv.setImageResource(R.drawable.btn_f_nor);
					}
				}else if(boolList.get(position) == false && position == 6 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_g_nor);
				}else if(boolList.get(position) == true && position == 6 && isClickAnalay == false){
					iv.setImageResource(R.drawable.btn_g_hl);
				}else if(boolList.get(position) == true && position == 6 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_g_right);
					}else{
						iv.setImageResource(R.drawable.btn_g_wrong);
					}
				}else if(boolList.get(position) == false && position == 6 && isClickAnalay == true){
					if(isMultipleHasTheAnswer(position)){
						iv.setImageResource(R.drawable.btn_g_right);
					}else{
						iv.setImageResource(R.drawable.btn_g_nor);
					}
				}
				holderForChoice.choice.setText(content.option.get(position));
			}else{//在这里处理简单填空和简单选择题
				if (convertView == null) {
					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				} else {
					holderForChoice = (ViewHolderForChoice) convertView.getTag();
				}
				iv = holderForChoice.letter;
				// For types "1" and "4" with a stored answer: after analysis a matching choice
				// turns its row green, while a wrong choice turns its row red and the correct row
				// green. Rows not covered by those cases, and every row before analysis, follow
				// the flag. Without a stored answer, analysis marks only the correct row green.
				// Only rows 0–3 get an icon in this branch.
				if(GloableParameters.answers.get(fmNum) != null){
					if (GloableParameters.answers.get(fmNum).get(0).equals(content.answer.get(0))) {
						if(GloableParameters.answers.get(fmNum).get(0).equals("A") && position == 0 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_a_right);
						}else if(GloableParameters.answers.get(fmNum).get(0).equals("B") && position == 1 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_b_right);
						}else if(GloableParameters.answers.get(fmNum).get(0).equals("C") && position == 2 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_c_right);
						}else if(GloableParameters.answers.get(fmNum).get(0).equals("D") && position == 3 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_d_right);
						}else if(boolList.get(position) == true && position == 0){
							iv.setImageResource(R.drawable.btn_a_hl);
						}else if(boolList.get(position) == false && position == 0){
							iv.setImageResource(R.drawable.btn_a_nor);
						}else if(boolList.get(position) == true && position == 1){
							iv.setImageResource(R.drawable.btn_b_hl);
						}else if(boolList.get(position) == false && position == 1){
							iv.setImageResource(R.drawable.btn_b_nor);
						}else if(boolList.get(position) == true && position == 2){
							iv.setImageResource(R.drawable.btn_c_hl);
						}else if(boolList.get(position) == false && position == 2){
							iv.setImageResource(R.drawable.btn_c_nor);
						}else if(boolList.get(position) == true && position == 3){
							iv.setImageResource(R.drawable.btn_d_hl);
						}else if(boolList.get(position) == false && position == 3){
							iv.setImageResource(R.drawable.btn_d_nor);
						}
					} else {
						if(GloableParameters.answers.get(fmNum).get(0).equals("A") && position == 0 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_a_wrong);
						}else if(GloableParameters.answers.get(fmNum).get(0).equals("B") && position == 1 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_b_wrong);
						}else if(GloableParameters.answers.get(fmNum).get(0).equals("C") && position == 2 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_c_wrong);
						}else if(GloableParameters.answers.get(fmNum).get(0).equals("D") && position == 3 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_d_wrong);
						}else if(content.answer.get(0).equals("A") && position == 0 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_a_right);
						}else if(content.answer.get(0).equals("B") && position == 1 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_b_right);
						}else if(content.answer.get(0).equals("C") && position == 2 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_c_right);
						}else if(content.answer.get(0).equals("D") && position == 3 && isClickAnalay == true){
							iv.setImageResource(R.drawable.btn_d_right);
						}else if(boolList.get(position) == true && position == 0){
							iv.setImageResource(R.drawable.btn_a_hl);
						}else if(boolList.get(position) == false && position == 0){
							iv.setImageResource(R.drawable.btn_a_nor);
						}else if(boolList.get(position) == true && position == 1){
							iv.setImageResource(R.drawable.btn_b_hl);
						}else if(boolList.get(position) == false && position == 1){
							iv.setImageResource(R.drawable.btn_b_nor);
						}else if(boolList.get(position) == true && position == 2){
							iv.setImageResource(R.drawable.btn_c_hl);
						}else if(boolList.get(position) == false && position == 2){
							iv.setImageResource(R.drawable.btn_c_nor);
						}else if(boolList.get(position) == true && position == 3){
							iv.setImageResource(R.drawable.btn_d_hl);
						}else if(boolList.get(position) == false && position == 3){
							iv.setImageResource(R.drawable.btn_d_nor);
						}
					}
				}else{
					if(content.answer.get(0).equals("A") && position == 0 && isClickAnalay == true){
						iv.setImageResource(R.drawable.btn_a_right);
					}else if(content.answer.get(0).equals("B") && position == 1 && isClickAnalay == true){
						iv.setImageResource(R.drawable.btn_b_right);
					}else if(content.answer.get(0).equals("C") && position == 2 && isClickAnalay == true){
						iv.setImageResource(R.drawable.btn_c_right);
					}else if(content.answer.get(0).equals("D") && position == 3 && isClickAnalay == true){
						iv.setImageResource(R.drawable.btn_d_right);
					}else if(boolList.get(position) == true && position == 0){
						iv.setImageResource(R.drawable.btn_a_hl);
					}else if(boolList.get(position) == false && position == 0){
						iv.setImageResource(R.drawable.btn_a_nor);
					}else if(boolList.get(position) == true && position == 1){
						iv.setImageResource(R.drawable.btn_b_hl);
					}else if(boolList.get(position) == false && position == 1){
						iv.setImageResource(R.drawable.btn_b_nor);
					}else if(boolList.get(position) == true && position == 2){
						iv.setImageResource(R.drawable.btn_c_hl);
					}else if(boolList.get(position) == false && position == 2){
						iv.setImageResource(R.drawable.btn_c_nor);
					}else if(boolList.get(position) == true && position == 3){
						iv.setImageResource(R.drawable.btn_d_hl);
					}else if(boolList.get(position) == false && position == 3){
						iv.setImageResource(R.drawable.btn_d_nor);
					}
				}
				holderForChoice.choice.setText(content.option.get(position));
			}
			return convertView;
		}
	}
	
	/**
	 * Holds a row's two child views; it is stored as the row view's tag so a recycled row skips
	 * findViewById.
	 */
	class ViewHolderForChoice {
		ImageView letter;
		TextView choice;
	}
	/**
	 * 判断复杂填空的作答是否正确
	 * @param mAnswers 学生的作答
	 * @param answers 正确答案
	 * @return 完全相等为true，反之为false
	 */
	private boolean isComplexRightOrWrong(List<String> mAnswers,List<String> answers){
		boolean isRightAnswer;
		List<Boolean> bList = new ArrayList<Boolean>();
		// Order does not matter: student [C, A] against correct [A, C] passes, while [A] against
		// [A, C] fails on size. Both lists must be non-null.
		if (mAnswers.size() == answers.size()) {
			for (int i = 0; i < mAnswers.size(); i++) {
				if(!answers.contains(mAnswers.get(i))){
					bList.add(false);
				}
			}
		}else{
			bList.add(false);
		}
		if(bList.contains(false)){
			isRightAnswer = false;
		}else{
			isRightAnswer = true;
		}
		return isRightAnswer;
	}
	/**
	 * Converts dp to px with rounding: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
	 */
	private int dip2px(int dip) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) ((dip * scale) + 0.5f);
	}
}
