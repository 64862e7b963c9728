/*
 * Shows one reading question from a serialized TPOQuestion, saves the user's choices into the
 * shared static maps of GloableParameters under the question index fmNum, and later reveals the
 * analysis with right and wrong colouring. The layout depends on the question's cardinality:
 * "complex" uses two answer boxes, "multiple" uses a toggle list, and anything else is treated as
 * single choice. onCreateView inflates the root and calls init, which reads the arguments, builds
 * the per-option state, restores saved answers and only then builds the table and adapter in
 * setTable. Taps go through onItemClick, which edits boolList, values or the two gap boxes and
 * then refreshes MyChoiceListViewAdapter, whose getView redraws every option icon from that same
 * state. analizy, called from outside, locks input and switches the adapter into analysis mode,
 * and onClick switches which complex box the list edits.
 */
package com.alnoria.toefl.view.fragment;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TpoQuestionOption;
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

public class TpoReadBaseFragment extends Fragment implements AdapterView.OnItemClickListener, android.view.View.OnClickListener
{
	private static final String TAG = "TpoReadBaseFragment";
	private Context context;
	/**
	 * The question set taken from the "XMLCONTENT" argument; every lookup in this class indexes
	 * its question list with fmNum.
	 */
	private TPOQuestion read;
	private int y;
	/**
	 * The root inflated from item_reading; init appends the question table to it, and
	 * getCreatedView returns it.
	 */
	private ViewGroup view;
	private TextView tv_TPOread_question;
	/**
	 * Filled once in init from the keys of GloableParameters.wAnswers, plus the last question
	 * index when FUZAWRONGNUM is non-zero, then sorted ascending.
	 */
	private List<Integer> listWrong = new ArrayList<Integer>();
	private int position;
	private MyChoiceListViewAdapter myChoiceListViewAdapter;
	private ViewHolderForChoice holderForChoice;
	/**
	 * Seven selection flags, one per option letter A to G in that order; true means selected.
	 * Seeded in init, flipped by modifyStates and cleared by setBoolListFalse, and its size must
	 * stay at seven because later code indexes it by list position.
	 */
	private List<Boolean> boolList;
	/**
	 * Maps each option position 0 to 6 to the box that holds it: 0 for none, 1 for the left box, 2
	 * for the right box.
	 */
	private Map<Integer,Integer> complexBoolList;
	/**
	 * Letter images created by createViewHolder for inline gap questions (question type 6), in A,
	 * B, C, D order; showGapAnalysis marks them by index.
	 */
	private List<ImageView> ivList;// 单选
	private int dialogNum;
	private LinearLayout ll_answer;
	/**
	 * Letters chosen for single and multiple questions; after each change it is put into
	 * GloableParameters.answers under fmNum.
	 */
	private List<String> values = new ArrayList<String>();
	/**
	 * Chooses which complex box the list edits and displays: false for the left box, true for the
	 * right box. onClick sets it.
	 */
	private boolean isLeftOrRight;
	private NoScrollListView lv_choice;
	private TextView jiexi;
	private LinearLayout ll_btn_two;
	private TextView tv_left_box;
	private TextView tv_right_box;

	private LinearLayout ll_right_box;
	private LinearLayout ll_left_box;
	private TextView tv_question_num;

	/**
	 * Cleared by analizy; once false, onItemClick ignores every tap, so answers cannot change
	 * after the analysis is shown.
	 */
	private boolean enClickable = true;;
	/**
	 * Set by analizy; getView reads it to switch from selection icons to right and wrong icons,
	 * and it also stops analizy from running twice.
	 */
	private boolean isClickAnalay;
	
	/**
	 * Capacity of each complex box, equal to the size of that box's correct answer list set in
	 * getGapAnswer; the click counts below must stay between 0 and these values.
	 */
	private int complexLeftNum;
	private int complexRightNum;
	
	private int complexLeftClickNum; //左侧已选中选项数量
	private int complexRightClickNum; //右侧已选中选项数量
	
	private TextView tv_my_answer;

	private TextView tv_right_answer;
	private Handler handler = new Handler();
	private int yOffset;
	/**
	 * Index of this question in read's question list, taken from the section_number argument when
	 * present, otherwise from the fmNum argument.
	 */
	private int fmNum;

	private int count;
	private RelativeLayout rl_promot;
	private TextView tv_questionType;
	private int fuzaWrongNum;

	/**
	 * Whether a tap on each position 0 to 6 is accepted while the left or right box is active. A
	 * position is blocked when it already sits in the other box, or when the box is full and the
	 * position is not one of the box's own choices.
	 */
	private Map<Integer, Boolean> isClickableLeftMap;
	private Map<Integer, Boolean> isClickableRightMap;
	/**
	 * Positions currently placed in the left and right boxes, used to block them in the other box
	 * and to rebuild the clickable maps.
	 */
	private List<Integer> hasChooseLeftList;
	private List<Integer> hasChooseRightList;
	private ImageView iv;
	private RelativeLayout rl_container;
	private ScrollView table;
	private List<View> list;
	
	/**
	 * Returns null until onCreateView has run.
	 */
	public ViewGroup getCreatedView(){
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "basefragment回调onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.i(TAG, "basefragment回调onCreateView");
		Logger.i(TAG, "R.layout.item_reading = " + R.layout.item_reading);
		// init must follow this inflate, because it adds the question table to this root view.
		view = (ViewGroup) inflater.inflate(R.layout.item_reading, null);
		// 获得TPOQuestion数据
		init();
		// Runs after init because lv_choice and the box layouts are found only in setTable.
		setListener();
		return view;
	}

	/**
	 * The two box layouts exist only in the complex layout; for other cardinalities they stay
	 * null, which is why they are checked before listeners are set.
	 */
	private void setListener()
	{
		lv_choice.setOnItemClickListener(this);
		if (ll_left_box != null)
			ll_left_box.setOnClickListener(this);
		if (ll_right_box != null)
			ll_right_box.setOnClickListener(this);

	}

	// 获取complex的答案
	public void getGapAnswer()
	{
		// Clears the flat shared lists, then stores this question's correct answer lists per
		// question under fmNum, sets the box capacities and restores any saved choices. For
		// example, saved left ["B","D"] with capacity 2 gives restoreBox positions 1 and 3 in box
		// 1, blocks them on the right, and, since the box is full, leaves only 1 and 3 tappable on
		// the left.
		GloableParameters.gap1rAnswers.clear();
		GloableParameters.gap2rAnswers.clear();
		
		List<String> list1 = read.getTpo_question().get(fmNum).getAnswer1();
		List<String> list2 = read.getTpo_question().get(fmNum).getAnswer2();
		GloableParameters.mGap1rAnswers.put(fmNum, list1);
		GloableParameters.mGap2rAnswers.put(fmNum, list2);
		
		// Capacities must be set before restoreBox runs, because restoreBox compares the saved
		// list size with them to decide whether the box is already full.
		complexLeftNum = list1.size();
		complexRightNum = list2.size();
		
		List<String> leftAnswer = GloableParameters.mGap1Answers.get(fmNum);
		List<String> rigthAnswer = GloableParameters.mGap2Answers.get(fmNum);
		List<String> allAnswer = new ArrayList<String>();
		if (leftAnswer != null)
		{
			allAnswer.addAll(leftAnswer);
			// Works on a copy of the saved list, and the copy replaces the map entry, so the
			// choiceGap list edited by onItemClick and the stored entry are the same list from now
			// on.
			choiceGap1 = new ArrayList<String>(leftAnswer);
			GloableParameters.mGap1Answers.put(fmNum, choiceGap1);
			restoreBox(choiceGap1, 1, hasChooseLeftList, isClickableLeftMap, isClickableRightMap, complexLeftNum);
			// The click count resumes from the restored size, so the capacity check in onItemClick
			// carries on where the user left off.
			complexLeftClickNum = choiceGap1.size();
		}
		if (rigthAnswer != null)
		{
			allAnswer.addAll(rigthAnswer);
			choiceGap2 = new ArrayList<String>(rigthAnswer);
			GloableParameters.mGap2Answers.put(fmNum, choiceGap2);
			restoreBox(choiceGap2, 2, hasChooseRightList, isClickableRightMap, isClickableLeftMap, complexRightNum);
			complexRightClickNum = choiceGap2.size();
		}
		// Sets the boolList flag for each restored letter from A to G, across both boxes; letters
		// outside A to G are ignored, and the sort does not change the result.
		if (allAnswer.size() > 0)
		{
			Collections.sort(allAnswer);
			for (String s : allAnswer)
			{
				if (s.equals("A"))
				{
					boolList.set(0, true);
				} else if (s.equals("B"))
				{
					boolList.set(1, true);
				} else if (s.equals("C"))
				{
					boolList.set(2, true);
				} else if (s.equals("D"))
				{
					boolList.set(3, true);
				} else if (s.equals("E"))
				{
					boolList.set(4, true);
				} else if (s.equals("F"))
				{
					boolList.set(5, true);
				} else if (s.equals("G"))
				{
					boolList.set(6, true);
				}
			}
		}
	}

