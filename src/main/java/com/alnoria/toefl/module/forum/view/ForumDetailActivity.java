/*
 * Shows one forum topic with its replies and lets the user answer with text, pictures and a voice
 * clip. The presenter loads the topic page by page. bindForumDetail fills a list header from each
 * result and hands the replies to the adapter, while pull gestures and isFailure move mPageNum.
 * Pictures and a finished recording upload as soon as they exist, with their results kept in
 * picMap and audioUrl. send waits for those uploads, swaps local picture paths for uploaded URLs,
 * serializes the content and submits it. A Timer ticks a main-thread Handler once a second to
 * count recording time.
 */
package com.alnoria.toefl.module.forum.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.example.recordview.widget.RecordView;
import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.module.forum.adapter.ForumDetailAdapter;
import com.alnoria.toefl.module.forum.model.ContentBean;
import com.alnoria.toefl.module.forum.model.ForumDetail;
import com.alnoria.toefl.module.forum.model.UploadImage;
import com.alnoria.toefl.module.forum.presenter.ForumDetailPresenter;
import com.alnoria.toefl.module.forum.presenter.ForumDetailPresenterImpl;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.HttpCode;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.upyun.UploadTask;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.widgets.CircularImage;
import com.alnoria.toefl.widgets.RoundProgressBar;

import java.io.ByteArrayInputStream;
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

