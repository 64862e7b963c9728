/*
 * Shows one four-choice vocabulary question built from a WordsInfo. It grades the tapped option
 * against the answer, colours the chosen and correct buttons, and after a one-second pause either
 * reveals the submit row or posts an EventBus event. The constructor inflates the layout, fills
 * the option texts and wires every clickable view to this object's onClick. onClick routes option
 * taps to dealonclick, which locks the options and records the result. It then starts a background
 * thread that signals handler2 one second later. The submit button posts event codes through
 * EventBus and opens the login screen when the stored token equals Constant.NOT_LOGIN.
 */
package com.alnoria.toefl.onlinetest.read.vocabulary;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OnLineVocabularyEntity;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomDialog;

import de.greenrobot.event.EventBus;

public class OnLineVocabularyWordView implements View.OnClickListener {
    private static final String TAG = "VocabularyWordView";
    private LinearLayout ll_a;
    private LinearLayout ll_b;
    private LinearLayout ll_c;
    private LinearLayout ll_d;
    private TextView tv_a_btn;
    private TextView tv_b_btn;
    private TextView tv_c_btn;
    private TextView tv_d_btn;
    private TextView vocabulary_tv_a;
    private TextView vocabulary_tv_b;
    private TextView vocabulary_tv_c;
    private TextView vocabulary_tv_d;

    private LinearLayout ll_right;


    private View v_ine;

    private TextView submit;


    private View vocabularyWordView;
    private boolean clickable = false;
    private Context mContext;
    private int index;
    private WordsInfo wordsInfo;
    private int size;


    /**
     * index is this question's position and size the total count; handler2 treats index == size -
     * 1 as the last question. initView must run before onClick because the listeners are attached
     * to views that initView looks up.
     */
    public OnLineVocabularyWordView(Context context, int index, WordsInfo wordsInfo, int size) {
        mContext = context;
        this.index = index;
        this.wordsInfo = wordsInfo;
        this.size = size;

        initView();
        onClick();

    }

    public View getView() {
        return this.vocabularyWordView;
    }

    private void initView() {
        vocabularyWordView = LinearLayout.inflate(mContext, R.layout.vocabulary_word_layout, null);
        ll_a = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_a);
        ll_b = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_b);
        ll_c = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_c);
        ll_d = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_d);
        tv_a_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_a_btn);
        tv_b_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_b_btn);
        tv_c_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_c_btn);
        tv_d_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_d_btn);
        vocabulary_tv_a = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_a);
        vocabulary_tv_b = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_b);
        vocabulary_tv_c = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_c);
        vocabulary_tv_d = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_d);
        ll_right = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_right);
        v_ine = vocabularyWordView.findViewById(R.id.v_line);
        submit = (TextView) vocabularyWordView.findViewById(R.id.submit);

        // The options list must hold at least four entries, or get(3) throws
        // IndexOutOfBoundsException. A null entry leaves that option's text as the layout defines
        // it.
        String a_content = wordsInfo.getList().get(0);
        String b_content = wordsInfo.getList().get(1);
        String c_content = wordsInfo.getList().get(2);
        String d_content = wordsInfo.getList().get(3);

        if (a_content != null) {
            vocabulary_tv_a.setText(a_content);
        }
        if (b_content != null) {
            vocabulary_tv_b.setText(b_content);
        }
        if (c_content != null) {
            vocabulary_tv_c.setText(c_content);
        }
        if (d_content != null) {
            vocabulary_tv_d.setText(d_content);
        }
    }

    private void onClick() {
        submit.setOnClickListener(this);
        ll_a.setOnClickListener(this);
        ll_b.setOnClickListener(this);
        ll_c.setOnClickListener(this);
        ll_d.setOnClickListener(this);
    }


    /**
     * Remembers the index passed to the last handled tap; -1 means nothing has been answered yet.
     * Every option passes the same index, so only the first tap on this view is handled. For
     * example, with index 2 the first tap stores 2, and any later tap returns early.
     */
    private int flag_index = -1;

    private void dealonclick(String select, int flag_index) {
        if (this.flag_index == flag_index) {
            return;
        }
        this.flag_index = flag_index;
        // Disabling all four rows also stops further taps from reaching onClick.
        ll_a.setEnabled(false);
        ll_b.setEnabled(false);
        ll_c.setEnabled(false);
        ll_d.setEnabled(false);

        // The sleep runs off the UI thread so the coloured answer stays visible for a second. The
        // empty message then reaches handler2 on the looper it was created with.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                handler2.sendEmptyMessage(0);
            }
        }.start();

        // A null answer value makes equals return false, so the flag becomes "0". Otherwise the
        // flag is "1" only when the tapped letter matches exactly.
        if (!select.equals(wordsInfo.getValue())) {
            wordsInfo.setFlag("0");
        } else {
            wordsInfo.setFlag("1");
        }

        setChooseBtn(select);
    }

    /**
     * Created when this view is constructed, so messages run on that thread's looper. With size
     * 10, only index 9 shows the submit row and divider; every other index posts code 3 instead.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (index == size - 1) {
                ll_right.setVisibility(View.VISIBLE);
                v_ine.setVisibility(View.VISIBLE);
            } else {
                EventBus.getDefault().post(new OnLineVocabularyEntity(3));
            }
        }
    };

    /**
     * The chosen letter gets st_unchecked_3, then the correct letter gets st_unchecked_4. When
     * they are the same, the second call overwrites the first, so a right answer shows only
     * st_unchecked_4. An answer value other than A to D leaves only the chosen button changed.
     */
    private void setChooseBtn(String select) {
        if ("A".equals(select)) {
            tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("B".equals(select)) {
            tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("C".equals(select)) {
            tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("D".equals(select)) {
            tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        if ("A".equals(wordsInfo.getValue())) {
            tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_4);
            tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("B".equals(wordsInfo.getValue())) {
            tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_4);
        } else if ("C".equals(wordsInfo.getValue())) {
            tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_4);
        } else if ("D".equals(wordsInfo.getValue())) {
            tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_4);
        }
    }

    /**
     * 处理页面跳转信息
     *
     * @param speed
     * @param group_level
     * @param is_reward_coupon
     */
    private void executeJumpData(String speed, String group_level, boolean is_reward_coupon) {
        // All three parameters are ignored; the only effect is posting event code 2.
        EventBus.getDefault().post(new OnLineVocabularyEntity(2));
    }

    private CustomDialog dialog;
    private long totalTime;

    @Override
    public void onClick(View v) {
        // The four option rows map to letters A to D and all pass this view's own index.
        switch (v.getId()) {
            case R.id.ll_a:
                dealonclick("A", index);
                break;
            case R.id.ll_b:
                dealonclick("B", index);
                break;
            case R.id.ll_c:
                dealonclick("C", index);
                break;
            case R.id.ll_d:
                dealonclick("D", index);
                break;
            case R.id.submit:
                // Code 1 is posted before the login check, so it fires even when the user is sent
                // to log in.
                EventBus.getDefault().post(new OnLineVocabularyEntity(1));
                // A not-logged-in token opens LoginActivity and breaks out before code 4 is
                // posted.
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                }
               totalTime = GloableParameters.startTime;
                EventBus.getDefault().post(new OnLineVocabularyEntity(4));
                break;
            default:
                break;
        }
    }
}
