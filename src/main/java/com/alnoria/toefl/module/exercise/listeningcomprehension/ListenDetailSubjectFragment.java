/*
 * Shows one question of a listening exercise inside ListenDetailActivity and records the user's
 * taps as results. receiveMsg reads the question and its position from the fragment arguments, and
 * the cardinality then picks both the layout branch in setViewData and the tap handler in
 * onItemClick. Each handler grades the selection and stores a QuestionResults for the section
 * number in the activity's result map; sort questions also keep their tap order in
 * GloableParameters.tpoConAnswerMap under index. In analysis and review modes, showAnalysis reads
 * those stored results back to colour the user's answer, print the key and disable further taps.
 */
package com.alnoria.toefl.module.exercise.listeningcomprehension;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.Answer;
import com.alnoria.toefl.entity.ListenEntity;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.view.activities.listenvocabulary.BaseFragement;
import com.alnoria.toefl.view.adapters.LinstenDetailAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenDetailSubjectFragment extends BaseFragement implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout ll_listen_detail_subject_replay;
	private TextView tv_listen_detail_subject_number;
	private TextView tv_listen_detail_subject_question;
	private TextView tv_listen_detail_choose_number;
	private ImageView iv_listen_detail_subject_replay;
	private TextView tv_listen_detail_subject_choose;
	private NoScrollListView lv_listen_detail_subject_drag;
	private NoScrollListView lv_listen_detail_subject_ordinary;
	private View view_listen_detail_line;
	private View view_point_line;
	private TextView tv_listen_detail_subject_youranswer;
	private TextView tv_listen_detail_subject_rightanswer;
	private TextView tv_listen_detail_subject_answer_keys; // 解析
	private LinearLayout ll_lisen_detail_show_point;
	private LinearLayout ll_lisen_detail_point1;
	private LinearLayout ll_lisen_detail_point2;
	private LinearLayout ll_lisen_detail_point3;
	private TextView tv_lisen_detail_point1;
	private TextView tv_lisen_detail_point2;
	private TextView tv_lisen_detail_point3;

	/**
	 * Built in setViewData for every cardinality, so setListener's item clicks and showAnalysis
	 * both rely on setViewData having run first.
	 */
	public LinstenDetailAdapter adapter;
	private ListenDetailActivity mContext;
	/**
	 * Question read from the "entity" argument; its cardinality, answer key and options drive
	 * every branch below.
	 */
	private TpoQuestionOption entity;

	private int section_number;
	private int size;
	private int index;
	private Bundle bundle;
	private String filePath;
	private String xmlFilePath;
	private String title;
	private int type;

	private String audioFolder;
	/**
	 * Letters the user has picked, shared by the multiple, sort and direct-multiple handlers and
	 * rebuilt from the stored answer in showAnalysis.
	 */
	List<String> userChoose = new ArrayList<String>();
	private Answer answer = new Answer();

	/**
	 * 展示类型（是新题还是，解析模式）0为正常模式，1为解析模式，2为查看错题模式
	 */
	private int mShowType;

	/**
	 * Maps list row positions 0 to 6 to answer letters; getPosition is the inverse.
	 */
	private String[] ABC = new String[] { "A", "B", "C", "D", "E", "F", "G" };

	@Override
	protected int loadViewLayout() {
		// Arguments must be read before choosing a layout, because index and size come from them;
		// when index equals size the fragment shows the last-page layout instead of a question.
		receiveMsg();
		if (index == size) {
			return R.layout.fragment_listen_detail_lastpage;
		} else {
			return R.layout.activity_listen_detail_subject_scrollview;
		}
	}

	@Override
	protected void findView(View view) {
		tv_listen_detail_subject_number = (TextView) view.findViewById(R.id.tv_listen_detail_subject_number);
		tv_listen_detail_subject_question = (TextView) view.findViewById(R.id.tv_listen_detail_subject_question);
		tv_listen_detail_choose_number = (TextView) view.findViewById(R.id.tv_listen_detail_choose_number);
		ll_listen_detail_subject_replay = (LinearLayout) view.findViewById(R.id.ll_listen_detail_subject_replay);
		ll_lisen_detail_show_point = (LinearLayout) view.findViewById(R.id.ll_lisen_detail_show_point);
		ll_lisen_detail_point1 = (LinearLayout) view.findViewById(R.id.ll_lisen_detail_point1);
		ll_lisen_detail_point2 = (LinearLayout) view.findViewById(R.id.ll_lisen_detail_point2);
		ll_lisen_detail_point3 = (LinearLayout) view.findViewById(R.id.ll_lisen_detail_point3);
		iv_listen_detail_subject_replay = (ImageView) view.findViewById(R.id.iv_listen_detail_subject_replay);
		tv_listen_detail_subject_choose = (TextView) view.findViewById(R.id.tv_listen_detail_subject_choose);
		lv_listen_detail_subject_drag = (NoScrollListView) view.findViewById(R.id.lv_listen_detail_subject_drag);
		lv_listen_detail_subject_ordinary = (NoScrollListView) view.findViewById(R.id.lv_listen_detail_subject_ordinary);
		view_listen_detail_line = view.findViewById(R.id.view_listen_detail_line);
		view_point_line = view.findViewById(R.id.view_point_line);
		tv_listen_detail_subject_youranswer = (TextView) view.findViewById(R.id.tv_listen_detail_subject_youranswer);
		tv_listen_detail_subject_rightanswer = (TextView) view.findViewById(R.id.tv_listen_detail_subject_rightanswer);
		tv_listen_detail_subject_answer_keys = (TextView) view.findViewById(R.id.tv_listen_detail_subject_answer_keys);

		tv_lisen_detail_point1 = (TextView) view.findViewById(R.id.tv_lisen_detail_point1);
		tv_lisen_detail_point2 = (TextView) view.findViewById(R.id.tv_lisen_detail_point2);
		tv_lisen_detail_point3 = (TextView) view.findViewById(R.id.tv_lisen_detail_point3);
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);

		view_bottom_position = view.findViewById(R.id.view_bottom_position);

		sl = (ScrollView) view.findViewById(R.id.sl);
	}

	@Override
	protected void setListener() {
		ll_listen_detail_subject_replay.setOnClickListener(this);
		lv_listen_detail_subject_drag.setOnItemClickListener(this);
		lv_listen_detail_subject_ordinary.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		setViewData();
		// Analysis needs the adapter that setViewData creates, so it runs second; mode 0 leaves
		// the lists clickable.
		if (mShowType == 1 || mShowType == 2) {
			showAnalysis();

		}
		view_bottom_position.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_listen_detail_subject_replay:// 重播
			// Posts the rehear URL together with the replay icon on the default EventBus, leaving
			// playback to whichever subscriber handles ListenEntity.
			ListenEntity entity = new ListenEntity();
			entity.setAudioPath(this.entity.getRehear_url());
			entity.setIv(iv_listen_detail_subject_replay);
			EventBus.getDefault().post(entity);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String question_types = entity.getCardinality();
		if ("single".equals(question_types)) {
			// The selected flag is the row's state before this tap, and each handler toggles from
			// it.
			setChoose(position, (Boolean) adapter.getListselected().get(position));
		} else if ("sort".equals(question_types)) {
			setMutiChoose(position, (Boolean) adapter.getListselected().get(position));
			// The answer in tap order, which showAnalysis reads back.
			GloableParameters.tpoConAnswerMap.put(index, userChoose);
			StringBuilder sb = new StringBuilder();
			int answerSize = entity.getAnswer().size();
			// Prints one slot per key letter, filling picks in tap order and underscores for the
			// rest; with a three-letter key and picks [B], the prompt ends "B _ _ ".
			for (int i = 0; i < answerSize; i++) {
				if (userChoose.size() > i) {
					sb.append(userChoose.get(i) + " ");
				} else {
					sb.append("_ ");
				}
			}
			tv_listen_detail_subject_choose.setText("请按顺序选择：" + sb.toString());

		} else if ("directMultiple".equals(question_types)) {// 直接多选题
			setDirectMultipleChoose(position, (Boolean) adapter.getListselected().get(position));
		} else {// 多选题
			// Any cardinality not matched above, including "complex", is graded here as multiple
			// choice.
			setMutiChoose(position, (Boolean) adapter.getListselected().get(position));
		}
	}

	private void receiveMsg() {
		mContext = (ListenDetailActivity) getActivity();
		bundle = getArguments();
		if (bundle != null) {
			index = bundle.getInt("index");
			size = bundle.getInt("size");
			entity = (TpoQuestionOption) bundle.getSerializable("entity");
			filePath = bundle.getString(Constant.tpoMediaPath);
			xmlFilePath = bundle.getString(Constant.xmlContent);
			title = bundle.getString("title");
			type = bundle.getInt("type");
			section_number = bundle.getInt("section_number");
			// Falls back to 0, normal answering mode, when the caller passes no showType.
			mShowType = bundle.getInt("showType", 0); // 默认 参数名，值为没有的话的默认值
		}
	}

	private int height;

	private void setViewData() {

		lv_listen_detail_subject_ordinary.setFocusable(false);// 设置为非聚集
		lv_listen_detail_subject_drag.setFocusable(false);
		// Section numbers count from 0, so section 0 is shown as "1.".
		tv_listen_detail_subject_number.setText((section_number + 1) + ".");
		tv_listen_detail_subject_question.setText(entity.getPrompt());
		String rehear_url = entity.getRehear_url();
		if (!TextUtils.isEmpty(rehear_url)) {// 如果音频地址为空就不显示播放按钮
			ll_listen_detail_subject_replay.setVisibility(View.VISIBLE);
		} else {
			ll_listen_detail_subject_replay.setVisibility(View.GONE);
		}

		String analysis = entity.getAnalysis();

		tv_listen_detail_subject_answer_keys.setText("对应原文" + "\n" + "\n" + analysis);
		String question_types = entity.getCardinality();
		// The last constructor argument selects the adapter's mode: 0 single, 2 complex, 3 sort, 4
		// direct multiple, 1 anything else.
		if ("single".equals(question_types)) {
			adapter = new LinstenDetailAdapter(getActivity(), entity, index, 0);
			lv_listen_detail_subject_ordinary.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lv_listen_detail_subject_drag.setVisibility(View.GONE);
		} else if ("complex".equals(question_types)) {
			adapter = new LinstenDetailAdapter(getActivity(), entity, index, 2);
			lv_listen_detail_subject_drag.setAdapter(adapter);
			lv_listen_detail_subject_drag.setVisibility(View.VISIBLE);
			lv_listen_detail_subject_ordinary.setVisibility(View.GONE);
			ll_lisen_detail_show_point.setVisibility(View.VISIBLE);
			// Complex questions list their option texts in up to three point rows; one option
			// shows one row, two show two and hide the separator line, and otherwise the first
			// three options fill all three rows.
			if (entity.getOption().size() == 1) {
				ll_lisen_detail_point1.setVisibility(View.VISIBLE);
				ll_lisen_detail_point2.setVisibility(View.GONE);
				ll_lisen_detail_point3.setVisibility(View.GONE);
				tv_lisen_detail_point1.setText(entity.getOption().get(0).trim());
			} else if (entity.getOption().size() == 2) {
				ll_lisen_detail_point1.setVisibility(View.VISIBLE);
				ll_lisen_detail_point2.setVisibility(View.VISIBLE);
				ll_lisen_detail_point3.setVisibility(View.GONE);
				view_point_line.setVisibility(View.GONE);
				tv_lisen_detail_point1.setText(entity.getOption().get(0).trim());
				tv_lisen_detail_point2.setText(entity.getOption().get(1).trim());
			} else {
				ll_lisen_detail_point1.setVisibility(View.VISIBLE);
				ll_lisen_detail_point2.setVisibility(View.VISIBLE);
				ll_lisen_detail_point3.setVisibility(View.VISIBLE);
				tv_lisen_detail_point1.setText(entity.getOption().get(0).trim());
				tv_lisen_detail_point2.setText(entity.getOption().get(1).trim());
				tv_lisen_detail_point3.setText(entity.getOption().get(2).trim());
			}
		} else if ("sort".equals(question_types)) {// 排序题
			lv_listen_detail_subject_drag.setVisibility(View.GONE);
			lv_listen_detail_subject_ordinary.setVisibility(View.VISIBLE);
			adapter = new LinstenDetailAdapter(getActivity(), entity, index, 3);
			lv_listen_detail_subject_ordinary.setAdapter(adapter);
			tv_listen_detail_subject_choose.setVisibility(View.VISIBLE);
			setSortView();

		} else if ("directMultiple".equals(question_types)) {// 直接多选题
			tv_listen_detail_choose_number.setVisibility(View.VISIBLE);
			// The prompt tells the user how many answers to click, which is the size of the answer
			// key, e.g. "  Click on 2 answers".
			int rightNumber = entity.getAnswer().size();
			tv_listen_detail_choose_number.setText("  Click on " + rightNumber + " answers");
			lv_listen_detail_subject_drag.setVisibility(View.GONE);
			adapter = new LinstenDetailAdapter(getActivity(), entity, index, 4);
			lv_listen_detail_subject_ordinary.setAdapter(adapter);
		} else {// 多选题
			lv_listen_detail_subject_drag.setVisibility(View.GONE);
			adapter = new LinstenDetailAdapter(getActivity(), entity, index, 1);
			lv_listen_detail_subject_ordinary.setAdapter(adapter);
		}
	}

	/**
	 * 处理单选题
	 */
	private void setChoose(int checkPosition, boolean flag) {
		// A tap on the row that is already selected does nothing, so the single choice cannot be
		// cleared, only moved. Otherwise the selection is reset to this row, and the letter is
		// graded 1 when it equals the first key entry and 2 when it does not; e.g. tapping row 2
		// records "C", which is correct when the key is "C".
		if (!(Boolean) adapter.getListselected().get(checkPosition)) { // 如果不是用户点中的，则重置选中
			adapter.resetModifyStates();
			adapter.modifyStates(checkPosition);
			ListenTypePostEntity.QuestionResults questionResultsBean = new ListenTypePostEntity.QuestionResults();
			questionResultsBean.setSection_number(section_number);
			questionResultsBean.setAnswer(ABC[checkPosition]);
			if (ABC[checkPosition].equals(entity.getAnswer().get(0))) {
				questionResultsBean.setIs_correct(1);
			} else {
				questionResultsBean.setIs_correct(2);
			}
			mContext.addQuestionResult(section_number, questionResultsBean);
		}
	}

	/**
	 * 处理多选题和排序题
	 */
	private void setMutiChoose(int position, boolean flag) {
		// A row that was selected loses its letter and an unselected row appends one, so
		// userChoose stays in tap order until it is sorted below.
		if (flag) {
			userChoose.remove(ABC[position]);
		} else {
			userChoose.add(ABC[position]);
		}
		adapter.modifyStates(position);
		// Reuses the activity's existing result for this section when there is one, so repeated
		// taps update a single entry.
		ListenTypePostEntity.QuestionResults result = mContext.getQuestionResults().get(section_number);
		if (result == null) {
			result = new ListenTypePostEntity.QuestionResults();
			result.setSection_number(section_number);
		}
		// For multiple choice, sorting makes the stored answer independent of tap order. For
		// example, tapping C then A gives "A|C", which matches only if the entity's answer list is
		// also held in letter order. Sort questions keep the tap order.
		if (!"sort".equals(entity.getCardinality())) {
			Collections.sort(userChoose);
		}
		String userAnswer = listToString(userChoose);
		// The answer is the letters joined by "|" and is graded 1 only on an exact string match
		// with the joined key, otherwise 2.
		if (listToString(entity.getAnswer()).equals(userAnswer)) {//答案正确
			result.setIs_correct(1);
		} else {
			result.setIs_correct(2);
		}
		result.setAnswer(userAnswer);
		mContext.addQuestionResult(section_number, result);
	}

	/**
	 * 直接多选题，
	 */
	private void setDirectMultipleChoose(int position, boolean flag) {
		// At most as many letters as the key holds can be picked. Once that many are picked, taps
		// on unselected rows return before anything changes, and the second modifyStates argument
		// is false only for the tap that fills the last slot. With a two-letter key, A gives true,
		// B gives false and C is ignored.
		int rightNumber = entity.getAnswer().size();
		ListenTypePostEntity.QuestionResults result = mContext.getQuestionResults().get(section_number);
		if (result == null) {
			result = new ListenTypePostEntity.QuestionResults();
			result.setSection_number(section_number);
		}
		if (flag) {
			userChoose.remove(ABC[position]);
			adapter.modifyStates(position, true);

		} else {
			if (userChoose.size() == rightNumber) {
				return;
			}
			userChoose.add(ABC[position]);
			if (userChoose.size() < rightNumber) {
				adapter.modifyStates(position, true);
			} else {
				adapter.modifyStates(position, false);
			}
		}
		// Removing the last pick deletes the section's result, so the activity then holds no
		// answer for it.
		if (userChoose.size() > 0) {
			result.setAnswer(listToString(userChoose));
			result.setIs_correct(isCorrect(entity.getAnswer(), userChoose) ? 1 : 2);
			mContext.getQuestionResults().put(section_number, result);
		} else {
			mContext.getQuestionResults().remove(section_number);
		}
	}

	/**
	 * Sorts both lists in place, which also reorders the entity's answer list, and returns true
	 * when every key letter appears among the choices; key [C,A] with choices [A,C] gives true.
	 */
	private static boolean isCorrect(List<String> answer, List<String> choose) {
		Collections.sort(answer);
		Collections.sort(choose);
		return choose.containsAll(answer);
	}

	/**
	 * Joins the entries with "|" and drops the trailing separator; [A,C] gives "A|C" and an empty
	 * list gives "".
	 */
	private static String listToString(List<String> userChooseChar) {
		StringBuilder sb = new StringBuilder();
		for (String s : userChooseChar) {
			sb.append(s);
			sb.append("|");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	// 把"A，B"转换成为0，1位置
	private int getPosition(String choose) {
		switch (choose) {
		case "A":
			return 0;
		case "B":
			return 1;
		case "C":
			return 2;
		case "D":
			return 3;
		case "E":
			return 4;
		case "F":
			return 5;
		case "G":
			return 6;
		default:
			return -1;
		}
	}

	/**
	 * Shows the answer, key and source-text views and disables both lists. The result is looked up
	 * by the entity's own section number; green text marks a stored correct result, red a wrong or
	 * missing one.
	 */
	public ListenDetailSubjectFragment showAnalysis() {
		view_listen_detail_line.setVisibility(View.VISIBLE);
		tv_listen_detail_subject_youranswer.setVisibility(View.VISIBLE);
		tv_listen_detail_subject_rightanswer.setVisibility(View.VISIBLE);
		tv_listen_detail_subject_answer_keys.setVisibility(View.VISIBLE);
		// 禁止单选单选 多选控件的点击
		lv_listen_detail_subject_ordinary.setEnabled(false);
		lv_listen_detail_subject_drag.setEnabled(false);
		String question_Type = entity.getCardinality();
		ListenTypePostEntity.QuestionResults results = mContext.getQuestionResults().get(entity.getSection_number());//当前题的结果

		if ("single".equals(question_Type)) {
			final String rightContent = entity.getAnswer().get(0);
			// The key row is highlighted before and again after the user's wrong choice is drawn.
			adapter.handlerAnswer(getPosition(rightContent));
			if (results != null) {
				if (results.getIs_correct() == 1) {
					// A correct single answer prints the key letter, which is the same as the
					// user's choice in that case.
					tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#00b551'>你的答案："
							+ entity.getAnswer().get(0).toUpperCase() + "</font>"));
				} else {
					tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案："
							+ (TextUtils.isEmpty(results.getAnswer()) ? "" : results.getAnswer().toUpperCase())
							+ "</font>"));
					final String answer = results.getAnswer();
					if (results != null && !TextUtils.isEmpty(answer)) {
						adapter.handlerSingleUserSelect(answer);
					}
				}
			} else {//results == null代表答案缺失，按错误处理
				tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：</font>"));
			}
			tv_listen_detail_subject_rightanswer.setText("正确答案：" + rightContent);
			adapter.handlerAnswer(getPosition(rightContent));

		} else if ("complex".equals(question_Type)) {// 复杂选题中
			adapter.setRadioButtonNotClick();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < entity.getAnswer().size(); i++) {
				// Only the first character of each key entry is shown, joined into one string.
				String choose = entity.getAnswer().get(i).substring(0, 1);
				sb.append(choose);
			}
			tv_listen_detail_subject_rightanswer.setText("正确答案：" + sb.toString().toUpperCase());
			if (results != null) {
				if (results.getIs_correct() == 1) {
					tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#00b551'>你的答案："
							+ sb.toString() + "</font>"));

				} else {
					tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案："
							+ results.getAnswer() + "</font>"));
				}
			} else {//results == null代表答案缺失，按错误处理
				tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：</font>"));
			}

		} else if ("sort".equals(question_Type)) {// 排序题
			adapter.setRadioButtonNotClick();
			// Sort answers come from tpoConAnswerMap by index, not from the activity's results,
			// because onItemClick stores the tap order there.
			if (GloableParameters.tpoConAnswerMap.containsKey(index)) {
				StringBuilder sb = new StringBuilder();
				int rightnum = 0;
				for (int i = 0; i < GloableParameters.tpoConAnswerMap.get(index).size(); i++) {
					// Entries equal to "N" in any case are left out of the displayed answer but
					// still count in the length check below.
					if (!"N".equals(GloableParameters.tpoConAnswerMap.get(index)
							.get(i).toUpperCase())) {
						sb.append(GloableParameters.tpoConAnswerMap.get(index).get(i));
					}
					// An entry counts when it is the key's letter at the same position.
					if (i < entity.getAnswer().size() && entity.getAnswer().get(i).equals(GloableParameters.tpoConAnswerMap.get(index).get(i))) {
						rightnum++;
					}
				}
				// Green only when every key position matched and the user gave exactly as many
				// entries; key [B,A,C] with [B,A,C] gives three matches and green, while [B,C,A]
				// gives one and red.
				if (rightnum == entity.getAnswer().size() && rightnum == GloableParameters.tpoConAnswerMap.get(index).size()) {
					tv_listen_detail_subject_youranswer.setText(Html.fromHtml(
							"<font color='#00b551'>你的答案：" + sb.toString() + "</font>"));
				} else {
					tv_listen_detail_subject_youranswer.setText(Html.fromHtml(
							"<font color='#ff3c1f'>你的答案：" + sb.toString() + "</font>"));
				}
			} else {
				tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：</font>"));
			}
		} else {// 多选
			lv_listen_detail_subject_ordinary.setEnabled(false);
			final List<String> rightContent = entity.getAnswer();
			// userChoose is rebuilt from the stored answer by keeping every character except "|",
			// so "A|C" becomes [A,C]; this assumes single-character letters.
			userChoose.clear();
			if (results != null) {//答案正确或错误
				StringBuilder sb = new StringBuilder();
				final String userAnswer = results.getAnswer();
				if (!TextUtils.isEmpty(userAnswer)) {
					for (int i = 0; i < userAnswer.length(); i++) {
						if (userAnswer.charAt(i) != '|') {
							userChoose.add(String.valueOf(userAnswer.charAt(i)));
						}
					}
				}
				adapter.handlerUserSelect(userChoose);
				for (String right : userChoose) {
					sb.append(right);
				}
				if (results.getIs_correct() == 1) {
					tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#00b551'>你的答案："
							+ sb.toString().toUpperCase() + "</font>"));
				} else {
					tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案："
							+ sb.toString().toUpperCase() + "</font>"));
				}
			} else {//results == null代表答案缺失，按错误处理
				tv_listen_detail_subject_youranswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：</font>"));
			}

			// The key letters are joined with no separator for display, e.g. [A,C] shows "AC", and
			// then highlighted in the list.
			StringBuilder sb = new StringBuilder();// 设置正确答案
			for (String right : rightContent) {
				sb.append(right);
			}
			tv_listen_detail_subject_rightanswer.setText("正确答案：" + sb.toString().toUpperCase());
			adapter.handlerSelect(rightContent);
		}
		return null;

	}

	// 排序题部分代码
	private void setSortView() {
		// Prompt with no picks yet; onItemClick rewrites it with the slot string after each sort
		// tap.
		StringBuilder sb = new StringBuilder();
		sb.append("请按顺序选择：");
		tv_listen_detail_subject_choose.setText(sb.toString());
	}

	// 延时把 ScrollView 滚动到当前题目的底部
	public void scrolTo(){
			// The scroll target is 40dp plus the measured heights of the prompt, point rows, both
			// lists and the title, so it needs a completed layout pass, or the heights read as 0.
			int scrollHeight = SmartScale.dipTOPx(getActivity(), 40);
			int settingBarHeight = tv_listen_detail_subject_choose.getMeasuredHeight();
			int param2 = ll_lisen_detail_show_point.getMeasuredHeight();
			int param3= lv_listen_detail_subject_drag.getMeasuredHeight();
			int param4 = lv_listen_detail_subject_ordinary.getMeasuredHeight();
			int param5 = ll_title.getMeasuredHeight();
			height = scrollHeight + settingBarHeight + param2 + param3 + param4 + param5;

			// After 200 ms the posted runnable sends message 0, and handleMessage scrolls the
			// ScrollView to the stored height.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 200);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the height field set by the latest scrolTo call.
			sl.scrollTo(0, height);
		}
	};
	private LinearLayout ll_title;
	private View view_bottom_position;
	private ScrollView sl;
}
