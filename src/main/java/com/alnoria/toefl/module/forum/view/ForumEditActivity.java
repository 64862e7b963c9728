/*
 * A screen for writing a forum post: a title, a rich-text body with pictures, and an optional
 * voice recording. Pictures picked from the gallery are inserted into the editor and uploaded at
 * once, and each one is tracked in picMap by its local path. Holding the record button records
 * through CorrectEngine while a Handler counts seconds; on release the audio file is uploaded too.
 * Publishing checks the title length and any pending uploads, swaps local image paths for uploaded
 * URIs, puts the audio item first, builds XML and hands it to the presenter. When the presenter
 * reports success through bindData, the screen closes.
 */
package com.alnoria.toefl.module.forum.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.forum.model.ContentBean;
import com.alnoria.toefl.module.forum.model.UploadImage;
import com.alnoria.toefl.module.forum.presenter.ForumEditPresenter;
import com.alnoria.toefl.module.forum.presenter.ForumEditPresenterImpl;
import com.alnoria.toefl.net.HttpCode;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.upyun.UploadTask;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.widgets.RoundProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 论坛发帖
 */
public class ForumEditActivity extends BaseActivity implements GalleryFinal.OnHanlderResultCallback, ForumEditView, RichTextEditor.RichTextListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = ForumEditActivity.class.getSimpleName();

    public static final int REQUEST_CODE_GALLERY = 1;
    /**
     * The limit is 5 × 1024 × 1024 = 5,242,880 bytes. A picture larger than this is marked with
     * state 3 in the editor and is never uploaded.
     */
    public static final int MAX_LENGTH = 1024 * 1024 * 5; // 图片最大允许的大小
    private Context mContext;

    /**
     * FILE_PATH is the upload folder passed to every UploadTask, for both images and audio.
     * RECORD_FILE_PATH is the value handed to the recorder when recording starts.
     */
    public static final String FILE_PATH = "comment";
    public static final String RECORD_FILE_PATH = "forum";

    /**
     * Entries are keyed by local photo path. Status 0 means the upload is still in progress, and
     * status 1 means it finished and carries the remote URI. Failed uploads and deleted pictures
     * are removed, and oversized pictures are never added.
     */
    private Map<String, UploadImage> picMap = new HashMap<>(); // 图片的另外信息

    /**
     * These are the photos picked so far. The list enforces the nine-picture cap and lets the
     * screen reject a photo that was already chosen.
     */
    private List<PhotoInfo> resultList = new ArrayList<>(); // 图片列表

    @Bind(R.id.title)
    EditText title;// 标题

    @Bind(R.id.divider)
    View divider; // 分隔符

    @Bind(R.id.content)
    RichTextEditor editor; // 正文内容

    @Bind(R.id.open_gallery)
    ImageView openGallery; // 打开相册

    @Bind(R.id.function_zone)
    LinearLayout functionZone; // 操纵区

    @Bind(R.id.open_record)
    ImageView openRecord; // 打开录音区域

    @Bind(R.id.already_record)
    ImageView alreadyRecord; // 已经录制好的录音内容

    @Bind(R.id.function_operate)
    LinearLayout functionOperate; // 功能区

    @Bind(R.id.record_time)
    TextView recordTime; // 录音时长

    @Bind(R.id.record)
    RecordView record; // 录音按钮

    @Bind(R.id.xm_pg_rl_iv_record_anim)
    ImageView xmPgRlIvRecordAnim; // 播放录音按钮

    @Bind(R.id.xm_pg_rl_center)
    RelativeLayout xmPgRlCenter; // 录音区域

    @Bind(R.id.tv_restart)
    TextView tvRestart; // 重新录制按钮

    @Bind(R.id.tv_record)
    TextView tvRecord; // 录制按钮文案

    @Bind(R.id.rl_recording)
    RelativeLayout rlRecording; // 录音区域

    @Bind(R.id.activity_main)
    RelativeLayout activityMain;

    @Bind(R.id.rb_percent)
    RoundProgressBar rbPercent; // 圆形进度条

    @Bind(R.id.pb_small)
    ProgressBar pbSmall;

    /**
     * audioPath is null when nothing has been recorded or the recording was too short. When it is
     * set, an upload was started, and publishing waits for audioUrl.
     */
    private String audioPath; // 录制完毕的文件路径

    /**
     * Every upload started from this screen, image or audio, is kept here so that leaving the
     * screen can cancel all of them.
     */
    private List<UploadTask> tasks = new ArrayList<>();
    private Timer timer;
    /**
     * recordDuration counts whole seconds, raised by one on each handler tick.
     */
    private int recordDuration = 0;

    /**
     * The limit is counted in seconds, so 300 seconds equals five minutes.
     */
    private final int AUDIO_MAX_LENGTH = 300; // 录音文件最多5分钟

    private int recordStatus = 1;

    private AudioUtil audioUtil;
    private CorrectEngine correctEngine;
    private ForumEditPresenter mPresenter;

    /**
     * nodeId comes from the "nodeId" intent extra and defaults to -1 when the extra is absent. It
     * is sent with the post.
     */
    private int nodeId; // 分区
    /**
     * audioUrl holds the remote address of the uploaded recording. It is reset to null whenever a
     * new audio upload starts.
     */
    private String audioUrl;

    @Override
    protected void onCreate(final Bundle arg0) {
        super.onCreate(arg0);
        mContext = this;
        setLeftButton(true, R.drawable.ic_back);
        setTabTitle(getString(R.string.post));
        setRightButton(true, R.string.publish);
        tvRecord.setText("按住说话");

        // AudioUtil is a shared instance. Registering this activity as its completion listener
        // lets onCompletion reset the play icon when playback ends.
        audioUtil = AudioUtil.getInstance();
        audioUtil.setOnCompletionListener(this);
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);

        nodeId = getIntent().getIntExtra("nodeId",-1);

        editor.setRichTextListener(this);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The presenter is attached here and detached in onDestroy.
        mPresenter = new ForumEditPresenterImpl(this);
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stays null until a recording has actually started.
        if (timer != null) {
            timer.cancel();
        }
        // This drops any pending tick messages, so handleMessage does not update views after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        mPresenter.detachView();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();

        // Pending uploads are cancelled before the screen finishes, so their callbacks do not run
        // against a closed screen.
        cancelTask(tasks);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        cancelTask(tasks);
    }

    @OnTouch(R.id.record)
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.record) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d(TAG, "actionDown");
                recordTime.setText("");
                startRecorder();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                Log.d(TAG, "actionUp");
                if (recordDuration < AUDIO_MAX_LENGTH) {
                    stopRecorder();
                }
            }
        }

        return true;
    }

    /**
     * cancel(true) also interrupts a task that is already running. Null entries are skipped.
     */
    public void cancelTask(List<UploadTask> tasks) {
        for (UploadTask task : tasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    /**
     * The Timer runs on its own thread, and its ticks are sent here so the counter and the
     * recordTime text are updated on the thread that created this Handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            recordDuration++;
            recordTime.setText(TimeUtil.convertTime3(recordDuration));

            // On the 300th tick the recording stops without waiting for the finger to lift.
            if (recordDuration >= AUDIO_MAX_LENGTH) {
                stopRecorder();
            }

            super.handleMessage(msg);
        }
    };

    private void startRecorder() {
        record.setBackGroundId(R.drawable.sound_record_2);

        // 开始录音
        correctEngine.startRecorder(record, xmPgRlIvRecordAnim, RECORD_FILE_PATH, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // ob[0] is the event type. Only type 11, recording started, is handled here.
                int type = (Integer) ob[0];

                // 11 表示录音已开始
                if (11 == type) {
                    recordStatus = 2;
                    recordDuration = 0;
                    tvRecord.setText("松开停止");

                    // The first tick comes after one second and then one comes every second. For
                    // example, holding the button for 3.5 seconds gives recordDuration 3.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }, 1000, 1000);
                }

                return null;
            }
        });
    }

    private void stopRecorder() {
        correctEngine.stopRecorder(record, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // ob[1] is the path of the recorded file.
                audioPath = (String) ob[1];

                // A recording of one tick or less counts as too short. audioPath is cleared, so
                // nothing is uploaded and publishing ignores the audio. For example, releasing
                // after 1.4 seconds gives recordDuration 1, which lands here.
                if (recordDuration <= 1) {
                    recordTime.setText("语音时间太短");
                    tvRecord.setText("按住说话");
                    record.setBackGroundId(R.drawable.sound_record_1);
                    audioPath = null;
                } else {
                    recordTime.setText(TimeUtil.convertTime3(recordDuration));
                    alreadyRecord.setVisibility(View.VISIBLE);
                    xmPgRlIvRecordAnim.setVisibility(View.VISIBLE);
                    tvRecord.setText("点击播放");
                    record.setVisibility(View.GONE);
                    rbPercent.setVisibility(View.GONE);

                    tvRecord.setVisibility(View.VISIBLE);
                    tvRestart.setVisibility(View.VISIBLE);
                }

                timer.cancel();

                // 启动自动上传
                if (audioPath != null) {
                    audioUrl = null;

                    UUID.randomUUID().toString();
                    // The remote file name is the part of the path between the last "/" and the
                    // last ".". For example, /sdcard/forum/abc.amr is uploaded as abc.
                    UploadTask task = new UploadTask(audioPath, FILE_PATH, audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            // ob[1] is the result code and ob[2] the remote URL. On failure
                            // audioUrl stays null, which keeps publishing blocked.
                            int errorType = Integer.valueOf((Integer) ob[1]); // 1 表示上传成功
                            if (1 == errorType) {
                                audioUrl = (String) ob[2];
                            } else {
                                ToastUtil.show(mContext, "上传录音失败");
                            }

                            return null;
                        }
                    }, -1);
                    tasks.add(task);
                    task.execute();
                }

                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen is no longer visible.
        audioUtil.stopAudio();
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        String title_t = title.getText().toString();
        // A title is accepted only if it has between 4 and 30 characters inclusive. A 3-character
        // title is rejected, and so is one of 31 characters.
        if (title_t.length() < 4) {
            ToastUtil.show(mContext, "标题最少4个字");
        } else if (title_t.length() > 30) {
            ToastUtil.show(mContext, "标题不能超过30个字");
        } else {
            boolean canPost = true;
            // 判断是否可以发帖
            Set<Map.Entry<String, UploadImage>> entries = picMap.entrySet();
            // Any picture whose upload is still in progress (status 0) blocks publishing.
            for (Map.Entry<String, UploadImage> map : entries) {
                UploadImage uploadImage = map.getValue();
                if (uploadImage.getStatus() == 0) {
                    ToastUtil.show(mContext, "请等待图片完成上传");
                    canPost = false;
                }
            }

            if (canPost) {
                // If a recording exists but its URL has not arrived, either because the upload is
                // still running or because it failed, publishing stops here.
                if (audioPath != null && audioUrl == null) {
                    ToastUtil.show(mContext, "请等待录音完成上传");
                } else {
                    List<ContentBean> contentBeanList = editor.getContent();
                    if (audioPath != null) {
                        ContentBean audio = new ContentBean();
                        audio.setContent(audioUrl);
                        audio.setType("audio");
                        audio.setDuration(recordDuration);
                        // The audio item is inserted at index 0 so it comes before the body in the
                        // XML. Its duration is given in seconds.
                        contentBeanList.add(0, audio);
                    }

                    // An explicit iterator is used so that image items can be removed while the
                    // list is being walked.
                    for (Iterator<ContentBean> it = contentBeanList.iterator(); it.hasNext(); ) {
                        ContentBean bean = it.next();
                        String type = bean.getType();
                        if (type.equals("image")) {
                            String filePath = bean.getContent();
                            UploadImage uploadImage = picMap.get(filePath);
                            // Pictures that were never uploaded are left out of the post.
                            if (uploadImage == null) {
                                it.remove();
                                continue;
                            }
                            String uri = uploadImage.getImgUri();
                            // The local path is replaced by the uploaded URI, so the XML refers
                            // only to remote images.
                            bean.setContent(uri);
                        }
                    }

                    String xmlString = null;
                    try {
                        xmlString = RichTextEditor.createXML(contentBeanList, new ByteArrayOutputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, xmlString);

                    // A successful post comes back through bindData, and a rejected one through
                    // isFailure.
                    mPresenter.postForum(xmlString, title_t, nodeId);
                }
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_forum_edit;
    }

    @OnClick({R.id.open_gallery, R.id.open_record, R.id.tv_restart, R.id.xm_pg_rl_iv_record_anim})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.open_gallery:// 进入相册
                editor.hideKeyBoard();
                rlRecording.setVisibility(View.GONE);

                // The nine-picture cap covers all picks together. For example, with 6 photos
                // already chosen, the picker allows at most 3 more.
                if (resultList.size() >= 9) {
                    ToastUtil.show(mContext, "最多只能选择九张照片");
                } else {
                    FunctionConfig config = new FunctionConfig.Builder()
                            .setMutiSelectMaxSize(9 - resultList.size())
                            .setEnablePreview(true)
                            .build();
                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, this);
                }
                break;

            case R.id.open_record://打开录音
                // Each tap toggles the recording panel between shown and hidden.
                rlRecording.setVisibility(rlRecording.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                editor.hideKeyBoard();
                break;

            case R.id.xm_pg_rl_iv_record_anim://播放录音
                // Each tap toggles playback. The listen_3 icon shows while audio plays, and
                // onCompletion or a second tap restores the player icon.
                if (audioUtil.isPlaying()) {
                    audioUtil.stopAudio();
                    xmPgRlIvRecordAnim.setImageResource(R.drawable.selector_audio_player);
                } else {
                    audioUtil.playAudio(audioPath);
                    xmPgRlIvRecordAnim.setImageResource(R.drawable.listen_3);
                }
                break;

            case R.id.tv_restart://重新录音按钮
                // Only the views are reset here. audioPath and audioUrl keep the earlier recording
                // until stopRecorder replaces them.
                xmPgRlIvRecordAnim.setImageResource(R.drawable.selector_audio_player);
                xmPgRlIvRecordAnim.setVisibility(View.INVISIBLE);
                record.setVisibility(View.VISIBLE);
                rbPercent.setVisibility(View.VISIBLE);
                tvRestart.setVisibility(View.GONE);
                tvRecord.setText("按住说话");
                break;
        }
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        // The picker's own list is trimmed, walking from the end so that removals do not shift
        // entries not yet checked. The remaining photos are recorded in resultList, inserted into
        // the editor, and then uploaded one by one.
        if (resultList != null) {
            // 不允许选择重复的图片
            for (int i = resultList.size() - 1; i >= 0; i--) {
                if (this.resultList.contains(resultList.get(i))) {
                    ToastUtil.show(mContext, "不可重复选择同一张图片");
                    resultList.remove(i);
                }
            }

            this.resultList.addAll(resultList);

            // 插入图片
            for (PhotoInfo photoInfo : resultList) {
                String photoPath = photoInfo.getPhotoPath();
                editor.insertImage(photoPath);
            }

            for (PhotoInfo photoInfo : resultList) {
                final String photoPath = photoInfo.getPhotoPath();
                File file = new File(photoPath);
                try {
                    long fileSize = FileOperate.getFileSize(file);

                    // An oversized picture gets no picMap entry, so publishing leaves it out.
                    if (fileSize > MAX_LENGTH) {
                        // 文件过大，不允许上传
                        editor.updateImageView(photoPath, 3);
                    } else {
                        String uuid = UUID.randomUUID().toString();

                        UploadImage uploadImage = new UploadImage();
                        // Status 0 is stored before the upload starts, so publishing is blocked
                        // from this point on.
                        uploadImage.setStatus(0);
                        picMap.put(photoPath, uploadImage);

                        // The editor states used here are 0 for uploading, 1 for uploaded, 2 for
                        // failed and 3 for too large.
                        editor.updateImageView(photoPath, 0); // 显示上传中

                        // 上传图片
                        UploadTask task = new UploadTask(photoPath, FILE_PATH, uuid, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... ob) {
                                int errorType = (Integer) ob[1]; // 1 表示上传成功
                                String imgUri = (String) ob[2];
                                if (1 == errorType) { // 图片上传成功
                                    editor.updateImageView(photoPath, 1);
                                    UploadImage uploadImage = picMap.get(photoPath);
                                    // The entry can be missing if the picture was removed while it
                                    // was uploading. A new entry is then created to hold the
                                    // result.
                                    if (uploadImage == null) {
                                        uploadImage = new UploadImage();
                                    }

                                    uploadImage.setStatus(1);
                                    uploadImage.setImgUri(imgUri);
                                    picMap.put(photoPath, uploadImage);
                                } else { // 上传失败
                                    editor.updateImageView(photoPath, 2);
                                    // Removing the entry makes publishing drop this picture.
                                    picMap.remove(photoPath);
                                }

                                return null;
                            }
                        }, -1);
                        tasks.add(task);
                        task.execute();
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {

    }

    @Override
    public void isFailure(int tag, int failuer_code, BaseInfo info) {
        // A message is shown only for an invalid request or a forbidden response. Other failure
        // codes are not shown to the user.
        if (failuer_code == HttpCode.STATUS_INVALID_REQUEST) {
            ToastUtil.show(mContext, info.getMessage());
        } else if (failuer_code == HttpCode.STATUS_FORBIDDEN) {
            ToastUtil.show(mContext, info.getMessage());
        }
    }

    @Override
    public void bindData(BaseInfo info) {
        // The screen finishes with result code 1 after a successful post.
        setResult(1);
        finish();
    }

    /**
     * 删除照片
     */
    @Override
    public void deletePic(String path) {
        picMap.remove(path);

        for (int i = resultList.size() - 1; i >= 0; i--) {
            String photoPath = resultList.get(i).getPhotoPath();
            if (path.equals(photoPath)) {
                resultList.remove(i);
                break;
            }
        }
    }

    @Override
    public void textChange(int num) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback ends, the play button's icon is reset.
        xmPgRlIvRecordAnim.setImageResource(R.drawable.selector_audio_player);
    }
}
