/*
 * Runs a timed dictation exercise. It loads a folder of audio clips and texts off the main thread,
 * builds one DictationFragment page per clip in a ViewPager, plays the current clip through
 * ReadAfterEngine, and counts down a time limit shown in the custom title. On submit, by button or
 * when the countdown reaches zero, it scores every page, sends the request through the presenter,
 * and on a non-null response opens DictationReportActivity and finishes. The countdown is a
 * Runnable reposted each second on the Handler, and lifecycle callbacks, the exit dialog and
 * failure handling stop and restart it.
 */
package com.alnoria.toefl.module.exercise.dictate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.alnoria.toefl.module.exercise.dictation.view.DictationExerciseView;
import com.alnoria.toefl.module.exercise.dictation.view.DictationFragment;
import com.alnoria.toefl.module.exercise.dictation.view.DictationReportActivity;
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

public class DictateExerciseActivity extends BaseActivity implements DictationExerciseView {
    private static final String TAG = DictateExerciseActivity.class.getSimpleName();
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

    /**
     * Parallel lists from the loaded folder: index i of each belongs to page i. Both stay null
     * until MyAsyncTask.onPostExecute, so the play action checks audios first.
     */
    private List<String> audios;
    private List<String> contents;
    private Context mContext;
    /**
     * Set only by onPageSelected. It picks both the clip to play and the fragment to show or hide
     * answers on.
     */
    private int currentIndex = 0;
    private ReadAfterEngine audioProgressEngineImpl;
    /**
     * True once the player has been initialized for the current page. onPageSelected clears it so
     * the next play re-initializes with the new page's clip.
     */
    private boolean isChangePlay;
    /**
     * One fragment per clip, in the same order as audios. It stays null until loading finishes,
     * which showAnswer checks.
     */
    private List<DictationFragment> list;
    private DictationAdapter adapter;
    private JalrodexProgressDialog pd;
    private DictationExercisePresenter mPresenter;
    private String path;
    /**
     * The request built by the latest submit, kept so bindSubmitResp can hand it to the report
     * screen.
     */
    private DictationSubmitReq req;
    protected int from;
    protected int dayId;
    private int groupId;//分组id
    private int exerciseId;
    protected String startTime;
    String mTitle;

    /**
     * Running totals filled by estimateState during submit and reset at the start of each submit.
     * They feed word_amount and rate.
     */
    private int totalRightNum = 0;
    private int totalNum = 0;
    private TitleHolder mTitleHolder;
    /**
     * Whether the countdown text is shown. Tapping the title timer toggles it, and the count keeps
     * running while it is hidden.
     */
    private boolean flag = true;


