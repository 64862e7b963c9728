/*
 * Lists example audio answers. Tapping a row downloads its audio, measures its length and plays or
 * stops it through CorrectEngine. onClick records the tapped and previous positions and the URL.
 * requestPermission gates the download on storage read permission. The download callback stores
 * the length and refreshes the rows, then palyAndStopAudio chooses play, stop or switch.
 * isPlaying, currentPlayPosition and animAudio are shared between binding and the player
 * callbacks, so the playing row shows an animated icon.
 */
package com.alnoria.toefl.module.explain.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.widgets.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * 类描述: 音频解析内容展示
 */


public class AnalysisAudioAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Set to true before playback starts, and to false on stop or when playback finishes.
     */
    private boolean isPlaying = false;//是否开始了播放
    /**
     * -1 means no row has been tapped yet. prePlayPosition keeps the previous tap so a second tap
     * on the same row can toggle.
     */
    private int currentPlayPosition = -1;
    private int prePlayPosition = -1;
    private String audioUrl;
    private ProgressDialog progressDialog;
    private Context mContext;
    private Fragment fragment;
    private ArrayList<TongueResp.SampleBean> analysisAudio;

    private ImageLoader imageloader;
    private CorrectEngine correctEngine;
    /**
     * Animation of the most recently bound playing row; the player callbacks start it and reset
     * it.
     */
    private AnimationDrawable animAudio;

    public AnalysisAudioAdapter(Fragment fragment, Context mContext, ArrayList<TongueResp.SampleBean> analysisAudio) {
        this.fragment = fragment;
        this.mContext = mContext;
        // Copied, so later changes to the caller's list don't appear here, and a null list throws.
        this.analysisAudio = new ArrayList<>(analysisAudio);

        imageloader = ImageLoader.getInstance();
       
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在下载音频...");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_analysis_audio, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TongueResp.SampleBean sampleBean = analysisAudio.get(position);
        // The avatar loads only when a nickname is present; the name label always shows a fixed
        // text.
        if (!TextUtils.isEmpty(sampleBean.getTeacherNickname())) {
            imageloader.displayImage(sampleBean.getTeacherAvatar(), viewHolder.ivIcon);
        }

        viewHolder.tvName.setText("示例老师");

        // The untagged slot holds the position and the keyed slot holds the content used as the
        // download URL; onClick reads both.
        viewHolder.llAudioPlay.setTag(position);
        viewHolder.llAudioPlay.setTag(R.id.ll_audio_play, sampleBean.getContent());
        viewHolder.tvAudioLength.setText(sampleBean.getAudioLength());
        viewHolder.llAudioPlay.setOnClickListener(this);
        // Only the row being played gets the animated drawable, and its animation replaces
        // animAudio.
        if (position == currentPlayPosition && isPlaying) {
            viewHolder.ivAudioPlay.setBackgroundResource(R.drawable.paly_audio_anim);
            animAudio = (AnimationDrawable) viewHolder.ivAudioPlay.getBackground();
            animAudio.start();
        } else {
            viewHolder.ivAudioPlay.setBackgroundResource(R.drawable.tpo_sound_horn_student_3);
        }

    }

    @Override
    public int getItemCount() {
        return analysisAudio.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView ivIcon;
        LinearLayout llAudioPlay;
        ImageView ivAudioPlay;
        TextView tvAudioLength;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (RoundImageView) itemView.findViewById(R.id.iv_icon);
            llAudioPlay = (LinearLayout) itemView.findViewById(R.id.ll_audio_play);
            ivAudioPlay = (ImageView) itemView.findViewById(R.id.iv_audio_play);
            tvAudioLength = (TextView) itemView.findViewById(R.id.tv_audio_length);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_audio_play:
                // Shown before the permission check and dismissed only inside the download
                // callback.
                progressDialog.show();
                // Saved before being overwritten so palyAndStopAudio can tell a repeat tap from a
                // switch.
                prePlayPosition = currentPlayPosition;
                currentPlayPosition = (int) v.getTag();
                audioUrl = (String) v.getTag(R.id.ll_audio_play);
                requestPermission();
                break;
        }
    }

    //申请读写权限
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission() {
        // mContext must be an Activity. When permission is missing, no download starts here; the
        // request goes through the fragment with its request code.
        if (PermissionHelper.checkPermission((Activity) mContext, READ_EXTERNAL_STORAGE)) {
            downAudioFile(audioUrl);
        } else {
            PermissionHelper.askPermission(fragment, READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 下载音频文件
     */
    private void downAudioFile(String audioUrl) {
        DownLoadUtils.downFile(audioUrl, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // Dismissed whatever the result code. Code 1 carries the local file path in ob[1],
                // and code 2 shows a timeout toast.
                progressDialog.dismiss();
                switch ((int) ob[0]) {
                    case 1:
                        String filePath = (String) ob[1];
                        // A null length keeps the old text. notifyDataSetChanged rebinds the rows
                        // so the new length and play state show.
                        String audioLength = gettime(filePath);
                        if (audioLength != null) {
                            analysisAudio.get(currentPlayPosition).setAudioLength(audioLength);
                        }
                        notifyDataSetChanged();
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
     * 根据 点击位置与当前播放状态决定 播放或停止
     *
     * @param filePath
     */
    private void palyAndStopAudio(String filePath) {
        // A first tap plays. Tapping row 2 twice while it plays gives previous 2 and current 2, so
        // it stops. Tapping row 1 after row 2 stops the current playback, then plays the new file.
        if (prePlayPosition == -1) {
            playAudio(filePath);
        } else {
            if (currentPlayPosition == prePlayPosition) {
                if (isPlaying) {
                    stopAudio();
                } else {
                    playAudio(filePath);
                }
            } else {
                stopAudio();
                playAudio(filePath);
            }
        }
    }

    /**
     * 播放音频文件
     */
    private void playAudio(String audioPath) {
        // Set before the engine call. Callback code 1 starts the icon animation; code 5 marks the
        // end, clears the flag and resets the icon.
        isPlaying = true;
        correctEngine.playAudio(audioPath, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                if (1 == code) {
                    //开始播放音频
                    animAudio.start();
                } else if (5 == code) {
                    //结束播放音频
                    isPlaying = false;
                    resetPlayerAnim();
                }
                return null;
            }
        });
    }

    /**
     * 暂停播放音频文件
     */
    public void stopAudio() {
        // Cleared at once, while the icon reset waits for the engine's code 4.
        isPlaying = false;
        if (correctEngine != null) {
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (4 == code) {
                        //结束播放录音
                        resetPlayerAnim();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 重置本地录音播放动画
     */
    private void resetPlayerAnim() {
        // Stops the animation and returns it to its first frame, the static icon; animAudio is
        // null until a playing row has been bound.
        if (animAudio != null) {
            animAudio.stop();
            animAudio.selectDrawable(0);
        }
    }

    /**
     * 获取音频的时长 返回长度 单位 s
     */
    private String gettime(String audioPath) {
        // Prepares synchronously on the local file. Any of the four caught exceptions releases the
        // player and returns null.
        MediaPlayer mp = new MediaPlayer();
        boolean prepared = false;

        try {
            mp.setDataSource(audioPath);
            mp.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!prepared) {
            mp.release();
            return null;
        }

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int size = mediaPlayer.getDuration();
                String timeLong = size / 1000 + "''";
            }

        });

        // The duration in milliseconds is rounded up to whole seconds: 12,300 ms gives 12.3, then
        // 13, shown as 13''. The player is released before returning.
        double size = mp.getDuration();
        String timelong1 = (int) Math.ceil(size / 1000) + "''";

        mp.stop();
        mp.release();

        return timelong1;
    }

}
