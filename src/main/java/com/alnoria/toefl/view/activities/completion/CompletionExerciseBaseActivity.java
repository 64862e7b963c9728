/*
 * Runs a two-page completion exercise, with the material on page 0 and the exercise on page 1. A
 * radio group and a view pager switch between the two pages. On init the activity finds its
 * resource folder and reads the launching intent. It then downloads the question package unless it
 * is already complete, parses the question XML off the main thread, and binds the pager adapter.
 * Opening the exercise page pauses audio through the event bus and shows a countdown screen once
 * per load, and the countdown's completed result starts the timer. Submitting evaluates the
 * answers in the exercise fragment and passes them, with the elapsed seconds, to the subclass's
 * submitEvaluationResult.
 */
package com.alnoria.toefl.view.activities.completion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.event.PauseAudioPlayerEvent;
import com.alnoria.toefl.event.StopTimerEvent;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.CompletionModuleHandler;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.completion.fragment.CompletionExerciseFragment;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CompletionView;
import com.alnoria.toefl.widgets.MyViewPager;
import com.alnoria.toefl.widgets.TimerTextView;

import de.greenrobot.event.EventBus;

import java.io.File;

public abstract class CompletionExerciseBaseActivity extends BaseActivity implements View.OnClickListener {
    public static final String ARG_QUESTION_SEQUENCE_NUMBER = "arg_question_sequence_number";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_DOWNLOAD_FILE_URL = "arg_download_file_url";
    /**
     * 文件夹路径
     */
    private String key;
    /**
     * Looks up each view once. It must be built after setContentView in loadViewLayout, which is
     * why findView creates it.
     */
    private class ViewHolder {
        public DataContainerView dataContainerViewCompletionExercise;
        public TextView title;
        public RadioGroup radioGroupCompletion;
        public ImageView back;
        public TimerTextView timer;
        public MyViewPager viewPager;

        public ViewHolder(Activity activity) {
            this.dataContainerViewCompletionExercise = (DataContainerView)activity.findViewById(R.id.dataContainerViewCompletionExercise);
            this.title = (TextView)activity.findViewById(R.id.title);
            this.radioGroupCompletion = (RadioGroup)activity.findViewById(R.id.radioGroupCompletion);
            this.back = (ImageView) activity.findViewById(R.id.back);
            this.timer = (TimerTextView) activity.findViewById(R.id.timer);
            this.viewPager = (MyViewPager)activity.findViewById(R.id.viewPager);
        }
    }

    protected ViewHolder mViewHolder;
    protected CompletionModuleHandler mModuleHandler;
    /**
     * Holds -1 when the launching intent carries no sequence number.
     */
    protected int mQuestionSequenceNumber = -1;
    protected String mTitle = "";   //试题的标题
    protected String mDownloadFileUrl = "";  //题的下载路径
    protected String mResourceFileFolderPath; //指定的文件夹路径
    protected TpoXmlInfo mQuestionInfo;  //准备解析的tpo题目信息
    /**
     * questions_id and dayId default to 0 when the intent lacks those extras.
     */
    protected int questions_id;
    protected int dayId;

    /**
     * Null until bindData runs. submit reads page 1 from it, so submitting needs a finished load.
     */
    protected CompletionFragmentPagerAdapter mAdapter;
    /**
     * Captured once in init, not on each new intent.
     */
    protected String startTime;

