/*
 * Lists the recorded answers fetched for the question passed in the PIGAIDATA extra and plays them
 * one at a time. A row tap reported by the adapter goes through requestPermission, which checks
 * storage permission. Then playAudio downloads the file and playAndStopAudio starts or stops it
 * through CorrectEngine. The fields mpos, currentPos, myAudioPlayStatus and audioUrl carry state
 * across these asynchronous callbacks: mpos is the row tapped last, currentPos the row last
 * switched to, and myAudioPlayStatus is 1 while playing and 0 otherwise. The try-again bar sends
 * the same question to DoingHomeWork.
 */
package com.alnoria.toefl.view.activities.correct;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.JiJingAnswers;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.KouyuJijingAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;

/**
 * 口语机经
 */

public class KouyuJijingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "KouyuJijingActivity";
    /**
     * Unlike Instance, this is cleared only in onDestroy, and only while it still points at this
     * object, so a value set by a newer instance of the screen is kept.
     */
    public static KouyuJijingActivity instance;
    /**
     * Set in loadViewLayout, onStart and onResume and cleared in onPause and onDestroy, so a non-null value
     * means the screen is in the foreground. The download callback checks it before starting
     * playback.
     */
    private static KouyuJijingActivity Instance;
    private Intent intent;
    private int mFrom;
    @ViewInject(R.id.tv_try_again)
    TextView tv_try_again;
    @ViewInject(R.id.rl_try_again)
    RelativeLayout rl_try_again;
    @ViewInject(R.id.rl_bg)
    RelativeLayout rl_bg;
    private ImageView xm_pg_rl_iv_back;
    private ImageView tv_history;
    private TextView xm_pg_tv_top_title;
    private PullListView xm_pg_lv;
    private RelativeLayout xm_pg_pb;
    private List<JiJingAnswers> jjAnswers;

    private LinearLayout have_no_wifi;
    private View view;
    private ProgressDialog progressStudentAudio;  //播放音频加载
    private PiGaiData myData;
    private CorrectEngine correctEngine;
    private KouyuJijingAdapter kouyuJijingAdapter;

    /**
     * Row index from the latest adapter callback; playAndStopAudio highlights this row when
     * playback starts, even if the download was requested for an earlier tap.
     */
    int mpos;
    /**
     * Starts at -1, so the first tap always takes the branch for a newly chosen row.
     */
    private int currentPos = -1;
    /**
     * Set to 1 when playback starts, and back to 0 when playback completes (code 5) or when
     * stopPlay is called.
     */
    private int myAudioPlayStatus = 0; //音频状态

    /**
     * Kept in a field so that onRequestPermissionsResult can play the same URL after the
     * asynchronous permission prompt returns.
     */
    private String audioUrl;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.composition_yuce);

        Instance = this;
        instance = this;
        GlobalApplication.getInstance().addActivity(this);
        // Fills the @ViewInject fields (tv_try_again, rl_try_again, rl_bg); findView and
        // setListener dereference them, so they stay null until this runs.
        ViewUtils.inject(this);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        tv_history = (ImageView) findViewById(R.id.tv_history);
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);

        xm_pg_pb = (RelativeLayout) findViewById(R.id.xm_pg_pb);
        //断网时重新加载
        view = findViewById(R.id.no_wifi_warning);
        // have_no_wifi is looked up inside the included no_wifi_warning view; the container held
        // in view is what getNetData shows or hides.
        have_no_wifi = (LinearLayout) view.findViewById(R.id.have_no_wifi);
        rl_bg.setBackgroundColor(0xffffffff);
        // The try-again bar of the shared layout is this screen's only; CompositionYuCe and ZhenTiList keep it hidden.
        rl_try_again.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        tv_try_again.setOnClickListener(this);
        have_no_wifi.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        tv_history.setOnClickListener(this);

        // Pull gestures are off: the list loads once in init and reloads only when the no-network
        // panel is tapped.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {

        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        progressStudentAudio = new ProgressDialog(this);
        progressStudentAudio.setMessage("正在下载音频...");

        tv_history.setVisibility(View.GONE);
        xm_pg_tv_top_title.setText("口语练习");

        // jjAnswers is still null at this point, and the adapter gets the list later through
        // setData; the callback reads the jjAnswers field when it runs, so it sees the list that
        // getNetData parsed last.
        kouyuJijingAdapter = new KouyuJijingAdapter(KouyuJijingActivity.this, jjAnswers, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... args) {

                // args[0] is the position of the tapped row.
                mpos=(int)args[0];

                Logger.i(TAG,"currentPos=="+currentPos);
                Logger.i(TAG,"mpos=="+mpos);

                // Same row again: the audio is requested again, and once the download finishes
                // playAndStopAudio finds status 1 and stops it, so a second tap on a playing row
                // turns it off; an idle row plays again.
                if (currentPos == mpos) {
                    audioUrl=jjAnswers.get(mpos).getAnswer_content();
                    requestPermission();
                } else {
                    currentPos = mpos;

                    // New row while playing: for example, with row 0 playing and row 2 tapped,
                    // currentPos becomes 2 and stopPlay is given row 2's URL; that row is
                    // downloaded only after the engine reports the stop.
                    if(myAudioPlayStatus==1){
                        stopPlay(jjAnswers.get(mpos).getAnswer_content());
                    }else{
                        audioUrl=jjAnswers.get(mpos).getAnswer_content();
                        requestPermission();
                    }
                }
                return null;
            }
        });
        xm_pg_lv.setAdapter(kouyuJijingAdapter);

        intent = getIntent();
        // mFrom is not used on this screen; it is forwarded to DoingHomeWork as "from".
        mFrom = intent.getIntExtra("from", 0);  //练习题类型
        // The launching intent must carry a PiGaiData under PIGAIDATA, because getId is called on
        // it without a check.
        myData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
        getNetData(myData.getId());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_try_again:
                // Copies the question fields from PiGaiData into a SpeakingQuestions, which
                // DoingHomeWork receives under the key parseSpeakingQuestions.
                SpeakingQuestions parseSpeakingQuestions = new SpeakingQuestions();
                parseSpeakingQuestions.setId(myData.getId());
                parseSpeakingQuestions.setTitle(myData.getTitle());
                parseSpeakingQuestions.setContent(myData.getContent());
                parseSpeakingQuestions.setAnswer_id(myData.getAnswer_id());
                parseSpeakingQuestions.setSequence_number(myData.getSequence_number());
                parseSpeakingQuestions.setAnalysis(myData.getAnalysis());
                parseSpeakingQuestions.setScore(myData.getScore());
                parseSpeakingQuestions.setCorrectType(myData.getCorrectType());
                parseSpeakingQuestions.setUser(myData.getUser());
                parseSpeakingQuestions.setSimpleAnswer(myData.getSimpleAnswer());

                // Reuses the intent field; init has already read the launch extras from it.
                intent = new Intent(KouyuJijingActivity.this, DoingHomeWork.class);
                Bundle data = new Bundle();
                data.putSerializable("parseSpeakingQuestions", parseSpeakingQuestions);
                intent.putExtra("TITLE_TYPE", 1);

                intent.putExtra("MaryHome", "MaryHome");

                intent.putExtra("from", mFrom);
                intent.putExtras(data);
                startActivity(intent);

                break;
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.have_no_wifi:
                getNetData(myData.getId());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 拉取这道机经口语题我的录音；失败时显示重试。
     */
    private void getNetData(String jjQuestionId) {
        // The spinner stays up until the request callback runs, whatever the outcome.
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(Constant.JIJINGANSWERS + jjQuestionId, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                xm_pg_pb.setVisibility(View.GONE);
                // A null response means the request failed: the no-network panel is shown, and
                // tapping it calls getNetData again.
                view.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        // A parse failure also shows the panel and returns early, so the adapter
                        // keeps its previous list.
                        jjAnswers = JsonParse.getJiJingAnswersData((String) obj[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.setVisibility(View.VISIBLE);
                        return null;
                    }
                    kouyuJijingAdapter.setData(jjAnswers);
                    kouyuJijingAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    private void requestPermission() {//读写内存卡

        // If permission is already granted, playback starts at once; otherwise the answer arrives
        // in onRequestPermissionsResult, which plays the same audioUrl.
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            playAudio(audioUrl);
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty grantResults array, as when the prompt is cancelled, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    playAudio(audioUrl);
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }

    }

    private void playAudio(String audioPath) {//播放音频

        // The dialog covers only the download and is dismissed first in the callback, for every
        // result code.
        progressStudentAudio.show();
        Logger.v(TAG, "准备下载 = " + audioPath);
        DownLoadUtils.downFile(audioPath, new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... args) {
                progressStudentAudio.dismiss();

                int code = (int) args[0];
                // Code 1 carries the local file path in args[1], and code 2 is shown as a timeout;
                // any other code only closes the dialog.
                switch (code) {
                    case 1:
                        String filePath = (String) args[1];

                        // Instance is null after onPause, so a download that finishes in the
                        // background is saved but not played.
                        if (Instance != null) {
                            playAndStopAudio(filePath);
                        } else {
                            Logger.v(TAG, "只下载不播放");
                        }
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }
                return null;
            }
        });
    }


    private void playAndStopAudio(String path) {

        // Works as a toggle: when idle it starts playback and highlights row mpos; when playing it
        // stops.
        if (myAudioPlayStatus == 0) {
            kouyuJijingAdapter.setItem(mpos);
            myAudioPlayStatus = 1;
            Logger.i(TAG, "path==" + path);
            correctEngine.playAudio(path, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... args) {
                    int code = (int) args[0];

                    // Code 5 ends playback: the status returns to idle and setItem(-1) clears the
                    // row highlight.
                    if (5 == code) {//播放完成
                        myAudioPlayStatus = 0;
                        kouyuJijingAdapter.setItem(-1);
                    }
                    return null;
                }
            });
        } else if (1 == myAudioPlayStatus) {
                stopPlay();
        }
    }

    private void stopPlay() {
        // The status is reset at once rather than in the callback, so a tap during the stop is
        // handled as idle.
        myAudioPlayStatus = 0;

        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... args) {

                int code = (int) args[0];

                // Only code 4 clears the highlight; other codes leave the row marked.
                if (4 == code) {

                    kouyuJijingAdapter.setItem(-1);

                }
                return null;
            }
        });
    }

    /**
     * Like stopPlay, but it chains the next playback: the new URL is stored and requested only
     * after the engine reports code 4, so the new download starts after the old audio has stopped.
     */
    private void stopPlay(final String path) {
        myAudioPlayStatus = 0;

        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... args) {

                int code = (int) args[0];

                if (4 == code) {

                    kouyuJijingAdapter.setItem(-1);
                    audioUrl=path;

                    requestPermission();
                }

                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Instance = null;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing Instance keeps pending downloads from playing; stopPlay runs even when nothing
        // is playing, and it resets the status and the highlight.
        Instance = null;
        stopPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here and in onStart, so downloads that finish after the user returns are
        // played.
        Instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Instance = this;
    }
}