	/**
	 * Reads the arguments, builds the per-option state, restores saved answers for the current
	 * cardinality, collects wrong-question indexes and finally builds the table. The table has to
	 * come last because setTable reads choiceGap1, choiceGap2 and the capacities to prefill the
	 * boxes.
	 */
	private void init()
	{
		// 获得TPOQuestion数据
		Bundle bundle = getArguments();
		// getArguments must carry a TPOQuestion under "XMLCONTENT"; every later step reads it.
		read = (TPOQuestion) bundle.getSerializable("XMLCONTENT");

		// -1 marks the argument as absent, which makes init fall back to the "fmNum" argument.
		int section_number = bundle.getInt("section_number", -1);

		// 保存单、多选按钮初始状态的集合和图片imageview集合
		boolList = new ArrayList<Boolean>();
		ivList = new ArrayList<ImageView>();
		// Seven entries match the option letters A to G used throughout the adapter and the click
		// handlers.
		for (int i = 0; i < 7; i++)
		{
			boolList.add(false);
		}
		//用户选项保存
		complexBoolList = new HashMap<Integer,Integer>();
		// Every option starts outside both boxes.
		for (int i = 0; i < 7; i++)
		{
			complexBoolList.put(i, 0);
		}
		
		// Every option starts tappable in both boxes until restoreBox or onItemClick blocks some
		// of them.
		isClickableLeftMap = new HashMap<>();
		for (int i = 0; i < 7; i++){
			isClickableLeftMap.put(i, true);
		}
		isClickableRightMap = new HashMap<>();
		for (int i = 0; i < 7; i++){
			isClickableRightMap.put(i, true);
		}
		hasChooseLeftList = new ArrayList<>();
		hasChooseRightList = new ArrayList<>();

		Logger.i(TAG, "basefragment创建了");
		context = getActivity();

		// 获取题目的角标
		if (section_number != -1)
		{
			// section_number takes precedence; the fmNum argument is used only when section_number
			// is absent.
			fmNum = section_number;
		} else
		{
			fmNum = bundle.getInt("fmNum");
		}

		// 获取题目中的答案
		if (read.getTpo_question().get(fmNum).getCardinality().equals("complex"))
		{
			// Complex questions restore both boxes, and multiple questions restore boolList from
			// the saved letters. Single questions restore nothing here, so their boolList stays
			// all false and the adapter marks the saved answer only during analysis.
			getGapAnswer();
		} else if (read.getTpo_question().get(fmNum).getCardinality().equals("multiple") && GloableParameters.answers.get(fmNum) != null)
		{
			// Copies the saved letters and sets one flag per letter; saved ["A","C"] gives flags
			// true, false, true, false, false, false, false.
			values = new ArrayList<String>(GloableParameters.answers.get(fmNum));
			for (int i = 0; i < 7; i++)
			{
				boolList.set(i, values.contains(mChoiceArray[i]));
			}
		}

		// dialogNum is read here and stored in a field.
		dialogNum = bundle.getInt("dialogNum");
		// 获取错题号
		fuzaWrongNum = bundle.getInt("FUZAWRONGNUM");
		// Both branches take the keys of wAnswers; a non-zero FUZAWRONGNUM also adds the last
		// question's index, so with ten questions index 9 is added before sorting.
		if (fuzaWrongNum == 0)
		{
			listWrong.addAll(GloableParameters.wAnswers.keySet());
		} else
		{
			listWrong.addAll(GloableParameters.wAnswers.keySet());
			listWrong.add(read.getTpo_question().size() - 1);
		}
		// 对错题号升序排列
		Collections.sort(listWrong);
		Logger.i(TAG, "position=" + position);

		list = new ArrayList<>();

		// Built after the saved state is restored, because the complex branch fills the box texts
		// from choiceGap1 and choiceGap2.
		table = setTable(section_number);
		view.addView(table);
	}

	/**
	 * Chooses table2 for complex, table3 for multiple and table for everything else. Each branch
	 * binds the fields later used by onClick, analizy and the adapter, so a new layout must
	 * provide the same view ids.
	 */
	private ScrollView setTable(int section_number)
	{
		// 设置题目
		ScrollView table;
		if (read.getTpo_question().get(fmNum).getCardinality().equals("complex"))
		{
			table = (ScrollView) View.inflate(getActivity(), R.layout.table2, null);
			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);
			ll_btn_two = (LinearLayout) table.findViewById(R.id.ll_btn_two);
			ll_left_box = (LinearLayout) table.findViewById(R.id.ll_left_box);
			ll_right_box = (LinearLayout) table.findViewById(R.id.ll_right_box);
			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);

			TextView g1 = (TextView) table.findViewById(R.id.g1);
			TextView g2 = (TextView) table.findViewById(R.id.g2);

			tv_left_box = (TextView) table.findViewById(R.id.tv_left_box);
			String sLeft = "";
			// Builds one "_ " slot per correct answer, so capacity 3 gives "_ _ _ ".
			for (int i = 0; i < complexLeftNum; i++)
			{
				sLeft += "_ ";
			}
			// Each restored letter is passed with '_' to CcUtils.replaceUnderlineforComplex, and
			// the result replaces the box text, so the box shows the saved choices when the page
			// reopens.
			for (String s : choiceGap1)
			{
				sLeft = CcUtils.replaceUnderlineforComplex(sLeft, '_', s.charAt(0));
			}
			tv_left_box.setText(sLeft);
			tv_right_box = (TextView) table.findViewById(R.id.tv_right_box);
			String sRight = "";
			