    protected int from;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_completion_exercise);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {

        // Maps the checked radio button to a pager index: material is 0 and exercise is 1. Any
        // other id is ignored.
        mViewHolder.radioGroupCompletion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonMaterial:
                        mViewHolder.viewPager.setCurrentItem(0);
                        break;
                    case R.id.radioButtonExercise:
                        mViewHolder.viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Retry reruns the whole download, parse and bind chain for the current URL.
        mViewHolder.dataContainerViewCompletionExercise.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mViewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only page 1 has behaviour: it pauses material audio and may show the countdown.
            // Returning to page 0 does nothing.
            @Override
            public void onPageSelected(int position) {
                switch(position){
                    case 1:
                        pauseAudioPlayer();
                        showStartCountdownAnimation();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancelling the download and stopping the timer happen only when the user confirms
        // leaving.
        showDialog();
    }

    /**
     * 展示对话框。提示是否确认退出
     */
    private void showDialog() {
        // Confirming cancels the dialog and the download, stops the timer, clears the shared
        // static grammerRList and gIds lists, then finishes. Clearing those lists keeps their
        // entries from outliving this screen.
        MyDialog.showDgLisVocSave(this, "退出做题页", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "语法", "后退");
                MyDialog.dlgHomeWork.cancel();
                cancelDownloadingFile();
                mViewHolder.timer.stop(false);
                GloableParameters.grammerRList.clear();
                GloableParameters.gIds.clear();
                finish();
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    /**
     * Sends the base class's back hook to the same confirmation dialog and reports it handled.
     */
    @Override
    protected boolean backPress() {
        showDialog();
        return true;
    }

    /**
     * setIntent makes later getIntent calls return the new intent before the screen reloads for
     * it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Reads every argument, derives key from the URL and reloads. The URL must be non-null and
     * have a '.' after its last '/'. Otherwise lastIndexOf gives -1 or a too-small index, and
     * substring throws.
     */
    public void handleIntent(Intent intent){
        mQuestionSequenceNumber = intent.getIntExtra(ARG_QUESTION_SEQUENCE_NUMBER, -1);
        mTitle = intent.getStringExtra(ARG_TITLE);
        questions_id = intent.getIntExtra("questions_id", 0);
        dayId = intent.getIntExtra("dayId", 0);
        mDownloadFileUrl = intent.getStringExtra(ARG_DOWNLOAD_FILE_URL);
        int start = mDownloadFileUrl.lastIndexOf("/");
        int last = mDownloadFileUrl.lastIndexOf(".");
        key = mDownloadFileUrl.substring(start + 1, last);
        setActionBarTitle(mTitle);

        loadData();
    }

    /**
     * The resource folder must be set before handleIntent, because parsing and binding build paths
     * from it. The event bus registration is undone in onDestroy.
     */
    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        mModuleHandler = ModuleManager.getInstance(this).getModuleHandler(64, CompletionModuleHandler.class);
        mResourceFileFolderPath = FileOperate.createAudioFolder(Constant.TPOWRITE);
        startTime = TimeUtil.getCurrentTimeString();

        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // Resetting the flag lets the countdown show again for the newly loaded question.
        mAlreadyShownStartCountdownAnimation = false;

        // Each step runs only if the previous one succeeded. A failed download or parse switches
        // to the retry view, and a parse failure also shows its message.
        downloadAudioFileIfNotExist(mDownloadFileUrl, new OnFileDownloadCompletedListener() {
            @Override
            public void onFileDownloadCompleted(String fileUrl, boolean isOK, String message) {
                if (!isOK) {
                    switchToRetryView();
                } else {
                    // key is passed as the sequence number because it names the folder that holds
                    // 1.xml.
                    parseQuestionInfoFromXmlAsync(key, new OnOperationCompletedListener<Activity, Boolean>() {
                        @Override
                        public void onOperationCompleted(Activity sender, boolean isOK, Boolean result, String message) {
                            if (!isOK) {
                                switchToRetryView();
                                ToastUtil.show(CompletionExerciseBaseActivity.this, message);
                            } else {
                                bindData();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the audio path as folder/key/audioUrl. For example, folder "/s/tpowrite", key "tpo12"
     * and audio "a.mp3" give "/s/tpowrite/tpo12/a.mp3". The submit button on the exercise page
     * calls submit.
     */
    protected void bindData() {

        String audioFileName = getResourceFileFolderPath() + File.separator + key + File.separator + mQuestionInfo.getAudioUrl();
        mAdapter = new CompletionFragmentPagerAdapter(this, getSupportFragmentManager(), mQuestionInfo, audioFileName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        mViewHolder.viewPager.setAdapter(mAdapter);
        switchToDataView();
    }

    protected void submit(){
        // Hiding the keyboard is best effort. Any exception is only printed, so submission
        // continues.
        try {
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // A user whose token equals the default token is sent to login, and nothing is evaluated.
        if (GloableParameters.DEFAULT_TOKEN.equals(GloableParameters.userInfo.getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Remembers whether the timer was running, so a failed evaluation resumes it only in
            // that case.
            final boolean timerWasRunning = mViewHolder.timer.isRunning();
            mViewHolder.timer.pause();

            final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.msg_submit_in_process));
            // getItem returns the adapter's stored instance, so this is the same exercise fragment
            // the pager shows.
            final CompletionExerciseFragment completionExerciseFragment = (CompletionExerciseFragment)mAdapter.getItem(1);
            completionExerciseFragment.evaluate(new OnOperationCompletedListener<CompletionView, CompletionView.EvaluateResult>() {
                @Override
                public void onOperationCompleted(CompletionView sender, boolean isOK, CompletionView.EvaluateResult evaluateResult, String message) {
                    if (!isOK) {
                        dialog.dismiss();
                        if (timerWasRunning) {
                            mViewHolder.timer.resume();
                        }
                        ToastUtil.show(CompletionExerciseBaseActivity.this, message);
                    } else {
                        // Spent time is the timer's elapsed seconds, read while the timer is
                        // paused.
                        evaluateResult.spentTime = mViewHolder.timer.getElapsedSeconds();
                        // The progress dialog is dismissed whatever the submission outcome. The
                        // timer is not resumed here, so it stays paused after a successful
                        // evaluation.
                        submitEvaluationResult(evaluateResult, new OnOperationCompletedListener<Activity, Boolean>() {
                            @Override
                            public void onOperationCompleted(Activity sender, boolean isOK, Boolean result, String message) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Set once the countdown is launched, so swiping back and forth does not launch it again until
     * loadData resets it.
     */
    protected boolean mAlreadyShownStartCountdownAnimation = false;

    /**
     * Subclasses send the evaluated result and must call the listener so the progress dialog is
     * dismissed.
     */
    protected abstract void submitEvaluationResult(CompletionView.EvaluateResult evaluateResult, OnOperationCompletedListener<Activity, Boolean> resultOnOperationCompletedListener) ;

    /**
     * Subclasses can override this to return false and skip the countdown entirely.
     */
    protected boolean allowShowStartCountdownAnimation(){
        return true;
    }

    /**
     * The request code here must match the one checked in onActivityResult.
     */
    protected void showStartCountdownAnimation(){
        if(allowShowStartCountdownAnimation() && !mAlreadyShownStartCountdownAnimation) {
            startActivityForResult(new Intent(this, CountTimeActivity.class), 64);
            mAlreadyShownStartCountdownAnimation = true;
        }
    }
    /**
     * Only a COMPLETED countdown starts the timer. A running timer is stopped first so start is
     * never called on a running timer. Any other result leaves the timer unstarted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 64 && resultCode == CountTimeActivity.COMPLETED) {
            mAlreadyShownStartCountdownAnimation = true;
            if(mViewHolder.timer.isRunning()) {
                mViewHolder.timer.stop(true);
            }
            mViewHolder.timer.start();
        }
    }

    /**
     * 若文件尚未下载完成则下载
     *
     * @param fileUrl          需要下载的文件的 url 地址
     * @param downloadCallBack 下载完毕后的回调函数
     */
    protected void downloadAudioFileIfNotExist(String fileUrl, OnFileDownloadCompletedListener downloadCallBack) {
        // An empty URL or an already finished download counts as success. The callback then runs
        // at once on the caller's thread with a null message.
        if (!TextUtils.isEmpty(fileUrl) && !mModuleHandler.isFileDownloadCompleted(fileUrl)) {//若不存在，则下载
            mModuleHandler.download(fileUrl, downloadCallBack);
        } else {
            if (downloadCallBack != null) {
                downloadCallBack.onFileDownloadCompleted(fileUrl, true, null);
            }
        }
    }

    /**
     * Guarded because the module handler is only set in init.
     */
    protected void cancelDownloadingFile(){
        if(mModuleHandler != null) {
            //取消任务
            mModuleHandler.cancelDownloadingTask(mDownloadFileUrl);
        }
    }

    /**
     * 异步的方式解解析听写文件信息
     */
    protected void parseQuestionInfoFromXmlAsync(final String sequenceNumber, final OnOperationCompletedListener<Activity, Boolean> callback) {
        // doInBackground writes mQuestionInfo off the main thread, and onPostExecute reports back
        // on the main thread. The same Boolean is passed as both the success flag and the result.
        // The message is empty on success and the parse-error string on failure.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                mQuestionInfo = parseQuestionInfoFromXml(sequenceNumber);
                // The reported outcome is whether the parser returned any info.
                return mQuestionInfo != null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    callback.onOperationCompleted(CompletionExerciseBaseActivity.this, result, result, result ? "" : getString(R.string.error_parse_completion_xml));
                }
            }
        };

        task.execute();
    }

    /**
     * 以同步的方式解解析听写文件信息
     */
    protected TpoXmlInfo parseQuestionInfoFromXml(String sequenceNumber) {
        // Example: folder "/s/tpowrite" and sequence number "tpo12" give
        // "/s/tpowrite/tpo12/1.xml".
        String questionInfoXmlFileName = getResourceFileFolderPath() + File.separator
                + sequenceNumber + File.separator + "1.xml";
        File file = new File(questionInfoXmlFileName);
        return ParseXmlUtils.parseTpoWrite(file);

    }

    /**
     * 暂停音频播放
     */
    protected void pauseAudioPlayer(){
        // Posts a pause event on the default bus for whichever subscriber handles it.
        EventBus.getDefault().post(new PauseAudioPlayerEvent());
    }
    /**
     * 获取资源文件夹路径
     */
    protected String getResourceFileFolderPath(){
        // Subclasses override this to change where both the XML and the audio are looked up.
        return mResourceFileFolderPath;
    }
    /**
     * 设置标题
     */
    protected void setActionBarTitle(String title) {
        // Null is shown as an empty title.
        mViewHolder.title.setText(title == null ? "" : title);
    }


    /**
     * Switches the container to its busy view. Nothing in this class calls it.
     */
    protected void switchToBusyView() {
        mViewHolder.dataContainerViewCompletionExercise.switchToBusyView();
    }

    protected void switchToDataView() {
        mViewHolder.dataContainerViewCompletionExercise.switchToDataView();
    }

    protected void switchToRetryView() {
        mViewHolder.dataContainerViewCompletionExercise.switchToRetryView();
    }

    /**
     * Called by the event bus for each posted StopTimerEvent while the activity is registered. It
     * stops the timer only if the view holder exists and the timer is running.
     */
    public void onEvent(StopTimerEvent stopTimerEvent) {
        if (mViewHolder != null && mViewHolder.timer.isRunning()) {
            mViewHolder.timer.stop(false);
        }
    }

    /**
     * Lets subclasses reach the same timer that submit and the countdown control.
     */
    protected TimerTextView getTimer(){
        return mViewHolder.timer;
    }

    /**
     * Reads the clicked view's id but takes no action.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

}
