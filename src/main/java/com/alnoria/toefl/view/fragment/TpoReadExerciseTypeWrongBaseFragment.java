/*
 * Shows one TPO reading question taken from the fragment arguments, records the student's answer
 * and shows the analysis when asked. init reads the arguments and builds per-option state, then
 * setTable inflates one of three layouts by question_type: "3" for two answer boxes, "2" for
 * multiple choice, and a third for everything else, which covers single choice "1" and gap "4".
 * onItemClick, the gap icon listeners and the box onClick store answers in GloableParameters maps
 * keyed by fmNum and refresh MyChoiceListViewAdapter, whose getView paints each option's letter
 * icon. analizy runs at most once: it locks input, fills the your/correct answer panel, lets
 * getView repaint options green and red, and posts a scroll to yOffset. Because answers sit in
 * those shared maps, a new fragment with the same fmNum reads the choices saved earlier.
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
import com.alnoria.toefl.entity.TpoReadExerciseTypeWrongResult;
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

public class TpoReadExerciseTypeWrongBaseFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "TpoReadExerciseTypeWrongBaseFragment";
	private RelativeLayout rl_container;
	/**
	 * Answer letters for question types "1", "2" and "4". The same list object is put into
	 * GloableParameters.answers under fmNum on each change. Single-choice picks clear and refill
	 * it, and type "2" toggles letters in it.
	 */
	private List<String> values = new ArrayList<String>();

	private int count;
	private Context context;
	/**
	 * True until analizy runs. onItemClick ignores taps once it is false, and analizy checks it
	 * together with isClickAnalay so that its body runs at most once.
	 */
	private boolean enClickable = true;
	private int fuzaWrongNum;
	private int position;

	private NoScrollListView lv_choice;

	private List<View> list;
	private MyChoiceListViewAdapter myChoiceListViewAdapter;
	/**
	 * Root inflated in onCreateView. init appends the question table to it, and the scroll
	 * runnable casts its child 0 to a ScrollView.
	 */
	private ViewGroup view;
	/**
	 * Queues the scroll runnable from analizy so the scroll happens after analizy returns, not
	 * during the call.
	 */
	private Handler handler = new Handler();
	private TextView tv_left_box;
	private TextView tv_right_box;
	/**
	 * Which box of a type "3" question is active: false means the left box (mGap1Answers, answer1)
	 * and true means the right box (mGap2Answers, answer2). getView, onItemClick, onClick and
	 * showComplexAnalysis all branch on it.
	 */
	private boolean isLeftOrRight;
	private TextView tv_TPOread_question;
	private RelativeLayout rl_promot;
	private int y;
	private LinearLayout ll_answer;
	private View analis_line;
	private TextView jiexi;
	private TextView tv_my_answer;
	private TextView tv_right_answer;
	/**
	 * Scroll target computed in analizy from the measured heights of the prompt area plus the
	 * option list, the box bar or the gap container, depending on the type. The runnable reads it.
	 */
	private int yOffset;
	/**
	 * Set to true by analizy. From then on getView paints correct and wrong colours instead of the
	 * plain selection state, and analizy cannot run again.
	 */
	private boolean isClickAnalay;
	/**
	 * Question entity read from the "content" argument. Its nested content holds question_type,
	 * prompt, option, answer, answer1/answer2, G1/G2 and analysis, and every view and check in
	 * this class reads from it.
	 */
	private TpoReadExerciseTypeWrongResult.TpoResultsEntity content;
	private String[] splits;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only reflects
	 * the last row bound. The field iv follows the same rule.
	 */
	private ViewHolderForChoice holderForChoice;
	private TextView tv_question_num;
	/**
	 * Key into every GloableParameters answer map. It is -1 when the argument is missing, and in
	 * that case setTable trims the prompt.
	 */
	private int fmNum;
	private TextView tv_questionType;
	private LinearLayout ll_btn_two;
	private LinearLayout ll_right_box;
	private LinearLayout ll_left_box;
	/**
	 * Selection flag per option, with index 0..6 standing for A..G. init creates exactly seven
	 * entries, so option lists longer than seven cannot be tracked here.
	 */
	private List<Boolean> boolList;
	/**
	 * Number of letters the left box needs, taken from answer1.size() in getGapAnswer. setTable
	 * draws this many "_ " slots in the left box.
	 */
	private int complexLeftNum;
	/**
	 * Right-box counterpart of complexLeftNum, taken from answer2.size().
	 */
	private int complexRightNum;
	/**
	 * Box code per option position, written by onItemClick whenever a letter enters or leaves a
	 * box.
	 */
	private Map<Integer, Integer> complexBoolList;
	/**
	 * Letters currently placed in the left box. onItemClick compares it with complexLeftNum to
	 * choose between filling a slot and the box-full path.
	 */
	private int complexLeftClickNum;
	private int complexRightClickNum;
	/**
	 * Option positions placed in the left box. They are blocked in the right box, and they decide
	 * which options stay tappable once the left box fills.
	 */
	private List<Integer> hasChooseLeftList;
	private List<Integer> hasChooseRightList;
	/**
	 * Per-position tap permission while the left box is active. onItemClick shows a toast and
	 * returns when the entry is false. init seeds all seven positions with true.
	 */
	private Map<Integer, Boolean> isClickableLeftMap;
	private Map<Integer, Boolean> isClickableRightMap;
	private ImageView iv;
	/**
	 * Option icons of a type "4" gap prompt in creation order, with index 0 for the first "#"
	 * slot. The click listeners and showGapAnalysis address them by index.
	 */
	private List<ImageView> ivList;
	/**
	 * Counts "#" slots in createViewHolder. It is a field, so a second call would continue
	 * numbering where the first stopped.
	 */
	private int imagePosition;
	private int dialogNum;
	/**
	 * Letters placed in the left box, in tap order. This list object is what gets stored in
	 * mGap1Answers for fmNum; choiceGap2 plays the same role for the right box and mGap2Answers.
	 */
	private List<String> choiceGap1 = new ArrayList<String>();
	private List<String> choiceGap2 = new ArrayList<String>();

	/**
	 * Returns the root built by onCreateView, or null before that has run.
	 */
	public ViewGroup getCreatedView() {
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "basefragment回调onCreate");
	}

	/**
	 * view is assigned before init because init appends the question table to it. setListener
	 * comes last because it needs the list and boxes that init created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.i(TAG, "basefragment回调onCreateView");
		Logger.i(TAG, "R.layout.item_reading = " + R.layout.item_reading);
		view = (ViewGroup) inflater.inflate(R.layout.item_reading, null);

		init();
		setListener();

		return view;
	}

	/**
	 * The box listeners are attached only when the type "3" layout supplied the boxes, so onClick
	 * is reached only for that type.
	 */
	private void setListener() {
		 lv_choice.setOnItemClickListener(this);
		if (ll_left_box != null) {
			ll_left_box.setOnClickListener(this);
		}
		if (ll_right_box != null) {
			ll_right_box.setOnClickListener(this);
		}
	}

	/**
	 * Must run after init creates boolList and before setTable, because setTable draws the box
	 * slots from complexLeftNum and complexRightNum. Letters already saved for fmNum in either box
	 * are marked in boolList so those options start highlighted. For example, saved left [B] and
	 * right [E, A] set indexes 0, 1 and 4 to true. Letters outside A..G are ignored.
	 */
	public void getGapAnswer() {	
		/**
		 * 把正确答案添加到mGapAnswers中去
		 * 
		 */
		GloableParameters.mGap1rAnswers.put(fmNum, content.content.answer1);
		GloableParameters.mGap2rAnswers.put(fmNum, content.content.answer2);
		complexLeftNum = content.content.answer1.size();
		complexRightNum = content.content.answer2.size();

		List<String> leftAnswer = GloableParameters.mGap1Answers.get(fmNum);
		List<String> rigthAnswer = GloableParameters.mGap2Answers.get(fmNum);

		List<String> allAnswer = new ArrayList<String>();
		if (leftAnswer != null) {
			allAnswer.addAll(leftAnswer);
		}
		if (rigthAnswer != null) {
			allAnswer.addAll(rigthAnswer);
		}
		// Sorting only orders the merged list. Marking goes by letter, so the order does not
		// change which flags end up true.
		if (allAnswer.size() > 0) {

			Collections.sort(allAnswer);
			for (String s : allAnswer) {
				if (s.equals("A")) {
					boolList.set(0, true);
				} else if (s.equals("B")) {
					boolList.set(1, true);
				} else if (s.equals("C")) {
					boolList.set(2, true);
				} else if (s.equals("D")) {
					boolList.set(3, true);
				} else if (s.equals("E")) {
					boolList.set(4, true);
				} else if (s.equals("F")) {
					boolList.set(5, true);
				} else if (s.equals("G")) {
					boolList.set(6, true);
				}
			}

		}

	}

	/**
	 * Reads the fragment arguments and builds every per-option structure before any view exists.
	 * Each map and flag list gets seven entries, one per option letter A..G.
	 */
	private void init() {

		Bundle bundle = getArguments();
		// The arguments must carry the question under "content", because every later step
		// dereferences it.
		content = (TpoReadExerciseTypeWrongResult.TpoResultsEntity) bundle.getSerializable("content");
		fmNum = bundle.getInt("fmNum", -1);

		boolList = new ArrayList<Boolean>();
		ivList = new ArrayList<ImageView>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
		complexBoolList = new HashMap<Integer, Integer>();
		// 0代表没选，1代表选的左边框，2代表选右边框
		for (int i = 0; i < 7; i++) {
			complexBoolList.put(i, 0);
		}
		isClickableLeftMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 7; i++) {
			isClickableLeftMap.put(i, true);
		}
		isClickableRightMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 7; i++) {
			isClickableRightMap.put(i, true);
		}
		hasChooseLeftList = new ArrayList<Integer>();
		hasChooseRightList = new ArrayList<Integer>();

		Logger.i(TAG, "basefragment创建了");
		context = getActivity();
		// Type "3" needs the required box sizes and the saved picks before setTable builds the
		// boxes, so getGapAnswer runs here.
		if ("3".equals(content.content.question_type)
				) {

			getGapAnswer();
		} 
		dialogNum = bundle.getInt("dialogNum");
		fuzaWrongNum = bundle.getInt("FUZAWRONGNUM");
		position = bundle.getInt("position");
		Logger.i(TAG, "position=" + position);

		list = new ArrayList<View>();
		// setTable depends on content, the box counts and boolList set above, and its ScrollView
		// becomes the page body.
		ScrollView table = setTable(fmNum);

		// 生成音频列表
		List<String> list = content.content.audio;
		// Copies the audio entries into the splits array, one element per entry, in list order.
		splits = new String[list.size()];

		for (int i = 0, j = list.size(); i < j; i++) {
			splits[i] = list.get(i);
		}

		view.addView(table);

	}

	/**
	 * Inflates table2 for type "3", table3 for type "2" and table for any other type, then binds
	 * the views that layout provides. Views found only in another layout, such as the boxes or
	 * rl_container, stay null. All three layouts share the question number and type headers set at
	 * the end.
	 */
	private ScrollView setTable(int section_number) {
		ScrollView table;

		if ("3".equals(content.content.question_type)) {
			table = (ScrollView) View.inflate(getActivity(), R.layout.table2, null);

			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);

			ll_btn_two = (LinearLayout) table.findViewById(R.id.ll_btn_two);
			ll_left_box = (LinearLayout) table.findViewById(R.id.ll_left_box);
			ll_right_box = (LinearLayout) table.findViewById(R.id.ll_right_box);

			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);
			TextView g1 = (TextView) table.findViewById(R.id.g1);
			g1.setText(content.content.G1);
			TextView g2 = (TextView) table.findViewById(R.id.g2);
			g2.setText(content.content.G2);
			tv_left_box = (TextView) table.findViewById(R.id.tv_left_box);
			// One "_ " placeholder per required letter, so with complexLeftNum 3 the box reads "_
			// _ _ ". onItemClick later passes this text to CcUtils when letters are added or
			// removed.
			String sLeft = "";
			for (int i = 0; i < complexLeftNum; i++) {
				sLeft += "_ ";
			}
			tv_left_box.setText(sLeft);
			tv_right_box = (TextView) table.findViewById(R.id.tv_right_box);
			String sRight = "";
			for (int i = 0; i < complexRightNum; i++) {
				sRight += "_ ";
			}
			tv_right_box.setText(sRight);
			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice_content);
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			analis_line = table.findViewById(R.id.analis_line);

			jiexi.setText(content.content.analysis);
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);
			tv_TPOread_question= (TextView) table.findViewById(R.id.tv_TPOread_question);
			tv_TPOread_question.setText(content.content.prompt);
		} else if ("2".equals(content.content.question_type)) {
			table = (ScrollView) View.inflate(getActivity(), R.layout.table3,
					null);
			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);
			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice);
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			jiexi.setText(content.content.analysis);
			analis_line = table.findViewById(R.id.analis_line);
			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);
			tv_TPOread_question= (TextView) table.findViewById(R.id.tv_TPOread_question);
			tv_TPOread_question.setText(content.content.prompt);
		} else {
			table = (ScrollView) View.inflate(getActivity(), R.layout.table,
					null);

			rl_promot = (RelativeLayout) table.findViewById(R.id.rl_promot);
			rl_container = (RelativeLayout) table.findViewById(R.id.rl_container);
			lv_choice = (NoScrollListView) table.findViewById(R.id.lv_choice);
			analis_line = table.findViewById(R.id.analis_line);
			ll_answer = (LinearLayout) table.findViewById(R.id.ll_answer);
			tv_my_answer = (TextView) table.findViewById(R.id.tv_my_answer);
			tv_right_answer = (TextView) table.findViewById(R.id.tv_right_answer);
			lv_choice.setSelector(R.color.transparent);
			jiexi = (TextView) table.findViewById(R.id.jiexi);
			jiexi.setText(content.content.analysis);
			myChoiceListViewAdapter = new MyChoiceListViewAdapter();
			lv_choice.setAdapter(myChoiceListViewAdapter);

			tv_TPOread_question = (TextView) table
					.findViewById(R.id.tv_TPOread_question);

			String promote;
			// A missing fmNum (-1) uses the trimmed prompt; otherwise the prompt is shown as
			// received.
			if (section_number != -1) {
				promote = content.content.prompt;
			} else {
				promote = content.content.prompt.trim();
			}
			/**
			 * 单选题
			 */
			if ("1".equals(content.content.question_type)) {
				lv_choice.setVisibility(View.VISIBLE);
				tv_TPOread_question.setVisibility(View.VISIBLE);

				// Prompts that contain both 【 and 】 are passed to CcUtils.handleTpoPromoteString
				// and its result is shown. Other prompts are set as plain text.
				if (promote.contains("【") && promote.contains("】")) {
					tv_TPOread_question
							.setText(CcUtils.handleTpoPromoteString(
									getActivity(), promote));
				} else {
					tv_TPOread_question.setText(promote);
				}
				/**
				 * gap型题
				 */
			} else if ("4".equals(content.content.question_type)) {
				lv_choice.setVisibility(View.GONE);
				tv_TPOread_question.setVisibility(View.VISIBLE);
				rl_container.setVisibility(View.VISIBLE);
				// The array from CcUtils.hanldeTpoGap is read at indexes 0 to 2. The first two
				// parts are joined as the question text, and the third is split by getPrompt2 into
				// text and "#" tokens for createViewHolder.
				String[] promoteList = CcUtils.hanldeTpoGap(promote);
				tv_TPOread_question.setText(promoteList[0] + promoteList[1]);
				List<String> list = CcUtils.getPrompt2(promoteList[2]);
				rl_container.addView(createViewHolder(list));
			}

		}
		tv_question_num = (TextView) table.findViewById(R.id.tv_question_num);
		// The int section number and 1 are added before "." is appended, because + evaluates left
		// to right, so section 0 shows "1.".
		tv_question_num.setText(content.content.getSection_number() + 1 + ".");
		tv_questionType = (TextView) table.findViewById(R.id.tv_questionType);
		tv_questionType.setText(content.content.question_type_content);
		tv_TPOread_question.getPaint().setFakeBoldText(true);
		tv_question_num.getPaint().setFakeBoldText(true);

		return table;
	}

	/**
	 * Builds the gap prompt as a vertical wrapper around a FlowLayout. It adds a black 15dp
	 * TextView for each text token and an ImageView for each "#" token. Icons are numbered by
	 * imagePosition: the first four get the normal A..D images and any later slot gets no image.
	 * At least three "#" tokens are expected, because ivList.get(0) through get(2) are read
	 * afterwards.
	 */
	private View createViewHolder(List<String> list) {
		int layoutMargin = dip2px(15);
		// （1）根布局
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// （2）流式布局
		FlowLayout mLayout = new FlowLayout(getActivity());
		int layoutPadding = dip2px(0);
		mLayout.setPadding(layoutPadding, layoutPadding, layoutPadding,
				dip2px(2));
		// 添加每个Item左右空格设置
		mLayout.setHorizontalSpacing(layoutPadding);
		mLayout.setVerticalSpacing(dip2px(10));

		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LP.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);
		mLayout.setLayoutParams(LP);

		// （3）循环添加题目文本和选项图标，"#"代表一个选项位置
		TextView ms = null;
		int ms_top = dip2px(1);
		int ms_lr = dip2px(2);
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
				default:
					break;
				}

				ivList.add(iv);
				mLayout.addView(iv);
			} else {
				ms = new TextView(getActivity());
				String text = list.get(i);
				ms.setText(text.trim());
				ms.setTextColor(Color.BLACK);
				ms.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
				ms.setGravity(Gravity.CENTER);
				ms.setPadding(ms_lr, ms_top, ms_lr, ms_top);
				mLayout.addView(ms);
			}
		}
		// Each icon tap replaces the stored answer with one letter and highlights that icon while
		// resetting the others; the fourth icon is only touched when it exists. These taps do not
		// go through onItemClick, so enClickable does not gate them. showGapAnalysis stops them by
		// making the icons non-clickable.
		if (ivList.get(0) != null) {
			ivList.get(0).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					values.clear();
					values.add("A");
					GloableParameters.answers.put(fmNum, values);

					ivList.get(0).setImageResource(R.drawable.btn_a_hl);
					ivList.get(1).setImageResource(R.drawable.btn_b_nor);
					ivList.get(2).setImageResource(R.drawable.btn_c_nor);
					if (ivList.size() > 3) {
						ivList.get(3).setImageResource(R.drawable.btn_d_nor);
					}
				}
			});
		}
		if (ivList.get(1) != null) {
			ivList.get(1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					values.clear();
					values.add("B");
					GloableParameters.answers.put(fmNum, values);
					ivList.get(0).setImageResource(R.drawable.btn_a_nor);
					ivList.get(1).setImageResource(R.drawable.btn_b_hl);
					ivList.get(2).setImageResource(R.drawable.btn_c_nor);
					if (ivList.size() > 3) {
						ivList.get(3).setImageResource(R.drawable.btn_d_nor);
					}
				}
			});
		}
		if (ivList.get(2) != null) {
			ivList.get(2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					values.clear();
					values.add("C");
					GloableParameters.answers.put(fmNum, values);
					ivList.get(0).setImageResource(R.drawable.btn_a_nor);
					ivList.get(1).setImageResource(R.drawable.btn_b_nor);
					ivList.get(2).setImageResource(R.drawable.btn_c_hl);
					if (ivList.size() > 3) {
						ivList.get(3).setImageResource(R.drawable.btn_d_nor);
					}
				}
			});
		}
		// The D listener is attached only when the prompt produced a fourth slot.
		if (ivList.size() > 3) {
			if (ivList.get(3) != null) {
				ivList.get(3).setOnClickListener(new View.OnClickListener() {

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
		// （4）添加流式布局
		linearLayout.addView(mLayout);

		return linearLayout;
	}

	/**
	 * Binds one row per option text and picks the letter icon from four parallel arrays indexed by
	 * position: white (normal), gray (picked), green (correct) and red (wrong). Each array has
	 * seven entries, matching chars and boolList, so an eighth option would be out of range.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter {
		private final String[] chars = { "A", "B", "C", "D", "E","F","G" };
		private final int[] whiteIcon = { R.drawable.btn_a_nor,
				R.drawable.btn_b_nor, R.drawable.btn_c_nor,
				R.drawable.btn_d_nor,R.drawable.btn_e_nor,R.drawable.btn_f_nor,R.drawable.btn_g_nor};
		private final int[] grayIcon = { R.drawable.btn_a_hl,
				R.drawable.btn_b_hl, R.drawable.btn_c_hl, R.drawable.btn_d_hl ,R.drawable.btn_e_hl,R.drawable.btn_f_hl,R.drawable.btn_g_hl};
		private final int[] greenIcon = { R.drawable.btn_a_right,
				R.drawable.btn_b_right, R.drawable.btn_c_right,
				R.drawable.btn_d_right,R.drawable.btn_e_right,R.drawable.btn_f_right,R.drawable.btn_g_right };
		private final int[] redIcon = { R.drawable.btn_a_wrong,
				R.drawable.btn_b_wrong, R.drawable.btn_c_wrong,
				R.drawable.btn_d_wrong,R.drawable.btn_e_wrong,R.drawable.btn_f_wrong,R.drawable.btn_g_wrong };

		@Override
		public int getCount() {
			// Row count follows the option list of the question, not the number of answer letters.
			return content.content.option.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Type "3": each row starts white and then reflects only the active box. With the
			// analysis shown, the student's letters in that box turn red first and the correct
			// ones turn green second, so a correct pick ends up green. Without the analysis, picks
			// in that box turn gray.
			if ("3".equals(content.content.question_type)) {
				if (convertView == null) {

					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),
							R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView
							.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView
							.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				} else {
					holderForChoice = (ViewHolderForChoice) convertView
							.getTag();
				}
				iv = holderForChoice.letter;
				String ch = chars[position];
				holderForChoice.letter.setImageResource(whiteIcon[position]);
				List<String> mGap1Answers = GloableParameters.mGap1Answers
						.get(fmNum);
				List<String> mGap2Answers = GloableParameters.mGap2Answers
						.get(fmNum);
				List<String> mGap1rAnswers = GloableParameters.mGap1rAnswers
						.get(fmNum);
				List<String> mGap2rAnswers = GloableParameters.mGap2rAnswers
						.get(fmNum);

				if (isClickAnalay) {
					if (!isLeftOrRight) {
						
						if (mGap1Answers != null
								&& mGap1Answers.contains(ch)) {
							holderForChoice.letter
									.setImageResource(redIcon[position]);
						}

						if (mGap1rAnswers != null
								&& mGap1rAnswers.contains(ch)) {
							holderForChoice.letter
									.setImageResource(greenIcon[position]);
						}

					} else {
						
						if (mGap2Answers != null
								&& mGap2Answers.contains(ch)) {
							holderForChoice.letter
									.setImageResource(redIcon[position]);
						}

						if (mGap2rAnswers != null
								&& mGap2rAnswers.contains(ch)) {
							holderForChoice.letter
									.setImageResource(greenIcon[position]);
						}

					}

				} else {
					if (!isLeftOrRight) {
						
						if (mGap1Answers != null
								&& mGap1Answers.contains(ch)) {
							holderForChoice.letter
									.setImageResource(grayIcon[position]);
						}

					} else {
						
						if (mGap2Answers != null
								&& mGap2Answers.contains(ch)) {
							holderForChoice.letter
									.setImageResource(grayIcon[position]);
						}

					}

				}

				holderForChoice.choice
						.setText(content.content.option.get(position));
			} else if ("2".equals(content.content.question_type)) {
				if (convertView == null) {
					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),
							R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView
							.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView
							.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				} else {
					holderForChoice = (ViewHolderForChoice) convertView
							.getTag();
				}
				iv = holderForChoice.letter;

				int sectionNum = content.getContent().getSection_number();

				List<String> answers = content.content.answer;
				List<String> mAnswers = GloableParameters.answers
						.get(fmNum);

				// Type "2": in analysis mode, picked letters turn red and the rest white, and then
				// correct letters are set green, overriding red. For example, correct [A, C] with
				// picks [A, B] gives A green, B red and C green.
				if (isClickAnalay) {
					
					if (mAnswers != null
							&& mAnswers.contains(chars[position])) {
						iv.setImageResource(redIcon[position]);
					} else {


						iv.setImageResource(whiteIcon[position]);
					}

					if (answers.contains(chars[position])) {
						iv.setImageResource(greenIcon[position]);
					}

				} else {
					
					if (mAnswers != null && mAnswers.contains(chars[position])) {
						iv.setImageResource(grayIcon[position]);
					} else {
						iv.setImageResource(whiteIcon[position]);

					}

				}

				holderForChoice.choice
						.setText(content.content.option.get(position));
			} else {
				if (convertView == null) {

					holderForChoice = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),
							R.layout.item_choice, null);
					holderForChoice.letter = (ImageView) convertView
							.findViewById(R.id.tporead_select);
					holderForChoice.choice = (TextView) convertView
							.findViewById(R.id.tv_TPOread);
					convertView.setTag(holderForChoice);
				} else {
					holderForChoice = (ViewHolderForChoice) convertView
							.getTag();
				}
				iv = holderForChoice.letter;
				if (GloableParameters.answers.get(fmNum) != null) {

					if (GloableParameters.answers.get(fmNum).get(0)
							.equals(content.content.answer.get(0))) {
						if (GloableParameters.answers.get(fmNum).get(0)
								.equals("A") && position == 0 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_a_right);
						} else if (GloableParameters.answers.get(fmNum).get(0)
								.equals("B") && position == 1 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_b_right);
						} else if (GloableParameters.answers.get(fmNum).get(0)
								.equals("C") && position == 2 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_c_right);
						} else if (GloableParameters.answers.get(fmNum).get(0)
								.equals("D") && position == 3 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_d_right);
						} else if (boolList.get(position) && position == 0) {

							iv.setImageResource(R.drawable.btn_a_hl);
						} else if (!boolList.get(position) && position == 0) {

							iv.setImageResource(R.drawable.btn_a_nor);
						}

						else if (boolList.get(position) && position == 1) {

							iv.setImageResource(R.drawable.btn_b_hl);

						} else if (!boolList.get(position) && position == 1) {


							iv.setImageResource(R.drawable.btn_b_nor);
						} else if (boolList.get(position) && position == 2) {


							iv.setImageResource(R.drawable.btn_c_hl);
						} else if (!boolList.get(position) && position == 2) {


							iv.setImageResource(R.drawable.btn_c_nor);
						} else if (boolList.get(position) && position == 3) {


							iv.setImageResource(R.drawable.btn_d_hl);
						} else if (!boolList.get(position) && position == 3) {


							iv.setImageResource(R.drawable.btn_d_nor);
						}

					} else {
						if (GloableParameters.answers.get(fmNum).get(0)
								.equals("A") && position == 0 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_a_wrong);
						} else if (GloableParameters.answers.get(fmNum).get(0)
								.equals("B") && position == 1 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_b_wrong);
						} else if (GloableParameters.answers.get(fmNum).get(0)
								.equals("C") && position == 2 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_c_wrong);
						} else if (GloableParameters.answers.get(fmNum).get(0)
								.equals("D") && position == 3 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_d_wrong);
						} else if (content.content.answer.get(0).equals("A")
								&& position == 0 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_a_right);
						} else if (content.content.answer.get(0).equals("B")
								&& position == 1 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_b_right);
						} else if (content.content.answer.get(0).equals("C")
								&& position == 2 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_c_right);
						} else if (content.content.answer.get(0).equals("D")
								&& position == 3 && isClickAnalay) {

							iv.setImageResource(R.drawable.btn_d_right);
						} else if (boolList.get(position) && position == 0) {

							iv.setImageResource(R.drawable.btn_a_hl);
						} else if (!boolList.get(position) && position == 0) {

							iv.setImageResource(R.drawable.btn_a_nor);
						}

						else if (boolList.get(position) && position == 1) {


							iv.setImageResource(R.drawable.btn_b_hl);

						} else if (!boolList.get(position) && position == 1) {


							iv.setImageResource(R.drawable.btn_b_nor);
						} else if (boolList.get(position) && position == 2) {


							iv.setImageResource(R.drawable.btn_c_hl);
						} else if (!boolList.get(position) && position == 2) {


							iv.setImageResource(R.drawable.btn_c_nor);
						} else if (boolList.get(position) && position == 3) {


							iv.setImageResource(R.drawable.btn_d_hl);
						} else if (!boolList.get(position) && position == 3) {


							iv.setImageResource(R.drawable.btn_d_nor);
						}

					}

				} else {

					// No stored answer: analysis marks only the correct row green, and the other
					// rows follow boolList.
					if (content.content.answer.get(0).equals("A")
							&& position == 0 && isClickAnalay) {

						iv.setImageResource(R.drawable.btn_a_right);
					} else if (content.content.answer.get(0).equals("B")
							&& position == 1 && isClickAnalay) {

						iv.setImageResource(R.drawable.btn_b_right);
					} else if (content.content.answer.get(0).equals("C")
							&& position == 2 && isClickAnalay) {

						iv.setImageResource(R.drawable.btn_c_right);
					} else if (content.content.answer.get(0).equals("D")
							&& position == 3 && isClickAnalay) {

						iv.setImageResource(R.drawable.btn_d_right);
					} else if (boolList.get(position) && position == 0) {

						iv.setImageResource(R.drawable.btn_a_hl);
					} else if (!boolList.get(position) && position == 0) {

						iv.setImageResource(R.drawable.btn_a_nor);
					}

					else if (boolList.get(position) && position == 1) {

						iv.setImageResource(R.drawable.btn_b_hl);

					} else if (!boolList.get(position) && position == 1) {

						iv.setImageResource(R.drawable.btn_b_nor);
					} else if (boolList.get(position) && position == 2) {

						iv.setImageResource(R.drawable.btn_c_hl);
					} else if (!boolList.get(position) && position == 2) {

						iv.setImageResource(R.drawable.btn_c_nor);
					} else if (boolList.get(position) && position == 3) {

						iv.setImageResource(R.drawable.btn_d_hl);
					} else if (!boolList.get(position) && position == 3) {

						iv.setImageResource(R.drawable.btn_d_nor);
					}
				}
				holderForChoice.choice
						.setText(content.content.option.get(position));
			}
			return convertView;

		}

	}

	/**
	 * Holds a row's letter icon and option text so a recycled row skips findViewById. It is stored
	 * as the row's tag.
	 */
	class ViewHolderForChoice {
		ImageView letter;
		TextView choice;
	}

	/**
	 * Switches the active box of a type "3" question, repaints the list for that box and refreshes
	 * the answer panel. Options already placed in the other box become untappable in this one. The
	 * student line falls back to R.string.your_answer when the saved letters contain "N". It turns
	 * green or red according to isComplexRightOrWrong against answer1 or answer2.
	 */
	@Override
	public void onClick(View v) {
		String s_left = tv_left_box.getText().toString();
		String s_right = tv_right_box.getText().toString();
		String my_answer = "你的答案：";
		String right_answer = "正确答案：";
		switch (v.getId()) {
		case R.id.ll_left_box:
			ll_btn_two.setBackgroundResource(R.drawable.btn_two_1);
			isLeftOrRight = false;
			myChoiceListViewAdapter.notifyDataSetChanged();
			for (int i = 0; i < hasChooseRightList.size(); i++) {
				isClickableLeftMap.put(hasChooseRightList.get(i), false);
			}
			List<String> studentGap1Answer = GloableParameters.mGap1Answers
					.get(fmNum);
			
			if (studentGap1Answer != null) {
				for (int i = 0; i < studentGap1Answer.size(); i++) {
					my_answer += studentGap1Answer.get(i) + " ";
				}
			}
			if (TextUtils.isEmpty(my_answer) || !my_answer.contains("N")) {
				tv_my_answer.setText(my_answer);
			} else {
				tv_my_answer.setText(R.string.your_answer);
			}
			List<String> right_answer_gap1 = content.content.answer1;
			for (String answer : right_answer_gap1) {
				right_answer += answer+" ";
			}
			tv_right_answer.setText(right_answer);
			//判断对错
			if(isComplexRightOrWrong(studentGap1Answer,right_answer_gap1)){
				tv_my_answer.setTextColor(this.getActivity().getResources().getColor(R.color.tv_green));
			}else{
				tv_my_answer.setTextColor(this.getActivity().getResources().getColor(R.color.tv_red));
			}
			

			break;
		case R.id.ll_right_box:
			ll_btn_two.setBackgroundResource(R.drawable.btn_two_2);
			isLeftOrRight = true;
			myChoiceListViewAdapter.notifyDataSetChanged();
			for (int i = 0; i < hasChooseLeftList.size(); i++) {
				isClickableRightMap.put(hasChooseLeftList.get(i), false);
			}
			
			List<String> studentGap2Answer = GloableParameters.mGap2Answers
			.get(fmNum);
	
			if (studentGap2Answer != null) {
				for (int i = 0; i < studentGap2Answer.size(); i++) {
					my_answer += studentGap2Answer.get(i) + " ";
				}
			}
			if (TextUtils.isEmpty(my_answer) || !my_answer.contains("N")) {
				tv_my_answer.setText(my_answer);
			} else {
				tv_my_answer.setText(R.string.your_answer);
			}
			List<String> right_answer_gap2 = content.content.answer2;
			for (String answer : right_answer_gap2) {
				right_answer += answer+" ";
			}
			tv_right_answer.setText(right_answer);
			//判断对错
			if(isComplexRightOrWrong(studentGap2Answer,right_answer_gap2)){
				tv_my_answer.setTextColor(this.getActivity().getResources().getColor(R.color.tv_green));
			}else{
				tv_my_answer.setTextColor(this.getActivity().getResources().getColor(R.color.tv_red));
			}

			
			break;
		}

	}

	/**
	 * Runs at most once, because it sets isClickAnalay and clears enClickable, which its guard
	 * checks. It reveals the analysis views, fills the answer panel by question type, computes
	 * yOffset from measured heights and posts the scroll. The type "1" student letter is
	 * upper-cased before comparison, while type "4" compares it as stored.
	 */
	public void analizy() {
		if (enClickable && !isClickAnalay) {
			MobclickAgent.onEvent(getActivity(), "TPO", "解析");
			analis_line.setVisibility(View.VISIBLE);
			jiexi.setVisibility(View.VISIBLE);
			tv_questionType.setVisibility(View.VISIBLE);

			lv_choice.smoothScrollToPosition(myChoiceListViewAdapter.getCount() - 1);
			isClickAnalay = true;
			enClickable = false;
			ll_answer.setVisibility(View.VISIBLE);
			if ("1".equals(content.content.question_type)) {
				//show答案
				String answer = content.content.answer.get(0);
				String mAnswer = null;
				if(GloableParameters.answers.get(fmNum)!=null){
					mAnswer = GloableParameters.answers.get(fmNum).get(0).toUpperCase();
				}
				
				showSingleAnalysis(answer, mAnswer);
				//显示完答案之后
				yOffset = rl_promot.getMeasuredHeight() + lv_choice.getMeasuredHeight();
			} else if ("2".equals(content.content.question_type)) {
				 List<String> answers = content.content.answer;
				 List<String> mAnswers = GloableParameters.answers.get(fmNum);
				 showMultipleAnalysis(answers, mAnswers);
				 yOffset = rl_promot.getMeasuredHeight() + lv_choice.getMeasuredHeight();
			} else if ("3".equals(content.content.question_type)) {
				showComplexAnalysis();
				// Type "3" also adds the height of the two-box bar.
				yOffset = rl_promot.getMeasuredHeight()+ ll_btn_two.getMeasuredHeight() + lv_choice.getMeasuredHeight();

			} else if ("4".equals(content.content.question_type)) {
				String answer = content.content.answer.get(0);
				String mAnswer = null;
				if(GloableParameters.answers.get(fmNum)!=null){
					mAnswer = GloableParameters.answers.get(fmNum).get(0);
				}
				showGapAnalysis(answer, mAnswer);
				yOffset = rl_promot.getMeasuredHeight()+ rl_container.getMeasuredHeight();
			}

			// Posting defers the scroll to a later turn of the main loop instead of scrolling
			// inside this call.
			handler.post(runnable);
		}

	}

	/**
	 * Casts child 0 of the root to ScrollView and smoothly scrolls it vertically to yOffset.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			((ScrollView) view.getChildAt(0)).smoothScrollTo(0, yOffset);

		}

	};

	/**
	 * Recolours both boxes one character at a time. A character found in the matching correct list
	 * is wrapped in a green font tag, and any other character, including "_" slots and spaces, is
	 * wrapped in red; Html.fromHtml then parses the result. For left text "B _ " and answer1 [B,
	 * D], B is green while "_" and both spaces are red. It then refreshes the list and fills the
	 * answer panel for the active box the same way onClick does.
	 */
	private void showComplexAnalysis() {
		List<String> gap1rAnswers = content.content.answer1;
		List<String> gap2rAnswers = content.content.answer2;
		// 左侧gap框answer1
		String tvLeftValue = "";
		String tLeftValue = tv_left_box.getText().toString();
		char[] lChars = tLeftValue.toCharArray();
		List<String> leftValues = new ArrayList<String>();
		for (int i = 0; i < lChars.length; i++) {
			leftValues.add(lChars[i] + "");
		}
		for (int j = 0; j < leftValues.size(); j++) {
			if (gap1rAnswers.contains(leftValues.get(j))) {
				tvLeftValue += "<font color='green'>" + leftValues.get(j)
						+ "</font>";
			} else {
				tvLeftValue += "<font color='red'>" + leftValues.get(j)
						+ "</font>";
			}
		}
		tv_left_box.setText(Html.fromHtml(tvLeftValue));
		// 右侧gap框answer2
		String tvRightValue = "";
		String tRightValue = tv_right_box.getText().toString();
		char[] rChars = tRightValue.toCharArray();
		List<String> rightValues = new ArrayList<String>();
		for (int i = 0; i < rChars.length; i++) {
			rightValues.add(rChars[i] + "");
		}
		for (int j = 0; j < rightValues.size(); j++) {
			if (gap2rAnswers.contains(rightValues.get(j))) {
				tvRightValue += "<font color='green'>" + rightValues.get(j)
						+ "</font>";
			} else {
				tvRightValue += "<font color='red'>" + rightValues.get(j)
						+ "</font>";
			}
		}
		tv_right_box.setText(Html.fromHtml(tvRightValue));
		myChoiceListViewAdapter.notifyDataSetChanged();
		String my_answer = "你的答案：";
		String right_answer = "正确答案：";
		// 做左侧box的时候
		if (!isLeftOrRight) {
			ll_answer.setVisibility(View.VISIBLE);
			List<String> mGap1Answers = GloableParameters.mGap1Answers.get(fmNum);
			if (mGap1Answers != null) {
				for (int i = 0; i < mGap1Answers.size(); i++) {
					my_answer += mGap1Answers.get(i) + " ";
				}
			}
			

			if (TextUtils.isEmpty(my_answer) || !my_answer.contains("N")) {
				tv_my_answer.setText(my_answer);
			} else {
				tv_my_answer.setText(R.string.your_answer);
			}

			for (int i = 0; i < content.content.answer1.size(); i++) {
				right_answer += content.content.answer1.get(i) + " ";
			}
			tv_right_answer.setText(right_answer);
			if (isComplexRightOrWrong(GloableParameters.mGap1Answers.get(fmNum),content.content.answer1)) {
				tv_my_answer.setTextColor(this.getActivity().getResources()
						.getColor(R.color.tv_green));
			} else {
				tv_my_answer.setTextColor(this.getActivity().getResources()
						.getColor(R.color.tv_red));
			}
		} else {
			ll_answer.setVisibility(View.VISIBLE);
			List<String> mGap2Answers = GloableParameters.mGap2Answers.get(fmNum);
			
			if (mGap2Answers != null) {
				for (int i = 0; i < mGap2Answers.size(); i++) {
					my_answer += mGap2Answers.get(i) + " ";
				}
			}
			if (TextUtils.isEmpty(my_answer) || !my_answer.contains("N")) {
				tv_my_answer.setText(my_answer);
			} else {
				tv_my_answer.setText(R.string.your_answer);
			}

			for (int i = 0; i < content.content.answer2.size(); i++) {
				right_answer += content.content.answer2.get(i) + " ";
			}
			tv_right_answer.setText(right_answer);
			if (isComplexRightOrWrong(GloableParameters.mGap2Answers.get(fmNum),content.content.answer2 )) {
				tv_my_answer.setTextColor(this.getActivity().getResources()
						.getColor(R.color.tv_green));
			} else {
				tv_my_answer.setTextColor(this.getActivity().getResources()
						.getColor(R.color.tv_red));
			}
		}

	}


	private boolean isGap1HasTheAnswer(int position) {
		List<String> gap1rAnswers = content.content.answer1;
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
		default:
			break;
		}
		return gap1rAnswers.contains(value);
	}

	private boolean isGap2HasTheAnswer(int position) {
		List<String> gap2rAnswers = content.content.answer2;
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
		default:
			break;
		}
		return gap2rAnswers.contains(value);
	}

	/**
	 * Lists the picked letters unless they include n or N, lists every correct letter, and then
	 * colours the student line. The line is green only when both lists exist, have the same size
	 * and every correct letter was picked. Correct [A, C] with picks [C, A] is green; picks [A, B]
	 * or just [A] are red, as is no answer.
	 */
	private void showMultipleAnalysis(List<String> answers, List<String> mAnswers) {
		String myAnswer = "你的答案：";
		String rightAnswer = "正确答案：";
		List<Boolean> bList = new ArrayList<Boolean>();
		// 显示自己的答案
		if (mAnswers != null && mAnswers.size() > 0) {
			// Letters are listed only when neither n nor N is among them; otherwise just the
			// prefix is shown.
			if (!mAnswers.contains("n") && !mAnswers.contains("N")) {
				for (int i = 0; i < mAnswers.size(); i++) {
					myAnswer += " " + mAnswers.get(i);
				}
			}
		}
		if (!myAnswer.equals("N")) {
			tv_my_answer.setText(myAnswer);
		}

		// 显示正确答案
		if (answers != null && answers.size() > 0) {
			for (int i = 0; i < answers.size(); i++) {
				rightAnswer += " " + answers.get(i);
			}
		}
		tv_right_answer.setText(rightAnswer);

		// 设置颜色
		if (answers != null && mAnswers != null) {
			
			 if (answers.size() == mAnswers.size()) {
			 for (int i = 0; i < answers.size(); i++) {
				 if (!mAnswers.contains(answers.get(i))) {
					 bList.add(false);
				 }
			 }
			 } else {
			 bList.add(false);
			 }

		} else {
			bList.add(false);
		}
		if (bList.contains(false)) {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		} else {
			tv_my_answer
					.setTextColor(getResources().getColor(R.color.tv_green));
		}
		myChoiceListViewAdapter.notifyDataSetChanged();

	}

	private boolean isMultipleHasTheAnswer(int position) {
		List<String> answers = content.content.answer;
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
		default:
			break;
		}
		return answers != null && answers.size() > 0
				&& answers.contains(value);
	}

	/**
	 * Shows the last character of each answer, colours the student line by exact string equality,
	 * and marks the icons: the correct icon turns green and, when the pick is wrong, the picked
	 * icon turns red. Letters other than A, B and C map to the fourth icon. For correct C and
	 * picked A, icon 2 turns green and icon 0 red. All icons are then made non-clickable so the
	 * choice cannot change after the analysis.
	 */
	private void showGapAnalysis(String rightAnswer, String mAnswer) {
		if (!TextUtils.isEmpty(mAnswer)) {
			tv_my_answer.setText("你的答案："
					+ mAnswer.substring(mAnswer.length() - 1, mAnswer.length()));
		} else {
			tv_my_answer.setText("你的答案： ");
		}
		if (rightAnswer.equals(mAnswer)) {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_green));
		} else {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		}
		tv_right_answer.setText("正确答案："
				+ rightAnswer.substring(rightAnswer.length() - 1,
						rightAnswer.length()));
		if (rightAnswer.equals(mAnswer)) {
			// 对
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
			// 正确答案绿色对勾
			if (rightAnswer.equals("A")) {

				ivList.get(0).setImageResource(R.drawable.btn_a_right);
			} else if (rightAnswer.equals("B")) {

				ivList.get(1).setImageResource(R.drawable.btn_b_right);
			} else if (rightAnswer.equals("C")) {

				ivList.get(2).setImageResource(R.drawable.btn_c_right);
			} else {

				ivList.get(3).setImageResource(R.drawable.btn_d_right);
			}
			// 把自己的答案标记为红色
			if (!TextUtils.isEmpty(mAnswer)) {
				if (mAnswer.equals("A")) {

					ivList.get(0).setImageResource(R.drawable.btn_a_wrong);
				} else if (mAnswer.equals("B")) {

					ivList.get(1).setImageResource(R.drawable.btn_b_wrong);
				} else if (mAnswer.equals("C")) {

					ivList.get(2).setImageResource(R.drawable.btn_c_wrong);
				} else {

					ivList.get(3).setImageResource(R.drawable.btn_d_wrong);
				}
			}

		}
		for (int i = 0; i < ivList.size(); i++) {
			ivList.get(i).setClickable(false);
		}

	}

	/**
	 * Treats an empty answer or "N" as unanswered, shows the last character of each answer and
	 * colours by exact equality with the correct letter. The option icons are repainted by the
	 * adapter, because notifyDataSetChanged runs after analizy has already set isClickAnalay.
	 */
	private void showSingleAnalysis(String rightAnswer, String mAnswer) {
		if (!TextUtils.isEmpty(mAnswer) && !mAnswer.equals("N")) {
			tv_my_answer.setText("你的答案："
					+ mAnswer.substring(mAnswer.length() - 1, mAnswer.length()));
		} else {
			tv_my_answer.setText("你的答案： ");
		}
		if (rightAnswer.equals(mAnswer)) {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_green));
		} else {
			tv_my_answer.setTextColor(getResources().getColor(R.color.tv_red));
		}
		tv_right_answer.setText("正确答案："
				+ rightAnswer.substring(rightAnswer.length() - 1,
						rightAnswer.length()));
		myChoiceListViewAdapter.notifyDataSetChanged();

	}

	/**
	 * Overwrites the position read from the arguments.
	 */
	public void putPosition(int position) {
		this.position = position;
	}

	@Override
	public void onDestroyView() {
		Logger.i(TAG, "TpoReadExerciseTypeWrongBaseFragment的View被销毁");

		super.onDestroyView();
	}


	private void setDrawable(int id) {
		Drawable answer = getActivity().getResources().getDrawable(id);
		answer.setBounds(0, 0, answer.getMinimumWidth(),
				answer.getMinimumHeight());
	}

	/**
	 * Entry point for option taps, doing nothing once analizy has cleared enClickable. Types "1"
	 * and "4" keep a single letter, type "2" toggles letters, and type "3" fills or empties the
	 * active box.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (enClickable) {
			if ("1".equals(content.content.question_type)
					|| "4".equals(content.content.question_type)) {
				// Tapping the already selected option does nothing. A new pick stores one letter
				// under fmNum, clears all flags and sets only this one. Only positions 0..3 are
				// handled.
				if (!boolList.get(position)) {
					if (position == 0) { // A
						values.clear();
						values.add("A");
						GloableParameters.answers.put(fmNum, values);
						setBoolListFalse();
						boolList.set(position, true);
						myChoiceListViewAdapter.notifyDataSetChanged();

						Logger.i(TAG, "answersize=" + GloableParameters.answers.size());
					} else if (position == 1) {// B
						values.clear();
						values.add("B");
						GloableParameters.answers.put(fmNum, values);
						setBoolListFalse();
						boolList.set(position, true);
						myChoiceListViewAdapter.notifyDataSetChanged();

						Logger.i(TAG, "answersize=" + GloableParameters.answers.size());
					} else if (position == 2) {// C
						values.clear();
						values.add("C");
						GloableParameters.answers.put(fmNum, values);
						setBoolListFalse();
						boolList.set(position, true);
						myChoiceListViewAdapter.notifyDataSetChanged();

						Logger.i(TAG, "answersize=" + GloableParameters.answers.size());
					} else if (position == 3) {// D
						values.clear();
						values.add("D");
						GloableParameters.answers.put(fmNum, values);
						setBoolListFalse();
						boolList.set(position, true);
						myChoiceListViewAdapter.notifyDataSetChanged();

						Logger.i(TAG, "answersize=" + GloableParameters.answers.size());
					}
				}

			} else if ("2".equals(content.content.question_type)) {

				// modifyStates flips this option's flag and isContains flips its letter in values,
				// so both toggle together. Tapping A, then C, then A leaves values as [C].
				modifyStates(position);
				String s;
				if (position == 0) { // A
					s = "A";
					isContains(s, position);

				} else if (position == 1) {// B
					s = "B";
					isContains(s, position);
				} else if (position == 2) {// C
					s = "C";
					isContains(s, position);

				} else if (position == 3) {// D
					s = "D";
					isContains(s, position);

				} else if (position == 4) {// E
					s = "E";
					isContains(s, position);

				} else if (position == 5) {// F
					s = "F";
					isContains(s, position);

				} else if (position == 6) {// G
					s = "G";
					isContains(s, position);

				}
				GloableParameters.answers.put(fmNum, values);
				myChoiceListViewAdapter.notifyDataSetChanged();

			} else {
				// Type "3": the letter goes into whichever box is active. modifyStates flips the
				// flag first, so a true flag afterwards means this tap adds the letter and false
				// means it removes it.
				char cValue='0';
				String choiceValue="";
				switch (position) {
				case 0:
					cValue='A';
					choiceValue="A";
					break;
				case 1:
					cValue='B';
					choiceValue="B";
					
					break;

				case 2:
					cValue='C';
					choiceValue="C";
					break;
				case 3:
					cValue='D';
					choiceValue="D";
					break;
				case 4:
					cValue='E';
					choiceValue="E";
					break;
				case 5:
					cValue='F';
					choiceValue="F";
					break;
				case 6:
					cValue='G';
					choiceValue="G";
					break;
				default:
					break;
				}
				if (!isLeftOrRight) {
					
					// Blocked positions are either placed in the right box or locked because the
					// left box is full.
					if (!isClickableLeftMap.get(position)) {
						ToastUtil.show(getActivity(), "选择框已满或选项已被选，请先移除再重选");
						return;
					}
					modifyStates(position);
					// While the box has room, an add passes the box text, "_" and the letter to
					// CcUtils.replaceUnderlineforComplex and shows the result. It also records the
					// letter in choiceGap1 and mGap1Answers and marks the position with code 1.
					if (complexLeftClickNum < complexLeftNum) {
					
						if (boolList.get(position)) {
							complexLeftClickNum++;
						
							String left_value = tv_left_box.getText()
									.toString();
							 left_value = CcUtils
									.replaceUnderlineforComplex(left_value,'_', cValue);
							tv_left_box.setText(left_value);
							choiceGap1.add(choiceValue);
							GloableParameters.mGap1Answers.put(
									fmNum, choiceGap1);
							complexBoolList.put(position, 1);
							hasChooseLeftList.add(position);
							//被选个数等于需选个数时，锁定已选项并切换其余选项的可点状态
							if(complexLeftClickNum==complexLeftNum){
								for (int j = 0; j < hasChooseLeftList.size(); j++) {											
									isClickableLeftMap.put(hasChooseLeftList.get(j), false);
								}								
								for (int j = 0; j < isClickableLeftMap.size(); j++) {		
								
									
									if(!hasChooseLeftList.contains(j)){
										isClickableLeftMap.put(j, false);
									}else{
										isClickableLeftMap.put(j, true);
									}
								}
								
								
							}
							
						} else {
							// A removal while there is room lowers the count, passes the letter
							// and "_" to CcUtils.replaceChoiceforComplex, and drops the letter
							// from choiceGap1 and hasChooseLeftList.
							complexLeftClickNum--;
							
							
							String left_value = tv_left_box.getText()
									.toString();
							left_value = CcUtils
									.replaceChoiceforComplex(left_value,cValue, '_');
							tv_left_box.setText(left_value);
							choiceGap1.remove(choiceValue);
							complexBoolList.put(position, 0);
							hasChooseLeftList.remove((Integer) position);							
							// Deselecting unlocks every option not picked into the right box.
							for (int i = 0; i < isClickableLeftMap.size(); i++) {
								isClickableLeftMap.put(i, !hasChooseRightList.contains(i));
							}
						}
						
					} else {
						/**
						 * 有被选框内已满的情况下
						 */
						complexLeftClickNum--;
						// When the box is full the clickable map lets only a placed letter
						// through, so this path is a removal. Continuing the example, tapping C
						// again drops the count from 2 to 1 and reopens every option not placed in
						// the right box.
						String left_value = tv_left_box.getText()
								.toString();
						 left_value = CcUtils
								.replaceChoiceforComplex(left_value,cValue,'_');
						tv_left_box.setText(left_value);
						choiceGap1.remove(choiceValue);
						complexBoolList.put(position, 0);
						hasChooseLeftList.remove((Integer) position);
						for (int i = 0; i < isClickableLeftMap.size(); i++) {
							isClickableLeftMap.put(i, !hasChooseRightList.contains(i));
						}
					}
				
					

				} else {
					// Mirrors the left-box path using the right box, complexRightNum, choiceGap2,
					// mGap2Answers and code 2, with the left box's picks as the blocked set.
					if (!isClickableRightMap.get(position)) {
						ToastUtil.show(getActivity(), "选择框已满或选项已被选，请先移除再重选");
						return;
					}
					modifyStates(position);
					if (complexRightClickNum < complexRightNum) {
						if (boolList.get(position)) {
							// 有空，并且选中
							complexRightClickNum++;						
							
							String right_value = tv_right_box
									.getText().toString();
							right_value = CcUtils
									.replaceUnderlineforComplex(
											right_value, '_', cValue);
							tv_right_box.setText(right_value);
							choiceGap2.add(choiceValue);
							GloableParameters.mGap2Answers.put(
									fmNum, choiceGap2);

							complexBoolList.put(position, 2);
							hasChooseRightList.add(position);
							//被选个数等于需选个数时，锁定已选项并切换其余选项的可点状态
							if(complexRightClickNum==complexRightNum){					
								for (int j = 0; j < hasChooseRightList.size(); j++) {
									isClickableRightMap.put(hasChooseRightList.get(j), false);
								}								
								
								for (int j = 0; j < isClickableRightMap.size(); j++) {				
									if(!hasChooseRightList.contains(j)){
										isClickableRightMap.put(j, false);
									}else{
										isClickableRightMap.put(j, true);
									}
								}
							
							}
							

						} else {
							// 点重置，有空，未选中
							complexRightClickNum--;
							String right_value = tv_right_box
									.getText().toString();
							right_value = CcUtils
									.replaceUnderlineforComplex(
											right_value, cValue, '_');
							tv_right_box.setText(right_value);
							choiceGap2.remove(choiceValue);
							complexBoolList.put(position, 0);
							hasChooseRightList
									.remove((Integer) position);
							for (int i = 0; i < isClickableRightMap.size(); i++) {
								isClickableRightMap.put(i, !hasChooseLeftList.contains(i));
							}
						}
						

					} else {
						/**
						 * 有被选框内已满的情况下
						 */
						complexRightClickNum--;
						String right_value = tv_right_box.getText()
								.toString();
						right_value = CcUtils
								.replaceUnderlineforComplex(
										right_value, cValue, '_');
						tv_right_box.setText(right_value);
						choiceGap2.remove(choiceValue);
						complexBoolList.put(position, 0);
						hasChooseRightList.remove((Integer) position);
						for (int i = 0; i < isClickableRightMap.size(); i++) {
							isClickableRightMap.put(i, !hasChooseLeftList.contains(i));
						}

					}
					

				}
				// One refresh after any box change repaints every row from the active box's saved
				// letters.
				myChoiceListViewAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Toggles s in values: removes it when present and otherwise appends it.
	 */
	private void isContains(String s, int position) {
		if (values.contains(s)) {
			values.remove(s);
		} else {
			values.add(s);
		}
	}

	/**
	 * Clears all seven flags, relying on the seven entries created in init.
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
	 * Flips one flag. onItemClick reads the flipped value to tell an add from a removal.
	 */
	public void modifyStates(int position) {
		if (!boolList.get(position)) {
			boolList.set(position, true);
		} else {
			boolList.set(position, false);
		}
	}
	/**
	 * Starts Umeng page tracking under the host activity's class name. onPause ends it under the
	 * same name, so the two calls pair up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getActivity().getClass().getName());
	}
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getActivity().getClass().getName());
	}
	//mAnswers 学生的答案
	private boolean isComplexRightOrWrong(List<String> mAnswers, List<String> answers){
		List<Boolean> bList=new ArrayList<Boolean>();
		boolean answerValue=false;
		if(mAnswers!=null){
			if(mAnswers.size()==answers.size()){
				for (int i = 0; i < mAnswers.size(); i++) {
					if(!answers.contains(mAnswers.get(i))){
						bList.add(false);
					}
				}
			}else{
				bList.add(false);
			}
			if(!bList.contains(false)){
				answerValue=true;
			}else{
				answerValue=false;
			}
		}else{
			answerValue=false;
		}		
		return answerValue;
		
	}
	/**
	 * Converts dp to pixels with the display density, adding 0.5 before the int cast to round to
	 * the nearest pixel. For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
	 */
	private int dip2px(int dip) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
