/*
 * Plays a sample spoken answer whose remote address comes in the "content" extra, next to the
 * author's nickname and avatar. On start it shows the clip's length if a local copy already exists
 * under the "pigai" audio folder. A tap on the audio bar opens a progress dialog and checks
 * storage read permission, asking for it when it is missing. It then downloads the clip through
 * DownLoadUtils and starts or stops it through CorrectEngine. The isPlaying flag and the engine's
 * status codes keep the animation and the length label in step, and playback is stopped on pause
 * or back.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.SingleInstance;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.io.File;
import java.io.FileInputStream;

//口语答题范例
public class TongueAnswerParadigmActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout audio_play;
    private ImageView audio_anim;
    private ImageView header_image;
    private TextView name;
    private TextView audio_length;
    private String audioPath = "";
    private Context mContext;
    private ProgressDialog progressDialog;
    private CorrectEngine correctEngine;
    /**
     * True from the moment playback is requested until the engine reports the end or stopAudio
     * runs; it decides whether the next tap plays or stops.
     */
    private boolean isPlaying = false;
    /**
     * Used only to measure a local file's duration, while real playback goes through
     * correctEngine.
     */
    private MediaPlayer myMediaPlayer;
    /**
     * The cast needs audio_anim to have an animation-list background.
     */
    private AnimationDrawable animAudio;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tongue_answer_paradigm);
        mContext = this;
    }

    @Override
    protected void findView() {
        audio_play = (LinearLayout)findViewById(R.id.audio_play);
        audio_anim = (ImageView)findViewById(R.id.audio_anim);
        header_image = (ImageView)findViewById(R.id.header_image);
        name = (TextView)findViewById(R.id.name);
        audio_length = (TextView)findViewById(R.id.audio_length);
        // Layout widths are in pixels, and MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also below
        // 190, so either one becomes a fixed 190.
        if (audio_play.getLayoutParams().width<190){
            audio_play.getLayoutParams().width=190;
        }
        animAudio = (AnimationDrawable) audio_anim.getBackground();
    }

    @Override
    protected void setListener() {
        audio_play.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle("答题范例");
        myMediaPlayer = SingleInstance.getMediaPlayerInstance();
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在下载音频...");
        // Must run after myMediaPlayer is assigned, because initData measures the local copy with
        // it.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        audioPath = intent.getStringExtra("content");
        String nickname = intent.getStringExtra("nickname");
        String avatar = intent.getStringExtra("avatar");
        setAudioLength(audioPath);
        // Shown even when there is no local copy, in which case it keeps its layout text until
        // playback reports a duration.
        audio_length.setVisibility(View.VISIBLE);
        name.setText(nickname);
        ImageLoader.getInstance().displayImage(avatar, header_image, ImageLoaderUtil.getOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.audio_play:
                MobclickAgent.onEvent(getApplicationContext(),"口语批改","答题范例录音播放次数");
                // Dismissed by the download callback or on a refusal, so it stays up while the
                // system permission prompt is open.
                progressDialog.show();
                requestPermission();
                break;
        }
    }

    /**
     * Prepares the player synchronously and shows whole seconds, so a duration of 65400 ms becomes
     * "65''". The reset before and after leaves the player idle, and any exception leaves the
     * label unchanged.
     */
    private void showAudioLength(String filePath){
        File file = new File(filePath.trim());
        try {
            if (file.exists() && myMediaPlayer != null) {
                myMediaPlayer.reset();
                FileInputStream fis = new FileInputStream(file);
                try {
                    myMediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                myMediaPlayer.prepare();
                String length = myMediaPlayer.getDuration() / 1000 + "";
                audio_length.setText(length + "''");
                myMediaPlayer.reset();
            }
        } catch (Exception e) {
        }
    }

    /**
     *
     * @param url 远程服务器 录音地址
     */
    private void setAudioLength(String url) {
        // Keeps the URL part from its last slash up to its last dot and adds ".mp3", so
        // ".../audio/rec12.amr" becomes the folder path plus "/rec12.mp3".
        String filePath = FileOperate.createAudioFolder("pigai") + url.substring( url.lastIndexOf("/"),url.lastIndexOf(".")) + ".mp3";
        if (FileOperate.isFile(filePath) && FileOperate.isFile(filePath)){
            showAudioLength(filePath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAudio();
    }

    @Override
    protected boolean backPress() {
        stopAudio();
        return super.backPress();
    }

    /**
     * 步骤1:开启读写SD卡权限
     */
    private void requestPermission() {
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            downAudioFile(audioPath);
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty result array, as when the prompt is cancelled, counts as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downAudioFile(audioPath);
                } else {
                    progressDialog.dismiss();
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
            }
        }
    }

    /**
     * 步骤2:根据获取权限的情况处理 下载文件
     */
    private void downAudioFile(String audioUrl) {
        DownLoadUtils.downFile(audioUrl, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                progressDialog.dismiss();
                int code = (int) ob[0];
                switch (code) {
                    case 1:
                        String filePath = (String) ob[1];//文件路径
                        // Every tap downloads before toggling, so stopping a playing clip also
                        // waits for this callback.
                        palyAndStopAudio(filePath);
                        break;
                    case 2:
                        Toast.makeText(mContext, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }
                return null;
            }
        });
    }

    /**
     * 步骤3:播放 或者停止音频
     */
    private void palyAndStopAudio(String filePath) {
        if (isPlaying) {
            stopAudio();
        } else {
            playAudio(filePath);
        }
    }

    /**
     * isPlaying is set before the engine answers, so a second tap during start-up takes the stop
     * path. Status 1 means playback started, with the duration in milliseconds in argument 1;
     * status 5 means it ended.
     */
    private void playAudio(String filePath) {
        isPlaying = true;
        correctEngine.playAudio(filePath, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                if (1 == code) {
                    animAudio.start();
                    // The length comes from the engine's player, which plays the sample.
                    String length = (int) ob[1] / 1000 + "";
                    audio_length.setText(length + "''");
                } else if (5 == code) {
                    isPlaying = false;
                    resetPlayerAnim();
                }
                return null;
            }
        });
    }

    /**
     * Clears the flag at once but rewinds the animation only when the engine answers with status
     * 4. It also runs from onPause and backPress when nothing is playing.
     */
    private void stopAudio() {
        isPlaying = false;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                if (4 == code) {
                    resetPlayerAnim();
                }
                return null;
            }
        });
    }

    private void resetPlayerAnim() {
        if (animAudio != null) {
            // Stopping first lets setVisible with restart jump back to the first frame without
            // running on.
            animAudio.stop();
            animAudio.setVisible(true, true);
        }
    }
}
