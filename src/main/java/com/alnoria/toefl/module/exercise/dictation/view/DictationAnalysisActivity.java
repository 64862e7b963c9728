/*
 * Shows a dictation review screen. A background task reads the exercise folder into three parallel
 * string lists: audio entries, page content and header text. It builds one
 * DictationAnalysisFragment per audio entry, paired with the matching WrongResultsBean from the
 * intent, and pages through them in a ViewPager. Each page change stops playback, resets the play
 * control and refreshes the header rows. A Handler and Runnable pair act as a one-second timer
 * shown in the custom title; it starts in onCreate and onRestart, stops in onStop, and a tap on
 * the title time toggles its display.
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
import com.alnoria.toefl.module.exercise.dictation.adapter.DictationAnalysisAdapter;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DictationAnalysisActivity extends BaseActivity {
    private static final String TAG = DictationAnalysisActivity.class.getSimpleName();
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
    /**
     * Index of the page whose audio the play button uses. Only onPageSelected changes it, so it
     * stays 0 until the pager reports a selection.
     */
    private int currentIndex = 0;

    private List<DictationAnalysisFragment> list;
    private DictationAnalysisAdapter adapter;
    @Bind(R.id.rl_vp)
    RelativeLayout rlVp;
    @Bind(R.id.tv_text)
    TextView tv_text;
    @Bind(R.id.ll_text)
    LinearLayout ll_text;
    @Bind(R.id.ll_audio)
    LinearLayout ll_audio;
    /**
     * audios, contents and contents1 are parallel lists filled by MyAsyncTask, and index i of each
     * belongs to page i.
     */
    private List<String> audios;
    /**
     * False until the player has been set up for the current page. It is cleared on every page
     * change so the next play click loads that page's audio.
     */
    private boolean isChangePlay;
    private List<String> contents, contents1;
    protected int position;
    protected int from;
    String OriginName;
    private ReadAfterEngine audioProgressEngineImpl;
    private int mGroupId;
    private int mCustomId;
    private int unitNum;
    private TitleHolder mTitleHolder;
    private JalrodexProgressDialog pd;
    private Context mContext;
    private List<WrongResultsBean> results;
    /**
     * Whether the title shows elapsed time. TitleHolder.click toggles it and every timer tick
     * reads it.
     */
    private boolean flag = true;
    /**
     * Folder name from the intent. It is used for reading the local folder and, with "dictation/"
     * in front, as the path given to the audio engine.
     */
    private String path;
    private String mTitle;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictation_wrong;
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setLeftButton(true, R.drawable.ic_back);
        this.mContext = this;
        setTabTitle(R.layout.include_grammer_title);
        // The user cannot dismiss this dialog by touching outside it or pressing back.
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        path = getIntent().getStringExtra("path");
        mTitle = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position",0);
        results= getIntent().getParcelableArrayListExtra("results");
        mTitleHolder.grammerTitle.setText(mTitle);
        new MyAsyncTask().execute();
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        // handler and runnable are field initialisers, so they already exist here, and the first
        // tick arrives one second later.
        restartCallbacks();
    }

    /**
     * Reads the folder off the main thread and builds the pages in onPostExecute on the main
     * thread. It runs from onCreate and again when request 2999 returns result 29999.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, List<List<String>>> {

        @Override
        protected List<List<String>> doInBackground(Void... params) {
            List<List<String>> list = FileOperate.getFileDir1(FileOperate.createAudioFolder(Constant.DICTATION) + "/" + path);
            return list;
        }

        @Override
        protected void onPostExecute(List<List<String>> result) {
            super.onPostExecute(result);
            // A non-empty result is read as three lists in a fixed order: audios, page content,
            // header text. A null or empty result shows the broken-file toast and deletes the
            // folder instead.
            if (result != null && result.size() > 0) {
                audios = result.get(0);
                contents = result.get(1);
                contents1 = result.get(2);
                rlVp.setVisibility(View.VISIBLE);
                list = new ArrayList<>();
                // The page count comes from audios, and contents and results are read at the same
                // index. Both must therefore hold at least as many entries as audios.
                for (int i = 0; i < audios.size(); i++) {
                    DictationAnalysisFragment fragment = new DictationAnalysisFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", contents.get(i));
                    bundle.putParcelable("answer",results.get(i));
                    fragment.setArguments(bundle);
                    list.add(fragment);
                }
                adapter = new DictationAnalysisAdapter(getSupportFragmentManager(), list);
                vp.setAdapter(adapter);
                vp.setCurrentItem(position);
                // With the limit equal to the page count, all fragments stay alive, so paging
                // never recreates them or loses their state.
                vp.setOffscreenPageLimit(list.size());
                // The counter is one-based: position 2 of 5 pages shows "3/5".
                currentNum.setText((position + 1) + "/" + list.size());
                initHeaderConent(currentIndex);
            } else {
                ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.file_broken_tip));
                // The folder deleted here comes from getAudioFolder with false, plus the separator
                // and path. It is not the createAudioFolder path used for reading.
                String audioFolder = FileOperate.getAudioFolder(Constant.DICTATION, false);
                String s = audioFolder + File.separator + path;
                FileOperate.deleteFile(s);
            }
        }
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }


    @OnClick({R.id.clickanswer, R.id.cleanAll, R.id.submit, R.id.btn_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickanswer:
                MobclickAgent.onEvent(DictationAnalysisActivity.this, "听写", "答案");
                break;
            case R.id.cleanAll:
                MobclickAgent.onEvent(DictationAnalysisActivity.this, "听写", "重置");

                break;

            case R.id.btn_play:
                MobclickAgent.onEvent(DictationAnalysisActivity.this, "听写", "播放");
                // The player gets the progress bar and button only on the first click after a page
                // change, and later clicks reuse it. Its callback resets the icon and progress
                // when playback ends.
                if (!isChangePlay) {
                    audioProgressEngineImpl.initMyPlayer(audios.get(currentIndex), "dictation/" + path, pb, btnPlay, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... obj) {
                            int flag = (int) obj[0];
                            switch (flag) {

                                case 0://播放完成
                                    btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                    pb.setProgress(0);
                                    break;
                            }
                            return null;
                        }
                    });
                    isChangePlay = true;
                }
                // This runs on every click, including the first, so the first click both sets up
                // and starts playback. Later clicks switch between playing and paused, and the
                // callback swaps the icon to match.
                audioProgressEngineImpl.play(audios.get(currentIndex), "dictation/" + path, btnPlay, 0, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... obj) {
                        int flag = (int) obj[0];
                        switch (flag) {
                            case 0://恢复播放

                                btnPlay.setImageResource(R.drawable.retell_pause_audio_selector);
                                break;
                            case 1://暂停播放
                                btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                break;
                        }
                        return null;
                    }
                });
                break;

        }
    }

    /**
     * Joins the values with "|" and removes the trailing separator. For example, ["a","b"] builds
     * "a|b|" and returns "a|b". An empty list returns the empty string, and a null element is
     * appended as "null".
     */
    public String list2String(List<String> userValues) {
        String userAnswer = "";
        if (userValues.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String user : userValues) {
                sb.append(user + "|");
            }
            return sb.substring(0, sb.lastIndexOf("|"));

        }
        return userAnswer;
    }

    /**
     * Pauses the timer while the exit dialog is open. Confirming finishes the activity; staying
     * closes the dialog through MyDialog's static dlgHomeWork and resumes ticking after one
     * second.
     */
    private void showDialog() {
        removeCallbacks();
        MyDialog.showDgLisVocSave(DictationAnalysisActivity.this, "退出做题页",
                "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DictationAnalysisActivity.this.finish();
                        MyDialog.dlgHomeWork.cancel();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        handler.postDelayed(runnable, 1000);
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with onStop, which removed the pending tick, so the count resumes when the screen
        // returns.
        restartCallbacks();
    }

    /**
     * Running totals across every estimateState call for the life of the activity.
     */
    private int totalRightNum = 0;
    private int totalNum = 0;
    /**
     * 对用户的提交的答案做出评估
     *
     * @return 1是对，2是错，3是部分对
     */
    private int estimateState(List<String> userAnswers, List<String> rightAnswers) {
        // Each pair is compared after CcUtils.reMoverSSSymbol and English-locale lower-casing, so
        // case differences never count as wrong. userAnswers needs at least as many entries as
        // rightAnswers. Example: with three right answers and two matches, rightCount is 2, which
        // is neither 3 nor 0, so the method returns 3 and the totals grow by 2 and 3. An empty
        // rightAnswers gives 0 == 0 and returns 1.
        int rightCount = 0;
        for (int i = 0; i < rightAnswers.size(); i++) {
            String rightAnswer = rightAnswers.get(i);
            String userAnswer = userAnswers.get(i);
            userAnswer = CcUtils.reMoverSSSymbol(userAnswer).toLowerCase(Locale.ENGLISH);
            rightAnswer = CcUtils.reMoverSSSymbol(rightAnswer).toLowerCase(Locale.ENGLISH);
            if (userAnswer.equals(rightAnswer)) {
                rightCount++;
            }
        }

        totalRightNum += rightCount;
        totalNum += rightAnswers.size();

        return rightCount == rightAnswers.size() ? 1 : rightCount == 0 ? 2 : 3;
    }

    private void showAnswer() {

        // Calls the fragment for the page at currentIndex, so list must already be built.
        DictationAnalysisFragment dictationFragment = list.get(currentIndex);
        dictationFragment.showAnswer();

    }

    @OnPageChange(value = R.id.vp)
    public void onPageSelected(int position) {
        // Stops audio from the previous page before resetting the counter, progress and icon.
        // Clearing isChangePlay makes the next play click set up this page's audio.
        currentIndex = position;
        isChangePlay = false;
        currentNum.setText((position + 1) + "/" + list.size());
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
        initHeaderConent(position);
    }

    private void initHeaderConent(int position) {
        // A null or empty audio entry hides the audio row. An empty header string hides the text
        // row and leaves tv_text unchanged.
        String s = contents1.get(position);
        String audio = audios.get(position);
        if (TextUtils.isEmpty(audio)) {
            ll_audio.setVisibility(View.GONE);
        } else {
            ll_audio.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(s)) {
            ll_text.setVisibility(View.GONE);
        } else {
            ll_text.setVisibility(View.VISIBLE);
            tv_text.setText(s);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback so audio does not continue after the screen closes. RESULT_OK is set only
        // when submitOk is true; otherwise the caller gets the default result.
        audioProgressEngineImpl.stop();
        if (submitOk) {
            setResult(RESULT_OK);
        }
    }

    private void removeCallbacks() {
        try {
            // Removes any pending tick. This stops the timer because only runnable itself posts
            // the next tick.
            this.handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restartCallbacks() {
        try {
            // Posts a single tick one second from now, and runnable keeps the chain going from
            // there.
            this.handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Removing the tick before super.onStop keeps the count from advancing while the screen is
        // hidden.
        removeCallbacks();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It stops audio and finishes directly, so the exit dialog never
        // appears on back.
        audioProgressEngineImpl.stop();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1999 returning CountTimeActivity.COMPLETED resumes the timer. Request 2999
        // returning 29999 rebuilds the pages from disk.
        if (requestCode == 1999 && resultCode == CountTimeActivity.COMPLETED) {
            restartCallbacks();
        } else if (requestCode == 2999 && resultCode == 29999) {
            new MyAsyncTask().execute();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that creates the activity,
            // the main thread here. Each message adds one second to countTime, and counting
            // continues even while flag hides the display.
            DictationAnalysisActivity.this.countTime += 1L;
            if (DictationAnalysisActivity.this.flag) {
                mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(DictationAnalysisActivity.this.countTime));
            } else {
                mTitleHolder.timeCount.setText("");
            }
        }
    };
    //答案是否提交
    private boolean submitOk = false;
    //做题用时
    private long countTime = 0L;
    //计时器
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Sends the tick first and then reposts itself. One post starts a tick every second
            // that continues until removeCallbacks runs.
            DictationAnalysisActivity.this.handler.sendEmptyMessage(0);

            DictationAnalysisActivity.this.handler.postDelayed(DictationAnalysisActivity.this.runnable, 1000);
        }
    };

    /**
     * Holds the views of the custom title. As an inner class, its click handler reads and writes
     * the activity's flag and countTime.
     */
    public class TitleHolder extends BaseActivity.CustomTitleViewHolder {
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        public TitleHolder(View pRootView) {
            super(pRootView);
        }

        @OnClick({R.id.time_count})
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
