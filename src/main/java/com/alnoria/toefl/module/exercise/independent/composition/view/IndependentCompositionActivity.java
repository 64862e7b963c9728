/*
 * Runs one independent writing exercise: it asks the presenter for the question, counts words as
 * the user types, times the attempt and submits the essay when its length is within bounds. The
 * presenter reports back through getExercise, submitResult, bindShareResult and isFailure. After a
 * successful submit, a dialog offers to publish now, leading through share to the share screen, or
 * to wait, leading to the result screen. A self-rescheduling runnable on the handler adds one to
 * countTime each second from onCreate until it is removed on leaving or destroy.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseSubmitReq;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.independent.composition.presenter.IndependentCompositionPresenter;
import com.alnoria.toefl.module.exercise.independent.composition.presenter.IndependentCompositionPresenterImpl;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.module.explain.ExplainActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

public class IndependentCompositionActivity extends BaseActivity implements IndependentCompositionView, View.OnClickListener {

    private static final String TAG = IndependentCompositionActivity.class.getSimpleName();
    @Bind(R.id.question_title)
    TextView questionTitle;
    @Bind(R.id.question)
    TextView question;
    @Bind(R.id.save)
    TextView save;
    @Bind(R.id.vocabulary_number)
    TextView vocabularyNumber;
    @Bind(R.id.input_content)
    EditText inputContent;
    @Bind(R.id.have_no_wifi)
    LinearLayout haveNoWifi;
    @Bind(R.id.rl_pb)
    RelativeLayout rlPb;
    @Bind(R.id.record)
    TextView record;
    private View popShareView;
    private PopupWindow popShareWindow;
    /**
     * Set only by getExercise and null until the presenter answers; onTitleRightButtonClick checks
     * for null, and the record click runs inside a try block.
     */
    private TongueResp answerResp;

    private TitleHolder mTitleHolder;
    private IndependentCompositionPresenter mPresenter;
    private String mTitle;
    private String shareTitle;
    private int mQuestionId;
    private JalrodexProgressDialog mProgressDialog;
    /**
     * Word count of the current essay text, refreshed by onTextChanged and checked on save.
     */
    private int mWordsNum;
    /**
     * resultId and shareId come from submitResult; resultId is passed to the presenter when the
     * user chooses to publish.
     */
    private int resultId;
    private String content;
    private String groupName;
    private int shareId;
    private Context mContext;
    private Menu mMenu;
    private int mDayId;
    private int mCustomId;
    private int mPlanId;

    // 开始时间
    private String mStartTime;

    private int page = 1;
    private int pageSize = 2;
    /**
     * Elapsed seconds: each handler message adds one, and the total is sent as spend_time on
     * submit.
     */
    private long countTime = 0l;
    /**
     * Whether the title bar shows the elapsed time; TitleHolder.click toggles it.
     */
    private boolean flag = true;
    /**
     * Each message counts one second whether or not the time is shown, so hiding the timer does
     * not pause it; with flag false the label is cleared on every tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countTime++;
            if (flag) {
                mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(countTime));
            } else {
                mTitleHolder.timeCount.setText("");
            }
        }
    };


    /**
     * Sends one tick and schedules itself again one second later, so one chain gives one tick per
     * second; posting a second chain without removeCallbacks would make countTime rise twice as
     * fast.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Removing the pending post ends the chain, since runnable only reschedules itself when it
     * runs.
     */
    public void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setLeftButton(true, R.drawable.ic_back);

        setTabTitle(R.layout.include_grammer_title);
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        Intent intent = getIntent();
        // Absent integer extras fall back to 0; absent strings leave mTitle and shareTitle null.
        mQuestionId = intent.getIntExtra("questionId", 0);
        mCustomId =  intent.getIntExtra("customId", 0);
        mTitle = intent.getStringExtra("title");
        shareTitle = intent.getStringExtra("shareTitle");
        mDayId = intent.getIntExtra("dayId", 0);
        mPlanId = intent.getIntExtra("planId", 0);
        mPresenter = new IndependentCompositionPresenterImpl(this);
        mPresenter.attachView(this);
        // The same type value 4 is passed again to submitExercise and share.
        mPresenter.getExercise(mQuestionId, 4);

        mProgressDialog = new JalrodexProgressDialog(IndependentCompositionActivity.this, "正在提交答案，请稍后");
        // The user cannot close this dialog; only submitResult or isFailure dismiss it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);

        mTitleHolder.grammerTitle.setText(mTitle);

        // Paired with the end time taken at submit, so the request records the span from opening
        // the screen to saving.
        mStartTime = TimeUtil.getCurrentTimeString();

        initPopWindow();
        // Starts the single timer chain; the first tick lands one second after creation.
        handler.postDelayed(runnable, 1000);
    }


    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        // Without loaded data nothing opens. This path sends the text and video analysis with the
        // audio flag false, while the popup's explain action also sends the audio list.
        if (answerResp != null) {
            Intent intent = new Intent(mContext, ExplainActivity.class);
            intent.putExtra("isHasAnalysisAudio", false);
            intent.putParcelableArrayListExtra("analysisText", answerResp.getAnalysisText());
            intent.putParcelableArrayListExtra("analysisVideo", answerResp.getAnalysisVideo());
            startActivity(intent);
        }
    }

    /**
     * Builds the explain popup once; its one action opens the explanation screen with all three
     * analysis lists and then closes the popup.
     */
    private void initPopWindow() {
        popShareView = View.inflate(mContext, R.layout.pop_window_explain, null);
        TextView tv_explain = (TextView) popShareView.findViewById(R.id.tv_explain);
        tv_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExplainActivity.class);
                intent.putParcelableArrayListExtra("analysisText", answerResp.getAnalysisText());
                intent.putParcelableArrayListExtra("analysisAudio", answerResp.getAnalysisAudio());
                intent.putParcelableArrayListExtra("analysisVideo", answerResp.getAnalysisVideo());
                startActivity(intent);
                hideSharePop();
            }
        });

        popShareWindow = new PopupWindow(popShareView,
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);
        // On older platforms a PopupWindow dismisses on outside touches only when it has a
        // background, so a drawable is set together with outsideTouchable.
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());
        popShareWindow.setOutsideTouchable(true);// PopupWindow设置外部可以点击

    }

    /**
     * The showAsDropDown overload that takes a gravity exists from KitKat on, which the annotation
     * acknowledges.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showSharePop() {
        popShareWindow.showAsDropDown(getRightButton(), 0, 0, 5);
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        returnBack();
    }

    /**
     * The back key never calls super, so the screen closes only through the confirm action in
     * returnBack's dialog.
     */
    @Override
    public void onBackPressed() {
        returnBack();
    }

    /**
     * Asks before leaving. The confirm listener stops the timer and finishes; the other listener
     * closes the dialog and restarts the timer chain.
     */
    private boolean returnBack() {
        MyDialog.showDgLisVocSave(mContext, "提示", "正在做题，确定放弃？", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();

                removeCallbacks();
                finish();
            }

        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                // keep a single timer chain running
                removeCallbacks();
                handler.postDelayed(runnable, 1000);
            }
        });
        return true;
    }


    /**
     * Counts the whole text again on every change, ignoring the start, before and count arguments,
     * and shows the total through the words_number format string.
     */
    @OnTextChanged(R.id.input_content)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mWordsNum = ArithmeticUtils.getWordsNum(s.toString());
        vocabularyNumber.setText(String.format(getString(R.string.words_number), mWordsNum));
    }

    @OnClick({R.id.save, R.id.record})
    @Override
    public void onClick(View view) {
        // save and record are the only ids handled; any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.record:
                try {
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing share screen in the task is
                    // brought forward and the screens above it are closed, rather than a new copy
                    // stacking up.
                    Intent intent = new Intent(mContext, IndependentCompositionShareActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("content", answerResp.getContent());
                    intent.putExtra("questionId", answerResp.getQuestion_id());
                    intent.putExtra("planId", mPlanId);
                    intent.putExtra("title", mTitle);
                    intent.putExtra("shareTitle", shareTitle);
                    intent.putExtra("customId", mCustomId);
                    intent.putExtra("dayId", mDayId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.save:
                // Both limits are inclusive: 200 and 700 words pass, while 199 and 701 are
                // rejected with a toast.
                if (mWordsNum < 200) {
                    ToastUtil.show(getApplicationContext(),"低于200单词无法提交");
                    return;
                }

                if (mWordsNum > 700) {
                    ToastUtil.show(getApplicationContext(),"高于700单词无法提交");
                    return;
                }

                ComputerExerciseSubmitReq submitReq = new ComputerExerciseSubmitReq();
                submitReq.setAudio_length(0);
                submitReq.setContent(inputContent.getText().toString().trim());
                submitReq.setExerciseId(mCustomId);
                submitReq.setIs_share(0);
                submitReq.setQuestion_id(mQuestionId);
                submitReq.setStartTime(mStartTime);
                submitReq.setEndTime(TimeUtil.getCurrentTimeString());
                submitReq.setPlanDayId(mDayId);
                // countTime has kept counting since onCreate, including time spent with the label
                // hidden or a dialog open.
                submitReq.setSpend_time(countTime);
                // Disabled until isFailure re-enables it; on success the release dialog leads away
                // from this screen instead.
                save.setEnabled(false);
                mProgressDialog.show();
                mPresenter.submitExercise(4, submitReq);
                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick chain so the handler no longer updates this activity's views, then
        // detaches the presenter.
        removeCallbacks();
        mPresenter.detachView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_computer_exercise_composition;
    }

    @Override
    public void getExercise(TongueResp answerResp) {
        // Keeps the response for the explain and record actions, caches content for the share
        // screen, and only now shows the right-hand menu button.
        this.answerResp = answerResp;
        setRightButton(true, R.drawable.selector_nav_more);

        content = answerResp.getContent();
        groupName = answerResp.getGroup_name();
        record.setText(String.format(getString(R.string.record_amount), answerResp.getShare_count()));
        question.setText(content);
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Called for any failed request; it closes the progress dialog if it is open and lets the
        // user press save again.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        save.setEnabled(true);
    }

    @Override
    public void submitResult(TongueOrCompositionExerciseSubmitResp resp) {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The release dialog passes resultId to share if the user publishes; otherwise it opens
        // the result screen with from=1.
        resultId = resp.getResult_id();
        shareId = resp.getShare_id();
        openReleaseDialog();
    }

    @Override
    public void bindShareResult(TongueOrCompositionShareResp resp) {
        // Reached after a successful share: opens the share screen with the cached content and
        // from=1, then closes this screen.
        Intent intent = new Intent(mContext, IndependentCompositionShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("questionId", mQuestionId);
        intent.putExtra("title", mTitle);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("dayId", mDayId);
        intent.putExtra("customId", mCustomId);
        intent.putExtra("planId", mPlanId);
        intent.putExtra("content", content);
        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
    }


    private void openReleaseDialog() {
        MyDialog.showDg(mContext, "保存成功", "是否现在发布练习?", "", "稍后再说", "现在发布", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                mPresenter.share(4, mQuestionId, resultId);
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                Intent intent = new Intent(mContext, IndependentCompositionResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("questionId", mQuestionId);
                intent.putExtra("title", mTitle);
                intent.putExtra("dayId", mDayId);
                intent.putExtra("from", 1);
                intent.putExtra("customId", mCustomId);
                intent.putExtra("planId", mPlanId);
                mContext.startActivity(intent);
                finish();
            }
        });
    }


    /**
     * A non-static inner class, so click can read and change the activity's flag and countTime.
     */
    public class TitleHolder extends BaseActivity.CustomTitleViewHolder {

        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        public TitleHolder(View view) {
            super(view);
        }

        @OnClick(R.id.time_count)
        public void click(View view) {
            if (flag) {
                flag = false;
                timeCount.setText("");
            } else {
                flag = true;
                timeCount.setText(TimeUtil.getConsumeTime(countTime));
            }
        }
    }

}
