/*
 * Runs a timed dictation exercise for one unit: it makes sure the unit's audio and answer files
 * are on disk, downloading and unzipping a zip when they are not, then builds one pager page per
 * clip, plays the current clip, counts elapsed seconds and posts graded answers. Control runs from
 * onCreate through an optional guide screen (request 2999) to loadUrl, then downLoad and/or
 * MyAsynTask, which installs the adapter and opens a countdown screen (request 1999) whose
 * COMPLETED result starts the one-second timer. Answers, expected values and per-question flags
 * live in GloableParameters maps keyed "Unit<unit>No<question>", shared with the page fragments.
 * On submit, estimateState must run before getRate, and getRate before blankNum is read.
 */
package com.alnoria.toefl.baofen.listen.Dictation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.dictation.view.DictationGuideActivity;
import com.alnoria.toefl.module.exercise.dictation.view.HandleBrush;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.DecompressionZIP;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.SaveScoreLoadingView;
import com.alnoria.toefl.widgets.SaveScoreRetryView;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class DictationBaoExersiceActivity extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, HandleBrush {
    /**
     * Set in initData and returned by getInstance, so it refers to the most recently initialised
     * instance of this screen.
     */
    private static DictationBaoExersiceActivity Instance;
    private SaveScoreRetryView rl_retry;
    private SaveScoreLoadingView rl_loading;
    private LinearLayout rl_exer_content;
    private HistoryDao dao;
    private InputMethodManager imm;
    private ViewPager vp;
    private static final String TAG = "DictationBaoExersiceActivity";
    private ImageView back, clickanswer, cleanAll, btn_play;

    private TextView title, currentNum, submit, time_count;
    private RequestQueue requestQueue;
    private String path, url, audio;
    private JalrodexProgressDialog pd;
    private List<String> audioPaths, chapterPaths;
    private RelativeLayout rl_vp, rl_pb;
    private ReadAfterEngine audioProgressEngineImpl;
    private ProgressBar pb;
    /**
     * All five are read from intent extras in initData and default to 0 when the extra is absent,
     * except currentIndex, which tracks the selected page.
     */
    private int unitNum, currentIndex, groupId, userPlanId, dateSeq;
    private MyAdapter adapter;
    /**
     * True once the player has been initialised for the current page; onPageSelected clears it so
     * the next play tap loads the new page's clip.
     */
    private boolean isChangePlay;
    /**
     * Becomes true only when the countdown screen returns COMPLETED; until then back presses and
     * the back button do nothing.
     */
    private boolean isTimerCountOver;
    private boolean submitFlag;
    private int level, currentPageIndex = -1;
    private String speed;
    /**
     * Recomputed from scratch on every getRate call; blankNum is the total number of answer fields
     * across all questions.
     */
    private int rightNum, blankNum;
    /**
     * Whether the timer text is visible; tapping the timer toggles it, but the seconds keep
     * counting either way.
     */
    private boolean flag = true;
    // 首次打开听写的教程
    private boolean isLaunchGuide;

    public static DictationBaoExersiceActivity getInstance() {
        return Instance;
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_bao_dictationexersice);
        GlobalApplication.getInstance().addActivity(this);
        // On first use the guide is shown and loading is deferred: initData skips loadUrl, and
        // onActivityResult calls it once the guide returns 29999.
        if (GloableParameters.dictationGuide.getIsFirstDictation()) {
            isLaunchGuide = true;
            Intent intent = new Intent(this, DictationGuideActivity.class);
            startActivityForResult(intent, 2999);
            overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
        }
        // findView must run before setListener and initData, since both dereference the views it
        // looks up.
        findView();
        setListener();
        initData();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private void initData() {
        Instance = this;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        currentIndex = 0;
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        dao = new HistoryDao(Instance);
        unitNum = getIntent().getIntExtra("UnitNum", 0);
        groupId = getIntent().getIntExtra("GroupId", 0);
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        path = getIntent().getStringExtra("PATH");
        url = getIntent().getStringExtra("URL");
        // Logs the unit folder path, e.g. "<dictation folder>/Unit3" for unit 3.
        Logger.i(TAG, FileOperate.createAudioFolder(Constant.DICTATION) + "/Unit" + unitNum);
        GlobalApplication.getInstance().addActivity(this);
        // The shared seconds counter is reset here, so time from an earlier exercise is not
        // carried into this one's spendTime.
        GloableParameters.startTime = 0;
        title.setText("Unit" + unitNum);
        if (!isLaunchGuide) {
            loadUrl();
        }
    }

    /**
     * The presence of "1.txt" inside the unit folder is taken as proof the unit was already
     * unzipped; otherwise the zip is fetched from url into "<folder>/<path>.zip". The retry view
     * also calls this, so a retry repeats the whole check.
     */
    private void loadUrl() {
        final String saveFilePath = FileOperate.createAudioFolder(Constant.DICTATION);
        // Refuses any path that resolves outside the dictation folder before anything is read or
        // written under it.
        if (!isInsideFolder(new File(saveFilePath), new File(saveFilePath + "/" + path))) {
            ToastUtil.show(this, "下载路径不存在");
            return;
        }
        File file = new File(saveFilePath + "/" + path + "/1.txt");
        if (file.exists()) {
            new MyAsynTask().execute();
        } else {
            if (!TextUtils.isEmpty(url)) {
                rl_loading.setVisibility(View.VISIBLE);
                rl_retry.setVisibility(View.GONE);
                rl_exer_content.setVisibility(View.GONE);
                downLoad(url, saveFilePath + "/" + path + ".zip");
            } else {
                ToastUtil.show(this, "下载路径不存在");
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. Example: with base /a/dict,
     * a path of "../x" becomes /a/x and fails, while "Unit3" becomes /a/dict/Unit3 and passes.
     * Appending the separator stops /a/dict2 from matching /a/dict. An IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * On success the zip is unpacked and the directory is read; on failure the partial zip is
     * removed, the retry view is shown and the activity then finishes.
     */
    private void downLoad(String url, final String target) {
        FinalHttp http = new FinalHttp();
        http.download(url, target,
                new AjaxCallBack<File>() {
                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        try {
                            // Strips the extension to get the folder, e.g. "/x/Unit3.zip" unzips
                            // into "/x/Unit3", the same folder loadUrl checks for 1.txt. An unzip
                            // error shows the retry view instead of loading.
                            DecompressionZIP.UnZipFolder(file.getAbsolutePath(), target.substring(0, target.lastIndexOf(".")));
                            new MyAsynTask().execute();
                        } catch (Exception e) {
                            rl_retry.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            rl_exer_content.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Deleting the partial file keeps a truncated zip from being left behind
                        // for the next download to the same target.
                        if (target != null) {
                            File finFile = new File(target);
                            if (finFile.exists()) {
                                finFile.delete();
                            }
                        }
                        rl_retry.setVisibility(View.VISIBLE);
                        rl_loading.setVisibility(View.GONE);
                        rl_exer_content.setVisibility(View.GONE);
                        ToastUtil.show(DictationBaoExersiceActivity.this, "下载失败");
                        finish();
                    }
                });
    }

    private void findView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        currentNum = (TextView) findViewById(R.id.currentNum);
        submit = (TextView) findViewById(R.id.submit);
        rl_exer_content = (LinearLayout) findViewById(R.id.rl_exer_content);
        clickanswer = (ImageView) findViewById(R.id.clickanswer);
        cleanAll = (ImageView) findViewById(R.id.cleanAll);
        btn_play = (ImageView) findViewById(R.id.btn_play);
        pb = (ProgressBar) findViewById(R.id.pb);
        vp = (ViewPager) findViewById(R.id.vp);
        rl_vp = (RelativeLayout) findViewById(R.id.rl_vp);
        rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
        time_count = (TextView) findViewById(R.id.time_count);
        rl_loading = (SaveScoreLoadingView) findViewById(R.id.rl_loading);
        rl_retry = (SaveScoreRetryView) findViewById(R.id.rl_retry);
    }

    /**
     * 必须在findViewById()和setContentView方法后面调用方法
     */
    private void setListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        clickanswer.setOnClickListener(this);
        cleanAll.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        vp.setOnPageChangeListener(this);
        time_count.setOnClickListener(this);
        // Retry reruns loadUrl, so an already unpacked unit loads directly instead of downloading
        // again.
        rl_retry.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button only acts once the countdown has finished, and then always goes through
        // the confirm dialog.
        switch (v.getId()) {
            case R.id.back:
                if (isTimerCountOver) {
                    showDialog();
                }
                break;
            case R.id.time_count:
                if (flag) {
                    flag = false;
                    time_count.setText("");
                } else {
                    flag = true;
                    time_count.setText(TimeUtil.getConsumeTime(GloableParameters.startTime));
                }
                break;
            case R.id.submit:
                // The timer is paused before either branch; onRestart resumes it when the user
                // returns from the login screen.
                removeCallbacks();
                // A token equal to Constant.NOT_LOGIN means no session, so login is opened instead
                // of posting answers.
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    submitFlag = true;
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    submit();
                }
                break;
            case R.id.cleanAll:
                cleanAllEditText();
                break;
            case R.id.btn_play:
                // The player is initialised only on the first play tap per page, with the clip at
                // currentIndex, resolved under "dictation/" plus the unit path; when it reports
                // code 0 the icon and progress are reset.
                if (!isChangePlay) {
                    audio = audioPaths.get(currentIndex);
                    audioProgressEngineImpl.initMyPlayer(audio, "dictation/" + path, pb, btn_play, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... args) {
                            Integer code = (Integer) args[0];
                            if (code == 0) {
                                btn_play.setImageResource(R.drawable.retell_play_audio_selector);
                                pb.setProgress(0);
                            }
                            return null;
                        }
                    });
                    isChangePlay = true;
                }
                // Play callback codes: 0 switches to the pause icon, 1 back to the play icon, and
                // other codes are ignored.
                audioProgressEngineImpl.play(audio, "dictation/" + path, btn_play, 0, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... args) {
                        int code = (Integer) args[0];
                        switch (code) {
                            case 0:
                                btn_play.setImageResource(R.drawable.retell_pause_audio_selector);
                                break;
                            case 1:
                                btn_play.setImageResource(R.drawable.retell_play_audio_selector);
                                break;
                            default:
                                break;
                        }
                        return null;
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // restartCallbacks clears any pending tick before posting a new one, so returning here
        // never starts a second timer chain.
        restartCallbacks();
    }

    private void showDialog() {
        // The timer stops while the dialog is open; confirming closes the screen without saving,
        // cancelling resumes the timer.
        removeCallbacks();
        MyDialog.showDgLisVocSave(DictationBaoExersiceActivity.this, "退出做题页", "退出将不保存练习进度,", "是否确认退出?",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                        MyDialog.dlgHomeWork.cancel();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        restartCallbacks();
                    }
                });
    }

    private void submit() {
        // The progress dialog is not cancelable, so it stays up until the response or error
        // listener dismisses it.
        pd.show();
        // Must run first: it fills questionResult, which is read below.
        estimateState();
        List<Integer> rightSeq = GloableParameters.dictationRightSequenceNums.get(unitNum);
        List<Integer> wrongSeq = GloableParameters.dictationWrongSequenceNums.get(unitNum);
        List<Integer> halfSeq = GloableParameters.dictationHalfSequenceNums.get(unitNum);
        Map<String, String> params = new HashMap<>();
        params.put("userPlanId", "" + userPlanId);
        params.put("dateSeq", "" + dateSeq);
        // getRate also sets blankNum, so this put has to come before wordAmount is read.
        params.put("rate", getRate());
        params.put("groupId", "" + groupId);
        // Elapsed seconds counted by the handler.
        params.put("spendTime", "" + GloableParameters.startTime);
        params.put("wordAmount", "" + blankNum);
        // Drops the trailing comma that estimateState leaves after the last entry, e.g. "1:1,2:3,"
        // becomes "1:1,2:3".
        params.put("questionResult", questionResult.substring(0, questionResult.length() - 1));
        JSONObject object = new JSONObject(params);
	String newUrl = Constant.DICTATION_SUBMIT;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, newUrl, object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                pd.dismiss();
                DictationBaoResult result = new Gson().fromJson(jsonObject.toString(), DictationBaoResult.class);
                // Status 0 opens the report screen with the rate, unit, item count and server
                // result; any other status only shows the server's message and the user stays on
                // this screen.
                if (result.getStatus() == 0) {
                    Intent intent = new Intent(DictationBaoExersiceActivity.this, DictationBaoReportActivity.class);
                    intent.putExtra("RATE", getRate());
                    intent.putExtra("GROUPID", groupId);
                    intent.putExtra("UNITNUM", unitNum);
                    intent.putExtra("ITEMCOUNT", audioPaths.size());
                    intent.putExtra("ResultEntity", result.getResult());
                    intent.putExtra("From", "exer");
                    intent.putExtra("PATH", path);
                    intent.putExtra("userPlanId", userPlanId);
                    intent.putExtra("dateSeq", dateSeq);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(DictationBaoExersiceActivity.this, result.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error only dismisses the dialog, leaving the answers in
                // place for another submit.
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", GloableParameters.userInfo.getToken());
                map.put("fromType", "android");
                return map;
            }
        };
        // 10-second timeout, one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Grades each question by comparing every field with its expected value, then encodes the
     * outcome as "<question>:<code>," with code 1 for all right, 2 for all wrong and 3 for mixed.
     * Example: question 1 with [right,right] and question 2 with [right,wrong] give "1:1,2:3,". A
     * question with no fields matches no branch and gets no entry. The question numbers per
     * outcome are also stored in the global maps for this unit.
     */
    private void estimateState() {
        questionResult = "";
        List<Integer> rList = new ArrayList<Integer>();
        List<Integer> wList = new ArrayList<Integer>();
        List<Integer> hList = new ArrayList<Integer>();
        for (int i = 0; i < audioPaths.size(); i++) {
            List<Boolean> state = new ArrayList<Boolean>();
            List<EditText> lists = GloableParameters.dictationUserAnswers.get("Unit" + unitNum + "No" + (i + 1));
            List<String> values = GloableParameters.dictationValues.get("Unit" + unitNum + "No" + (i + 1));
            for (int j = 0; j < lists.size(); j++) {
                // User text is trimmed, passed through CcUtils.reMoverSSSymbol and lowercased with
                // the English locale; the expected value gets the same steps except trimming, so
                // case differences never count as wrong.
                String content = lists.get(j).getText().toString().trim();
                String reSStagContent = CcUtils.reMoverSSSymbol(content);
                // 用户输入的数据--去掉删除线-转换为小写
                String pureUserData = reSStagContent.toLowerCase(Locale.ENGLISH);
                String reSStagValue = CcUtils.reMoverSSSymbol(values.get(j));
                // 每个答案字符串--去掉删除线-转换为小写
                String pureInputData = reSStagValue.toLowerCase(Locale.ENGLISH);
                if (pureUserData.equals(pureInputData)) {
                    state.add(true);
                } else {
                    state.add(false);
                }
            }
            if (state.contains(true) && state.contains(false)) {
                questionResult = questionResult + "" + (i + 1) + ":3,";
                hList.add(i + 1);
            } else if (state.contains(true) && !state.contains(false)) {
                questionResult = questionResult + "" + (i + 1) + ":1,";
                rList.add(i + 1);
            } else if (!state.contains(true) && state.contains(false)) {
                questionResult = questionResult + "" + (i + 1) + ":2,";
                wList.add(i + 1);
            }
        }
        GloableParameters.dictationHalfSequenceNums.put(unitNum, hList);
        GloableParameters.dictationRightSequenceNums.put(unitNum, rList);
        GloableParameters.dictationWrongSequenceNums.put(unitNum, wList);
    }

    /**
     * Filled by estimateState and read by submit.
     */
    private String questionResult = "";
    /**
     * Counts matching fields over all questions and returns the percentage with two decimals.
     * Example: 7 right of 9 gives 0.7777… rounded to 0.7778, times 100, formatted "77.78". The
     * "#.00" pattern drops a leading zero, so 1 of 200 becomes ".50" and is fixed to "0.50".
     */
    private String getRate() {
        rightNum = 0;
        blankNum = 0;
        for (int i = 0; i < audioPaths.size(); i++) {
            List<EditText> lists = GloableParameters.dictationUserAnswers.get("Unit" + unitNum + "No" + (i + 1));
            List<String> values = GloableParameters.dictationValues.get("Unit" + unitNum + "No" + (i + 1));
            for (int j = 0; j < lists.size(); j++) {
                String content = lists.get(j).getText().toString().trim();
                String reSStagContent = CcUtils.reMoverSSSymbol(content);
                // 用户输入的数据--去掉删除线-转换为小写
                String pureUserData = reSStagContent.toLowerCase(Locale.ENGLISH);
                String reSStagValue = CcUtils.reMoverSSSymbol(values.get(j));
                // 每个答案字符串--去掉删除线-转换为小写
                String pureInputData = reSStagValue.toLowerCase(Locale.ENGLISH);
                if (pureUserData.equals(pureInputData)) {
                    rightNum += 1;
                }
            }
            blankNum += lists.size();
        }
        // 保留四位小数
        double doubleValue = Math.round((double) rightNum / blankNum * 10000.0) / 10000.0;
        DecimalFormat format = new DecimalFormat("#.00");
        String percentage = format.format(doubleValue * 100);
        if (percentage.startsWith(".")) {
            percentage = "0" + percentage;
        }
        return percentage;
    }

    // 每秒触发一次计时
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };

    // 累加用时并刷新计时显示
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            GloableParameters.startTime++;
            if (flag) {
                time_count.setText(TimeUtil.getConsumeTime(GloableParameters.startTime));
            } else {
                time_count.setText("");
            }
        }

    };

    /**
     * 清空那道小题目录下的全部EditText框内容
     */
    private void cleanAllEditText() {
        // Clears only the fields of the question on the current page, looked up with its 1-based
        // key.
        List<EditText> lists = GloableParameters.dictationUserAnswers.get("Unit" + unitNum + "No" + (currentIndex + 1));
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).setText("");
        }
    }

    /**
     * 更改EditText是否可编辑状态
     */
    private void disableEditText(boolean enabled) {
        // Works on the page's real fragment because MyAdapter.getItem returns the cached instance
        // for a position it has already built.
        DictationBaoFragment fragment = (DictationBaoFragment) adapter.getItem(currentIndex);
        fragment.setEditTextEnabled(enabled);
    }

    /**
     * Reads the unit folder off the main thread; index 0 of the result is taken as the audio list
     * and index 1 as the answer-file list, matched by position.
     */
    class MyAsynTask extends AsyncTask<Void, Void, List<List<String>>> {

        @Override
        protected List<List<String>> doInBackground(Void... params) {
            List<List<String>> parentList = FileOperate.getFileDir(FileOperate
                    .createAudioFolder(Constant.DICTATION)
                    + "/"
                    + path);
            return parentList;
        }

        @Override
        protected void onPostExecute(List<List<String>> result) {
            super.onPostExecute(result);
            rl_loading.setVisibility(View.GONE);
            rl_exer_content.setVisibility(View.VISIBLE);
            audioPaths = result.get(0);
            chapterPaths = result.get(1);
            rl_pb.setVisibility(View.GONE);
            rl_vp.setVisibility(View.VISIBLE);
            adapter = new MyAdapter(getSupportFragmentManager());
            vp.setAdapter(adapter);
            // Keeping every page offscreen stops the pager from destroying page views when the
            // user swipes.
            vp.setOffscreenPageLimit(audioPaths.size());
            currentNum.setText("1/" + audioPaths.size());
            // The countdown (request 1999) is launched only when the guide flag reports this is
            // not the first dictation; its COMPLETED result starts the timer.
            if (!GloableParameters.dictationGuide.getIsFirstDictation()) {
                Intent intent = new Intent(DictationBaoExersiceActivity.this, CountTimeActivity.class);
                startActivityForResult(intent, 1999);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Any scroll, even a partial drag, stops playback and resets the progress bar and play icon.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPageIndex = position;
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        btn_play.setImageResource(R.drawable.retell_play_audio_selector);
    }

    /**
     * The submit button appears only on the last page, and the clean icon reflects whether the
     * newly selected question is marked done.
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        isChangePlay = false;
        currentNum.setText((position + 1) + "/" + audioPaths.size());
        if (position == audioPaths.size() - 1) {
            submit.setVisibility(View.VISIBLE);
        } else {
            submit.setVisibility(View.GONE);
        }
        if (GloableParameters.dictationIsDone.get("Unit" + unitNum + "No" + (position + 1))) {
            cleanAll.setImageResource(R.drawable.tx_btn2);
        } else {
            cleanAll.setImageResource(R.drawable.tx_btn1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioProgressEngineImpl.stop();
    }

    /**
     * HandleBrush callbacks, called from outside this class, switch the clean-all icon between its
     * two states.
     */
    @Override
    public void grayBrush() {
        cleanAll.setImageResource(R.drawable.tx_btn1);
    }

    @Override
    public void greenBrush() {
        cleanAll.setImageResource(R.drawable.tx_btn2);
    }

    /**
     * Keeps its own position-to-fragment map, so each position builds its fragment once and later
     * getItem calls return that instance.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        Map<Integer, DictationBaoFragment> cache = new HashMap<Integer, DictationBaoFragment>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (cache.containsKey(position)) {
                return cache.get(position);
            }
            // The first build of a page seeds the shared maps: the expected answers parsed from
            // the page's file, with "show answer" and "done" set to false. Keys are 1-based, e.g.
            // unit 3, position 0 gives "Unit3No1".
            List<String> values = CcUtils.getAnswerList(chapterPaths.get(position));
            GloableParameters.dictationValues.put("Unit" + unitNum + "No" + (position + 1), values);
            GloableParameters.dictationIsShowAnswer.put("Unit" + unitNum + "No" + (position + 1), false);
            GloableParameters.dictationIsDone.put("Unit" + unitNum + "No" + (position + 1), false);
            DictationBaoFragment fragment = new DictationBaoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("CHAPTERPATH", chapterPaths.get(position));
            bundle.putString("WRONGORNORMAL", "normal");
            bundle.putInt("UNITNUM", unitNum);
            bundle.putInt("FMNUM", position);
            fragment.setArguments(bundle);
            cache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return audioPaths.size();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 防止后台计时
     */
    private void removeCallbacks() {
        // Stops further ticks so time is not counted while the screen is away or a dialog is open.
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        // Pausing here, before the superclass call, keeps the timer from running in the
        // background; onRestart resumes it.
        removeCallbacks();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The superclass is never called, so back never closes the screen directly; before the
        // countdown ends it does nothing, and after it the confirm dialog decides.
        if (isTimerCountOver) {
            showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Countdown finished: enables back handling and starts the timer. Guide finished with
        // 29999: loads the unit files that initData skipped.
        if (requestCode == 1999 && resultCode == CountTimeActivity.COMPLETED) {
            isTimerCountOver = true;
            restartCallbacks();
        }else if ((requestCode == 2999)&&(resultCode==29999)){
            loadUrl();
        }
    }

}
