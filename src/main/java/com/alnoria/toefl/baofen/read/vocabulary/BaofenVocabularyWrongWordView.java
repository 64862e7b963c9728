/*
 * Builds a review page for one previously wrong vocabulary question, showing its four options and
 * marking both the pick and the correct answer. status chooses the source: 0 reads
 * GloableParameters.wrongLists and 1 reads GloableParameters.wordsInfoList, both at index. Any
 * other value leaves the options blank and answer null. A tap disables all four rows, colours the
 * buttons, and one second later asks the exercise activity to scroll. Unlike the quiz page,
 * nothing about the pick is recorded.
 */
package com.alnoria.toefl.baofen.read.vocabulary;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;

/**
 * Holds the inflated layout rather than being a view, and listens to clicks on that layout's four
 * option rows.
 */
public class BaofenVocabularyWrongWordView implements View.OnClickListener {
	private Context mContext;
	private View vocabularyWordView;

	private String TAG = "VocabularyWrongWordView";
	/* 选择 的当前答案 */
	private String selectAnswer;
	private String answer;

	/* 选项 按钮 */
	private LinearLayout ll_a;
	private LinearLayout ll_b;
	private LinearLayout ll_c;
	private LinearLayout ll_d;
	/* 选项内容 */
	private TextView vocabulary_tv_a;
	private TextView vocabulary_tv_b;
	private TextView vocabulary_tv_c;
	private TextView vocabulary_tv_d;
	/* 答案  按钮 */
	private TextView tv_a_btn;
	private TextView tv_b_btn;
	private TextView tv_c_btn;
	private TextView tv_d_btn;

	private int flag = 0;
	private Dialog backDialog;

	private int wrongId;

	private int index;

	private int status;

	private int showIndex;

	private ArrayList<WordsInfo> list;

	private String wordsGroup;

	
	/**
	 * index, status and wordsGroup are stored before initView, which reads index and status.
	 * onClick then wires the rows that initView looked up.
	 */
	public BaofenVocabularyWrongWordView(Context context, int index, int status, String wordsGroup) {
		mContext = context;
		this.index = index;
		this.status = status;
		this.wordsGroup = wordsGroup;
		initView();
		onClick();
	}


	public View getView() {

		return vocabularyWordView;
	}

	private void initView() {
		vocabularyWordView = View.inflate(mContext, R.layout.baofen_vocabulary_word_layout, null);

		ll_a = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_a);
		ll_b = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_b);
		ll_c = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_c);
		ll_d = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_d);
		vocabulary_tv_a = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_a);
		vocabulary_tv_b = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_b);
		vocabulary_tv_c = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_c);
		vocabulary_tv_d = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_d);

		tv_a_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_a_btn);
		tv_b_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_b_btn);
		tv_c_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_c_btn);
		tv_d_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_d_btn);
		
		
		// The cast requires wrongLists to be an ArrayList at run time. list is assigned for every
		// status because handler2 uses its size whenever status is not 1.
		list = (ArrayList<WordsInfo>) GloableParameters.wrongLists;

		if(status==0){
			int i = index+1;
			
			int size = list.size();
			
			// With status 0, index must be a valid position in wrongLists and the item needs at
			// least four options. Options 0 to 3 fill rows A to D.
			answer = list.get(index).getValue();

			String a_content = (String) list.get(index).getList().get(0);
			String b_content = (String) list.get(index).getList().get(1);
			String c_content = (String) list.get(index).getList().get(2);
			String d_content = (String) list.get(index).getList().get(3);	
			if(a_content!=null){
				vocabulary_tv_a.setText(a_content);
			}
			if(b_content!=null){
				vocabulary_tv_b.setText(b_content);
			}
			if(c_content!=null){
				vocabulary_tv_c.setText(c_content);
			}
			if(d_content!=null){
				vocabulary_tv_d.setText(d_content);
			}
		}else if(status == 1){
			// status 1 reads the items that the quiz page collected from wrong answers, in the
			// order they were added.
			answer = GloableParameters.wordsInfoList.get(index).getValue();

			String a_content = (String) GloableParameters.wordsInfoList.get(index).getList().get(0);
			String b_content = (String) GloableParameters.wordsInfoList.get(index).getList().get(1);
			String c_content = (String) GloableParameters.wordsInfoList.get(index).getList().get(2);
			String d_content = (String) GloableParameters.wordsInfoList.get(index).getList().get(3);
			if(a_content!=null){
				vocabulary_tv_a.setText(a_content);
			}
			if(b_content!=null){
				vocabulary_tv_b.setText(b_content);
			}
			if(c_content!=null){
				vocabulary_tv_c.setText(c_content);
			}
			if(d_content!=null){
				vocabulary_tv_d.setText(d_content);
			}
		}

	}


	private void onClick() {
		ll_a.setOnClickListener(this);
		ll_b.setOnClickListener(this);
		ll_c.setOnClickListener(this);
		ll_d.setOnClickListener(this);
	}
	/**
	 * Bound to the constructing thread's looper. Scrolling is skipped at the last position of the
	 * list chosen by status, and once the exercise screen is destroyed.
	 */
	Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
			// Example: status 1 with three wrong items makes the last index 2, so pages 0 and 1
			// scroll on while page 2 stays put.
			if(index !=(status == 1 ? GloableParameters.wordsInfoList.size() : list.size())-1 && BaofenVocabularyExerciseActivity.getInstance() != null){
			
				BaofenVocabularyExerciseActivity.getInstance().setScoller();
			}
			
		};
	};
	
	/**
	 * There is no flag guard here; disabling the four rows is what stops a second tap. Styling
	 * happens before the delayed scroll is scheduled, so the colours show during the one-second
	 * wait.
	 */
	private void dealonClick(String select) {
		
		ll_a.setEnabled(false);
		ll_b.setEnabled(false);
		ll_c.setEnabled(false);
		ll_d.setEnabled(false);
		
		selectAnswer = select;
		setChooseBtn(select);
		new Thread() {
			public void run() {
				SystemClock.sleep(1000);
				handler2.sendEmptyMessage(0);
			};
		}.start();
		if(status == 0){
		}
	}





	/**
	 * The correct answer is painted last, so a right pick shows only the correct style. When
	 * answer is null, as with an unrecognised status, only the pick is marked.
	 */
	private void setChooseBtn(String select) {
		/* 
		 * 选中项背景颜色
		 * st_unchecked_3 代表选中项
		 * st_unchecked_4 代表正确项
		 */
		if("A".equals(select)){
			tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_3);
			tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("B".equals(select)){
			tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_3);
			tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("C".equals(select)){
			tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_3);
			tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("D".equals(select)){
			tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_3);
			tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		/* 正确答案背景颜色 */
		if("A".equals(answer)){
			tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_4);
			tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("B".equals(answer)){
			tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
			tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		}else if("C".equals(answer)){
			tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
			tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		}else if("D".equals(answer)){
			tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
			tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		}
	}

	/**
	 * Only the four option rows are wired on this page; it has no submit handling.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_a:
			dealonClick("A");
			break;
		case R.id.ll_b:
			dealonClick("B");

			break;
		case R.id.ll_c:
			dealonClick("C");

			break;
		case R.id.ll_d:
			dealonClick("D");
			break;

		default:
			break;
		}
	}

}
