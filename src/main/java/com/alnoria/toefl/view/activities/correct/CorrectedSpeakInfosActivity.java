/*
 * Shows one speaking question's submitted answer and its correction. initData reads the question
 * and title_type from the launching Intent and builds a hidden list adapter. onStart calls
 * refresh, which picks a request address by title_type and has getCorrectedInfo fetch, parse and
 * hand the result to that adapter. When the adapter reports an audio URL, the activity checks
 * storage permission, downloads the file through DownLoadUtils and plays or stops it through
 * CorrectEngine, tracking state in myAudioPlayStatus and currentPath. A popup under the title bar
 * opens the sample answer, the teacher video or the share screen.
 */
package com.alnoria.toefl.view.activities.correct;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.PiGaiDetail;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.adapters.SpeakInfosAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.utils.JsonParse;

public class CorrectedSpeakInfosActivity extends BaseActivity {

    /**
     * Set in loadViewLayout and cleared in onDestroy while it still holds this screen.
     */
    public static CorrectedSpeakInfosActivity instance;
    private static final String TAG = "CorrectedSpeakInfosActivity";
    /**
     * Fields marked ViewInject are filled by ViewUtils.inject in loadViewLayout; entries with
     * parentId also name the included view that contains them.
     */
    @ViewInject(R.id.xm_pg_lv)
    PullListView xm_pg_lv;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_right)
    ImageView xm_pg_rl_iv_right;
    /**
     * Shown when a request returns nothing or its reply fails to parse; tapping it repeats the
     * request through onclickeds.
     */
    @ViewInject(parentId = R.id.il_wifi, value = R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    /**
     * Visible only while a getCorrectedInfo request is outstanding.
     */
    @ViewInject(parentId = R.id.il_wifi, value = R.id.rl_pb)
    RelativeLayout rl_pb;
    /**
     * Hidden for title types 4, 5, 7 and 8, whose results are looked up by answer id.
     */
    @ViewInject(R.id.rl_try_again)
    RelativeLayout rl_try_again;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_tv_right)
    TextView xm_pg_rl_tv_right;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(R.id.tv_try_again)
    TextView tv_try_again;
    Intent intent;
    private PiGaiDetail piGaiDetail;
    private SpeakingQuestions questions;
    private SpeakInfosAdapter speakInfosAdapter;
    /**
     * Read from the TITLE_TYPE extra with -1 as default; it selects the request address in refresh
     * and the retry target in onclickeds, and -1 matches no case, so nothing is fetched.
     */
    private int title_type;
    private Bundle bundle;
    private ProgressDialog progressStudentAudio;

    /**
     * myid and sequenceNumber are passed to the adapter and forwarded to DoingHomeWork on a type 2
     * retry.
     */
    private int myid;
    private String sequenceNumber;

    /**
     * Last audio URL the adapter reported; it starts empty, so the first tap always counts as a
     * new URL.
     */
    private String currentPath = "";

    /**
     * Kept as a field because onRequestPermissionsResult and stopPlay(path) play it after an
     * asynchronous step and have no argument to carry it.
     */
    private String audioUrl;
    private CorrectEngine correctEngine;
    /**
     * Separate from the public instance: it is set in init and onResume and cleared in onPause and
     * onDestroy, so it is non-null only while this screen is in front.
     */
    private static CorrectedSpeakInfosActivity Instance;
    private boolean isAskNet = false;
    // 0 = stopped, 1 = playing
    private int myAudioPlayStatus = 0;

    /**
     * Used only by msgRead to cancel a notification.
     */
    private NotificationManager manager;
    private String myMsgID;
    private int origin;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_speak_infos);
        // Injection looks views up by id, so it must follow setContentView.
        ViewUtils.inject(this);
        instance = this;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @OnClick(R.id.xm_pg_rl_iv_back)
    public void onClicked(View v){
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
        }
    }

    private void initTitle(){
        xm_pg_rl_iv_right.setVisibility(View.GONE);
        xm_pg_tv_title.setText("作业详情");
        have_no_wifi.setVisibility(View.GONE);
    }
    @Override
    protected void findView() {
        initTitle();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        Instance = this;
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);

        // One dialog is reused for every audio download and dismissed in the download callback.
        progressStudentAudio = new ProgressDialog(this);
        progressStudentAudio.setMessage("正在下载音频...");

        // Must run before initData, because initSimpleAnserAndMingShi sets visibility on
        // ll_mingshi and ll_answer, which are only found here.
        initSharePopWindow();

        initData();
    }

    private void initData() {
        intent = getIntent();
        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");
        origin = intent.getIntExtra("ORIGIN", 0);
        title_type = intent.getIntExtra("TITLE_TYPE", -1);

        myMsgID = intent.getStringExtra("ID");
        // Bundle.getInt gives 0 when the myid extra is absent.
        myid = intent.getExtras().getInt("myid");
        sequenceNumber = intent.getStringExtra("number");
        boolean zhkylx = intent.getBooleanExtra("ZHKYLX", false);

        initSimpleAnserAndMingShi();

        // The list stays hidden until getCorrectedInfo delivers parsed data; pull refresh and load
        // are off because reloads come from onStart instead.
        xm_pg_lv.setVisibility(View.GONE);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setPullLoadEnable(false);

        speakInfosAdapter = new SpeakInfosAdapter(this, piGaiDetail, questions, title_type, myid, sequenceNumber, new CallBackInterfaceZdy()  {


            @Override
            public Object callBack(Object... args) {
                audioUrl = (String) args[0];

                // Example: the first tap on URL A finds currentPath empty, sets it to A, sees
                // status 0 and plays A. A second tap on A matches currentPath, downloads again,
                // and playAndStopAudio sees status 1 and stops. A tap on B while A plays sets
                // currentPath to B and calls stopPlay(B), which starts B once the stop is
                // confirmed.
                if (currentPath.equals(audioUrl)) {
                    requestPermission();
                } else {
                    currentPath = audioUrl;
                    if (myAudioPlayStatus == 1) {
                        stopPlay(audioUrl);
                    } else {
                        requestPermission();
                    }
                }
                return null;
            }
        });
        speakInfosAdapter.setZhkyLx(zhkylx);
        speakInfosAdapter.setActivity(this);
        speakInfosAdapter.setOrigin(origin);
        xm_pg_lv.setAdapter(speakInfosAdapter);

    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so coming back from DoingHomeWork fetches the
        // result again.
        super.onStart();
        refresh();
    }

    private void refresh() {
        // Types 1, 2, 3 and 6 look up by question id; types 4, 5, 7 and 8 look up by answer id and
        // hide the try again bar; type 6 also puts the sequence number in the title.
        switch (title_type) {
            case 1:
                getCorrectedInfo(Constant.JIJINGKOUYU, questions.getId());
                break;
            case 2:
                getCorrectedInfo(Constant.JINGHUAKOUYU, questions.getId());
                break;
            case 3:
                getCorrectedInfo(Constant.tpoZhkyResultList, questions.getId());
                break;
            case 4:
            case 5:
            case 7:
            case 8:
                rl_try_again.setVisibility(View.GONE);
                getCorrectedInfo(Constant.QUESTION_MESSAGES, questions.getAnswer_id());
                break;
            case 6:
                xm_pg_tv_title.setText("综合口语" + questions.getSequence_number());
                getCorrectedInfo(Constant.tpoZhkyLxResult, questions.getId());
                break;

            default:
                break;
        }
    }

        /**
     * 拉取这道口语题的作答和批改（question_type 是请求地址）。
     */
    private void getCorrectedInfo(String question_type, String question_id) {
        rl_pb.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
        // 按答卷 id 查的几类传 answer_id，其余传题目 id
        String key = question_type.equals(Constant.QUESTION_MESSAGES) ? "?answer_id=" : "?question_id=";
        // For example, type 4 requests QUESTION_MESSAGES + "?answer_id=" + the answer id; every
        // other address gets "?question_id=".
        CorrectRequest.get(question_type + key + question_id, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                rl_pb.setVisibility(View.GONE);
                // A null first argument is treated as a failed request.
                if (obj[0] == null) {
                    have_no_wifi.setVisibility(View.VISIBLE);
                    return null;
                }
                // A reply that fails to parse shows the same no-network view instead of crashing,
                // and the list keeps its previous visibility.
                try {
                    piGaiDetail = JsonParse.getPiGaiDetail((String) obj[0], title_type);
                    // initData hid the list until its answer arrives
                    xm_pg_lv.setVisibility(View.VISIBLE);
                    // The adapter holds its own reference to the detail, so it needs setData
                    // before notifyDataSetChanged.
                    speakInfosAdapter.setData(piGaiDetail);
                    speakInfosAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    have_no_wifi.setVisibility(View.VISIBLE);
                }
                return null;
            }
        });
    }

    @OnClick({R.id.tv_try_again, R.id.xm_pg_rl_iv_right, R.id.have_no_wifi})
    public void onclickeds(View v) {
        switch (v.getId()) {
            case R.id.tv_try_again:
                // Types 1, 2 and 3 reopen DoingHomeWork with the same TITLE_TYPE, and type 2 also
                // carries myid and number. Type 6 opens it with TITLE_TYPE 4, type 8 closes this
                // screen, and types 4, 5 and 7 do nothing.
                switch (title_type) {

                    case 1:
                        intent = new Intent(this, DoingHomeWork.class);
                        intent.putExtra("ORIGIN", origin);
                        bundle = new Bundle();
                        bundle.putSerializable("parseSpeakingQuestions", questions);
                        intent.putExtras(bundle);
                        intent.putExtra("TITLE_TYPE", title_type);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(this, DoingHomeWork.class);
                        intent.putExtra("ORIGIN", origin);
                        bundle = new Bundle();
                        bundle.putSerializable("parseSpeakingQuestions", questions);
                        bundle.putInt("myid", myid);
                        intent.putExtras(bundle);
                        intent.putExtra("TITLE_TYPE", title_type);
                        intent.putExtra("number", ""+sequenceNumber);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(this, DoingHomeWork.class);
                        intent.putExtra("ORIGIN", origin);
                        bundle = new Bundle();
                        bundle.putSerializable("parseSpeakingQuestions", questions);
                        intent.putExtras(bundle);
                        intent.putExtra("TITLE_TYPE", 3);
                        startActivity(intent);
                        break;
                    case 6:
                        MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "再练一次");
                        intent = new Intent(this, DoingHomeWork.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("parseSpeakingQuestions", questions);
                        intent.putExtras(bundle);
                        intent.putExtra("TITLE_TYPE", 4);
                        startActivity(intent);
                        break;
                    case 8:
                        finish();
                        break;
                }
                break;
            case R.id.xm_pg_rl_iv_right:
                showSharePop();
                break;
            case R.id.have_no_wifi:
                // Repeats refresh's request for types 1 to 5, 7 and 8, but only while isAskNet is
                // false.
                if (!isAskNet) {
                    switch (title_type) {
                        case 1:
                            getCorrectedInfo(Constant.JIJINGKOUYU, questions.getId());
                            break;
                        case 2:
                            getCorrectedInfo(Constant.JINGHUAKOUYU, questions.getId());
                            break;
                        case 3:
                            getCorrectedInfo(Constant.tpoZhkyResultList, questions.getId());
                            break;
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                            rl_try_again.setVisibility(View.GONE);
                            getCorrectedInfo(Constant.QUESTION_MESSAGES, questions.getAnswer_id());
                            break;
                    }
                }
                break;
        }
    }

    /**
     * With the permission already granted, playback starts at once. Otherwise the system asks the
     * user, and the answer arrives in onRequestPermissionsResult, which plays the same audioUrl.
     */
    private void requestPermission() {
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
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty grantResults array means the request was interrupted, so it is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    playAudio(audioUrl);
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
            }
            break;
        }
    }

    /**
     * 播放音频
     */
    private void playAudio(final String audioPath) {
        progressStudentAudio.show();
        Logger.v(TAG, "准备下载 = " + audioPath);
        DownLoadUtils.downFile(audioPath, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... params) {
                progressStudentAudio.dismiss();
                // Code 1 carries the local file path in params[1], and code 2 means a timeout; any
                // other code only closes the dialog.
                int code = (int) params[0];
                switch (code) {
                    case 1:
                        String filePath = (String) params[1];
                        // Instance is null once onPause has run, so a download that finishes after
                        // the user leaves is kept but not played.
                        if (Instance != null) {
                            playAndStopAudio(filePath);
                        } else {
                            Logger.v(TAG, "只下载不播放");
                        }
                        break;

                    case 2:
                        Toast.makeText(getApplicationContext(), "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
                return null;
            }
        });
    }

    /**
     * Toggles playback: status 0 starts the given file and status 1 stops whatever is playing, so
     * a second download of the same URL acts as a stop.
     */
    private void playAndStopAudio(String path) {

        //设置状态
        if (myAudioPlayStatus == 0) {
            // The adapter is given the playing path; "-1" is passed back when playback ends or is
            // stopped.
            speakInfosAdapter.setItem(path);
            myAudioPlayStatus = 1;

            Logger.i(TAG, "path==" + path);
            correctEngine.playAudio(path, new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... params) {
                    int code = (int) params[0];
                    // 5: playback completed
                    if (5 == code) {
                        myAudioPlayStatus = 0;
                        speakInfosAdapter.setItem("-1");
                    }
                    return null;
                }
            });
        } else if (1 == myAudioPlayStatus) {
            stopPlay();
        }
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // The status is reset immediately, before the engine confirms; the adapter is cleared only
        // when the stop callback reports code 4.
        myAudioPlayStatus = 0;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... params) {
                int code = (int) params[0];
                // 4: playback stopped
                if (4 == code) {
                    speakInfosAdapter.setItem("-1");
                }
                return null;
            }
        });
    }

    /**
     * Switches to another recording: audioUrl is replaced and playback requested only after the
     * engine confirms the stop with code 4, so any other code leaves the new URL unplayed.
     */
    private void stopPlay(final String path) {
        myAudioPlayStatus = 0;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... params) {
                int code = (int) params[0];
                if (4 == code) {
                    speakInfosAdapter.setItem("-1");
                    audioUrl = path;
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
        // The public instance is cleared only if it still points here, so a newer screen that
        // replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Instance = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing Instance stops pending downloads from playing, and stopPlay halts any audio
        // when the screen leaves the foreground.
        Instance = null;
        stopPlay();
    }

    /**************
     * 分享popWindow
     *********************/
    private View popShareView;
    private PopupWindow popShareWindow;
    private LinearLayout fl_pp_ll_close;
    private LinearLayout ll_answer;
    private LinearLayout ll_mingshi;
    private LinearLayout ll_share;

    private void initSharePopWindow() {
        // The popup view is inflated once here and reused by every showSharePop call.
        popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
        ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);
        // Full-screen and focusable; the background drawable lets touches outside the content and
        // the back key dismiss it.
        popShareWindow = new PopupWindow(popShareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());

        fl_pp_ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
            }
        });
        ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "答题范例点击量");
                hideSharePop();
                intent = new Intent(CorrectedSpeakInfosActivity.this, AnswerParadigm.class);
                bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", questions);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_mingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setName("CCPlayerActivity");
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "名师讲解点击量");
                hideSharePop();
                Logger.v(TAG, "Analysis 视频 = " + questions.getAnalysis());
                // The question's analysis value is passed to the player as mId1.
                startActivity(new Intent(CorrectedSpeakInfosActivity.this, CCPlayerActivity.class).putExtra("mId1",questions.getAnalysis()));
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
                intent = new Intent(CorrectedSpeakInfosActivity.this, FriendShare.class);
                bundle = new Bundle();
                bundle.putSerializable("parseSpeakingQuestions", questions);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void showSharePop() {
        // Anchored below the included title bar view.
        popShareWindow.showAsDropDown(title_view);
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

    @ViewInject(R.id.il_title)
    View title_view;

    /**
     * Each popup entry is shown only when its field is non-null, and the right title icon is shown
     * when either entry is. This overrides the GONE that initTitle set on that icon.
     */
    private void initSimpleAnserAndMingShi(){

        if (questions.getAnalysis() != null){
            ll_mingshi.setVisibility(View.VISIBLE);
        }else{
            ll_mingshi.setVisibility(View.GONE);
        }
        if (questions.getSimpleAnswer() != null){
            ll_answer.setVisibility(View.VISIBLE);
        }else{
            ll_answer.setVisibility(View.GONE);
        }
        if (questions.getAnalysis() == null && questions.getSimpleAnswer() == null){
            xm_pg_rl_iv_right.setVisibility(View.GONE);
        }else{
            xm_pg_rl_iv_right.setVisibility(View.VISIBLE);
        }


    }

    /**
     * id must be the decimal notification id: "42" cancels notification 42, while a non-numeric id
     * only logs a warning.
     */
    public void msgRead(String id) {
        try {
            manager.cancel(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            Logger.w(TAG, "" + e);
        }
    }

}
