/*
 * Runs a listening dictation exercise: it loads a question group through the presenter, shows one
 * fill-in-the-blank fragment per question in a ViewPager, plays each page's audio, and on submit
 * scores every blank and sends the results. onCreate reads the intent extras and requests the
 * group. bindDictationFilling builds the pages and starts the elapsed-time ticker, and
 * onPageSelected switches the audio source. The submit branch of onClick builds a
 * DictationSubmitReq, and a successful reply through bindSubmitResp opens the report screen. A
 * Handler and Runnable pair adds one to countTime each second; submit, onStop and the exit dialog
 * stop it, and restartCallbacks resumes it.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.module.exercise.dictationfilling.adapter.DictationFillingAdapter;
import com.alnoria.toefl.module.exercise.dictationfilling.model.AnswerInfo;
import com.alnoria.toefl.module.exercise.dictationfilling.model.DictationFillingResp;
import com.alnoria.toefl.module.exercise.dictationfilling.presenter.DictationFillingPresenter;
import com.alnoria.toefl.module.exercise.dictationfilling.presenter.DictationFillingPresenterImpl;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NumberUtil;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DictationFillingActivity extends BaseActivity implements DictationFillingView {

    private static final String TAG = DictationFillingActivity.class.getSimpleName();

    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.currentNum)
    TextView currentNum;
    @Bind(R.id.clickanswer)
    ImageView clickanswer;
    @Bind(R.id.cleanAll)
    ImageView cleanAll;
    @Bind(R.id.flow_info)
    RelativeLayout flowInfo;
    @Bind(R.id.btn_play)
    ImageView btnPlay;
    @Bind(R.id.pb)
    ProgressBar pb;
    @Bind(R.id.play_control)
    LinearLayout playControl;
    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.tv_hint)
    TextView tvHint;
    @Bind(R.id.submit)
    TextView submit;
    @Bind(R.id.rl_submit_layout)
    RelativeLayout rlSubmitLayout;
    @Bind(R.id.rl_vp)
    RelativeLayout rlVp;

    private Context mContext;
    private DictationFillingPresenter mPresenter;
    String mTitle;
    private int mGroupId;
    private int mCustomId;
    protected int from;
    protected int dayId;
    private TitleHolder mTitleHolder;
    protected String startTime;
    private ReadAfterEngine audioProgressEngineImpl;
    /**
     * Fragments in page order: index j matches questions.get(j), and both submit scoring and
     * showAnswer read answers from these instances.
     */
    private List<DictationFillingFragment> list;
    private DictationFillingAdapter adapter;
    private int currentIndex = 0;
    /**
     * Audio URL of the page shown now; the play button does nothing while it is null or empty.
     */
    private String uri;
    private List<DictationFillingResp.QuestionsBean> questions;
    private JalrodexProgressDialog pd;
    /**
     * Null until the first submit; isFailure uses this to tell a failed submit from a failed load,
     * and the report screen receives it.
     */
    private DictationSubmitReq req;
    /**
     * True once the player has been set up for the current uri; page changes reset it so the next
     * play sets up the new page's audio.
     */
    private boolean isChangePlay;
    /**
     * When false only the title text is blanked: handleMessage keeps incrementing countTime, so
     * the submitted spend time still counts every second.
     */
    private boolean flag = true;//是否计时
    /**
     * Both totals are reset at submit and summed by estimateState across all pages, e.g. 7 right
     * out of 10 blanks gives a rate of 70.0.
     */
    private int totalRightNum = 0;
    private int totalNum = 0;

    private List<String> contents;

    /**
     * Each message is one tick: it adds a second to countTime, then writes the formatted time into
     * the title unless the display is switched off.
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
    private long countTime = 0;
    /**
     * Once posted, the runnable sends a tick and reschedules itself 1 s later, so it repeats until
     * handler.removeCallbacks(runnable) is called.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            //更新耗时
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setLeftButton(true, R.drawable.ic_back);
        mContext = this;
        setTabTitle(R.layout.include_grammer_title);
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);

        // Missing extras default to 0; groupId selects the question set requested at the end of
        // onCreate.
        mGroupId = getIntent().getIntExtra("groupId", 0);
        mCustomId = getIntent().getIntExtra("exerciseId", 0);
        from = getIntent().getIntExtra("from", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        mTitle = getIntent().getStringExtra("title");
        mTitleHolder.grammerTitle.setText(mTitle);
        // Taken at creation, so the submitted start time includes question loading.
        startTime = TimeUtil.getCurrentTimeString();
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        mPresenter = new DictationFillingPresenterImpl(this);
        // The view is attached before the request goes out; the results come back through
        // bindDictationFilling, bindSubmitResp or isFailure.
        mPresenter.attachView(this);
        mPresenter.getDictationFilling(mGroupId);
    }

    /**
     * Serves both load and submit failures. A non-null req means submit already stopped the timer,
     * so it is resumed; after a failed load the timer was never started.
     */
    @Override
    public void isFailure(int type, int code, BaseInfo info) {
        Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
        if (req != null) {
            restartCallbacks();
        }
    }

    @Override
    public void bindSubmitResp(SubmitResp resp) {
        // A null reply leaves the user on this page with the timer stopped. Double.parseDouble
        // throws if the average speed is null or not numeric.
        if (resp != null) {
            Intent intent = new Intent(mContext, DictationFillingReportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("groupId", mGroupId);
            intent.putExtra("title", mTitle);
            intent.putExtra("from", 0);
            intent.putExtra("results", req);
            intent.putExtra("exerciseId", mCustomId);
            intent.putExtra("dayId", dayId);
            intent.putExtra("avgSpeed", Double.parseDouble(resp.getAvg_speed()));
            intent.putExtra("level", resp.getGroup_level());
            startActivity(intent);
            audioProgressEngineImpl.stop();
            finish();
        }
    }

    @Override
    public void bindDictationFilling(DictationFillingResp resp) {
        questions = resp.getQuestions();
        if (questions != null && questions.size() > 0) {
            // ViewPager does not call onPageSelected for the first page when the adapter is set,
            // so the first page's audio and the single-question submit layout are set up here.
            uri = questions.get(0).getAudioUrl();
            if (questions.size() == 1) {
                tvHint.setVisibility(View.GONE);
                rlSubmitLayout.setVisibility(View.VISIBLE);
            }
            rlVp.setVisibility(View.VISIBLE);
            list = new ArrayList<>();
            for (int i = 0; i < questions.size(); i++) {
                DictationFillingFragment instance = new DictationFillingFragment();
                Bundle bundle = new Bundle();
                // Each fragment gets only the question's sample text, under "content".
                bundle.putString("content",questions.get(i).getSample());
                instance.setArguments(bundle);
                list.add(instance);
            }
            adapter = new DictationFillingAdapter(getSupportFragmentManager(), list);
            vp.setAdapter(adapter);
            int total = questions.size();
            // Keeping all pages off screen keeps every fragment alive, so submit can read answers
            // from pages the user has swiped away.
            vp.setOffscreenPageLimit(total);
            // With 5 questions the counter starts at "1/5".
            currentNum.setText("1/" + total);
            restartCallbacks();
        }
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        onBackPressed();
    }

    /**
     * Switches audio to the new page, e.g. position 2 of 5 shows "3/5" and the hint; position 4
     * hides the hint and shows submit. Stopping audio and resetting the progress bar keep the
     * previous page's playback from carrying over.
     */
    @OnPageChange(R.id.vp)
    public void onPageSelected(int position) {
        currentIndex = position;
        isChangePlay = false;
        currentNum.setText((position + 1) + "/" + questions.size());
        uri = questions.get(position).getAudioUrl();
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
        if (position == questions.size() - 1) {
            tvHint.setVisibility(View.GONE);
            rlSubmitLayout.setVisibility(View.VISIBLE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
            rlSubmitLayout.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.submit, R.id.clickanswer, R.id.cleanAll, R.id.btn_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // The timer stops first, so countTime sent as the spend time is final.
                removeCallbacks();
                MobclickAgent.onEvent(this, "听写填空", "提交");
                req = new DictationSubmitReq();
                totalRightNum = 0;
                totalNum = 0;
                List<WrongResultsBean> results = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    DictationFillingFragment fragment = list.get(j);
                    List<String> userAnswer = fragment.getUserAnswer();
                    List<AnswerInfo> fillingAnswer = fragment.getRightAnswer();
                    WrongResultsBean result = new WrongResultsBean();
                    result.setAnswer(list2String(userAnswer));
                    // estimateState also adds to the two totals, so it must run exactly once per
                    // fragment after the totals are reset above.
                    result.setIs_correct(estimateState(userAnswer, fillingAnswer));
                    // Question sequence numbers are 1-based, following page order.
                    result.setQuestion_sequence_number(j + 1);
                    results.add(result);
                }
                req.setStartTime(startTime);
                req.setEndTime(TimeUtil.getCurrentTimeString());
                req.setPlanDayId(dayId);
                req.setExerciseId(mCustomId);
                req.setWrong_results(results);
                req.setSpend_time(countTime);
                req.setGroup_id(mGroupId + "");
                req.setWord_amount(totalNum);
                req.setRate(NumberUtil.myBigDecimal(totalRightNum * 100.0 / totalNum));
                mPresenter.submitAnswer(req);
                break;
            case R.id.clickanswer:
                MobclickAgent.onEvent(this, "听写填空", "答案");
                showAnswer();
                break;
            case R.id.cleanAll:
                MobclickAgent.onEvent(this, "听写填空", "重置");
                break;
            case R.id.btn_play:
                if (!TextUtils.isEmpty(uri)) {
                    MobclickAgent.onEvent(this, "听写", "播放");
                    // The first press on a page sets up the player with this page's uri, progress
                    // bar and button. When setup reports state 0, the icon and progress bar are
                    // reset. Later presses only call play.
                    if (!isChangePlay) {
                        audioProgressEngineImpl.initMyPlayer(uri, pb, btnPlay, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... args) {
                                Integer state = (Integer) args[0];
                                if (state == 0) {
                                    btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                    pb.setProgress(0);
                                }
                                return null;
                            }
                        });
                        isChangePlay = true;
                    }
                    // The play callback sets the icon: state 0 shows pause, state 1 shows play,
                    // and any other value leaves it unchanged.
                    audioProgressEngineImpl.play(btnPlay, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... args) {
                            Integer state = (Integer) args[0];
                            switch (state) {
                                case 0:
                                    btnPlay.setImageResource(R.drawable.retell_pause_audio_selector);
                                    break;
                                case 1:
                                    btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                    break;
                            }
                            return null;
                        }
                    });
                }
                break;
        }

    }

    /**
     * Joins answers with "|", e.g. ["a", "b"] gives "a|b"; an empty list gives "". The trailing
     * separator is cut at its last index.
     */
    public String list2String(List<String> userValues) {
        String userAnswers = "";
        if (userValues.size() > 0) {
            StringBuilder userAnswer = new StringBuilder();
            for (String user : userValues) {
                userAnswer.append(user + "|");
            }
            userAnswers = userAnswer.substring(0, userAnswer.lastIndexOf("|"));
        }
        return userAnswers;
    }

    /**
     * The timer pauses while the dialog is open. Confirming stops audio and closes the screen;
     * cancelling resumes ticking after 1 s.
     */
    private void showDialog() {
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "退出做题页", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                audioProgressEngineImpl.stop();
                MyDialog.dlgHomeWork.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.dlgHomeWork.cancel();
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }
        });
    }

    /**
     * Resumes the timer that onStop paused.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartCallbacks();
    }

    // 1: all blanks right, 2: none right, 3: partly right
    private int estimateState(List<String> userAnswers, List<AnswerInfo> rightAnswers) {
        // Compares blanks position by position after CcUtils.reMoverSSSymbol and English
        // lowercasing, so case never counts against the user. E.g. 3 blanks with 2 matching
        // returns 3 and adds 2 and 3 to the totals. userAnswers must be at least as long as
        // rightAnswers.
        int state = 0;
        for (int i = 0; i < rightAnswers.size(); i++) {
            String rightAnswer = rightAnswers.get(i).getAnswer();
            String userAnswer = userAnswers.get(i);
            userAnswer = CcUtils.reMoverSSSymbol(userAnswer).toLowerCase(Locale.ENGLISH);
            rightAnswer = CcUtils.reMoverSSSymbol(rightAnswer).toLowerCase(Locale.ENGLISH);
            if (userAnswer.equals(rightAnswer)) {
                state++;
            }
        }
        totalRightNum += state;
        totalNum += rightAnswers.size();
        // With no blanks, state 0 equals size 0, so an empty question counts as all right.
        if (state == rightAnswers.size()) {
            return 1;
        } else if (state == 0) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Reveals the answers only on the page last reported by onPageSelected, which is 0 before any
     * page change.
     */
    private void showAnswer() {
        DictationFillingFragment fragment = list.get(currentIndex);
        fragment.showAnswer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictationexersice;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter stop delivering results to this finished screen.
        mPresenter.detachView();
    }

    /**
     * An inner, non-static class, so click can read and toggle the activity's flag and countTime.
     */
    public class TitleHolder extends CustomTitleViewHolder {
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        public TitleHolder(View view) {
            super(view);
        }

        /**
         * Only shows or hides the time; counting continues either way.
         */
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

    /**
     * Stops the ticker; any exception is printed and ignored so callers keep going.
     */
    private void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restartCallbacks() {
        try {
            // Removing first keeps a single chain if one is already running.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Pausing here keeps time spent in the background out of countTime.
        removeCallbacks();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it goes through the confirm dialog, which also
        // pauses the timer.
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1999 with a COMPLETED result resumes the timer; any other result
        // leaves it as it was.
        if (requestCode == 1999 && resultCode == CountTimeActivity.COMPLETED) {
            restartCallbacks();
        }
    }
}
