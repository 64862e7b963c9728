/*
 * Shows one retell practice sentence with its translation, a pass or not-pass seal, and a "my
 * recording" button that plays back a recorded audio file. init fills the page from the fragment
 * arguments, and package-level methods (showHasRecord, showisRecord, cancelPass, deleteAudio,
 * showColorText, resetTextDefault, showFailue) let the owning screen update it after recording and
 * scoring. Tapping the recording area calls stop and then executeMediaPlayer. executeMediaPlayer
 * first pauses the main audio through the RetellDetail singleton, then plays the file. The fields
 * state, mp and ad are shared by stop, executeMediaPlayer and the completion listener, and
 * together they track whether a playback is running.
 */
package com.alnoria.toefl.view.activities.retell;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.xiaomajni.bean.Voice;
import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.listenvocabulary.BaseFragement;

import java.io.File;
import java.io.IOException;

/**
 * The click listener is attached only to ll_my_record, so onClick handles that one id.
 */
public class RetellDetailItem extends BaseFragement implements View.OnClickListener {
    ImageView iv_show_passornot, iv_play_anim;
    TextView tv_show_english;
    TextView tv_show_chinese;
    LinearLayout ll_my_record;
    private TextView my_record;
    /**
     * Plain sentence from the "setence" argument; showColorTextS can replace it with highlighted
     * HTML.
     */
    private String setence;
    private String translate;
    private int passornot;
    /**
     * A new player is created for each playback; stop and a failed start set it back to null.
     */
    MediaPlayer mp;
    private AnimationDrawable ad;
    /**
     * Set to 1 only after playback and the animation have both started; stop and the completion
     * listener return it to 0.
     */
    private int state = 0; //0是停止  1是播放
    private ImageView iv_toast;
    /**
     * Path of the user's recording; null or the string "0" means there is no recording to show.
     */
    private String audio;
    private String TAG="RetellDetailItem";
    private Voice scoreVideo;


    @Override
    protected int loadViewLayout() {
        return R.layout.retellnew_vp_item;
    }

    @Override
    protected void findView(View view) {
        my_record = (TextView) view.findViewById(R.id.my_record);
        tv_show_chinese = (TextView) view.findViewById(R.id.tv_show_chinese);
        tv_show_english = (TextView) view.findViewById(R.id.tv_show_english);
        iv_show_passornot = (ImageView) view.findViewById(R.id.iv_show_passornot);
        iv_play_anim = (ImageView) view.findViewById(R.id.iv_play_anim);
        iv_toast = (ImageView) view.findViewById(R.id.iv_toast);
        ll_my_record = (LinearLayout) view.findViewById(R.id.ll_my_record);
    }