			for (int i = 0; i < complexRightNum; i++)
			{
				sRight += "_ ";
			}
			for (String s : choiceGap2)
			{
				sRight = CcUtils.replaceUnderlineforComplex(sRight, '_', s.charAt(0));
			}
			tv_right_box.setText(sRight);			

			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice_content);
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			analis_line = (View) table.findViewById(R.id.analis_line);

			jiexi.setText(read.getTpo_question().get(fmNum).getAnalysis());

			// The adapter is attached only after the question data and the flags it reads are
			// ready.
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);

			tv_TPOread_question = (TextView) table.findViewById(R.id.tv_TPOread_question);
			tv_TPOread_question.setText(read.getTpo_question().get(fmNum).getPrompt());
		} else if (read.getTpo_question().get(fmNum).getCardinality().equals("multiple"))
		{
			table = (ScrollView) View.inflate(getActivity(), R.layout.table3, null);
			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);
			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice);
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			jiexi.setText(read.getTpo_question().get(fmNum).getAnalysis());
			analis_line = (View) table.findViewById(R.id.analis_line);
			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);
			tv_TPOread_question = (TextView) table.findViewById(R.id.tv_TPOread_question);
			tv_TPOread_question.setText(read.getTpo_question().get(fmNum).getPrompt());
		} else
		{
			table = (ScrollView) View.inflate(getActivity(), R.layout.table, null);
			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);
			rl_container = (RelativeLayout) table.findViewById(R.id.rl_container);
			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice);
			analis_line = (View) table.findViewById(R.id.analis_line);
			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);
			
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			jiexi.setText(read.getTpo_question().get(fmNum).getAnalysis());
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);
			tv_TPOread_question = (TextView) table.findViewById(R.id.tv_TPOread_question);
			// 设置题目提示部分
			String promote = read.getTpo_question().get(fmNum).getPrompt().trim();
			
			// Type 6 hides the option list and shows the prompt, with an inline row of letter
			// images built by createViewHolder from the third part returned by
			// CcUtils.hanldeTpoGap; the first two parts are joined to form the prompt text.
			if (read.getTpo_question().get(fmNum).getQuestion_type() == 6){
				lv_choice.setVisibility(View.GONE);
				tv_TPOread_question.setVisibility(View.VISIBLE);
				rl_container.setVisibility(View.VISIBLE);
				
				String[] promoteList = CcUtils.hanldeTpoGap(read.getTpo_question().get(fmNum).getPrompt().trim());
				String promptString = promoteList[0] +  promoteList[1];
				List<String> list = CcUtils.getPrompt2(promoteList[2]);
				if (promptString.contains("【") && promote.contains("】")){
					tv_TPOread_question.setText(CcUtils.handleTpoPromoteString(getActivity(), promptString));
				} else{
					tv_TPOread_question.setText(promptString);
				}
				rl_container.addView(createViewHolder(list));
			} else if (promote.contains("【") && promote.contains("】")){
				tv_TPOread_question.setText(CcUtils.handleTpoPromoteString(getActivity(), promote));
			} else{
				lv_choice.setVisibility(View.VISIBLE);
				tv_TPOread_question.setVisibility(View.VISIBLE);
				tv_TPOread_question.setText(read.getTpo_question().get(fmNum).getPrompt().trim());
			}
		}

		tv_question_num = (TextView) table.findViewById(R.id.tv_question_num);
		// fmNum is zero-based, so question 0 is labelled "1.".
		tv_question_num.setText(fmNum + 1 + ".");
		tv_questionType = (TextView) table.findViewById(R.id.tv_questionType);
		tv_questionType.setText(read.getTpo_question().get(fmNum).getQuestion_type_content());

		tv_TPOread_question.getPaint().setFakeBoldText(true);
		tv_question_num.getPaint().setFakeBoldText(true);

		return table;
	}
	
	/**
	 * Lays out the gap tokens in a FlowLayout wrapped in a vertical LinearLayout: each "#" token
	 * becomes a letter image and every other token becomes a 15dp black TextView. Each image gets
	 * a click handler that records a single letter as the answer.
	 */
	private View createViewHolder(List<String> list) {
		int layoutMargin = dip2px(15);
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		FlowLayout mLayout = new FlowLayout(getActivity());
		int layoutPadding = dip2px(0);
		mLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, dip2px(2));
		mLayout.setHorizontalSpacing(layoutPadding);
		mLayout.setVerticalSpacing(dip2px(10));
		LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		containerLayout.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);
		mLayout.setLayoutParams(containerLayout);
		
		int textPaddingV = dip2px(1);
		int textPaddingH = dip2px(2);
		
		// Token order is kept, so images sit between the text pieces exactly where the "#" markers
		// were.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals("#")){
				// imagePosition counts "#" markers from 1; markers 1 to 4 get the A to D images,
				// and any later marker gets an ImageView with no image set.
				imagePosition++;
				ImageView iv = new ImageView(getActivity());
				switch(imagePosition){
				case 1: iv.setImageResource(R.drawable.btn_a_nor);break;
				case 2: iv.setImageResource(R.drawable.btn_b_nor);break;
				case 3: iv.setImageResource(R.drawable.btn_c_nor);break;
				case 4: iv.setImageResource(R.drawable.btn_d_nor);break;
				}
				
				ivList.add(iv);
				mLayout.addView(iv);
			} else {
				TextView tv = new TextView(getActivity());
				String text = list.get(i);
				tv.setText(text.trim());
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
				
				mLayout.addView(tv);
			}
		}
		
		//a
		if(ivList.get(0) != null){
			ivList.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each handler replaces values with its single letter, stores it under fmNum,
					// shows its own image highlighted and resets the others, so at most one letter
					// is highlighted.
					values.clear();
					values.add("A");
					GloableParameters.answers.put(fmNum, values);
					ivList.get(0).setImageResource(R.drawable.btn_a_hl);
					ivList.get(1).setImageResource(R.drawable.btn_b_nor);
					ivList.get(2).setImageResource(R.drawable.btn_c_nor);
					if (ivList.size() > 3)
						ivList.get(3).setImageResource(R.drawable.btn_d_nor);
				}
			});
		}
		//b
		if(ivList.get(1) != null){
		ivList.get(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				values.clear();
				values.add("B");
				GloableParameters.answers.put(fmNum, values);
				ivList.get(0).setImageResource(R.drawable.btn_a_nor);
				ivList.get(1).setImageResource(R.drawable.btn_b_hl);
				ivList.get(2).setImageResource(R.drawable.btn_c_nor);
				if (ivList.size() > 3)
					ivList.get(3).setImageResource(R.drawable.btn_d_nor);
			}
		});
		}
		//c
		if(ivList.get(2) != null){
		ivList.get(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				values.clear();
				values.add("C");
				GloableParameters.answers.put(fmNum, values);
				ivList.get(0).setImageResource(R.drawable.btn_a_nor);
				ivList.get(1).setImageResource(R.drawable.btn_b_nor);
				ivList.get(2).setImageResource(R.drawable.btn_c_hl);
				if (ivList.size() > 3)
					ivList.get(3).setImageResource(R.drawable.btn_d_nor);
			}
		});
		}
		//d
		if (ivList.size() > 3){
			if (ivList.get(3) != null){
				ivList.get(3).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						values.clear();
						values.add("D");
						GloableParameters.answers.put(fmNum,values);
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
	 * Counter of "#" markers seen by createViewHolder; it starts at 0 and is never reset.
	 */
	private int imagePosition;

	/**
	 * Handles taps on the two complex boxes. It makes the tapped box active, swaps the two-button
	 * background, redraws the list for that box, blocks the options already in the other box, and
	 * fills the answer line for the tapped box with green or red text.
	 */
	@Override
	public void onClick(View v)
	{
		String tLeftValue = tv_left_box.getText().toString();
		String tRightValue = tv_right_box.getText().toString();

		String my_answer = "你的答案：";
		String right_answer = "正确答案：";

		switch (v.getId())
		{

		case R.id.ll_left_box:

			List<String> gap1Answers = GloableParameters.mGap1Answers.get(fmNum);
			List<String> gap1rAnswers = GloableParameters.mGap1rAnswers.get(fmNum);
			
			// The background shows which box is active; the adapter then highlights only that
			// box's choices.
			ll_btn_two.setBackgroundResource(R.drawable.btn_two_1);
			isLeftOrRight = false;
			myChoiceListViewAdapter.notifyDataSetChanged();
			
			// Options already placed in the right box cannot be tapped while the left box is
			// active, so one option can never sit in both boxes.
			for (int i = 0; i < hasChooseRightList.size(); i++){
				isClickableLeftMap.put(hasChooseRightList.get(i), false);
			}
			
			if(gap1Answers != null){
				for (int i = 0; i < gap1Answers.size(); i++){
					my_answer += gap1Answers.get(i);
				}
			}

			tv_my_answer.setText(my_answer);

			// gap1rAnswers is expected to be non-null here, because getGapAnswer stored the
			// correct list for fmNum.
			for (int i = 0; i < gap1rAnswers.size(); i++)
			{
				right_answer += gap1rAnswers.get(i);
			}
			tv_right_answer.setText(right_answer);
			// The text turns green only when isComplexRightOrWrong confirms the left box holds
			// exactly the correct letters.
			if (isComplexRightOrWrong(gap1Answers,gap1rAnswers)){
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_green));
			} else {
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_red));
			}
			
			break;
		case R.id.ll_right_box:
			List<String> gap2Answers = GloableParameters.mGap2Answers.get(fmNum);
			List<String> gap2rAnswers = GloableParameters.mGap2rAnswers.get(fmNum);
			
			ll_btn_two.setBackgroundResource(R.drawable.btn_two_2);
			
			isLeftOrRight = true;
			myChoiceListViewAdapter.notifyDataSetChanged();
			
			for (int i = 0; i < hasChooseLeftList.size(); i++){
				isClickableRightMap.put(hasChooseLeftList.get(i), false);
			}
			
			if (gap2Answers != null){
				for (int i = 0; i < gap2Answers.size(); i++){
					my_answer += gap2Answers.get(i);
				}
			}
			
			tv_my_answer.setText(my_answer);
			for (int i = 0; i < gap2rAnswers.size(); i++){
				right_answer += gap2rAnswers.get(i);
			}
			tv_right_answer.setText(right_answer);
			
			if (isComplexRightOrWrong(gap2Answers, gap2rAnswers)){
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_green));
			} else {
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_red));
			}
			
			break;
		}
	}

	private void complexLvRorN(int position)
	{
		if (!isLeftOrRight){
			if (isGap1HasTheAnswer(position))
			{
				switch (position)
				{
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
			} else{
				switch (position)
				{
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
		} else {
			if (isGap2HasTheAnswer(position))
			{
				switch (position)
				{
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
			} else{
				switch (position)
				{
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

	private void complexLvRorW(int position) {
		if (!isLeftOrRight  && complexBoolList.get(position) == 1){
			if (isGap1HasTheAnswer(position))
			{
				switch (position)
				{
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
			} else{
				switch (position)
				{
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
		} else if (isLeftOrRight && complexBoolList.get(position) == 2){
			if (isGap2HasTheAnswer(position))
			{
				switch (position)
				{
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
			} else{
				switch (position)
				{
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
		} else if ((isLeftOrRight && complexBoolList.get(position) == 1 && !isGap2HasTheAnswer(position))
				|| (!isLeftOrRight && complexBoolList.get(position) == 2 && !isGap1HasTheAnswer(position))){
			switch (position)
			{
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
		} else if ((isLeftOrRight && complexBoolList.get(position) == 1 && isGap2HasTheAnswer(position))
				|| (!isLeftOrRight && complexBoolList.get(position) == 2 && isGap1HasTheAnswer(position))){
			switch (position){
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
	 * Divider above the analysis text; hidden until analizy shows it.
	 */
	private View analis_line;

	/**
	 * Runs once: it shows the analysis views and answer lines, sets isClickAnalay and clears
	 * enClickable so that later calls and taps do nothing. It then dispatches on cardinality:
	 * single questions go to showSingleAnalysis (type 1) or showGapAnalysis (type 6), multiple to
	 * showMultipleAnalysis, and complex to showComplexAnalysis.
	 */
	public void analizy()
	{
		if (enClickable && !isClickAnalay)
		{
			MobclickAgent.onEvent(getActivity(),"TPO","解析");
			analis_line.setVisibility(View.VISIBLE);
			jiexi.setVisibility(View.VISIBLE);
			tv_questionType.setVisibility(View.VISIBLE);
			// Scrolls the list to its last option so the analysis below it comes into view.
			lv_choice.smoothScrollToPosition(myChoiceListViewAdapter.getCount() - 1);
			isClickAnalay = true;
			enClickable = false;
			ll_answer.setVisibility(View.VISIBLE);
			if (read.getTpo_question().get(fmNum).getCardinality().equals("single"))
			{
				int type = read.getTpo_question().get(fmNum).getQuestion_type();
				// Single questions compare only the first element of the correct list with the
				// first saved letter; mAnswer stays null when the question was not answered.
				String answer = read.getTpo_question().get(fmNum).getAnswer().get(0);
				String mAnswer = null;
				if (GloableParameters.answers.get(fmNum) != null)
				{
					mAnswer = GloableParameters.answers.get(fmNum).get(0);
				}
				if (1 == type)
				{
					showSingleAnalysis(answer, mAnswer);
				}
				else if (6 == type)
				{
					showGapAnalysis(answer, mAnswer);
				}
				// The table is resized to full width and wrapped height after the answer line
				// appears.
				final android.view.ViewGroup.LayoutParams params = table.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				table.setLayoutParams(params);
			} else if (read.getTpo_question().get(fmNum).getCardinality().equals("multiple"))
			{
				List<String> answers = read.getTpo_question().get(fmNum).getAnswer();
				List<String> mAnswers = GloableParameters.answers.get(fmNum);
				showMultipleAnalysis(answers, mAnswers);
				// yOffset adds up the measured heights of the prompt and the option list, plus the
				// two-button bar for complex questions.
				yOffset = rl_promot.getMeasuredHeight() + lv_choice.getMeasuredHeight();
				
			} else
			{
				showComplexAnalysis();
				yOffset = rl_promot.getMeasuredHeight() + ll_btn_two.getMeasuredHeight()
						+ lv_choice.getMeasuredHeight();
			}
			handler.post(runnable);
		}

	}

	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
		}
	};
	/**
	 * Recolours both box texts one character at a time as HTML. A character found in the box's
	 * correct list turns green and any other turns red, including spaces and underscores; with
	 * correct ["B","C"], the text "B _ " gives a green B and red for the space and the underscore.
	 * It then fills the answer line for the active box.
	 */
	private void showComplexAnalysis(){
		List<String> gap1Answers = GloableParameters.mGap1Answers.get(fmNum);
		List<String> gap2Answers = GloableParameters.mGap2Answers.get(fmNum);
		List<String> gap1rAnswers = GloableParameters.mGap1rAnswers.get(fmNum);
		List<String> gap2rAnswers = GloableParameters.mGap2rAnswers.get(fmNum);
		
		String tvLeftValue = "";
		String tLeftValue = tv_left_box.getText().toString();
		// Works on the current box text, so it must run before anything else rewrites the box.
		char[] lChars = tLeftValue.toCharArray();
		List<String> leftValues = new ArrayList<String>();
		for (int i = 0; i < lChars.length; i++){
			leftValues.add(String.valueOf(lChars[i]));
		}
		
		for (int j = 0; j < leftValues.size(); j++){
			if (gap1rAnswers.contains(leftValues.get(j))){
				tvLeftValue += "<font color='green'>" + leftValues.get(j) + "</font>";
			} else {
				tvLeftValue += "<font color='red'>" + leftValues.get(j) + "</font>";
			}
		}
		tv_left_box.setText(Html.fromHtml(tvLeftValue));
		
		String tvRightValue = "";
		String tRightValue = tv_right_box.getText().toString();
		char[] rChars = tRightValue.toCharArray();
		List<String> rightValues = new ArrayList<String>();
		for (int i = 0; i < rChars.length; i++){
			rightValues.add(String.valueOf(rChars[i]));
		}
		for (int j = 0; j < rightValues.size(); j++){
			if (gap2rAnswers.contains(rightValues.get(j))){
				tvRightValue += "<font color='green'>" + rightValues.get(j) + "</font>";
			} else {
				tvRightValue += "<font color='red'>" + rightValues.get(j) + "</font>";
			}
		}
		tv_right_box.setText(Html.fromHtml(tvRightValue));
		
		// isClickAnalay is already true here, so the refresh draws the right and wrong icons for
		// the active box.
		myChoiceListViewAdapter.notifyDataSetChanged();

		String my_answer = "你的答案：";
		String right_answer = "正确答案：";
		// Only the active box's answers are shown; switching boxes through onClick later refills
		// the line for the other box.
		if (!isLeftOrRight)
		{
			ll_answer.setVisibility(View.VISIBLE);
			if (gap1Answers != null){
				for (int i = 0; i < gap1Answers.size(); i++){
					my_answer += gap1Answers.get(i);
				}
			}
			tv_my_answer.setText(my_answer);
			for (int i = 0; i < gap1rAnswers.size(); i++)
			{
				right_answer += gap1rAnswers.get(i);
			}
			tv_right_answer.setText(right_answer);
			
			if (isComplexRightOrWrong(gap1Answers, gap1rAnswers)){
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_green));
			} else {
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_red));
			}
			
		} else{
			ll_answer.setVisibility(View.VISIBLE);
			if (gap2Answers != null){
				for (int i = 0; i < gap2Answers.size(); i++){
					my_answer += gap2Answers.get(i);
				}
			}
			tv_my_answer.setText(my_answer);
			for (int i = 0; i < gap2rAnswers.size(); i++)
			{
				right_answer += gap2rAnswers.get(i);
			}
			tv_right_answer.setText(right_answer);
			
			if (isComplexRightOrWrong(gap2Answers, gap2rAnswers)){
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_green));
			} else {
				tv_my_answer.setTextColor(getActivity().getResources().getColor(R.color.tv_red));
			}
		}
	}
	
	//判断gap1是否有正确答案
	private boolean isGap1HasTheAnswer(int position){
		List<String> gap1rAnswers = GloableParameters.gap1rAnswers;
		String value = "";
		switch(position){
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
	
	//判断gap2是否有正确答案
	private boolean isGap2HasTheAnswer(int position){
		List<String> gap2rAnswers = GloableParameters.gap2rAnswers;
		String value = "";
		switch(position){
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
	 * Index-to-letter table for positions 0 to 6, used when restoring multiple-choice flags.
	 */
	private String[] mChoiceArray = { "A", "B", "C", "D" ,"E","F","G"};

	/**
	 * Writes both answer lines, rebuilds boolList from the saved letters and colours the user's
	 * line. The answer counts as correct only when both lists exist, have the same size and every
	 * correct letter is among the user's. For example, correct [A,C,E] and user [A,C] are red
	 * because the sizes differ, while user [C,A,E] is green.
	 */
	private void showMultipleAnalysis(List<String> answers, List<String> mAnswers)
	{

		String myAnswer = "你的答案：";
		String rightAnswer = "正确答案：";
		List<Boolean> bList = new ArrayList<Boolean>();

		if (mAnswers != null && mAnswers.size() > 0){
			for (int i = 0; i < mAnswers.size(); i++){
				myAnswer += " " +mAnswers.get(i);
			}
			// boolList is rebuilt only when the user chose something; otherwise the existing flags
			// stay as they are.
			boolList.clear();
			for (int i = 0; i < mChoiceArray.length; i++)
			{
				String s = mChoiceArray[i];
				boolList.add(mAnswers.contains(s));
			}
		}
		tv_my_answer.setText(myAnswer);
		
		if (answers != null && answers.size() > 0){
			for (int i = 0; i < answers.size(); i++)
			{
				rightAnswer += " " +answers.get(i);
			}
		}
		tv_right_answer.setText(rightAnswer);

		// 是否正确
		if (answers != null && mAnswers != null){
			// With equal sizes, one correct letter missing from the user's list is enough to add a
			// false.
			if (answers.size() == mAnswers.size()){
				for (int i = 0; i < answers.size(); i++){
					if (!mAnswers.contains(answers.get(i))){
						bList.add(false);
					}
				}
			} else{
				bList.add(false);
			}
		} else {
			bList.add(false);
		}

		if(bList.contains(false)){
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		} else{
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_green));
		}

		// The refresh lets getView compare each flag with isMultipleHasTheAnswer.
		myChoiceListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns a list position into its letter and checks it against this question's correct list;
	 * positions outside 0 to 6 check the empty string.
	 */
	private boolean isMultipleHasTheAnswer(int i)
	{
		List<String> answers = read.getTpo_question().get(fmNum).getAnswer();
		String value = "";
		switch (i)
		{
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
		return answers.contains(value);
	}

	/**
	 * Fills the answer lines for an inline gap question and marks its images. The correct letter's
	 * image always shows the right icon, and when the user's letter differs it shows the wrong
	 * icon. Any letter other than A, B or C maps to the fourth image. Finally all images stop
	 * taking clicks so the answer is frozen.
	 */
	private void showGapAnalysis(String rightAnswer, String mAnswer)
	{

		if (!TextUtils.isEmpty(mAnswer))
		{
			// Shows only the last character of the stored answer, so "C" is shown as "C".
			tv_my_answer.setText( "你的答案：" + mAnswer.substring(mAnswer.length() - 1, mAnswer.length()));
		} else
		{
			tv_my_answer.setText( "你的答案： ");
		}
		// Green only when the stored letter equals the correct one; an unanswered question (null)
		// is red.
		if (rightAnswer.equals(mAnswer))
		{
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_green));
		}
		else
		{
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		}
		tv_right_answer.setText("正确答案：" + rightAnswer.substring(rightAnswer.length() - 1, rightAnswer.length()));

		

		// Both branches mark the correct image first; the wrong-image step follows only when the
		// answers differ, so a correct answer shows just one marked image.
		if (rightAnswer.equals(mAnswer))
		{

			if (rightAnswer.equals("A"))
			{
				ivList.get(0).setImageResource(R.drawable.btn_a_right);
			} else if (rightAnswer.equals("B"))
			{
				ivList.get(1).setImageResource(R.drawable.btn_b_right);
			} else if ( rightAnswer.equals("C"))
			{
				ivList.get(2).setImageResource(R.drawable.btn_c_right);
			} else
			{
				ivList.get(3).setImageResource(R.drawable.btn_d_right);
			}
		} else
		{
			if (rightAnswer.equals("A"))
			{
				ivList.get(0).setImageResource(R.drawable.btn_a_right);
			} else if (rightAnswer.equals("B"))
			{
				ivList.get(1).setImageResource(R.drawable.btn_b_right);
			} else if ( rightAnswer.equals("C"))
			{
				ivList.get(2).setImageResource(R.drawable.btn_c_right);
			} else
			{
				ivList.get(3).setImageResource(R.drawable.btn_d_right);
			}
			// Skipped when the question is unanswered, leaving only the correct image marked.
			if (!TextUtils.isEmpty(mAnswer))
			{
				if (mAnswer.equals("A"))
				{
					ivList.get(0).setImageResource(R.drawable.btn_a_wrong);
				} else if ( mAnswer.equals("B"))
				{
					ivList.get(1).setImageResource(R.drawable.btn_b_wrong);
				} else if (mAnswer.equals("C"))
				{
					ivList.get(2).setImageResource(R.drawable.btn_c_wrong);
				} else
				{
					ivList.get(3).setImageResource(R.drawable.btn_d_wrong);
				}
			}
		}
		// Disabling clicks keeps the handlers from createViewHolder from changing the answer after
		// the analysis.
		for (int i = 0; i < ivList.size(); i++)
		{
			ivList.get(i).setClickable(false);
		}
	}

	/**
	 * Fills and colours the answer lines for a plain single-choice question, then refreshes the
	 * list so getView can mark the right and wrong rows.
	 */
	private void showSingleAnalysis(String rightAnswer, String mAnswer)
	{
		if (!TextUtils.isEmpty(mAnswer))
		{
			tv_my_answer.setText("你的答案：" + mAnswer.substring(mAnswer.length() - 1, mAnswer.length()));
		} else
		{
			tv_my_answer.setText("你的答案： ");
		}
		
		if (rightAnswer.equals(mAnswer))
		{
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_green));
		}
		else
		{
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		}
		tv_right_answer.setText("正确答案：" + rightAnswer.substring(rightAnswer.length() - 1, rightAnswer.length()));

		// isClickAnalay is already true when this runs, so the rows switch to right and wrong
		// icons.
		myChoiceListViewAdapter.notifyDataSetChanged();
	}

	public void putPosition(int position)
	{
		this.position = position;

	}

	@Override
	public void onDestroyView()
	{
		Logger.i(TAG, "TpoReadBaseFragment的View被销毁");
		super.onDestroyView();
	}

	private void setDrawable(int id)
	{
		Drawable drawable = getActivity().getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	}

	/**
	 * Draws one row per option for all three cardinalities, reusing rows through
	 * ViewHolderForChoice. The icon arrays are indexed by list position in A to G order: white for
	 * unselected, gray (hl) for selected, green for correct and red for the user's wrong choice.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter
	{
		private final String[] chars = {"A","B","C","D","E","F","G"};
		private final int[] whiteIcon = {R.drawable.btn_a_nor,R.drawable.btn_b_nor,R.drawable.btn_c_nor,R.drawable.btn_d_nor,
				R.drawable.btn_e_nor,R.drawable.btn_f_nor,R.drawable.btn_g_nor};
		private final int[] grayIcon = {R.drawable.btn_a_hl,R.drawable.btn_b_hl,R.drawable.btn_c_hl,R.drawable.btn_d_hl,
				R.drawable.btn_e_hl,R.drawable.btn_f_hl,R.drawable.btn_g_hl};
		private final int[] greenIcon = {R.drawable.btn_a_right,R.drawable.btn_b_right,R.drawable.btn_c_right,R.drawable.btn_d_right,
				R.drawable.btn_e_right,R.drawable.btn_f_right,R.drawable.btn_g_right};
		private final int[] redIcon = {R.drawable.btn_a_wrong,R.drawable.btn_b_wrong,R.drawable.btn_c_wrong,R.drawable.btn_d_wrong,
				R.drawable.btn_e_wrong,R.drawable.btn_f_wrong,R.drawable.btn_g_wrong};
		/**
		 * Returns the option count of this question and also stores it in count; both branches
		 * compute the same value.
		 */
		@Override
		public int getCount()
		{
			if(fmNum == read.getTpo_question().size()-1&&read.getTpo_question().get(fmNum).getCardinality().equals("complex"))
			{
				count = read.getTpo_question().get(fmNum).getOption().size() ;
				
			}else
			{
				count = read.getTpo_question().get(fmNum).getOption().size();
			}
			return count;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Chooses the icon for one row from the shared state: the gap lists for complex questions,
		 * boolList and isMultipleHasTheAnswer for multiple questions, and the saved and correct
		 * letters for single questions.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (read.getTpo_question().get(fmNum).getCardinality().equals("complex"))
			{

				// Standard row reuse: a new row is inflated only when no recycled one is passed
				// in, and its holder is stored as the row tag.
				if (convertView == null)
				{
					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(), R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				} else
				{
					holderForChoice = (ViewHolderForChoice) convertView.getTag();
				}
				// The shared gap lists are looked up under the question's own section number.
				int sectionNum = read.getTpo_question().get(fmNum).getSection_number();
				// iv always ends up pointing to the icon of the row bound most recently.
				iv = holderForChoice.letter;
				holderForChoice.letter.setImageResource(whiteIcon[position]);
				String ch = chars[position];
				
				List<String> mGap1Answers = GloableParameters.mGap1Answers.get(sectionNum);
				List<String> mGap2Answers = GloableParameters.mGap2Answers.get(sectionNum);
				List<String> mGap1rAnswers = GloableParameters.mGap1rAnswers.get(sectionNum);
				List<String> mGap2rAnswers = GloableParameters.mGap2rAnswers.get(sectionNum);
				// In analysis, the active box's choices turn red first, and correct letters then
				// turn green over them. So a correct pick is green, a wrong pick is red and a
				// missed correct letter is also green; before analysis, only the active box's
				// choices are gray.
				if (isClickAnalay)
				{
					if (!isLeftOrRight)
					{
						if (mGap1Answers != null && mGap1Answers.contains(ch)){
							holderForChoice.letter.setImageResource(redIcon[position]);
						}
						if (mGap1rAnswers != null && mGap1rAnswers.contains(ch)){
							holderForChoice.letter.setImageResource(greenIcon[position]);
						}
					} else
					{
						if (mGap2Answers != null && mGap2Answers.contains(ch)){
							holderForChoice.letter.setImageResource(redIcon[position]);
						}
						if (mGap2rAnswers != null && mGap2rAnswers.contains(ch)){
							holderForChoice.letter.setImageResource(greenIcon[position]);
						}
					}
				}else{
					if (!isLeftOrRight)
					{
						if (mGap1Answers != null && mGap1Answers.contains(ch))
						{
							holderForChoice.letter.setImageResource(grayIcon[position]);
						}
					} else
					{
						if (mGap2Answers != null && mGap2Answers.contains(ch))
						{
							holderForChoice.letter.setImageResource(grayIcon[position]);
						}
					}
				}
				// Option text comes from the question's option list at the same position.
				holderForChoice.choice.setText(read.getTpo_question().get(fmNum).getOption().get(position));
				
			} else if (read.getTpo_question().get(fmNum).getCardinality().equals("multiple"))
			{
				if (convertView == null)
				{
					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(), R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				} else
				{
					holderForChoice = (ViewHolderForChoice) convertView.getTag();
				}
				// Each letter has four cases: before analysis it is gray when selected and white
				// otherwise; in analysis a correct letter is green whether or not it was selected,
				// a selected wrong letter is red, and anything else is white.
				iv = holderForChoice.letter;

				// 设置每个条目的图标
				if (!boolList.get(position) && position == 0 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_a_nor);
				}else if (boolList.get(position) && position == 0 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_a_hl);
				}else if (boolList.get(position) && position == 0 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_a_right);
					} else{
						iv.setImageResource(R.drawable.btn_a_wrong);
					}
				}else if (!boolList.get(position) && position == 0 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_a_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_a_nor);
					}
				}else if (!boolList.get(position) && position == 1 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_b_nor);
				} else if (boolList.get(position) && position == 1 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_b_hl);
				}
				else if (boolList.get(position) && position == 1 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_b_right);
						
					} else
					{
						iv.setImageResource(R.drawable.btn_b_wrong);
						
					}

				} else if (!boolList.get(position) && position == 1 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_b_right);

					} else
					{
						iv.setImageResource(R.drawable.btn_b_nor);
					}
				}
				else if (!boolList.get(position) && position == 2 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_c_nor);
				}
				else if (boolList.get(position) && position == 2 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_c_hl);
				}
				
				
				else if (boolList.get(position) && position == 2 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_c_right);

					} else
					{
						iv.setImageResource(R.drawable.btn_c_wrong);

					}

				} else if (!boolList.get(position) && position == 2 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_c_right);

					} else
					{
						iv.setImageResource(R.drawable.btn_c_nor);
					}

				}
				else if (!boolList.get(position) && position == 3 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_d_nor);
				}else if (boolList.get(position) && position == 3 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_d_hl);
				}else if (boolList.get(position) && position == 3 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_d_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_d_wrong);
					}
				}else if (!boolList.get(position) && position == 3 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_d_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_d_nor);
					}
				}else if (!boolList.get(position) && position == 4 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_e_nor);
				}else if (boolList.get(position) && position == 4 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_e_hl);
				}else if (boolList.get(position) && position == 4 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_e_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_e_wrong);
					}
				}else if (!boolList.get(position) && position == 4 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_e_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_e_nor);
					}
				}else if (!boolList.get(position) && position == 5 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_f_nor);
				}else if (boolList.get(position) && position == 5 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_f_hl);
				}else if (boolList.get(position) && position == 5 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_f_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_f_wrong);
					}
				}else if (!boolList.get(position) && position == 5 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_f_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_f_nor);
					}
				}else if (!boolList.get(position) && position == 6 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_g_nor);
				}else if (boolList.get(position) && position == 6 && !isClickAnalay)
				{
					iv.setImageResource(R.drawable.btn_g_hl);
				}else if (boolList.get(position) && position == 6 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_g_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_g_wrong);
					}
				}else if (!boolList.get(position) && position == 6 && isClickAnalay)
				{
					if (isMultipleHasTheAnswer(position))
					{
						iv.setImageResource(R.drawable.btn_g_right);
					} else
					{
						iv.setImageResource(R.drawable.btn_g_nor);
					}
				}
				// 设置每个条目的字
				holderForChoice.choice.setText(read.getTpo_question().get(fmNum).getOption().get(position));

			} else
			{// 选项为普通选择时

				// Plain single choice: rows are marked by comparing the first saved letter with
				// the first correct letter.
				if (convertView == null)
				{
					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(), R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				} else
				{
					holderForChoice = (ViewHolderForChoice) convertView.getTag();
				}
				iv = holderForChoice.letter;
				// 设置每个条目的图标
				if (GloableParameters.answers.get(fmNum) != null)
				{
					// Answered correctly: in analysis the saved letter's row turns green;
					// otherwise rows follow boolList as gray or white.
					if (GloableParameters.answers.get(fmNum).get(0).equals(read.getTpo_question().get(fmNum).getAnswer().get(0)))
					{
						if (GloableParameters.answers.get(fmNum).get(0).equals("A") && position == 0 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_a_right);
						else if (GloableParameters.answers.get(fmNum).get(0).equals("B") && position == 1 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_b_right);
						else if (GloableParameters.answers.get(fmNum).get(0).equals("C") && position == 2 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_c_right);
						else if (GloableParameters.answers.get(fmNum).get(0).equals("D") && position == 3 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_d_right);
						else if (boolList.get(position) && position == 0)
							iv.setImageResource(R.drawable.btn_a_hl);
						else if (!boolList.get(position) && position == 0)
							iv.setImageResource(R.drawable.btn_a_nor);
						else if (boolList.get(position) && position == 1)
							iv.setImageResource(R.drawable.btn_b_hl);
						else if (!boolList.get(position) && position == 1)
							iv.setImageResource(R.drawable.btn_b_nor);
						 else if (boolList.get(position) && position == 2)
							iv.setImageResource(R.drawable.btn_c_hl);
						else if (!boolList.get(position) && position == 2)
							iv.setImageResource(R.drawable.btn_c_nor);
						else if (boolList.get(position) && position == 3)
							iv.setImageResource(R.drawable.btn_d_hl);
						else if (!boolList.get(position) && position == 3)
							iv.setImageResource(R.drawable.btn_d_nor);
					} else
					{
						// Answered wrongly: in analysis the saved letter's row turns red and the
						// correct row green. For example, correct C and saved B make row 1 red and
						// row 2 green, and rows 0 and 3 follow boolList.
						if (GloableParameters.answers.get(fmNum).get(0).equals("A") && position == 0 && isClickAnalay)
							iv.setImageResource( R.drawable.btn_a_wrong);
						else if (GloableParameters.answers.get(fmNum).get(0).equals("B") && position == 1 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_b_wrong);
						else if (GloableParameters.answers.get(fmNum).get(0).equals("C") && position == 2 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_c_wrong);
						else if (GloableParameters.answers.get(fmNum).get(0).equals("D") && position == 3 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_d_wrong);
						else if (read.getTpo_question().get(fmNum).getAnswer().get(0).equals("A") && position == 0 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_a_right);
						else if (read.getTpo_question().get(fmNum).getAnswer().get(0).equals("B") && position == 1 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_b_right);
						else if (read.getTpo_question().get(fmNum).getAnswer().get(0).equals("C") && position == 2 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_c_right);
						else if (read.getTpo_question().get(fmNum).getAnswer().get(0).equals("D") && position == 3 && isClickAnalay)
							iv.setImageResource(R.drawable.btn_d_right);
						else if (boolList.get(position) && position == 0)
							iv.setImageResource(R.drawable.btn_a_hl);
						else if (!boolList.get(position) && position == 0)
							iv.setImageResource(R.drawable.btn_a_nor);
						else if (boolList.get(position) && position == 1)
							iv.setImageResource(R.drawable.btn_b_hl);
						else if (!boolList.get(position) && position == 1)
							iv.setImageResource(R.drawable.btn_b_nor);
						else if (boolList.get(position) && position == 2)
							iv.setImageResource(R.drawable.btn_c_hl);
						else if (!boolList.get(position) && position == 2)
							iv.setImageResource(R.drawable.btn_c_nor);
						else if (boolList.get(position) && position == 3)
							iv.setImageResource(R.drawable.btn_d_hl);
						else if (!boolList.get(position) && position == 3)
							iv.setImageResource(R.drawable.btn_d_nor);
					}
				} else// 未做题
				{
					// Not answered: in analysis only the correct row turns green; the other rows
					// follow boolList.
					if (read.getTpo_question().get(fmNum).getAnswer().get(0).equals("A") && position == 0 && isClickAnalay)
						iv.setImageResource(R.drawable.btn_a_right);
					else if (read.getTpo_question().get(fmNum).getAnswer().get(0).equals("B") && position == 1 && isClickAnalay)
						iv.setImageResource(R.drawable.btn_b_right);
					else if (read.getTpo_question().get(fmNum).getAnswer().get(0).equals("C") && position == 2 && isClickAnalay)
						iv.setImageResource(R.drawable.btn_c_right);
					else if (read.getTpo_question().get(fmNum).getAnswer().get(0).equals("D") && position == 3 && isClickAnalay)
						iv.setImageResource(R.drawable.btn_d_right);
					else if (boolList.get(position) && position == 0)
						iv.setImageResource(R.drawable.btn_a_hl);
					else if (!boolList.get(position) && position == 0)
						iv.setImageResource(R.drawable.btn_a_nor);
					else if (boolList.get(position) && position == 1)
						iv.setImageResource(R.drawable.btn_b_hl);
					else if (!boolList.get(position) && position == 1)
						iv.setImageResource(R.drawable.btn_b_nor);
					else if (boolList.get(position) && position == 2)
						iv.setImageResource(R.drawable.btn_c_hl);
					else if (!boolList.get(position) && position == 2)
						iv.setImageResource(R.drawable.btn_c_nor);
					else if (boolList.get(position) && position == 3)
						iv.setImageResource(R.drawable.btn_d_hl);
					else if (!boolList.get(position) && position == 3)
						iv.setImageResource(R.drawable.btn_d_nor);
				}
				// 设置每个条目的字
				holderForChoice.choice.setText(read.getTpo_question().get(fmNum).getOption().get(position));
			}
			return convertView;
		}
	}

	/**
	 * Resets all seven flags in place without changing the list size that the adapter indexes.
	 */
	public void setBoolListFalse()
	{
		boolList.set(0, false);
		boolList.set(1, false);
		boolList.set(2, false);
		boolList.set(3, false);
		boolList.set(4, false);
		boolList.set(5, false);
		boolList.set(6, false);
	}

	/**
	 * Flips one flag; callers read the new value right afterwards to tell a selection from a
	 * removal.
	 */
	public void modifyStates(int position)
	{
		boolean b = boolList.get(position);
		if (!b)
		{
			boolList.set(position, true);
		} else
		{
			boolList.set(position, false);
		}
	}

	
	/**
	 * Holds the letter icon and option text of one list row so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolderForChoice{
		ImageView letter;
		TextView choice;
	}
	
	/**
	 * Routes a row tap by cardinality: the complex path fills or empties the active box, the
	 * multiple path toggles a letter in values, and the single path replaces values with one
	 * letter. Every path stores the result in GloableParameters and refreshes the list. After
	 * analysis, enClickable is false and the tap is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (enClickable)
		{
			// cValue is the letter written into the box text, and choiceValue is the same letter
			// as stored in the gap lists.
			char cValue = '0';
			String choiceValue = "";
			if (!read.getTpo_question().get(fmNum).getCardinality().equals("single"))
			{
				if (!read.getTpo_question().get(fmNum).getCardinality().equals("multiple"))
				{
					// Positions 0 to 6 map to the letters A to G, the same order the adapter uses
					// for its icons.
					switch (position){// 列表位置转换为选项字母
					case 0:cValue = 'A';choiceValue = "A";break;
					case 1:cValue = 'B';choiceValue = "B";break;
					case 2:cValue = 'C';choiceValue = "C";break;
					case 3:cValue = 'D';choiceValue = "D";break;
					case 4:cValue = 'E';choiceValue = "E";break;
					case 5:cValue = 'F';choiceValue = "F";break;
					case 6:cValue = 'G';choiceValue = "G";break;
					}
					//左侧选项框
					if (!isLeftOrRight){
						//选项框已满或选项被选，则屏蔽本次点击事件
						if (!isClickableLeftMap.get(position)){
							// A blocked position is either in the other box or outside a full box;
							// the tap stops here before any state changes.
							ToastUtil.show(getActivity(), "选择框已满或选项已被选，请先移除再重选");
							return;
						}
						// Flipped first so the branch below can read it: true means the option was
						// just placed, false means it was just taken out.
						modifyStates(position);
						
						// Example with capacity 2 and one letter placed: tapping C raises the
						// count to 2, writes C into the box text, adds it to the sorted
						// choiceGap1, records position 2 as box 1 and notes it in
						// hasChooseLeftList. Because the box is now full, only its own choices
						// stay tappable.
						if (complexLeftClickNum<complexLeftNum) // 如果左侧选项框没有达到上限
						{
							if (boolList.get(position)){ //选项已被选中
								complexLeftClickNum++;  //左侧选项框点击数+1
								
								String left_value = CcUtils.replaceUnderlineforComplex(tv_left_box.getText().toString(), '_', cValue);
								tv_left_box.setText(left_value);
								
								choiceGap1.add(choiceValue);
								Collections.sort(choiceGap1);
								GloableParameters.mGap1Answers.put(fmNum, choiceGap1);
								complexBoolList.put(position, 1);	//选择的选项放入左侧选项框
								hasChooseLeftList.add(position);
								
								//当左侧选项框数量达到上限时，对左右选项框进行选中状态处理
								if (complexLeftClickNum == complexLeftNum){
									for (int j = 0; j < hasChooseLeftList.size(); j++){
										isClickableLeftMap.put(hasChooseLeftList.get(j), false);
									}
									// After this pass only the positions inside the left box are
									// tappable, so the only move left is taking one out.
									for (int j = 0; j < isClickableLeftMap.size(); j++){
										if (!hasChooseLeftList.contains(j)){
											isClickableLeftMap.put(j, false);
										} else {
											isClickableLeftMap.put(j, true);
										}
									}
								}
								
							} else { //选项移出左侧选项框，恢复初始状态
								// Taking an option out frees one slot and puts its letter back as
								// an underscore in the box text.
								complexLeftClickNum--;
								
								//替换左侧选项框的文字和下划线
								String left_value = CcUtils.replaceChoiceforComplex(tv_left_box.getText().toString(), cValue, '_');
								tv_left_box.setText(left_value);
								
								choiceGap1.remove(choiceValue);
								Collections.sort(choiceGap1);
								GloableParameters.mGap1Answers.put(fmNum, choiceGap1);
								complexBoolList.put(position, 0);		//选择的选项从左侧选项框移出
								hasChooseLeftList.remove((Integer)position);
								
								// Any removal reopens every option not placed in the right box,
								// which undoes the full-box inversion.
								for (int i = 0; i < isClickableLeftMap.size(); i++){
									isClickableLeftMap.put(i, !hasChooseRightList.contains(i));
								}
								
							}
						} else //如果左侧选项框达到上限
						{
							// This branch runs only for a full box, where the guard passes only
							// the box's own choices, so the tap just toggled one of them off and
							// it has to be taken out. With capacity 2 and [B,D], tapping D leaves
							// [B] and reopens the left box.
							complexLeftClickNum--;
							
							String left_value = CcUtils.replaceChoiceforComplex(tv_left_box.getText().toString(), cValue, '_');
							tv_left_box.setText(left_value);
							
							choiceGap1.remove(choiceValue);
							Collections.sort(choiceGap1);
							GloableParameters.mGap1Answers.put(fmNum, choiceGap1);
							
							complexBoolList.put(position, 0);		//选择的选项从左侧选项框移出
							hasChooseLeftList.remove((Integer)position);
							
							// Everything not in the right box becomes tappable again for the left
							// box.
							for (int i = 0; i < isClickableLeftMap.size(); i++){
								isClickableLeftMap.put(i, !hasChooseRightList.contains(i));
							}
						}
					} else //右侧选项框
					{
						//选项框已满或选项被选，则屏蔽本次点击事件
						if (!isClickableRightMap.get(position)){
							// Same guard as for the left box, using the right box's clickable map.
							ToastUtil.show(getActivity(), "选择框已满或选项已被选，请先移除再重选");
							return;
						}
						// Mirrors the left-box path, with complexBoolList value 2 and the
						// right-hand lists and counts.
						modifyStates(position);
						if (complexRightClickNum<complexRightNum) //如果右侧选项框还有空间
						{
							if (boolList.get(position)){ //选项已选中
								complexRightClickNum++;
								
								String right_value = CcUtils.replaceUnderlineforComplex(tv_right_box.getText().toString(), '_', cValue);
								tv_right_box.setText(right_value);
								
								choiceGap2.add(choiceValue);
								Collections.sort(choiceGap2);
								GloableParameters.mGap2Answers.put(fmNum, choiceGap2);
								
								complexBoolList.put(position, 2);		//选择的选项放入右侧选项框
								hasChooseRightList.add(position);
								
								// When the right box fills, only its own choices stay tappable
								// while it is active.
								if (complexRightClickNum == complexRightNum){
									for (int j = 0; j < hasChooseRightList.size(); j++){
										isClickableRightMap.put(hasChooseRightList.get(j), false);
									}
									for (int j = 0; j < isClickableRightMap.size(); j++){
										if (!hasChooseRightList.contains(j)){
											isClickableRightMap.put(j, false);
										} else {
											isClickableRightMap.put(j, true);
										}
									}
								}
								
							} else { //选项移出右侧选项框
								complexRightClickNum--;
								
								String right_value = CcUtils.replaceUnderlineforComplex(tv_right_box.getText().toString(), cValue, '_');
								tv_right_box.setText(right_value);
								
								choiceGap2.remove(choiceValue);
								Collections.sort(choiceGap2);
								GloableParameters.mGap2Answers.put(fmNum, choiceGap2);
								
								complexBoolList.put(position, 0);		//选择的选项从右侧选项框移出
								hasChooseRightList.remove((Integer)position);
								
								for (int i = 0; i < isClickableRightMap.size(); i++){
									isClickableRightMap.put(i, !hasChooseLeftList.contains(i));
								}
							}
						} else //如果右侧选项框选择达到上限
						{
							// A full right box only lets its own choices through, so this tap
							// removes one of them.
							complexRightClickNum--;
							
							String right_value = CcUtils.replaceUnderlineforComplex(tv_right_box.getText().toString(), cValue, '_');
							tv_right_box.setText(right_value);
							
							choiceGap2.remove(choiceValue);
							Collections.sort(choiceGap2);
							GloableParameters.mGap2Answers.put(fmNum, choiceGap2);
							
							complexBoolList.put(position, 0);		//选择的选项从右侧选项框移出
							hasChooseRightList.remove((Integer)position);
							
							for (int i = 0; i < isClickableRightMap.size(); i++){
								isClickableRightMap.put(i, !hasChooseLeftList.contains(i));
							}
							
						}
					}
					
					// Redraws the rows so the active box's choices show the gray or white icons
					// that match the new state.
					myChoiceListViewAdapter.notifyDataSetChanged();
				} else
				{
					// 多选逻辑处理
					modifyStates(position);
					// After the flag flips, isContains adds or removes the matching letter, so
					// values and boolList change together.
					if (position == 0)
					{
						isContains("A",position);
					}else if (position == 1)
					{
						isContains("B",position);
					}else if (position == 2)
					{
						isContains("C",position);
					}else if (position == 3)
					{
						isContains("D",position);
					}else if (position == 4)
					{
						isContains("E",position);
					}else if (position == 5)
					{
						isContains("F",position);
					}else if (position == 6)
					{
						isContains("G",position);
					}
					// The whole letter list is stored again under fmNum after every toggle.
					GloableParameters.answers.put(fmNum, values);
					myChoiceListViewAdapter.notifyDataSetChanged();
				}
			} else
			{
				// 单选框逻辑处理
				if (!boolList.get(position) && position == 0)
				{
					// Only an unselected row from A to D reacts; tapping the row that is already
					// selected, or rows E to G, changes nothing.
					values.clear();
					values.add("A");
					GloableParameters.answers.put(fmNum,values);
					// Clearing every flag before setting one keeps exactly one row selected.
					setBoolListFalse();
					boolList.set(position, true);
					myChoiceListViewAdapter.notifyDataSetChanged();
					Logger.i(TAG, "answersize=" + GloableParameters.answers.size());
				} else if (!boolList.get(position) && position == 1)
				{
					values.clear();
					values.add("B");
					GloableParameters.answers.put(fmNum,values);
					setBoolListFalse();
					boolList.set(position, true);
					myChoiceListViewAdapter.notifyDataSetChanged();
					Logger.i(TAG, "answersize=" + GloableParameters.answers.size());
					
				} else if (!boolList.get(position) && position == 2)
				{
					values.clear();
					values.add("C");
					GloableParameters.answers.put(fmNum,values);
					setBoolListFalse();
					boolList.set(position, true);
					myChoiceListViewAdapter.notifyDataSetChanged();
					Logger.i(TAG, "answersize=" + GloableParameters.answers.size());
				} else if (!boolList.get(position) && position == 3)
				{
					values.clear();
					values.add("D");
					GloableParameters.answers.put(fmNum,values);
					setBoolListFalse();
					boolList.set(position, true);
					myChoiceListViewAdapter.notifyDataSetChanged();
					
					Logger.i(TAG, "answersize=" + GloableParameters.answers.size());
				} 
				
			}

		}

	}
	/**
	 * Adds the letter when it is absent and removes it when present; the position argument is not
	 * used.
	 */
	private void isContains(String str,int position)
	{
		if (values.contains(str))
		{
			values.remove(str);
		}else
		{
			values.add(str);
		}
		
	}
	

	/**
	 * Starts page tracking under the host activity's class name; onPause ends it with the same
	 * name so the two calls stay paired.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getActivity().getClass().getName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getName());
	}
	
	/**
	 * Letters placed in the left and right boxes, kept sorted after each change; each list is also
	 * stored as this question's entry in mGap1Answers or mGap2Answers.
	 */
	private List<String> choiceGap1 = new ArrayList<>(),
			choiceGap2 = new ArrayList<>();
	
	/**
	 * True only when the user's list exists, has the correct list's size and holds only correct
	 * letters; a null user list gives false. For example, user [B,D] against correct [B,E] gives
	 * false, and two empty lists give true.
	 */
	private boolean isComplexRightOrWrong(List<String> mAnswers, List<String> answers){
		List<Boolean> bList = new ArrayList<>();
		boolean isTure = false;
		if (mAnswers != null){
			
			// Equal sizes plus membership of every user letter makes the two lists match as sets
			// when neither list repeats a letter.
			if (mAnswers.size() == answers.size()){
				for (int i = 0; i < mAnswers.size(); i++){
					if (!answers.contains(mAnswers.get(i))){
						bList.add(false);
					}
				}
			} else{
				bList.add(false);
			}
			isTure = bList.contains(false) ? false : true;
		}
		return isTure;
	}
	
	/**
	 * Turns saved letters back into box state. Each letter's position is recorded in
	 * complexBoolList under the box number, added to the chosen list and blocked in the other
	 * box's map. If the box is already full, its own map is rebuilt so that only its chosen
	 * positions stay tappable.
	 */
	private void restoreBox(List<String> gap, int box, List<Integer> chosen, Map<Integer, Boolean> ownMap, Map<Integer, Boolean> otherMap, int boxNum)
	{
		for (String s : gap)
		{
			// Letter to position: "A" gives 0 and "C" gives 2, matching the list order A to G.
			int p = s.charAt(0) - 'A';
			complexBoolList.put(p, box);
			chosen.add(p);
			otherMap.put(p, false);
		}
		// A full box accepts only taps that remove one of its own choices, as in onItemClick.
		if (gap.size() == boxNum)
		{
			for (int j = 0; j < ownMap.size(); j++)
			{
				ownMap.put(j, chosen.contains(j));
			}
		}
	}

	/**
	 * Converts density-independent pixels to pixels, rounded to the nearest whole pixel.
	 */
	private int dip2px(int dip){
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: at density 1.5, 15dp gives 22.5 + 0.5 =
		// 23.
		return (int) (dip * scale + 0.5f);
	}
}
