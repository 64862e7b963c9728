/*
 * Shows a graded speaking answer, with the student's own recording and the teacher's marked reply,
 * each with a play bubble. The data comes either from a PiGaiData extra, when FROM is
 * "CorrectedSpeakList", or from a network fetch by answer id, when FROM is "INFORMATION"; either
 * way initData fills the views. A play tap first stops the other speaker's playback, then checks
 * storage permission, downloads the file with DownLoadUtils, and lets correctEngine toggle
 * playback using a 0/1 status field per speaker. The Instance field is non-null only while the
 * screen is resumed and not finishing, so downloads that complete later are not played.
 */
package com.alnoria.toefl.view.activities.correct;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.JiJingMarksData;
import com.alnoria.toefl.entity.JingHuaMarksData;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Dialogs;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

/**
 * 已批改口语详情页
 */
public class CorrectedSpeakInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the name passed to setName in init.
     */
    private static final String TAG = "CorrectedSpeakInfo";
    private TextView xm_pg_tv_title;
    private TextView xm_pg_tv_content;
    private TextView tv_time;
    private TextView tv_description;
    private TextView tv_number;
    private TextView xm_pg_tv_top_title;

    private TextView audio_length;
    private TextView add_time_teacher;
    private TextView add_time;
    private TextView name;
    private TextView tv_score;
    private TextView audio_length_teacher;
    private TextView name_teacher;
    private RelativeLayout rl_stu_and_tea;
    private ImageView xm_pg_rl_iv_back;

    //个人的信息
    private ImageView header_image;
    private ImageView audio_anim;
    private LinearLayout audio_play;
    //老师的信息
    private ImageView header_image_teacher;
    private ImageView audio_anim_teacher;
    private LinearLayout audio_play_teacher;
    private RelativeLayout xm_pg_rl_content;
    private LinearLayout student_answer;
    private LinearLayout teacher_answer;
    /**
     * Set to an empty PiGaiData in init and replaced by the record parsed in getCorrectedInfo.
     */
    private PiGaiData listCorrected;

    private EditText et_content;
    private CorrectEngine correctEngine;
    /**
     * Kept so that a retry from the have_no_wifi panel can read the same extras again through
     * initDataFrom.
     */
    private Intent intent;
    /**
     * Chooses the data source in initDataFrom. If the FROM extra is absent this is null, and
     * from.equals throws a NullPointerException there.
     */
    private String from;
    private String content;
    /**
     * Used only by msgRead, which cancels a notification by its numeric id.
     */
    private NotificationManager manager;
    private boolean isPlay = false;
    private String msg_id;
    private AnimationDrawable animAudio;
    private AnimationDrawable animAudioTeacher;
    private ProgressDialog progressStudentAudio;
    private ProgressDialog progressTeacherAudio;
    /**
     * Remote address of the student's recording, taken from data.getContent() in initData and
     * handed to DownLoadUtils.downFile.
     */
    private String audioPath;
    private String audioPathTeacher;
    /**
     * 0 means idle and 1 means playing. playAndStopAudio flips it, and the engine's code 5
     * (playback finished) or a stop sets it back to 0.
     */
    private int myAudioPlayStatus = 0;
    private int teacherAudioPlayStatus = 0;
    /**
     * Both buttons ask for permission with the same request code, so this records which one asked:
     * 1 is the student, 2 the teacher, and -1 means nothing is pending.
     */
    private int permissionCode = -1;
    /**
     * Non-null only while resumed. onPause and finishThisActivity clear it, and the download
     * callbacks check it before starting playback.
     */
    private CorrectedSpeakInfo Instance;
    private LinearLayout have_no_wifi;
    private View no_wifi_warning;
    private static int SUCCESSFLAG = 200;
    /**
     * 1 selects the essence answers endpoint; any other value, including -1 for a missing extra,
     * selects the jijing endpoint.
     */
    private int content_type;
    /**
     * -1 when the ANSWER_ID extra is missing; that value is still put into the request path.
     */
    private int answer_id;

    /**
     * Also registers the activity in GlobalApplication's activity list and keeps the notification
     * service for msgRead.
     */
    @Override protected void loadViewLayout() {
        setContentView(R.layout.corrected_speak_info);
        GlobalApplication.getInstance().addActivity(this);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override protected void findView() {
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
        xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
        tv_number = (TextView) findViewById(R.id.tv_number);
        xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_description = (TextView) findViewById(R.id.tv_description);
        add_time = (TextView) findViewById(R.id.add_time);
        name = (TextView) findViewById(R.id.name);
        audio_length = (TextView) findViewById(R.id.audio_length);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);

        audio_anim = (ImageView) findViewById(R.id.audio_anim);
        audio_play = (LinearLayout) findViewById(R.id.audio_play);

        audio_anim_teacher = (ImageView) findViewById(R.id.audio_anim_teacher);
        audio_play_teacher = (LinearLayout) findViewById(R.id.audio_play_teacher);

        tv_score = (TextView) findViewById(R.id.tv_score);
        name_teacher = (TextView) findViewById(R.id.name_teacher);
        add_time_teacher = (TextView) findViewById(R.id.add_time_teacher);
        audio_length_teacher = (TextView) findViewById(R.id.audio_length_teacher);

        header_image_teacher = (ImageView) findViewById(R.id.header_image_teacher);
        header_image = (ImageView) findViewById(R.id.header_image);
        xm_pg_rl_content = (RelativeLayout) findViewById(R.id.xm_pg_rl_content);
        rl_stu_and_tea = (RelativeLayout) findViewById(R.id.rl_stu_and_tea);

        student_answer = (LinearLayout) findViewById(R.id.student_answer);
        teacher_answer = (LinearLayout) findViewById(R.id.teacher_answer);
        have_no_wifi = (LinearLayout) findViewById(R.id.have_no_wifi);
        no_wifi_warning = (View) findViewById(R.id.no_wifi_warning);
        // The retry panel starts hidden, and only hideData shows it after a failed fetch.
        have_no_wifi.setVisibility(View.INVISIBLE);
    }

    /**
     * For each speaker, the animation image and the surrounding bubble both lead to the same
     * branch in onClick.
     */
    @Override protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        audio_anim_teacher.setOnClickListener(this);
        audio_play.setOnClickListener(this);
        audio_anim.setOnClickListener(this);
        audio_play_teacher.setOnClickListener(this);
        have_no_wifi.setOnClickListener(this);
    }

    /**
     * initAnim and initDataFrom use views looked up in findView, so those must already be found.
     * The two progress dialogs are created once here and reused for every download.
     */
    @Override protected void init() {
        Instance = this;
        setName(TAG);
        listCorrected = new PiGaiData();
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        progressStudentAudio = new ProgressDialog(this);
        progressStudentAudio.setMessage("正在下载音频...");

        progressTeacherAudio = new ProgressDialog(this);
        progressTeacherAudio.setMessage("正在下载音频...");
        intent = getIntent();
        from = intent.getStringExtra("FROM");

        initDataFrom();
        initAnim();
    }

    /**
     * 点击事件
     * @param v
     */
    @Override public void onClick(View v) {
        // Each play tap downloads the file again before playAndStopAudio decides, from the status
        // field, whether to start or stop. Stopping the other speaker first means at most one of
        // the two bubbles is in the playing state.
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finishThisActivity();
                break;
            case R.id.audio_anim:
            case R.id.audio_play: //播放登陆学生上传音频（口语作业下方）
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "作业播放按钮");
                stopAudioAndAnimTeacher();
                requestPermission();

                break;
            case R.id.audio_anim_teacher:
            case R.id.audio_play_teacher: //老师批改音频播放
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "批改作业按钮");
                stopAudioAndAnim();
                requestPermission2();

                break;
            case R.id.have_no_wifi:

                // Runs the source selection again; for INFORMATION this issues the network request
                // once more.
                initDataFrom(); //再次获取当前页面请求

                break;
        }
    }

    /**
     * Sets permissionCode before asking, because the grant arrives later in
     * onRequestPermissionsResult and must know which recording to play.
     */
    private void requestPermission() {
        permissionCode = 1;
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            playAudio();
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // On a grant, the pending playback runs and permissionCode is reset. On a denial,
                // permissionCode keeps its value and a denial notice is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionCode == 1) {
                        playAudio();
                    } else if (permissionCode == 2) {
                        playAudioTeacher();
                    }
                    permissionCode = -1;
                } else {
                    // Permission Denied
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Download callback codes: 1 means success with the local file path in ob[1], and 2 means a
     * timeout, shown as a toast. Any other code only closes the progress dialog.
     */
    private void playAudio() {
        progressStudentAudio.show();
        Logger.v(TAG, "准备下载 = " + audioPath);
        DownLoadUtils.downFile(audioPath, new CallBackInterfaceZdy() {
            @Override public Object callBack(Object... ob) {
                progressStudentAudio.dismiss();
                int code = (int) ob[0];
                switch (code) {
                    case 1: {
                        String filePath = (String) ob[1];
                        Logger.v(TAG, "playAudio Instance = " + Instance);
                        // A null Instance means the screen was paused or is finishing, so the file
                        // stays downloaded but is not played.
                        if (Instance != null) {
                            playAndStopAudio(filePath);
                        } else {
                            Logger.v(TAG, "只下载不播放");
                        }

                        break;
                    }
                    case 2:
                        Toast.makeText(CorrectedSpeakInfo.this, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }

                return null;
            }
        });
    }

    /**
     * Toggle. With a status of 0 it starts the animation, sets the status to 1 and plays; the
     * engine's code 5 then sets it back to 0 so the next tap plays again. With a status of 1 it
     * stops the playback instead.
     */
    private void playAndStopAudio(String path) {
        if (myAudioPlayStatus == 0) {
            correctEngine.playAudioAnim(animAudio);
            myAudioPlayStatus = 1;
            correctEngine.playAudio(path, new CallBackInterfaceZdy() {
                @Override public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (5 == code) { //录音播放完成
                        myAudioPlayStatus = 0;
                    }
                    return null;
                }
            });
        } else if (1 == myAudioPlayStatus) {
            // The status is cleared before the stop request, so a tap made before the stop
            // callback arrives is treated as a new play.
            myAudioPlayStatus = 0;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    // The animation is stopped only when the engine reports code 4 (stopped).
                    if (4 == code) { //播放停止
                        correctEngine.stopAudioAnim(animAudio);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Does nothing unless the student recording is playing; otherwise it runs the same stop
     * sequence as the stop branch of playAndStopAudio.
     */
    private void stopAudioAndAnim() {
        if (1 == myAudioPlayStatus) {
            myAudioPlayStatus = 0;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (4 == code) { //播放停止
                        correctEngine.stopAudioAnim(animAudio);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Same as requestPermission, but marks the teacher recording (2) as the one to play after a
     * grant.
     */
    private void requestPermission2() {
        permissionCode = 2;
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            playAudioTeacher();
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Same download flow as playAudio, using the teacher's recording path and progress dialog.
     */
    private void playAudioTeacher() {
        progressTeacherAudio.show();
        DownLoadUtils.downFile(audioPathTeacher, new CallBackInterfaceZdy() {
            @Override public Object callBack(Object... ob) {
                progressTeacherAudio.dismiss();
                int code = (int) ob[0];
                switch (code) {
                    case 1:
                        String filePath = (String) ob[1];
                        Logger.v(TAG, "playAudioTeacher Instance = " + Instance);
                        if (Instance != null) {
                            playAndStopAudioTeacher(filePath);
                        } else {
                            Logger.v(TAG, "只下载不播放");
                        }
                        break;
                    case 2:
                        Toast.makeText(CorrectedSpeakInfo.this, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }

                return null;
            }
        });
    }

    /**
     * Same toggle as playAndStopAudio, but for teacherAudioPlayStatus and the teacher animation.
     */
    private void playAndStopAudioTeacher(String path) {
        if (teacherAudioPlayStatus == 0) {
            correctEngine.playAudioAnim(animAudioTeacher);
            teacherAudioPlayStatus = 1;
            correctEngine.playAudio(path, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (5 == code) { //录音播放完成
                        teacherAudioPlayStatus = 0;
                    }
                    return null;
                }
            });
        } else if (1 == teacherAudioPlayStatus) {
            teacherAudioPlayStatus = 0;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (4 == code) { //播放停止
                        correctEngine.stopAudioAnim(animAudioTeacher);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Stops the teacher recording only if teacherAudioPlayStatus is 1.
     */
    private void stopAudioAndAnimTeacher() {
        if (1 == teacherAudioPlayStatus) {
            teacherAudioPlayStatus = 0;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (4 == code) { //播放停止
                        correctEngine.stopAudioAnim(animAudioTeacher);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Instance is cleared before stopping, so a download that finishes while the screen is paused
     * does not start playback.
     */
    @Override protected void onPause() {
        super.onPause();
        Instance = null;
        stopAudioAndAnim();
        stopAudioAndAnimTeacher();
    }

    /**
     * Restores the flag, so that downloads started after the user returns are played.
     */
    @Override protected void onResume() {
        super.onResume();
        Instance = this;
    }

    private void initView() {
        xm_pg_tv_content.setText("");
    }

    /**
     * Reading from the list uses the PiGaiData extra directly. Reading from a notification hides
     * the content sections until the fetch completes.
     */
    private void initDataFrom() {
        if (from.equals("CorrectedSpeakList")) {
            PiGaiData data = (PiGaiData) intent.getExtras().get("PIGAIDATA");
            initData(data);
        } else if (from.equals("INFORMATION")) {
            // Leaves have_no_wifi in its current state, so the retry panel does not appear before
            // the request has finished.
            hideDataInit();
            content_type = intent.getIntExtra("CONTENT_TYPE", -1);
            Logger.v(TAG, "content_type = " + content_type);
            answer_id = intent.getIntExtra("ANSWER_ID", -1);
            Logger.v(TAG, "answer_id = " + answer_id);
            msg_id = intent.getStringExtra("ID");
            if (content_type == 1) { //精华
                getCorrectedInfo(Constant.JINGHUAANSWERSGET, answer_id);
            } else {
                // the jijing answer with its mark, as 查看批改 reads it for NotCorrectSpeakInfo
                // (JIJINGANSWERS + id lists a question's recordings, by question id)
                getCorrectedInfo(Constant.JIJINGANSWERPOST, answer_id);
            }
        }

    }
    /**
     * 赋值
     * @param data
     */
    private void initData(PiGaiData data) {
        // The remark is shown only when it is non-null, non-empty and not the literal "null" after
        // trimming; otherwise the view is removed (GONE). For example, "  null " is hidden, while
        // "  " is shown.
        if (data.getRemark() != null && !data.getRemark().equals("") && !"null".equals(data.getRemark().trim())) {
            tv_description.setText(data.getRemark());
        } else {
            tv_description.setVisibility(View.GONE);
        }
        // The text comes from whichever question object is non-null. If both are set, neither
        // branch runs. If both are null, the first branch throws a NullPointerException.
        if (data.getJhQuestionData() == null) {
            xm_pg_tv_content.setText(data.getJjQuestionData().getContent());
        } else if (data.getJjQuestionData() == null) {
            xm_pg_tv_content.setText(data.getJhQuestionData().getContent());
        }
        //个人信息
        audioPath = data.getContent(); //个人音频
        Logger.v(TAG, "audioPath = " + audioPath);
        Logger.v(TAG, "getAvatar = " + data.getUser().getAvatar());
        ImageLoader.getInstance().displayImage(data.getUser().getAvatar(), header_image);
        // The student's name comes from the global user info rather than from the record.
        // Concatenating with "" turns a null name into "null".
        name.setText(GloableParameters.userInfo.getName() + "");
        // Shows seconds with two apostrophes, so a length of "35" appears as 35''.
        audio_length.setText(data.getAudio_length() + "''");
        // This parse is outside any try block. A non-numeric length throws a
        // NumberFormatException, which getCorrectedInfo catches; on the list path nothing here
        // catches it.
        int audiolenght = Integer.parseInt(data.getAudio_length());
        // NotCorrectSpeakInfo.setAudioImageLength sizes the bubble from the length; the last
        // argument is 1 for the student bubble and 2 for the teacher bubble.
        NotCorrectSpeakInfo.setAudioImageLength(audiolenght, audio_play, 1);
        //time
        String time = formtTime(data.getCreated_at()); //上传时间
        add_time.setText(time);

        //老师信息
        JingHuaMarksData jhMarksData = data.getJhMarksData(); //精华
        JiJingMarksData jjMarksData = data.getJjMarksData();
        String headImageUrl = "";
        // When both mark objects are present, the jijing block below runs second and overwrites
        // the path, score, name, time and length set here.
        if (jhMarksData != null) {
            audioPathTeacher = data.getJhMarksData().getContent();
            // DrawableUtils.getImageId maps the score to a background drawable, so the score
            // appears as an image rather than as text.
            tv_score.setBackgroundResource(DrawableUtils.getImageId(data.getJhMarksData().getScore()));
            name_teacher.setText(data.getJhMarksData().getUser().getNickname());
            add_time_teacher.setText(TimeUtil.getTimeMdhm(data.getJhMarksData().getCreated_at()));
            audio_length_teacher.setText(data.getJhMarksData().getAudio_length() + "''");
            // Unlike the student length, a bad teacher length is caught here and only logged; the
            // bubble keeps its layout width.
            try {
                int length = Integer.parseInt(data.getJhMarksData().getAudio_length());
                Logger.v(TAG, "width = " + audio_play_teacher.getLayoutParams().width);
                NotCorrectSpeakInfo.setAudioImageLength(length, audio_play_teacher, 2);
                Logger.v(TAG, "width after= " + audio_play_teacher.getLayoutParams().width);
            } catch (Exception e) {
                Logger.w(TAG, "" + e);
            }
        }
        if (jjMarksData != null) {
            audioPathTeacher = data.getJjMarksData().getContent();
            Logger.i(TAG, "data.getJhMarksData().getScore()=" + data.getJjMarksData().getScore());
            tv_score.setBackgroundResource(DrawableUtils.getImageId(data.getJjMarksData().getScore()));
            name_teacher.setText(data.getJjMarksData().getUser().getNickname());
            add_time_teacher.setText(TimeUtil.getTimeMdhm(data.getJjMarksData().getCreated_at()));
            audio_length_teacher.setText(data.getJjMarksData().getAudio_length() + "''");
            try {
                int length = Integer.parseInt(data.getJjMarksData().getAudio_length());
                Logger.v(TAG, "width = " + audio_play_teacher.getLayoutParams().width);
                NotCorrectSpeakInfo.setAudioImageLength(length, audio_play_teacher, 2);
                Logger.v(TAG, "width after= " + audio_play_teacher.getLayoutParams().width);
            } catch (Exception e) {
                Logger.w(TAG, "" + e);
            }
        }
        Logger.v(TAG, "headImageUrl = " + headImageUrl);
        if (headImageUrl.equals("") || headImageUrl.equals("null") || headImageUrl.equals(null)) {
        } else {
            ImageLoader.getInstance().displayImage(headImageUrl, header_image_teacher);
        }
    }

    /**
     * Called after a successful parse; it reveals all sections and hides the retry panel and its
     * warning.
     */
    private void showData() {
        student_answer.setVisibility(View.VISIBLE);
        teacher_answer.setVisibility(View.VISIBLE);
        xm_pg_rl_content.setVisibility(View.VISIBLE);
        rl_stu_and_tea.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);

        no_wifi_warning.setVisibility(View.GONE);
    }

    private void hideDataInit() {
        student_answer.setVisibility(View.INVISIBLE);
        teacher_answer.setVisibility(View.INVISIBLE);
        xm_pg_rl_content.setVisibility(View.INVISIBLE);
        rl_stu_and_tea.setVisibility(View.INVISIBLE);
    }

    /**
     * Called when fetching or parsing fails; it hides the content and shows the retry panel and
     * warning, whose click runs initDataFrom again.
     */
    private void hideData() {
        student_answer.setVisibility(View.INVISIBLE);
        teacher_answer.setVisibility(View.INVISIBLE);
        xm_pg_rl_content.setVisibility(View.INVISIBLE);
        rl_stu_and_tea.setVisibility(View.INVISIBLE);
        have_no_wifi.setVisibility(View.VISIBLE);

        no_wifi_warning.setVisibility(View.VISIBLE);
    }

    /**
     * The layout must give both views AnimationDrawable backgrounds; otherwise these casts throw a
     * ClassCastException.
     */
    private void initAnim() {
        animAudio = (AnimationDrawable) audio_anim.getBackground();
        animAudioTeacher = (AnimationDrawable) audio_anim_teacher.getBackground();
    }

    /**
     * For input in the form "YYYY-MM-DD HH:MM:SS", it returns "MM-DD  HH:MM" with two spaces
     * between the parts. Input shorter than 16 characters throws a
     * StringIndexOutOfBoundsException.
     */
    private String formtTime(String time) {

        String time1 = time.substring(5, 10);
        String time2 = time.substring(11, 16);
        return time1 + "  " + time2;
    }

    /**
     * 拉取这份答卷和老师的批改：以 "/" 结尾的地址后面直接接答卷 id，否则带 answer_id 参数。
     */
    private void getCorrectedInfo(String url, int answer_id) {
        final ProgressDialog dialog = Dialogs.createProgress(this, "请稍候...");
        // With answer id 42, a url ending in "/" becomes url + "42", and any other url becomes url
        // + "?answer_id=42".
        String path = url.endsWith("/") ? url + answer_id : url + "?answer_id=" + answer_id;
        // The callback receives the response body as obj[0]. The dialog is closed first in every
        // case, and any exception from parsing or from initData leads to hideData and the retry
        // panel.
        CorrectRequest.get(path, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                dialog.dismiss();
                try {
                    listCorrected = JsonParse.parseCorrectedInfoSpeechesData((String) obj[0]);
                    initData(listCorrected);
                    showData();
                } catch (Exception e) {
                    Logger.w(TAG, "" + e);
                    hideData();
                }
                return null;
            }
        });
    }

    /**
     * NotificationManager.cancel needs an int id, so a non-numeric id is only logged and no
     * notification is cancelled.
     */
    public void msgRead(String id) {
        try {
            manager.cancel(Integer.parseInt(id));
        } catch (NumberFormatException e1) {
            Logger.w(TAG, "" + e1);
        }
    }

    /**
     * Back stops playback and finishes the screen here, and the key is still passed on to the
     * default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.v(TAG, "KEYCODE_BACK");
            finishThisActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Instance is cleared first so that downloads still in progress do not start playback; both
     * recordings are then stopped before finishing.
     */
    private void finishThisActivity() {
        Instance = null;
        stopAudioAndAnim();
        stopAudioAndAnimTeacher();
        this.finish();
    }
}
