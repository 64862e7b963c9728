/*
 * Runs one timed vocabulary quiz: it reads its setup from intent extras, gets the word list either
 * from those extras or from the presenter, and shows one question per page in a pager that moves
 * only when the adapter reports an answer. A Handler adds one second to spendTime per tick while
 * isTimekeeping is true. Ticking starts only after the intro dialog's countdown has ended and the
 * data has loaded, and it pauses on stop, on back press and on one failure type. Submitting sends
 * the adapter's score and wrong answers with the elapsed time, and the presenter's reply opens the
 * report screen with the results added to the original extras.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.module.exercise.vocabulary.model.ShareResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularySubmitParam;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.utils.view.LazyViewPager;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VocabularyActivity extends BaseActivity implements VocabularyView {

    @Bind(R.id.tv_progress)
    TextView tvProgress;
    @Bind(R.id.vp_question)
    LazyViewPager vpQuestion;
    @Bind(R.id.ll_submit)
    LinearLayout llSubmit;
    private VocabularyPresenter presenter;
    private VocabularyAdapter mAdapter;
    private ArrayList<WordsInfo> wordsInfoList;
    private int groupId;

    private Context mContext;
    /**
     * Elapsed whole seconds, raised by one per handler tick and sent as spend_time on submit.
     */
    private long spendTime = 0l;
    /**
     * Correct fraction taken from the adapter at submit time and passed on to the report screen.
     */
    private float rate;

    private TextView tv_title;
    private TextView tv_time;

    /**
     * isTimekeeping gates the tick loop. isLoadData says the word list is in place, and together
     * with isEndCountdown it decides when timing begins.
     */
    private boolean isTimekeeping = false, isLoadData = false;//是否开始计时的标记(默认不开始计时)
    private int sequenceNumber, exerciseId, dayId;
    private String originName;
    private String mStartTime;
    private boolean isEndCountdown = false;//是否倒计时结束
    /**
     * Remembers across onStop whether the clock was running, so onRestart resumes it only if it
     * had been running.
     */
    private boolean wasTimekeeping = false;
    /**
     * -1 (the default when the extra is absent) fetches words through the presenter, 0 uses the
     * passed word list, and 1 replays the passed wrong-word list with the clock hidden.
     */
    private int vocabularyStatus;
    private VocabularyExerciseResp vocabularyExerciseResp;
    /**
     * The incoming extras, kept so the report intent can reuse them with the results added.
     */
    private Bundle bundle;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message adds a second and queues the next one 1000 ms later, so a single
            // message in flight keeps the clock going. Clearing isTimekeeping lets the pending
            // message run once more without counting or rescheduling, which ends the loop.
            if (isTimekeeping) {
                spendTime++;
                tv_time.setText(TimeUtil.getConsumeTime(spendTime));
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.vocabulary_activity);
        ButterKnife.bind(this);
        // The title and clock live in a separate view added, centered, to the toolbar rather than
        // in the activity layout.
        View view = View.inflate(this, R.layout.vocabulary_title, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams
                (ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        getToolBar().addView(view, params);
    }

    @Override
    protected void findView() {

    }


    @Override
    protected void setListener() {
        // The adapter starts on this empty list; setData later copies the real words into it.
        wordsInfoList = new ArrayList<>();
        mAdapter = new VocabularyAdapter(mContext, wordsInfoList);
        vpQuestion.setAdapter(mAdapter);
        // Consuming every touch blocks swiping, so pages change only through setCurrentItem in the
        // answer callback.
        vpQuestion.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        vpQuestion.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the one-based page, e.g. position 2 of 10 words reads " 3/10".
                tvProgress.setText(" " + (position + 1) + "/" + wordsInfoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mAdapter.setCallBack(new VocabularyAdapter.CallBack() {
            @Override
            public void callBack(int position) {
                // The adapter calls this about 800 ms after an answer, passing the answered
                // position; the pager then moves one page on.
                vpQuestion.setCurrentItem(position + 1);
                // Answering the last word stops the clock and shows the submit bar, but only in
                // modes -1 and 0. For example, with 10 words, answering position 9 triggers this.
                if (position == wordsInfoList.size() - 1) {
                    isTimekeeping = false;
                    llSubmit.setVisibility((vocabularyStatus == -1 || vocabularyStatus == 0) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected void init() {
        // Extras must be read first, because every branch below depends on vocabularyStatus, the
        // bundle and originName.
        revMsg();
        tv_title.setText(originName);
        presenter = new VocabularyPresenterImpl(this);
        presenter.attachView(this);
        // Modes 0 and 1 fill the pager straight from the extras; any other value asks the
        // presenter, whose reply arrives in bindVocabularyResp.
        if (vocabularyStatus == 0) {
            wordsInfoList = bundle.getParcelableArrayList("wordsInfoList");
            setData(wordsInfoList);
        } else if (vocabularyStatus == 1) {
            tv_time.setVisibility(View.GONE);
            wordsInfoList = bundle.getParcelableArrayList("wrongArrayList");
            setData(wordsInfoList);
        } else {
            presenter.getVocabulary(sequenceNumber);
        }
        // The intro dialog shows in every mode, and its countdown gates the clock.
        showPrompt();
    }

    /**
     * 接收intent携带的数据
     */
    private void revMsg() {
        bundle = getIntent().getExtras();
        originName = bundle.getString("OriginName");
        sequenceNumber = bundle.getInt("sequenceNumber");
        groupId = bundle.getInt("group_id");
        exerciseId = bundle.getInt("exerciseId");
        dayId = bundle.getInt("dayId");
        vocabularyStatus = bundle.getInt("vocabularyStatus", -1);
        // In modes 0 and 1 only this extra marks the data as loaded; if it is absent, the
        // countdown's end does not start the clock.
        isLoadData = bundle.getBoolean("isLoadData", false);
    }

    //加载分享菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_share, menu);
        return true;
    }

    //点击分享按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.share == item.getItemId()) {
            // The presenter answers through bindVocabularyShare, which calls share.
            presenter.getShareUrl();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 分享的内容
     */
    private void share(ShareResp resp) {
        ToolsPreferences.getPreferences("id", 0);
        String shareUrl = resp.getUserUrl();
        String shareTitle = "精英计划%s向你发起了英语单词挑战攻击，立即去应战";
        // %s is replaced by getName(), which gives the nickname or the masked username.
        shareTitle = String.format(shareTitle, getName());
        String shareContent = "你的好友正在等你哟";
        UmShare.share(this, shareUrl, shareTitle, shareContent, R.drawable.ic_share);
    }

    /**
     * 获取名字
     *
     * @return
     */
    private String getName() {
        String name;
        // An empty nickname falls back to the username.
        if (TextUtils.isEmpty(ToolsPreferences.getPreferences("nickname"))) {
            String userName = ToolsPreferences.getPreferences("username");
            Pattern pattern = Pattern.compile("^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$");
            Matcher matcher = pattern.matcher(userName);
            // A username matching the 11-digit pattern keeps its first three and last four
            // characters with four asterisks between them, e.g. 13812345678 becomes 138****5678.
            // Any other username is shown unchanged.
            if (matcher.matches()) {
                name = userName.substring(0, 3) + "****" + userName.substring(7, 11);
            } else {
                name = userName;
            }
        } else {
            name = ToolsPreferences.getPreferences("nickname");
        }
        return name;
    }


    /**
     * 绑定单词数据，倒计时已结束时开始计时
     *
     * @param wordsInfos
     * @param resp
     */
    @Override
    public void bindVocabularyResp(ArrayList<WordsInfo> wordsInfos, VocabularyExerciseResp resp) {
        vocabularyExerciseResp = resp;
        wordsInfoList = wordsInfos;
        groupId = resp.getGroup_id();
        setData(wordsInfos);
        isLoadData = true;
        // Whichever of loading and countdown finishes second starts the clock. Here loading came
        // second, and the !isTimekeeping check keeps a second tick chain from starting if one is
        // already running.
        if (!isTimekeeping && isEndCountdown) {
            isTimekeeping = true;
            handler.sendEmptyMessageDelayed(0, 1000);
            // The start time is stamped when timing begins, not when the screen opens.
            mStartTime = TimeUtil.getCurrentTimeString();
        }
    }

    private void setData(List<WordsInfo> wordsInfos) {
        mAdapter.setData(wordsInfos);
        // Progress resets to the first page; an empty list shows " 1/0".
        tvProgress.setText(" 1/" + wordsInfos.size());
    }

    @Override
    public void bindSubmitVocabularyResp(SubmitResp submitResp) {

        Intent intent = new Intent(mContext, VocabularyExerciseReportActivity.class);
        // Results are written into the incoming extras bundle, so the report also receives the
        // original keys such as group_id and dayId.
        bundle.putString("OriginName", originName);
        bundle.putString("speed", submitResp.getAvg_speed() + "");
        bundle.putInt("group_level", submitResp.getGroup_level());
        bundle.putFloat("rate", rate);
        bundle.putParcelableArrayList("wrongArrayList", mAdapter.getWronges());
        bundle.putParcelableArrayList("wordsInfoList", wordsInfoList);
        bundle.putInt("isDone", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing takes the quiz off the back stack, so going back from the report does not
        // return to it.
        finish();
    }

    @Override
    public void bindVocabularyShare(ShareResp resp) {
        share(resp);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Removing pending messages first keeps only one tick chain alive, so no second is counted
        // twice.
        if (wasTimekeeping) {
            handler.removeMessages(0);
            isTimekeeping = true;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing here stops counting while the screen is hidden; the message already queued ends
        // the loop on its next run.
        wasTimekeeping = isTimekeeping;
        isTimekeeping = false;
    }

    @Override
    protected boolean backPress() {
        // Back always goes through the exit confirmation instead of leaving directly.
        showDialog();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }


    /**
     * 弹出提示，倒计时结束后开始计时
     */
    private void showPrompt() {
        MyDialog.showVocalbularyDialog(mContext, getResources().getString(R.string.vocal_dialog), "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                // The countdown appears only after the first dialog is confirmed, and its
                // dismissal marks the countdown as over.
                MyDialog.showCountdown(mContext, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isEndCountdown = true;
                        // If the words are not loaded yet, the clock waits for bindVocabularyResp
                        // to start it.
                        if (isLoadData) {
                            isTimekeeping = true;
                            handler.sendEmptyMessageDelayed(0, 1000);
                            mStartTime = TimeUtil.getCurrentTimeString();
                        }
                    }
                });
            }
        });
    }


    /**
     * 显示是否退出确认弹出框
     */
    private void showDialog() {
        // The clock is paused while the confirmation is open, and its prior state is captured so
        // that cancelling resumes only a clock that was running.
        final boolean wasRunning = isTimekeeping;
        isTimekeeping = false;
        MyDialog.showDgLisVocSave(mContext, "退出", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming leaves without submitting anything.
                finish();
                MyDialog.dlgHomeWork.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                if (wasRunning) {
                    // Clearing queued ticks before restarting keeps a single one-second chain.
                    handler.removeMessages(0);
                    isTimekeeping = true;
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
    }

    @OnClick(R.id.tv_submit)
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                VocabularySubmitParam param = new VocabularySubmitParam();
                param.setGroup_id(groupId);
                // The rate is read at submit time and also kept in the field for the report
                // screen.
                rate = mAdapter.getRate();
                param.setRate(rate + "");
                // The adapter records only wrong answers here, each marked is_correct 2.
                param.setWrong_results(mAdapter.getAllAnswer());
                param.setSpend_time(spendTime + "");
                param.setPlanDayId(dayId);
                param.setExerciseId(exerciseId);
                // mStartTime is still null if the clock never started.
                param.setStartTime(mStartTime);
                param.setEndTime(TimeUtil.getCurrentTimeString());
                presenter.submitVocabulary(param.toString());
                break;
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        switch (type) {
            // Failure type 203 also stops the clock; every failure shows a network toast with the
            // code.
            case 203:
                isTimekeeping = false;
                break;
        }
        ToastUtil.show(mContext, getString(R.string.not_good_net) + " " + code);
    }
}