    //计时器
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (countTime == 0) {
                submit();
            } else {
                countTime--;
                if (flag) {
                    mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(countTime));
                } else {
                    mTitleHolder.timeCount.setText("");
                }
            }
        }
    };
    /**
     * Seconds remaining. timeLimit keeps the starting value so submit can compute time spent as
     * timeLimit minus countTime.
     */
    private long countTime = 0;
    private long timeLimit;


    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setLeftButton(true, R.drawable.ic_back);
        mContext = this;
        // The custom title layout must be set before bindCustomTitleViewHolder binds TitleHolder
        // to it.
        setTabTitle(R.layout.include_grammer_title);
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        // revMsg must run before the title text is set, because it fills mTitle.
        revMsg();
        mTitleHolder.grammerTitle.setText(mTitle);
        startTime = TimeUtil.getCurrentTimeString();
        // The load starts before the engine and presenter are assigned. onPostExecute runs on the
        // main thread after onCreate returns, so both are set by the time results arrive.
        new MyAsyncTask().execute();
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        mPresenter = new DictationExercisePresenterImpl(this);
        mPresenter.attachView(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictate_exersice;
    }

    private void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing before posting means repeated calls never leave two runnables running, which would
     * make the countdown go twice as fast. The first tick comes one second later.
     */
    private void restartCallbacks() {
        try {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Pauses the countdown while the activity is stopped, and onRestart resumes it, so time
        // spent in the background is not counted.
        removeCallbacks();
        super.onStop();
    }

    private void revMsg() {
        path = getIntent().getStringExtra("path");
        groupId = getIntent().getIntExtra("groupId", 0);
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
        from = getIntent().getIntExtra("from", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        mTitle = getIntent().getStringExtra("title");
        // The estimateTime extra is parsed by NumberUtil.toLong with 60 as its second argument,
        // and both countTime and timeLimit start from that value.
        countTime = NumberUtil.toLong(getIntent().getStringExtra("estimateTime"), 60);
        timeLimit = countTime;
    }

    @Override
    public void bindSubmitResp(SubmitResp resp) {
        // Only a non-null response advances. The report gets the exercise identifiers, title and
        // the submitted req. Audio is stopped and this activity finished once the report is
        // started.
        if (resp != null) {
            Intent intent = new Intent(mContext, DictationReportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("groupId", groupId);
            intent.putExtra("path", path);
            intent.putExtra("title", mTitle);
            intent.putExtra("from", 0);
            intent.putExtra("results", req);
            intent.putExtra("exerciseId", exerciseId);
            intent.putExtra("dayId", dayId);
            intent.putExtra("avgSpeed", Double.parseDouble(resp.getAvg_speed()));
            intent.putExtra("level", resp.getGroup_level());
            startActivity(intent);
            audioProgressEngineImpl.stop();
            finish();
        }
    }

    @Override
    public void isFailure(int interfacetId, int failureType, BaseInfo msg) {
        ToastUtil.show(mContext.getApplicationContext(), "提交失败，请重试");
        // The countdown resumes only if time remains. At zero it stays stopped, because a tick at
        // zero would call submit again right away.
        if (countTime > 0) {
            restartCallbacks();
        }
    }


    /**
     * An inner class, so its click handler reads and writes the activity's flag and countTime.
     */
    public class TitleHolder extends BaseActivity.CustomTitleViewHolder {
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        public TitleHolder(View root) {
            super(root);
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

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        showDialog();
    }

    @OnClick({R.id.submit, R.id.clickanswer, R.id.cleanAll, R.id.btn_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();

                break;
            case R.id.clickanswer://点击显示答案
                MobclickAgent.onEvent(this, "听写", "答案");

                showAnswer();

                break;
            case R.id.cleanAll://点击清除全部

                MobclickAgent.onEvent(this, "听写", "重置");


                break;
            case R.id.btn_play:
                MobclickAgent.onEvent(this, "听写", "播放");


                // A tap before loading finishes, or before the engine exists, only shows a wait
                // message.
                if (audios == null || audioProgressEngineImpl == null) {

                    ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.wait_process_data));
                } else {
                    if (!isChangePlay) {
                        // Done once per page. It gives the engine the current clip, the
                        // "dictation/" plus path folder, the progress bar and the button. On
                        // callback status 0 it shows the page's answer area, restores the play
                        // icon and zeroes the progress.
                        audioProgressEngineImpl.initMyPlayer(audios.get(currentIndex), "dictation/" + path, pb, btnPlay, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... params) {
                                Integer prepare = (Integer) params[0];
                                if (prepare == 0) {
                                    DictationFragment df = list.get(currentIndex);
                                    df.setAnswerFlowVisibility(View.VISIBLE);
                                    btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                    pb.setProgress(0);
                                }
                                return null;
                            }
                        });
                        isChangePlay = true;
                    }

                    // Playback starts only when nothing is playing, so a tap during playback does
                    // nothing here. Status 0 shows the pause icon and hides the page's answer
                    // area, and status 1 restores the play icon.
                    if (!audioProgressEngineImpl.getPlay().isPlaying()) {
                        audioProgressEngineImpl.play(audios.get(currentIndex), "dictation/" + path, btnPlay, 0, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... params) {
                                Integer prepare = (Integer) params[0];
                                switch (prepare) {
                                    case 0:
                                        btnPlay.setImageResource(R.drawable.retell_pause_audio_selector);
                                        DictationFragment df = list.get(currentIndex);
                                        df.setAnswerFlowVisibility(View.GONE);
                                        break;
                                    case 1:
                                        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                    default:
                                        break;
                                }
                                return null;
                            }
                        });
                    }

                }
                break;
        }
    }

    /**
     * Stops the countdown first so that a tick cannot trigger a second submit while this one is in
     * flight. One WrongResultsBean is built per page, numbered from 1.
     */
    private void submit() {
        removeCallbacks();
        MobclickAgent.onEvent(this, "听写", "提交");


        req = new DictationSubmitReq();
        // estimateState adds to these totals, so resetting them here keeps a resubmit after a
        // failure from counting pages twice.
        totalRightNum = 0;
        totalNum = 0;
        List<WrongResultsBean> results = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DictationFragment df = list.get(i);
            List<String> userAnswer = df.getUserAnswer();
            WrongResultsBean bean = new WrongResultsBean();
            bean.setAnswer(list2String(userAnswer));
            // The user's answers are compared with the list CcUtils.getAnswerList extracts from
            // the page's text.
            bean.setIs_correct(estimateState(userAnswer, CcUtils.getAnswerList(contents.get(i))));
            bean.setQuestion_sequence_number(i + 1);
            results.add(bean);
        }
        req.setStartTime(startTime);
        req.setEndTime(TimeUtil.getCurrentTimeString());

        req.setPlanDayId(dayId);
        req.setExerciseId(exerciseId);
        req.setWrong_results(results);
        // Example: a limit of 60 with 15 seconds left gives 45.
        req.setSpend_time(timeLimit - countTime);
        req.setGroup_id(groupId + "");
        req.setWord_amount(totalNum);
        // Percentage of matched blanks. For example, 3 right out of 4 gives 75.0. When no page had
        // matching list sizes, totalNum stays 0 and the rate is 0.0, so there is no division by
        // zero.
        req.setRate(NumberUtil.myBigDecimal(totalNum == 0 ? 0.0 : totalRightNum * 100.0 / totalNum));
        mPresenter.submitDictateAnswer(req);
    }

    /**
     * Joins answers with "|". Example: ["a","b"] builds "a|b|", and cutting at the last "|" gives
     * "a|b". An empty list returns "".
     */
    public String list2String(List<String> userValues) {
        String userAnswer = "";
        if (userValues.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String user : userValues) {
                sb.append(user + "|");
            }
            userAnswer = sb.substring(0, sb.lastIndexOf("|"));
        }
        return userAnswer;
    }

    /**
     * The countdown is paused while the dialog is open. Confirming finishes the activity and stops
     * audio; cancelling closes the dialog and resumes the countdown.
     */
    private void showDialog() {
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "退出做题页",
                "退出将不保存练习进度,",
                "是否确认退出?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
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

    /**
     * Sends one tick and then reposts itself a second later. This self-reposting keeps the
     * countdown going until removeCallbacks drops the pending post.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        restartCallbacks();
    }

    /**
     * Returns 1 when every blank matches, 3 when some do and 2 when none do. It also returns 2,
     * without touching the totals, when either list is empty or their sizes differ. Both sides
     * pass through CcUtils.reMoverSSSymbol and are lowercased with Locale.ENGLISH before
     * comparing. Example: 4 blanks with 3 matches gives index 3, adds 3 and 4 to the totals and
     * returns 3.
     */
    private int estimateState(List<String> userAnswers, List<String> rightAnswers) {
        int res = 2;
        if (!userAnswers.isEmpty() && !rightAnswers.isEmpty() && userAnswers.size() == rightAnswers.size()) {
            int index = 0;
            for (int j = 0; j < rightAnswers.size(); j++) {
                String rightAnswer = rightAnswers.get(j);
                String userAnswer = userAnswers.get(j);
                userAnswer = CcUtils.reMoverSSSymbol(userAnswer).toLowerCase(Locale.ENGLISH);
                rightAnswer = CcUtils.reMoverSSSymbol(rightAnswer).toLowerCase(Locale.ENGLISH);
                if (userAnswer.equals(rightAnswer)) {
                    index++;
                }
            }
            totalRightNum += index;
            totalNum += rightAnswers.size();
            if (index == rightAnswers.size()) {
                res = 1;
            } else {
                if (index == 0) {
                    res = 2;
                } else {
                    res = 3;
                }
            }

        }
        return res;
    }

    private void showAnswer() {
        if (list == null) {
            ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.wait_process_data));
        } else {
            DictationFragment df = list.get(currentIndex);
            df.showAnswer();
        }
    }

    @OnPageChange(R.id.vp)
    public void onPageSelected(int position) {
        // Stops any playing audio, resets the progress bar and play icon, and updates the
        // "n/total" label. Only the last page shows the submit area instead of the hint.
        currentIndex = position;
        isChangePlay = false;
        currentNum.setText((position + 1) + "/" + audios.size());
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
        if (position == audios.size() - 1) {
            tvHint.setVisibility(View.GONE);
            rlSubmitLayout.setVisibility(View.VISIBLE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
            rlSubmitLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and stops audio so that neither outlives the activity.
        super.onDestroy();
        mPresenter.detachView();
        audioProgressEngineImpl.stop();
    }

    /**
     * Reads the exercise folder off the main thread. Element 0 of the result holds the audio names
     * and element 1 holds the texts.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, List<List<String>>> {
        @Override
        protected List<List<String>> doInBackground(Void... params) {

            List<List<String>> list = FileOperate.getFileDir(FileOperate.createAudioFolder(Constant.DICTATION) + "/" + path);
            return list;
        }

        @Override
        protected void onPostExecute(List<List<String>> result) {
            super.onPostExecute(result);

            // onPageSelected does not fire for the initial page, so when there is a single clip
            // the submit area is shown here directly.
            if (result != null && result.size() > 0) {
                audios = result.get(0);
                contents = result.get(1);
                rlVp.setVisibility(View.VISIBLE);
                list = new ArrayList<DictationFragment>();
                for (int i = 0; i < audios.size(); i++) {
                    DictationFragment df = new DictationFragment();
                    Bundle args = new Bundle();
                    args.putString("content", contents.get(i));
                    df.setArguments(args);
                    list.add(df);
                }
                if (audios.size() == 1) {
                    tvHint.setVisibility(View.GONE);
                    rlSubmitLayout.setVisibility(View.VISIBLE);
                }
                adapter = new DictationAdapter(getSupportFragmentManager(), list);
                vp.setAdapter(adapter);
                int size1 = audios.size();
                // An offscreen limit equal to the page count keeps every page retained, so pages
                // are not destroyed while the user moves between them.
                vp.setOffscreenPageLimit(size1);
                currentNum.setText("1/" + size1);


                // The countdown screen opens only when the guide flag is false, but the timer
                // restarts in either case. A later COMPLETED result restarts it again, and because
                // restartCallbacks removes first, this never doubles the ticking.
                if (!GloableParameters.dictationGuide.getIsFirstDictation()) {
                    startActivityForResult(new Intent(mContext, CountTimeActivity.class), 1999);
                }
                restartCallbacks();

            } else {

                // A null or empty result shows a broken-file message and deletes the folder at
                // that path.
                ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.file_broken_tip));
                String audioFolder = FileOperate.getAudioFolder(Constant.DICTATION, false);
                String path1 = audioFolder + File.separator + path;

                FileOperate.deleteFile(path1);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit dialog as the title's back button.
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1999 with COMPLETED resumes the countdown, and request 2999 with result 29999
        // reloads the folder.
        if ((requestCode == 1999) && (resultCode == CountTimeActivity.COMPLETED)) {
            restartCallbacks();
        }else if((requestCode == 2999)&&(resultCode == 29999)){
            new MyAsyncTask().execute();

        }
    }

}