    @Override
    protected void setListener() {
        ll_my_record.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The arguments bundle is used without a null check, so the fragment must be created with
        // arguments.
        Bundle bundle = getArguments();

        setence = bundle.getString("setence");
        translate = bundle.getString("translate");

        tv_show_english.setText(setence);
        tv_show_chinese.setText(translate);
        // 0 hides the seal and the toast icon, 1 shows the pass seal, 2 shows the not-pass seal,
        // and any other value leaves the views as inflated; 1 and 2 also apply the HTML
        // "colorText".
        int passornot = bundle.getInt("passornot");
        if (passornot == 0) {
            iv_show_passornot.setVisibility(View.INVISIBLE);
            iv_toast.setVisibility(View.GONE);

        } else if (passornot == 1) {
            showColorTextS(bundle.getString("colorText"), passornot);
            iv_show_passornot.setVisibility(View.VISIBLE);
            iv_show_passornot.setImageResource(R.drawable.seal_through_21);
            iv_toast.setVisibility(View.VISIBLE);

        } else if (passornot == 2) {
            showColorTextS(bundle.getString("colorText"), passornot);
            iv_show_passornot.setVisibility(View.VISIBLE);
            iv_show_passornot.setImageResource(R.drawable.seal_nottoo_21);
            iv_toast.setVisibility(View.VISIBLE);
        }
        // showHasRecord may run before the views exist; its exception is swallowed but audio stays
        // stored, so this call shows the recording once the view is built.
        showHasRecords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_record:
                // 播放我的录音
                MobclickAgent.onEvent(getActivity(), "复述", "播放我的录音");
                // stop releases any running player and resets state to 0, so the state check in
                // executeMediaPlayer passes and each tap restarts playback from the start.
                stop();
                executeMediaPlayer(audio, iv_play_anim);
                break;

        }
    }


    /**
     * 保存录音路径并显示我的录音
     *
     * @param audio
     */
    void showHasRecord(String audio) {
        // Stored before the try so the path survives even if the views are not ready yet.
        this.audio = audio;
        try {
            showHasRecords();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void showHasRecords() {
        if (audio != null) {
            // "0" is treated the same as no recording, so the area stays as it was.
            if (!"0".equals(audio)) {
                ll_my_record.setVisibility(View.VISIBLE);
                ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                my_record.setTextColor(getActivity().getResources().getColor(R.color.bg_green));
                iv_play_anim.setVisibility(View.VISIBLE);
                iv_play_anim.setImageResource(R.drawable.myrecording_chenggong_4);
                my_record.setText("我的录音");
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示空白的录音区域，隐藏播放动画
     *
     * @return
     */
    View showisRecord() {
        // Shows an empty green recording area without the play icon; the container is returned so
        // the caller can work with it directly.
        ll_my_record.setVisibility(View.VISIBLE);
        my_record.setText("");
        ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
        my_record.setTextColor(getActivity().getResources().getColor(R.color.bg_green));
        iv_play_anim.setVisibility(View.GONE);

        return ll_my_record;
    }

    /**
     * audio is left untouched here, so a later showHasRecords can show the recording area again.
     */
    void cancelPass() {
        iv_show_passornot.setVisibility(View.INVISIBLE);
        ll_my_record.setVisibility(View.INVISIBLE);
        iv_toast.setVisibility(View.GONE);
    }

    /**
     * 删除录音文件
     * @param audio
     */
    void deleteAudio(String audio) {
        // 删除本地音频
        if (audio != null && audio.trim().length() > 0) {
            // Only a non-blank path is deleted, and the result of delete is not checked.
            File file = new File(audio);
            if (file.exists()) {
                file.delete();
            }
        }
        // Clearing audio stops showHasRecords from showing the area again when init runs.
        this.audio = null;
        ll_my_record.setVisibility(View.INVISIBLE);
    }

    void showColorText(String colorText, int passornot) {
        try {
            // The toast icon is shown even when colorText is null and the text stays unchanged;
            // exceptions, such as views not yet created, are printed and ignored.
            showColorTextS(colorText, passornot);
            iv_toast.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    void resetTextDefault(String setence) {
        try {
            // Restores the plain sentence in black, undoing the HTML highlighting from
            // showColorTextS.
            tv_show_english.setText(setence);
            tv_show_english.setTextColor(getActivity().getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_toast.setVisibility(View.GONE);
    }

    /**
     * A null colorText changes nothing. Any passornot other than 0 or 1 takes the else branch, so
     * 2 (or 5) shows the not-pass seal.
     */
    private void showColorTextS(String colorText, int passornot) {
        if (colorText != null) {
            tv_show_english.setText(Html.fromHtml(colorText));
            if (passornot == 0) {
                iv_show_passornot.setVisibility(View.INVISIBLE);
            } else if (passornot == 1) {
                iv_show_passornot.setVisibility(View.VISIBLE);
                iv_show_passornot.setImageResource(R.drawable.seal_through_21);
            } else {
                iv_show_passornot.setVisibility(View.VISIBLE);
                iv_show_passornot.setImageResource(R.drawable.seal_nottoo_21);
            }
        }
    }


    /**
     * 停止播放
     */
    void stop() {
        // Only acts while marked as playing; setOneShot(true) makes the frame animation end at its
        // last frame instead of looping.
        if (state == 1) {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.reset();
                mp.release();
                if (ad != null) {
                    ad.setOneShot(true);
                }
            }
            state = 0;
            mp = null;
        }
    }


    /**
     * 用于播放音频
     */
    void executeMediaPlayer(String path, final ImageView iv) {

        // Pauses the main page's audio player before the recording plays, so the two sounds do not
        // overlap; this needs a RetellDetail instance to exist.
        RetellDetail.getInstance().audioProgressEngineImpl.isPlaying_toPause(RetellDetail.getInstance().btn_play, R.drawable.retell_play_audio_new_selector);


        // A missing file means the recording was removed, so the user is asked to record again and
        // the area is hidden.
        File file = new File(path); // 取得文件对象
        if (!file.exists()) {
            // 如果文件不存在，提示重新录制，并隐藏我的录音
            ToastUtil.showToast(getActivity(), "该音频已不存在,请重新录制。");
            ll_my_record.setVisibility(View.INVISIBLE);
        } else {
            // 判断是否在播放
            if (state == 0) {
                // Nothing happens while state is 1; after onClick's stop, state is 0 here.
                try {
                    mp = new MediaPlayer();
                    mp.setDataSource(path);
                    Logger.i(TAG,"播放音频=="+path);
                    // prepare is synchronous and blocks the calling thread until the local file is
                    // ready.
                    mp.prepare();
                    mp.start();


                    // The cast below needs this resource to be an animation-list drawable.
                    iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
                    ad = (AnimationDrawable) iv.getDrawable();
                    ad.start();
                    // state is set last, so any caught exception above leaves it at 0 and sends
                    // control into the cleanup below.
                    state = 1;

                    // Loops the animation for as long as playback runs; stop and the completion
                    // listener switch it back to one shot.
                    ad.setOneShot(false);
                    ad.setVisible(true, true);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (state == 0) {
                    // Playback did not start, so the player is released here.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = null;
                    // Returning here keeps the completion listener from being set on a null
                    // player.
                    return;
                }
                // Resets the state when the file finishes; the field mp is not cleared, but stop
                // ignores it once state is 0.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The parameter shadows the field and is the same player that just
                        // finished.
                        mp.release();
                        state = 0;
                        if (ad != null) {
                            ad.setOneShot(true);
                        }
                        iv.setImageResource(R.drawable.retell_play_audio_anim_icon);

                    }
                });

            }
        }
    }


    /**
     * Switches the recording area to the failure background with a retry message and hides the
     * play icon; a missing color resource is printed and ignored.
     */
    public void showFailue() {
        ll_my_record.setBackgroundResource(R.drawable.myrecording_shibai);
        ll_my_record.setVisibility(View.VISIBLE);
        my_record.setText("对比失败,请重新录");
        iv_play_anim.setVisibility(View.GONE);
        try {
            my_record.setTextColor(getActivity().getResources().getColor(R.color.black));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
