/*
 * Runs a timed reproduction exercise: the user types text into etExercise while a one-second timer
 * counts spendTime, can open the template text in a sliding scroll view, and then submits through
 * the presenter. revMsg fills ids and texts from the intent extras before init shows them and
 * starts the timer. The text watcher enables the submit button only while the answer is non-empty.
 * The presenter's bindSubmit callback forwards the response and the typed answer to
 * TemplateOverrideReportActivity in the received bundle and closes this screen, while
 * isShowTemplate decides whether the left title button closes the template view or leaves the
 * activity.
 */
package com.alnoria.toefl.module.exercise.template.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseParam;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseResp;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverrideExercisePresenter;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverrideExercisePresenterImpl;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverrideExerciseView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.TimeUtil;

/**
 * 复现
 *
 */
public class TemplateOverrideExerciseActivity extends BaseActivity implements TemplateOverrideExerciseView, View.OnClickListener {

    @Bind(R.id.et_exercise)
    EditText etExercise;
    @Bind(R.id.tv_template)
    TextView tvTemplate;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.rl_edit)
    RelativeLayout rlEdit;
    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @Bind(R.id.title_custom_view)
    View titleCustomView;

    @Bind(R.id.sv_template)
    ScrollView svTemplate;
    @Bind(R.id.tv_content)
    TextView tvContent;


    private TextView tvTitle, tvSubmit,tvTime;
    private TemplateOverrideExercisePresenter presenter;
    private TemplateOverrideExerciseResp resp;
    private String title;
    private Context mContext;
    /**
     * isLookAnswer starts at 2 and is set to 1 once the template has been opened; it never goes
     * back to 2, so closing the template still submits 1.
     */
    private int questionId, isLookAnswer = 2, dayId,exerciseId, planId;
    private Bundle bundle;
    private String answerContent;
    private int screenWidth, screenHeight;
    /**
     * True while svTemplate covers the editor; onTitleLeftButtonClick reads it to choose between
     * restoring the editor and finishing.
     */
    private boolean isShowTemplate;
    private String templateContent,articleTitle;
    /**
     * Elapsed seconds, incremented once per timer tick and sent as spend_time on submit.
     */
    private int spendTime;
    private String mStartTime;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_template_override_exercise;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        presenter = new TemplateOverrideExercisePresenterImpl();
        presenter.attachView(this);
        revMsg();
        // Adjust-resize makes the window shrink when the keyboard opens, so the editing area stays
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        screenWidth = CcUtils.getScreenWidthorHeight(this, "w");
        screenHeight = CcUtils.getScreenWidthorHeight(this, "h");
        mStartTime = TimeUtil.getCurrentTimeString();
        setLeftButton(true, R.drawable.ic_back);
        setRightButton(true, R.string.submit);
        setTabTitle(R.layout.vocabulary_title);
        setListener();
        init();
    }

    /**
     * Finds the title and time views in mDecorView and starts with submit disabled and greyed,
     * because the editor is empty until the text watcher reports input; the first timer tick runs
     * one second later.
     */
    private void init() {
        tvTitle = (TextView) mDecorView.findViewById(R.id.tv_title);
        tvTime = (TextView) mDecorView.findViewById(R.id.tv_time);
        tvSubmit = getRightButton();
        tvSubmit.setEnabled(false);
        tvSubmit.setTextColor(getResources().getColor(R.color.main_manager_click));
        tvTitle.setText(title);
        tvContent.setText(templateContent);
        mHandler.postDelayed(timingRunnable, 1000);
    }

    /**
     * Extras are read without a null check on the bundle, so the launching screen must pass
     * extras; missing int keys default to 0 and missing strings give null.
     */
    private void revMsg() {
        bundle = getIntent().getExtras();
        questionId = bundle.getInt("question_id", 0);
       dayId=bundle.getInt("dayId", 0);
        exerciseId = bundle.getInt("exerciseId", 0);
        title = bundle.getString("title");
        planId = bundle.getInt("planId", 0);
        articleTitle = bundle.getString("articleTitle");
        templateContent=bundle.getString("templateContent");
    }

    private void setListener() {
        tvTemplate.setOnClickListener(this);
        etExercise.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables submit with black text; clearing the field back to
                // length 0 disables it and restores the grey colour.
                if (s.length() > 0) {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setTextColor(getResources().getColor(R.color.black));
                } else if (s.length() <= 0) {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setTextColor(getResources().getColor(R.color.main_manager_click));
                }
            }
        });
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        // When the template is showing, the back arrow acts as close: it restores the title,
        // timer, submit button and editor, hides svTemplate and toggles the keyboard back.
        if (isShowTemplate) {
            isShowTemplate = false;
            setLeftButton(true, R.drawable.ic_back);
            tvTitle.setText(title);
            tvTime.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            rlEdit.setVisibility(View.VISIBLE);
            svTemplate.setVisibility(View.GONE);
            etExercise.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Slides from y offset 0 down to a full screen height over 2000 ms, the reverse of the
            // opening animation in onClick.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, screenHeight);
            translateAnimation.setDuration(2000);
            svTemplate.setAnimation(translateAnimation);
        } else {
            returnBack();
        }
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        // The typed text is kept in answerContent because bindSubmit later passes it on to the
        // report screen.
        answerContent = etExercise.getText().toString();
        TemplateOverrideExerciseParam param = new TemplateOverrideExerciseParam();
        param.setAnswer_content(answerContent);
        param.setIs_look_answer(isLookAnswer);
        param.setPlanDayId(planId);
        param.setReproduction_question_id(questionId);
        param.setSpend_time(spendTime);
        param.setPlanDayId(dayId);
        param.setExerciseId(exerciseId);
        param.setStartTime(mStartTime);
        // Start time is captured once in onCreate, and end time is taken now, so the pair spans
        // the whole visit to this screen.
        param.setEndTime(TimeUtil.getCurrentTimeString());
        presenter.submitTemplateExercise(param);
    }

    /**
     * Reuses the bundle received in revMsg, so the report screen also gets question_id, dayId,
     * exerciseId, title and planId, plus the result, the answer and isDone 0, which tells it to
     * render the passed result instead of loading one.
     */
    @Override
    public void bindSubmit(TemplateOverrideExerciseResp resp) {
        this.resp = resp;
        Intent intent = new Intent(mContext, TemplateOverrideReportActivity.class);
        bundle.putParcelable("result", resp);
        bundle.putString("answerContent", answerContent);
        bundle.putInt("isDone", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here means returning from the report does not land back on a submitted
        // exercise.
        finish();
    }

    @Override
    public void onBackPressed() {
        returnBack();
    }

    private void returnBack() {
        finish();
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runnable reposts itself each second, so its callbacks must be removed here or it
        // would keep updating views after the activity is gone.
        mHandler.removeCallbacks(timingRunnable);
        ButterKnife.unbind(this);
        presenter.detachView();
    }

    /**
     * Reschedules itself before incrementing, giving one tick per second; for example, after 65
     * ticks spendTime is 65 and tvTime shows TimeUtil.getConsumeTime(65).
     */
    Runnable timingRunnable = new Runnable() {
        public void run() {
            mHandler.postDelayed(this, 1000);
            spendTime++;
            tvTime.setText(TimeUtil.getConsumeTime(spendTime));
        }
    };
    /**
     * Used only to schedule timingRunnable; handleMessage adds nothing to the default handling.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_template:
                // Opening the template marks the answer as looked at, swaps the back icon for a
                // close icon, shows articleTitle and hides the timer, submit button and editor.
                isLookAnswer = 1;
                isShowTemplate = true;
                setLeftButton(true, R.drawable.actionbar_close_1);
                tvTitle.setText(articleTitle);
                tvTime.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
                rlEdit.setVisibility(View.GONE);
                svTemplate.setVisibility(View.VISIBLE);
                hideSoftInput(v);
                // Starts a full screen height below and slides up to its place over 2000 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, screenHeight, 0);
                translateAnimation.setDuration(2000);
                svTemplate.setAnimation(translateAnimation);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(View v) {
        // Hides the keyboard using the window token of the tapped view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