/*展示话题详情界面，进行答疑*/
public class ForumDetailActivity extends BaseActivity
        implements ForumDetailView, AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, GalleryFinal.OnHanlderResultCallback,
        RichTextEditor.RichTextListener, View.OnClickListener, ForumDetailAdapter.AudioPlayListener,MediaPlayer.OnCompletionListener {
    @Bind(R.id.posts)
    ListView posts;
    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;
    @Bind(R.id.reply)
    TextView reply;
    @Bind(R.id.ll_reply)
    LinearLayout llReply;
    @Bind(R.id.viewstub_ll)
    LinearLayout viewstubLl;
    @Bind(R.id.reply_zone)
    RichTextEditor replyZone;
    @Bind(R.id.open_gallery)
    ImageView openGallery;
    @Bind(R.id.send)
    TextView send;
    @Bind(R.id.function_zone)
    RelativeLayout functionZone;
    @Bind(R.id.show_zone)
    RelativeLayout showZone;
    @Bind(R.id.already_record)
    ImageView alreadyRecord;
    @Bind(R.id.open_record)
    ImageView openRecord;
    @Bind(R.id.record_time)
    TextView recordTime;
    @Bind(R.id.record)
    RecordView record;
    @Bind(R.id.xm_pg_rl_iv_record_anim)
    ImageView xmPgRlIvRecordAnim;
    @Bind(R.id.rb_percent)
    RoundProgressBar rbPercent;
    @Bind(R.id.pb_small)
    ProgressBar pbSmall;
    @Bind(R.id.xm_pg_rl_center)
    RelativeLayout xmPgRlCenter;
    @Bind(R.id.tv_restart)
    TextView tvRestart;
    @Bind(R.id.tv_record)
    TextView tvRecord;
    @Bind(R.id.rl_recording)
    RelativeLayout rlRecording;
    private static final String TAG = ForumDetailActivity.class.getSimpleName();
    /**
     * Page size sent with every getForumDetail request.
     */
    private static final int mPageRows = 10;
    /**
     * 1-based page index. It is reset to 1 on header refresh and after a successful reply, raised
     * before a footer load, and stepped back by isFailure when that load fails.
     */
    private int mPageNum = 1;
    private int topicId;
    private ForumDetailAdapter forumDetailAdapter;
    /**
     * This list instance is passed to the adapter's constructor in onCreate.
     */
    private List<ForumDetail.ReplysBean.ResultsBean> data = new ArrayList<>();
    private ForumDetailPresenter mPresenter;
    /**
     * Every upload started here, audio or picture, is kept so onDestroy can cancel any that is
     * still running.
     */
    private List<UploadTask> tasks = new ArrayList<>();
    /**
     * Keyed by the picture's local path. Status 0 means still uploading and blocks send; status 1
     * comes with the uploaded URL. A failed upload or a deleted picture removes the entry, and
     * oversized pictures never get one.
     */
    private Map<String, UploadImage> picMap = new HashMap<>();
    /**
     * Pictures chosen in the gallery and still in the editor. Its size caps further gallery picks
     * at nine in total and, together with textNum, decides whether send is enabled.
     */
    private List<PhotoInfo> resultList = new ArrayList<>();
    /**
     * Image views built for the topic body. Each one's index is stored as its tag and matches its
     * position in the URL list given to ShowImagesActivity.
     */
    private List<ImageView> topImages = new ArrayList<>();
    private AudioUtil audioUtil;
    private CorrectEngine correctEngine;
    public static final String FILE_PATH = "comment";
    /**
     * Wanted state of the header audio. It is flipped on each tap and read only once the file is
     * ready, so a tap during playback leads to stopping.
     */
    private boolean isTopAudioPlaying = false;
    /**
     * Time in milliseconds of the last tap on viewstubLl that started a double-tap window.
     */
    private long firstTime;
    /**
     * Seconds counted by handler ticks since the engine reported code 11. Values of 1 or less make
     * stopRecorder discard the clip; otherwise it is sent as the audio duration.
     */
    private int recordDuration = 0;
    /**
     * Limit in handler ticks of one second each, so recording stops by itself after 300 seconds
     * (five minutes).
     */
    private final int AUDIO_MAX_LENGTH = 300;
    private Timer timer;
    private int recordStatus = 1;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. Larger pictures are marked with status 3 in the editor
     * and never uploaded, so send leaves them out.
     */
    public static final int MAX_LENGTH = 5 * 1024 * 1024;
    private Context mContext;
    /**
     * Character count last reported by the editor. deletePic uses it with resultList to decide the
     * send button.
     */
    private int textNum;
    /**
     * Local file of the kept recording. Null means there is none, which also tells send to add no
     * audio.
     */
    private String audioPath;
    /**
     * Uploaded URL of that recording. It is set back to null before each upload, so a non-null
     * audioPath with a null audioUrl means the upload has not finished.
     */
    private String audioUrl;
    private String topAudioUrl;
    private CircularImage avater;
    private TextView title;
    private TextView playDuration;
    private TextView userName;
    private TextView userInfo;
    private TextView replyNum;
    private LinearLayout userContent;
    private LinearLayout audioZone;
    private LinearLayout replyNumZone;
    /**
     * Kept from the last header playback so resetPlayerAnim can stop it.
     */
    private AnimationDrawable anim;
    private ImageView playerAnim;

    /**
     * Press starts recording and release stops it. Returning true for every event consumes the
     * gesture, which keeps ACTION_UP coming to this listener after ACTION_DOWN.
     */
    @OnTouch(R.id.record)
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.record) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d(TAG, "actionDown");
                recordTime.setText("");
                startRecorder();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.d(TAG, "actionUp");
                // Once the limit is reached, handler has already called stopRecorder, so a release
                // after five minutes must not stop the recorder a second time.
                if (recordDuration < AUDIO_MAX_LENGTH) {
                    stopRecorder();
                }
            }
        }
        return true;
    }

    /**
     * Starts the engine's recording with the record view and its animation view. Counting only
     * begins when the callback reports code 11: that resets recordDuration to 0 and starts a Timer
     * whose first tick comes after one second and then repeats every second.
     */
    private void startRecorder() {
        record.setBackGroundId(R.drawable.sound_record_2);
        correctEngine.startRecorder(record, xmPgRlIvRecordAnim, "forum", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {

                int code = (int) ob[0];

                if (11 == code) {
                    recordStatus = 2;
                    recordDuration = 0;
                    tvRecord.setText("松开停止");
                    timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so it only posts a
                            // message. handler does the counting and the view updates on the main
                            // thread.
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

    /**
     * The engine's callback passes the recorded file as its second argument. For example, a
     * release at recordDuration 1 discards the clip, resets the prompt and uploads nothing. A
     * release at 7 shows the time, reveals the playback and restart controls, and uploads the
     * file.
     */
    private void stopRecorder() {
        correctEngine.stopRecorder(record, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... param) {
                audioPath = (String) param[1];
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
                // The tick timer is cancelled in both branches so the counting ends with the
                // recording.
                timer.cancel();
                if (audioPath != null) {
                    audioUrl = null;
                    final String tempUUID = UUID.randomUUID().toString();
                    // The upload name is the file name without its directory or extension:
                    // "/a/b/clip01.amr" gives "clip01". In the callback, a second argument of 1
                    // means success, with the URL in the third.
                    UploadTask uploadTask = new UploadTask(audioPath, "comment", audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... params) {
                            int isSuccess = (int) params[1];
                            if (1 == isSuccess) {
                                audioUrl = (String) params[2];
                                // A finished voice upload enables send on its own, even with no
                                // text or pictures.
                                send.setEnabled(true);
                            } else {
                                ToastUtil.show(mContext, "上传录音失败");
                            }
                            return null;
                        }
                    }, -1);

                    tasks.add(uploadTask);
                    uploadTask.execute();
                }
                return null;
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity object is built, so it handles
     * messages on the main thread. Each message counts one second and refreshes the shown time; at
     * AUDIO_MAX_LENGTH it stops the recorder.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            recordDuration++;
            recordTime.setText(TimeUtil.convertTime3(recordDuration));
            if (recordDuration >= AUDIO_MAX_LENGTH) {
                stopRecorder();
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setLeftViewAsBackButton();
        setTabTitle("话题详情");
        // topicId falls back to -1 when the intent carries none, and is sent unchanged with every
        // request.
        topicId = getIntent().getIntExtra("topicId", -1);
        mContext = this;
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);
        tvRecord.setText("按住说话");
        audioUtil = AudioUtil.getInstance();
        audioUtil.setOnCompletionListener(this);
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        // The header is added before setAdapter because ListView, before API 19, rejects
        // addHeaderView once an adapter is set.
        initHeader();
        forumDetailAdapter = new ForumDetailAdapter(mContext, data);
        posts.setAdapter(forumDetailAdapter);
        forumDetailAdapter.setAudioPlayListener(this);
        mPresenter = new ForumDetailPresenterImpl(this);
        mPresenter.attachView(this);
        // The first load asks for page 1. send stays disabled until text, a picture or a finished
        // voice upload appears.
        mPresenter.getForumDetail(topicId, mPageNum, mPageRows);
        send.setEnabled(false);
        replyZone.setRichTextListener(this);
        audioUtil = AudioUtil.getInstance();
        audioUtil.setOnCompletionListener(this);
    }

    /**
     * Back first hides an open reply panel and consumes the key. Only a later back press, or any
     * other key, reaches the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOpenOrCloseKeyboard;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (functionZone.getVisibility() == View.VISIBLE) {
                functionZone.setVisibility(View.GONE);
                isOpenOrCloseKeyboard = true;
            } else {
                isOpenOrCloseKeyboard = super.onKeyDown(keyCode, event);
            }
        } else {
            isOpenOrCloseKeyboard = super.onKeyDown(keyCode, event);
        }

        return isOpenOrCloseKeyboard;
    }

    /**
     * Ends both the header and footer animations whichever one started, and does nothing while
     * refresh is null.
     */
    public void stopRefresh() {
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    /*
    * 给listview头添加话题主体信息
    * */
    private View headerView;

    /**
     * Inflated with posts as the parent but not attached, so the list's layout params apply. The
     * audio zone's clicks go to this activity's onClick.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.item_forum_detail_header, posts, false);
        avater = (CircularImage) headerView.findViewById(R.id.avater);
        title = (TextView) headerView.findViewById(R.id.forum_title);
        userName = (TextView) headerView.findViewById(R.id.user_name);
        userInfo = (TextView) headerView.findViewById(R.id.user_info);
        replyNum = (TextView) headerView.findViewById(R.id.reply_num);
        replyNumZone = (LinearLayout) headerView.findViewById(R.id.reply_num_zone);
        userContent = (LinearLayout) headerView.findViewById(R.id.user_content);
        audioZone = (LinearLayout) headerView.findViewById(R.id.ll_recording);
        audioZone.setOnClickListener(this);
        playDuration = (TextView) headerView.findViewById(R.id.tv_second);
        playerAnim = (ImageView) headerView.findViewById(R.id.iv_player_anim);
        posts.addHeaderView(headerView);
    }

    /**
     * All the listed views share this method and are told apart by id.
     */
    @OnClick({R.id.xm_pg_rl_iv_record_anim, R.id.viewstub_ll,
            R.id.reply, R.id.function_zone, R.id.open_gallery, R.id.open_record, R.id.send, R.id.tv_restart})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.xm_pg_rl_iv_record_anim:
                // Toggles playback of the user's own recording: stops it and restores the icon if
                // playing, otherwise plays audioPath.
                if (audioUtil.isPlaying()) {

                    audioUtil.stopAudio();
                    xmPgRlIvRecordAnim.setImageResource(R.drawable.selector_audio_player);
                } else {

                    audioUtil.playAudio(audioPath);
                    xmPgRlIvRecordAnim.setImageResource(R.drawable.listen_3);
                }
                break;
            case R.id.viewstub_ll:
                // A tap more than 1000 ms after firstTime only stores its time, and a closer tap
                // scrolls to the top. For example, taps at 5000 and 5600 ms scroll, since 600 ≤
                // 1000. The scrolling tap does not update firstTime.
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 1000) {
                    firstTime = secondTime;
                } else {
                    posts.smoothScrollToPosition(0);
                }
                break;
            case R.id.reply:
                functionZone.setVisibility(View.VISIBLE);
                replyZone.initFocus();
                break;
            case R.id.function_zone:
                functionZone.setVisibility(View.GONE);
                replyZone.hideKeyBoard();
                break;
            case R.id.open_gallery:
                // Nine pictures per reply. With 6 already chosen the gallery allows 3 more; with 9
                // it does not open.
                if (resultList.size() >= 9) {
                    ToastUtil.show(mContext, "最多只能选择九张照片");
                    return;
                }
                replyZone.hideKeyBoard();

                FunctionConfig config = new FunctionConfig.Builder()
                        .setEnablePreview(true)
                        .setMutiSelectMaxSize(9 - resultList.size())
                        .build();
                GalleryFinal.openGalleryMuti(1, config, ForumDetailActivity.this);
                break;
            case R.id.open_record:
                rlRecording.setVisibility(rlRecording.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                replyZone.hideKeyBoard();
                break;
            case R.id.send:
                // Any picture still at status 0 blocks the send, with one toast for each pending
                // picture.
                boolean isOk = true;
                Set<Map.Entry<String, UploadImage>> entries = picMap.entrySet();
                for (Map.Entry<String, UploadImage> entry : entries) {
                    UploadImage value = entry.getValue();
                    if (value.getStatus() == 0) {
                        ToastUtil.show(mContext, "请等待图片完成上传");
                        isOk = false;
                    }
                }
                if (isOk){
                    if (audioPath != null && audioUrl == null){
                        ToastUtil.show(mContext, "请等待录音完成上传");
                        return;
                    }
                    List<ContentBean> contentList = replyZone.getContent();
                    if (audioPath != null) {
                        ContentBean audioBean = new ContentBean();
                        audioBean.setContent(audioUrl);
                        audioBean.setType("audio");
                        audioBean.setDuration(recordDuration);
                        // Audio goes in at index 0, so it comes first in the serialized reply,
                        // carrying the uploaded URL and recordDuration in seconds.
                        contentList.add(0, audioBean);
                    }
                    for (Iterator<ContentBean> it = contentList.iterator(); it.hasNext(); ) {
                        ContentBean contentBean = it.next();
                        String type = contentBean.getType();
                        // Image beans from the editor hold local paths. Each one is swapped for
                        // the uploaded URL stored in picMap.
                        if (type.equals("image")) {
                            String content = contentBean.getContent();
                            UploadImage uploadImage = picMap.get(content);
                            // Pictures that were never uploaded are left out of the reply.
                            if (uploadImage == null) {
                                it.remove();
                                continue;
                            }
                            String imgUri = uploadImage.getImgUri();
                            contentBean.setContent(imgUri);
                        }
                    }
                    String content = null;
                    try {
                        // createXML turns the bean list into the string sent to the server. On an
                        // exception, content stays null.
                        content = RichTextEditor.createXML(contentList, new ByteArrayOutputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, content);
                    // The result arrives in bindSubmit or isFailure.
                    mPresenter.submitForumDetail(topicId, content);
                }
                break;
            case R.id.tv_restart:
                restartRecord();
                break;
        }
    }

    /**
     * Nulling audioPath makes send add no audio, and the record controls return to the
     * hold-to-record state. audioUrl is left as it is but is ignored while audioPath is null.
     */
    private void restartRecord() {
        audioPath = null;
        xmPgRlIvRecordAnim.setImageResource(R.drawable.selector_audio_player);
        xmPgRlIvRecordAnim.setVisibility(View.INVISIBLE);
        record.setVisibility(View.VISIBLE);
        rbPercent.setVisibility(View.VISIBLE);
        tvRestart.setVisibility(View.GONE);
        alreadyRecord.setVisibility(View.GONE);
        tvRecord.setText("按住说话");
        recordTime.setText("");
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_forum_detail;
    }

    /**
     * Fills the list header from the topic, then passes the replies to the adapter. The refresh
     * animation ends first, even when detail is null.
     */
    @Override
    public void bindForumDetail(ForumDetail detail) {
        stopRefresh();
        if (detail != null) {
            ImageLoader.getInstance().displayImage(detail.getAvatar(), avater, ImageLoaderUtil.getOptions());
            title.setText(detail.getTitle());
            userName.setText(detail.getNickName());
            topAudioUrl = detail.getAudioUrl();
            int duration = detail.getDuration();
            // The header audio zone only shows when the topic has an audio URL, along with its
            // duration.
            if (TextUtils.isEmpty(topAudioUrl)) {
                audioZone.setVisibility(View.GONE);
            } else {
                audioZone.setVisibility(View.VISIBLE);
                playDuration.setText(TimeUtil.convertTime3(duration));
            }
            ForumDetail.ReplysBean replys = detail.getReplys();
            if (replys != null) {
                // The reply count is set only when the topic carries a replies object.
                replyNum.setText(String.format(mContext.getString(R.string.all_reply), detail.getReplyCount()));
            }
            userInfo.setText(String.format(mContext.getString(R.string.forum_floor), detail.getFloor(), detail.getCreateTimeStr()));
            try {
                String content = detail.getContent();
                final List<String> picList = new ArrayList<>();
                if (content != null) {
                    // The body is an XML string, parsed back into text and image beans as
                    // createXML writes them for replies.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
                    List<ContentBean> contentBeen = RichTextEditor.xmlParser(inputStream);
                    // Clearing the body views and topImages before rebuilding stops a refresh from
                    // appending a second copy, and keeps tag indexes starting at 0.
                    userContent.removeAllViews();
                    topImages.clear();
                    for (int i = 0; i < contentBeen.size(); i++) {
                        ContentBean contentBean = contentBeen.get(i);
                        String type = contentBean.getType();
                        String content1 = contentBean.getContent();
                        TextView textView;
                        LinearLayout.LayoutParams layoutParams;
                        // Beans of types other than "text" and "image" are skipped.
                        if (type.equals("text")) {
                            textView = new TextView(mContext);
                            textView.setText(content1);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 10, 0, 10);
                            userContent.addView(textView, layoutParams);
                        } else if (type.equals("image")) {
                            final ImageView imageView = new ImageView(mContext);
                            topImages.add(imageView);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 10, 0, 10);
                            picList.add(content1);
                            ImageLoader.getInstance().displayImage(content1, imageView, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
                            userContent.addView(imageView, layoutParams);
                            // The tag is this image's index: the third image gets 2, which is also
                            // its index in picList, since both lists grow together.
                            imageView.setTag(topImages.size() - 1);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, ShowImagesActivity.class);
                                    // picList is complete by the time a tap can happen, so the
                                    // viewer gets every body image URL.
                                    intent.putStringArrayListExtra("urls", (ArrayList<String>) picList);
                                    intent.putExtra("position", (int) (imageView.getTag()));
                                    mContext.startActivity(intent);
                                }
                            });
                        }

                    }
                }
            } catch (Exception e) {
                // A malformed body keeps whatever views were added before the failure. Replies are
                // still bound below.
                e.printStackTrace();
            }
            if (replys != null) {
                // Replies for the requested page go to the adapter through setData.
                forumDetailAdapter.setData(replys.getResults());
            }
        }
    }

    @Override
    public void bindSubmit(BaseInfo baseInfo) {
        functionZone.setVisibility(View.GONE);
        ToastUtil.show(mContext, "回帖成功");
        replyZone.hideKeyBoard();
        replyZone.clearData();
        resultList.clear();
        mPageNum = 1;
        send.setEnabled(false);
        restartRecord();
        mPresenter.getForumDetail(topicId, mPageNum, mPageRows);
    }

    /**
     * Only 400, 403 and 404 show the server's message. A failed reply page (1005) after
     * the first is stepped back, so the next pull asks for it again. Any failure still ends the
     * refresh animation.
     */
    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        if (code == HttpCode.STATUS_INVALID_REQUEST) {
            ToastUtil.show(mContext, baseInfo.getMessage());
        } else if (code == HttpCode.STATUS_NOT_FOUND) {
            ToastUtil.show(mContext, baseInfo.getMessage());
        } else if (code == HttpCode.STATUS_FORBIDDEN) {
            ToastUtil.show(mContext, baseInfo.getMessage());
        }
        if (type == 1005 && mPageNum > 1) {
            mPageNum--;
        }
        stopRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (UploadTask task : tasks) {
            task.cancel(true);
        }
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(1);
        mPresenter.detachView();
        stopRefresh();
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        send.setEnabled(true);
        for (int i = resultList.size() - 1; i >= 0; i--) {
            if (this.resultList.contains(resultList.get(i))) {
                ToastUtil.show(mContext, "不可重复选择同一张图片");
                resultList.remove(i);
            }
        }
        this.resultList.addAll(resultList);
        for (PhotoInfo info : resultList) {
            final String photoPath = info.getPhotoPath();
            replyZone.insertImage(photoPath);
        }

        for (PhotoInfo info : resultList) {
            final String photoPath = info.getPhotoPath();
            File file = new File(photoPath);
            try {
                // An oversized picture gets editor status 3 and no picMap entry. Otherwise a
                // status 0 entry is stored before the upload starts, so send waits for it.
                if (FileOperate.getFileSize(file) > MAX_LENGTH) {
                    replyZone.updateImageView(photoPath, 3);
                } else {
                    final String tempUUID = UUID.randomUUID().toString();
                    UploadImage uploadImage = new UploadImage();
                    uploadImage.setStatus(0);
                    picMap.put(photoPath, uploadImage);
                    replyZone.updateImageView(photoPath, 0);
                    UploadTask uploadTask = new UploadTask(photoPath, FILE_PATH, tempUUID, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... params) {
                            int code = (int) params[1];
                            String url = (String) params[2];
                            if (1 == code) {
                                // On success the editor shows status 1, and the entry gets status
                                // 1 and the URL; a new entry is created if none is there.
                                replyZone.updateImageView(photoPath, 1);
                                UploadImage uploadImage1 = picMap.get(photoPath);
                                if (uploadImage1 == null) {
                                    uploadImage1 = new UploadImage();
                                }
                                uploadImage1.setStatus(1);
                                uploadImage1.setImgUri(url);
                                picMap.put(photoPath, uploadImage1);
                            } else {
                                // On failure the editor shows status 2 and the entry is removed,
                                // so send no longer waits and leaves the picture out.
                                replyZone.updateImageView(photoPath, 2);
                                picMap.remove(photoPath);
                            }
                            return null;
                        }
                    }, -1);
                    tasks.add(uploadTask);
                    uploadTask.execute();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
    }

    @Override
    public void deletePic(String filePath) {
        picMap.remove(filePath);
        for (int i = resultList.size() - 1; i >= 0; i--) {
            String photoPath = resultList.get(i).getPhotoPath();
            if (filePath.equals(photoPath)) {
                resultList.remove(i);
                break;
            }
        }
        if (resultList.size() == 0 && textNum == 0) {
            send.setEnabled(false);
        } else {
            send.setEnabled(true);
        }
    }

    @Override
    public void textChange(int textNum) {
        this.textNum = textNum;
        int size = resultList.size();
        if (textNum == 0) {
            if (size == 0) {
                send.setEnabled(false);
            }
        } else {
            send.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        audioUtil.stopAudio();
        forumDetailAdapter.stopAudio();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        mPageNum++;
        mPresenter.getForumDetail(topicId, mPageNum, mPageRows);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        mPageNum = 1;
        mPresenter.getForumDetail(topicId, mPageNum, mPageRows);
    }

    /**
     * A tap on the header audio zone flips the wanted state, fetches the file, checking permission
     * first, and stops reply audio, refreshing the list.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_recording:
                isTopAudioPlaying = !isTopAudioPlaying;
                requestPermission(topAudioUrl);
                forumDetailAdapter.stopAudio();
                forumDetailAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * With read permission the file is fetched at once. Otherwise the system request is shown, and
     * the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission(String url) {
        if (PermissionHelper.checkPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            downAudioFile(url);
        } else {
            PermissionHelper.askPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }
    public void downAudioFile(String url) {
        // A file already on disk and a fresh download both lead to playAndStopAudio. A failure
        // shows a toast and resets playback.
        DownLoadUtils.downFile(url, new CallBackResponse() {
            @Override public void fileAlreadyExists(String filePath) {
                /*调用音频播放*/
                playAndStopAudio(filePath);

            }

            @Override public void success(String filePath) {
                playAndStopAudio(filePath);
            }

            @Override
            public void failure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(mContext, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                resetPlayerAnim();
                stopAudio();
            }
        });
    }

    /**
     * On grant, the adapter's downAudioFile runs; on denial, an explanation is shown.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    forumDetailAdapter.downAudioFile();
                }else{
                    PermissionHelper.showPermissionDeny(this,"存储","录音播放等");
                }
                break;
        }
    }

    /**
     * Plays or stops according to isTopAudioPlaying as it stands once the file is ready.
     */
    private void playAndStopAudio(String filePath) {
        if (isTopAudioPlaying){
            audioUtil.playAudio(filePath);
            // The background becomes the animation drawable, which is kept in anim so it can be
            // stopped later.
            playerAnim.setBackgroundResource(R.drawable.share_paly_audio_anim);
            anim = (AnimationDrawable) playerAnim.getBackground();
            anim.start();
        }else{
            stopAudio();
            resetPlayerAnim();
        }
    }
    public void stopAudio(){
        audioUtil.stopAudio();
    }
    /**
     * anim is null until the first header playback, and then there is nothing to reset.
     */
    private void resetPlayerAnim() {
        if (anim != null){
            anim.stop();
            anim.selectDrawable(0);//设置为第一张图片
        }
    }

    /**
     * Status 1 from the adapter stops header playback and clears its flag.
     */
    @Override public void playStatus(int status) {
        if (status == 1){
            isTopAudioPlaying = false;
            stopAudio();
            resetPlayerAnim();
        }
    }

    /**
     * Clearing the flag when playback ends makes the next tap start playing instead of stopping.
     */
    @Override public void onCompletion(MediaPlayer mp) {
        isTopAudioPlaying = false;
        resetPlayerAnim();
    }
}
