/*
 * Runs one dictation exercise. A background task reads the locally stored audio, answer and
 * display-text lists for the folder named by the "path" extra, and builds one DictationFragment
 * per item in a ViewPager. A one-second Handler loop counts elapsed seconds into the title bar,
 * and the play button drives the ReadAfterEngine for the current page's audio, while page changes
 * stop playback and refresh the header. On submit the timer stops, each fragment's answers are
 * graded into a DictationSubmitReq and the presenter sends it; success opens
 * DictationReportActivity and finishes, failure resumes the timer. Leaving through back or the
 * title button asks for confirmation first.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.alnoria.toefl.module.exercise.dictation.adapter.DictationAdapter;
import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.module.exercise.dictation.presenter.DictationExercisePresenter;
import com.alnoria.toefl.module.exercise.dictation.presenter.DictationExercisePresenterImpl;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NumberUtil;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DictationExerciseActivity extends BaseActivity implements DictationExerciseView{


    private static final String TAG = DictationExerciseActivity.class.getSimpleName();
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
    @Bind(R.id.tv_text)
    TextView tv_text;
    @Bind(R.id.ll_text)
    LinearLayout ll_text;
    @Bind(R.id.ll_audio)
    LinearLayout ll_audio;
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
    /**
     * Holds the custom title views; its timeCount text is rewritten on every handler tick.
     */
    private TitleHolder mTitleHolder;
    String mTitle;
    private Context mContext;
    /**
     * audios, contents and contents1 are parallel lists from the loaded folder, indexed by page
     * position. They stay null until the background load succeeds.
     */
    private List<String> audios;
    private List<String> contents;
    private List<String> contents1;
    /**
     * One fragment per entry of contents, shared with the adapter. Submit reads user answers from
     * it in page order, and the player callbacks use it by currentIndex.
     */
    private List<DictationFragment> list;
    private DictationAdapter adapter;
    private int currentIndex = 0;
    /**
     * True once the player has been initialised for the current page's audio. It is reset on each
     * page change so the next play sets the player up with the new page's file.
     */
    private boolean isChangePlay;
    private ReadAfterEngine audioProgressEngineImpl;
    private String path;
    /**
     * Whether elapsed time is shown in the title; countTime keeps increasing while it is hidden.
     */
    private boolean flag = true;
    private DictationExercisePresenter mPresenter;
    private int mGroupId;
    private int mCustomId;
    protected int from;
    protected int dayId;
    private DictationSubmitReq req ;
    private JalrodexProgressDialog pd;
    /**
     * Running totals filled by estimateState during a submit: words matched and words graded.
     * Answers whose word count differs from the expected count add nothing to either total.
     */
    private int totalRightNum = 0;
    private int totalNum = 0;

    /**
     * Created during construction on the main thread, so it handles messages there and may touch
     * views. Each message adds one second to countTime and redraws the title.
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
    protected String startTime;

    /**
     * Sends a tick, then reposts itself one second later. One pending chain therefore gives one
     * tick per second until removeCallbacks takes it out.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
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

        // The dialog cannot be dismissed by touch or back while an answer submission is in flight;
        // both presenter callbacks dismiss it.
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        Intent intent = getIntent();
        // path names the exercise folder; it is used both to read the files and, prefixed with
        // "dictation/", as the player path.
        path = intent.getStringExtra("path");
        mGroupId = intent.getIntExtra("groupId", 0);
        mCustomId = intent.getIntExtra("exerciseId", 0);
        from = intent.getIntExtra("from", 0);
        dayId = intent.getIntExtra("dayId", 0);
        mTitle = intent.getStringExtra("title");
        mTitleHolder.grammerTitle.setText(mTitle);
        startTime = TimeUtil.getCurrentTimeString();

        // Loading runs in the background; the timer only starts once onPostExecute has built the
        // pages.
        new MyAsyncTask().execute();
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        mPresenter = new DictationExercisePresenterImpl(this);
        mPresenter.attachView(this);

    }

    @Override
    public void bindSubmitResp(SubmitResp resp) {
        pd.dismiss();
        if (resp != null) {
            Intent intent = new Intent(mContext, DictationReportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("groupId", mGroupId);
            intent.putExtra("path", path);
            intent.putExtra("title", mTitle);
            intent.putExtra("from",0);
            intent.putExtra("results",req);
            intent.putExtra("exerciseId",mCustomId);
            intent.putExtra("dayId",dayId);
            intent.putExtra("avgSpeed",Double.parseDouble(resp.getAvg_speed()));
            intent.putExtra("level",resp.getGroup_level());
            startActivity(intent);
            audioProgressEngineImpl.stop();
            finish();
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        pd.dismiss();
        ToastUtil.show(mContext.getApplicationContext(), "提交失败，请重试");
        restartCallbacks();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        showDialog();
    }

    @OnClick({R.id.clickanswer, R.id.cleanAll, R.id.btn_play, R.id.submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The timer stops first so the spend_time sent is frozen at the moment of
                // submitting.
                removeCallbacks();
                MobclickAgent.onEvent(this, "听写", "提交");
                req = new DictationSubmitReq();
                // counts are rebuilt on every submit attempt
                totalRightNum = 0;
                totalNum = 0;
                List<WrongResultsBean> results = new ArrayList<>();
                // Grades each page in order, numbering questions from 1. estimateState also adds
                // to totalRightNum and totalNum, so the rate further down must be computed only
                // after this loop.
                for (int i = 0; i <list.size() ; i++) {
                    DictationFragment dictationFragment = list.get(i);
                    List<String> userAnswer = dictationFragment.getUserAnswer();
                    WrongResultsBean result = new WrongResultsBean();
                    result.setAnswer(list2String(userAnswer));
                    result.setIs_correct(estimateState(userAnswer, CcUtils.getAnswerList(contents.get(i))));
                    result.setQuestion_sequence_number(i+1);
                    results.add(result);

                }
                req.setStartTime(startTime);
                req.setEndTime(TimeUtil.getCurrentTimeString());
                req.setPlanDayId(dayId);
                req.setExerciseId(mCustomId);
                req.setWrong_results(results);
                req.setSpend_time(countTime);
                req.setGroup_id(mGroupId+"");
                req.setWord_amount(totalNum);
                // The rate is the percentage of words matched: 7 matched out of 10 graded gives
                // 70.0. With nothing graded it is 0.0 rather than a division by zero.
                req.setRate(NumberUtil.myBigDecimal(totalNum == 0 ? 0.0 : totalRightNum*100.0/totalNum));

                pd.show();
                mPresenter.submitAnswer(req);

                break;
            case R.id.clickanswer:
                MobclickAgent.onEvent(this, "听写", "答案");
                showAnswer();
                break;
            case R.id.cleanAll:
                MobclickAgent.onEvent(this, "听写", "重置");
                break;
            case R.id.btn_play:
                MobclickAgent.onEvent(this, "听写", "播放");
                if (audios != null && audioProgressEngineImpl != null) {
                    // The player is initialised once per page; its callback, when the engine
                    // reports 0, shows the page's answer area again and returns the button and
                    // progress bar to idle.
                    if (!isChangePlay) {
                        audioProgressEngineImpl.initMyPlayer(audios.get(currentIndex), "dictation/" + path, pb, btnPlay, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... args) {
                                Integer num = (Integer) args[0];
                                if (num==0) {
                                    DictationFragment dictationFragment = list.get(currentIndex);
                                    dictationFragment.setAnswerFlowVisibility(View.VISIBLE);
                                    btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                    pb.setProgress(0);
                                }
                                return null;
                            }
                        });
                        isChangePlay = true;
                    }

                    // Playback only starts when nothing is playing. The callback switches to the
                    // pause icon and hides the answer area on 0, and back to the play icon on 1.
                    if (!audioProgressEngineImpl.getPlay().isPlaying()) {
                        audioProgressEngineImpl.play(audios.get(currentIndex), "dictation/" + path, btnPlay, 0, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... args) {
                                Integer num = (Integer) args[0];
                                switch (num){
                                    case 0:
                                        btnPlay.setImageResource(R.drawable.retell_pause_audio_selector);
                                        DictationFragment dictationFragment = list.get(currentIndex);
                                        dictationFragment.setAnswerFlowVisibility(View.GONE);
                                        break;
                                    case 1:
                                        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                        break;
                                }

                                return null;
                            }
                        });
                    }
                } else {
                    // Reached before the background load has filled audios.
                    ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.wait_process_data));
                }
                break;
            default:
                break;

        }
    }

    /**
     * 将List<String>化成String
     *
     * @param userValues
     * @return
     */
    public String list2String(List<String> userValues) {
        String s ="";
        StringBuilder userAnswer = null;
        if (userValues.size() > 0) {
            userAnswer  = new StringBuilder();
            for (String user : userValues) {
                userAnswer.append(user+"|");
            }
            s = userAnswer.substring(0, userAnswer.lastIndexOf("|"));
        }
        return s;
    }


    private void showDialog() {
        // The timer pauses while the exit confirmation is shown. Confirming finishes the screen
        // and stops audio, while cancelling resumes the timer.
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "退出做题页", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DictationExerciseActivity.this.finish();
                MyDialog.dlgHomeWork.cancel();
                audioProgressEngineImpl.stop();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                restartCallbacks();
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop halted the timer, so it resumes when the screen comes back.
        restartCallbacks();

    }

    /**
     * 评估当前单词答题状态(对错)
     * userAnswers 用户答案
     * rightAnswers 正确答案
     *
     * @param userAnswers
     * @param rightAnswers
     * @return 1:全对   2:未答题或全错 3:部分答对
     */
    private int estimateState(List<String> userAnswers, List<String> rightAnswers) {

        // Stays 2 when either list is empty or their sizes differ, and in that case the totals are
        // not touched.
        int state = 2;
        if (!userAnswers.isEmpty() && !rightAnswers.isEmpty() && userAnswers.size() == rightAnswers.size()) {

            int index = 0;
            for (int j = 0; j < rightAnswers.size(); j++) {
                String rightAnswer = rightAnswers.get(j);
                String userAnswer = userAnswers.get(j);
                // Both sides go through CcUtils.reMoverSSSymbol and English lower-casing before
                // comparing, so letter case never counts as an error. For expected
                // ["Apple","tree","house"] and typed ["apple","three","house"], index ends at 2,
                // giving state 3 and adding 2 and 3 to the totals.
                userAnswer = CcUtils.reMoverSSSymbol(userAnswer).toLowerCase(Locale.ENGLISH);
                rightAnswer = CcUtils.reMoverSSSymbol(rightAnswer).toLowerCase(Locale.ENGLISH);

                if (userAnswer.equals(rightAnswer)) {
                    index++;
                }
            }
            totalRightNum+=index;
            totalNum+=rightAnswers.size();
            if (index == rightAnswers.size()) {
                state = 1;
            } else if (index == 0) {
                state = 2;
            } else {
                state = 3;
            }
        }
        return state;
    }

    /**
     * 显示正确答案
     */
    private void showAnswer() {

        // list stays null until the background load has built the pages.
        if (list == null) {
            ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.wait_process_data));
        } else {
            DictationFragment dictationFragment = list.get(currentIndex);
            dictationFragment.showAnswer();
        }
    }

    @OnPageChange(R.id.vp)
    public void onPageSelected(int position) {
        // Stops the previous page's playback and resets the player state. The submit bar is then
        // shown only on the last page: with 5 items, position 4 shows it and positions 0 to 3 show
        // the hint instead.
        currentIndex = position;
        isChangePlay = false;
        currentNum.setText((position + 1) + "/" + contents.size());
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
        initHeaderConent(position);
        if (position == contents.size() - 1) {
            tvHint.setVisibility(View.GONE);
            rlSubmitLayout.setVisibility(View.VISIBLE);
        }else{
            tvHint.setVisibility(View.VISIBLE);
            rlSubmitLayout.setVisibility(View.GONE);
        }

    }

    private void initHeaderConent(int position) {
        // Both callers have set currentIndex equal to position. An empty audio entry hides the
        // player and shows the answer area at once, and an empty display text hides the text
        // block.
        String content = contents1.get(position);
        String audio = audios.get(position);

        if (TextUtils.isEmpty(audio)) {
            ll_audio.setVisibility(View.GONE);
            if(list!=null && list.size()>currentIndex ){
                DictationFragment dictationFragment = list.get(currentIndex);
                if(dictationFragment!=null){
                    dictationFragment.setAnswerFlowVisibility(View.VISIBLE);
                }
            }

        } else {
            ll_audio.setVisibility(View.VISIBLE);

        }
        if (TextUtils.isEmpty(content)) {
            ll_text.setVisibility(View.GONE);
        } else {
            ll_text.setVisibility(View.VISIBLE);
            tv_text.setText(content);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and stops audio so neither outlives the activity.
        mPresenter.detachView();
        audioProgressEngineImpl.stop();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictationexersice;
    }
    /**
     * 停止计时
     */
    private void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复计时
     */
    private void restartCallbacks() {
        try {
            // Removing before posting keeps a single pending tick chain; otherwise each restart
            // would add a chain and the clock would count faster than real time.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        // Together with onRestart, this keeps time spent while the screen is stopped out of
        // countTime.
        removeCallbacks();
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1999 is the countdown launched after loading; the timer restarts when it reports
        // COMPLETED. Request 2999 with result 29999 reloads the exercise files.
        if (requestCode == 1999 && resultCode == CountTimeActivity.COMPLETED) {
            restartCallbacks();
        }else if(requestCode == 2999 && resultCode ==29999){
            new MyAsyncTask().execute();
        }
    }

    /**
     * 读取本地听写资源(音频、题目内容、文本)并初始化页面
     */
    class MyAsyncTask extends AsyncTask<Void, Void, List<List<String>>> {
        @Override
        protected List<List<String>> doInBackground(Void... params) {
            // Reads the exercise folder under the dictation audio directory. onPostExecute takes
            // the result as three lists in order: audios, answer contents and display texts.
            List<List<String>> list = FileOperate.getFileDir1(FileOperate.createAudioFolder(Constant.DICTATION) + "/" + path);
            return list;
        }

        @Override
        protected void onPostExecute(List<List<String>> result) {
            super.onPostExecute(result);
            // A null or empty result shows a warning and deletes this path's folder instead of
            // building pages.
            if (result != null && result.size() > 0) {
                audios = result.get(0);
                contents = result.get(1);
                contents1 = result.get(2);
                rlVp.setVisibility(View.VISIBLE);
                list = new ArrayList<>();
                // Each fragment gets its answer content and audio name as arguments. contents sets
                // the page count, and audios and contents1 are read at the same indices.
                for (int i = 0; i < contents.size(); i++) {
                    DictationFragment temp = new DictationFragment();
                    Bundle b = new Bundle();
                    b.putString("content", contents.get(i));
                    b.putString("audios", audios.get(i));
                    temp.setArguments(b);
                    list.add(temp);
                }
                // With one item, page 0 is also the last page, so the submit bar is shown here
                // directly.
                if(contents.size()==1){
                    tvHint.setVisibility(View.GONE);
                    rlSubmitLayout.setVisibility(View.VISIBLE);
                }
                adapter = new DictationAdapter(getSupportFragmentManager(), list);
                vp.setAdapter(adapter);
                int size = contents.size();
                // An offscreen limit equal to the page count keeps every created page attached, so
                // answers typed on distant pages stay in place until submit.
                vp.setOffscreenPageLimit(size);
                currentNum.setText(1 + "/" + size);
                initHeaderConent(currentIndex);

                // The countdown screen is launched unless the guide flag reports a first
                // dictation. The timer is started here in either case.
                if (!GloableParameters.dictationGuide.getIsFirstDictation()) {
                    startActivityForResult(new Intent(mContext, CountTimeActivity.class), 1999);
                }
                restartCallbacks();
            } else {
                ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.file_broken_tip));
                String audioFolder = FileOperate.getAudioFolder(Constant.DICTATION, false);
                String folderPath = audioFolder + File.separator + path;
                FileOperate.deleteFile(folderPath);
            }
        }

    }

    /**
     * Title-bar views, bound by their own view binder through bindCustomTitleViewHolder.
     */
    public class TitleHolder extends BaseActivity.CustomTitleViewHolder {
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        @OnClick(R.id.time_count)
        public void click(View view){
            if(flag){
                flag =false;
                timeCount.setText("");
            }else{
                flag = true;
                timeCount.setText(TimeUtil.getConsumeTime(countTime));
            }
        }

        public TitleHolder(View view) {
            super(view);
        }
    }

}
