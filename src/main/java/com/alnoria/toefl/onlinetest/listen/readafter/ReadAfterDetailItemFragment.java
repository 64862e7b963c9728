/*
 * One page of a read-after exercise: it shows an English sentence and its Chinese translation, a
 * pass seal, and a button that plays the user's own recording. init reads the sentence,
 * translation, pass state and colored markup from the fragment arguments and sets the layout for
 * that pass state. The host then updates the page through public methods. These attach or delete a
 * recording, show HTML-colored scoring of the sentence, reset it, mark a failed comparison, or
 * stop playback. Playback uses one MediaPlayer at a time, with state set to 1 while it plays and 0
 * when idle, and an animated icon that loops while audio plays.
 */
package com.alnoria.toefl.onlinetest.listen.readafter;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenCloseEntity;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.listenvocabulary.BaseFragement;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class ReadAfterDetailItemFragment extends BaseFragement implements View.OnClickListener {

    /**
     * The current player. It is non-null only between a successful start in executeMediaPlayer and
     * stop().
     */
    MediaPlayer mp;
    int state1;
    TextView tv_show_chinese;
    TextView tv_show_english;
    private String translate;
    private String setence;
    private TextView my_record;
    public LinearLayout ll_my_record;
    private ImageView iv_show_passornot;
    private ImageView iv_play_anim;
    private TextView tv_warning_info;
    private String TAG = "RetellDetailItem";
    private ScrollView sv;
    /**
     * 1 while a recording is playing and 0 otherwise. executeMediaPlayer starts playback only from
     * 0, and stop() acts only on 1.
     */
    private int state = 0;
    /**
     * Path of the user's recording. Null or "0" means no recording.
     */
    private String audio;
    private ImageView iv_toast;//提示小图标
    /**
     * Looping play animation from the play icon. It is stopped by switching it to one-shot.
     */
    private AnimationDrawable ad;

    @Override
    protected int loadViewLayout() {
        return R.layout.retellnew_vp_item;
    }

    @Override
    protected void findView(View view) {
        my_record = (TextView) view.findViewById(R.id.my_record);
        tv_show_chinese = (TextView) view.findViewById(R.id.tv_show_chinese);
        tv_warning_info = (TextView) view.findViewById(R.id.tv_warning_info);
        tv_show_english = (TextView) view.findViewById(R.id.tv_show_english);
        iv_show_passornot = (ImageView) view.findViewById(R.id.iv_show_passornot);
        iv_play_anim = (ImageView) view.findViewById(R.id.iv_play_anim);
        iv_toast = (ImageView) view.findViewById(R.id.iv_toast);
        ll_my_record = (LinearLayout) view.findViewById(R.id.ll_my_record);
        sv = (ScrollView) view.findViewById(R.id.sv);
    }

    @Override
    protected void setListener() {
        ll_my_record.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Expects the keys "setence", "translate", "passornot" and "colorText". A missing
        // "passornot" reads as 0 and takes the not-passed layout.
        Bundle bundle = getArguments();
        setence = bundle.getString("setence");
        translate = bundle.getString("translate");
        tv_show_english.setText(setence);
        tv_show_chinese.setText(translate);
        int passornot = bundle.getInt("passornot");
        // 0 hides the seal and shows the warning in place of the scroll area. 1 and 2 show the
        // colored sentence with the pass or near-pass seal. Any other value leaves the layout as
        // inflated.
        if (passornot == 0) {
            iv_show_passornot.setVisibility(View.INVISIBLE);
            tv_warning_info.setVisibility(View.VISIBLE);
            sv.setVisibility(View.GONE);
            iv_toast.setVisibility(View.GONE);
        } else if (passornot == 1) {
            showColorTextS(bundle.getString("colorText"), passornot);
            sv.setVisibility(View.VISIBLE);
            iv_show_passornot.setVisibility(View.VISIBLE);
            iv_show_passornot.setImageResource(R.drawable.seal_through_21);
            tv_warning_info.setVisibility(View.GONE);
            iv_toast.setVisibility(View.VISIBLE);
        } else if (passornot == 2) {
            showColorTextS(bundle.getString("colorText"), passornot);
            iv_show_passornot.setVisibility(View.VISIBLE);
            tv_warning_info.setVisibility(View.GONE);
            sv.setVisibility(View.VISIBLE);
            iv_show_passornot.setImageResource(R.drawable.seal_nottoo_21);
            iv_toast.setVisibility(View.VISIBLE);
        }
        // Shows the recording button only if showHasRecord already set a path before init ran.
        showHasRecords();
    }

    /**
     * 点击操作
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_record:
                // Records an analytics event, then stops any playback in progress, so the click
                // always starts from the idle state.
                MobclickAgent.onEvent(getActivity(), "跟读", "播放我的录音");
                stop();
                executeMediaPlayer(audio, iv_play_anim);
                break;
        }

    }


    /**
     * 显示录音
     */
    public void showHasRecord(String audio) {
        // The path is stored before the views are updated. Exceptions from the view update are
        // printed and swallowed, so a call made before the views exist still records the path.
        this.audio = audio;
        try {
            showHasRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示有没有录音  是否有评分
     */
    private void showHasRecords() {
        // The string "0" is treated the same as null: no recording, and the button stays as it is.
        if (audio != null && !"0".equals(audio)) {
            ll_my_record.setVisibility(View.VISIBLE);
            ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
            my_record.setTextColor(getActivity().getResources().getColor(R.color.bg_green));
            iv_play_anim.setVisibility(View.VISIBLE);
            iv_play_anim.setImageResource(R.drawable.myrecording_chenggong_4);
            my_record.setText("我的录音");
            tv_warning_info.setVisibility(View.GONE);
            sv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");
    }

    /**
     * 显示是否录制了录音
     *
     * @return
     */
    public View showisRecord() {
        ll_my_record.setVisibility(View.VISIBLE);
        my_record.setText("");
        ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
        my_record.setTextColor(getActivity().getResources().getColor(R.color.bg_green));
        iv_play_anim.setVisibility(View.GONE);
        return ll_my_record;
    }


    /**
     * 显示没过标志控件.
     */
    public void cancelPass() {
        iv_show_passornot.setVisibility(View.INVISIBLE);
        ll_my_record.setVisibility(View.INVISIBLE);
        tv_warning_info.setVisibility(View.VISIBLE);
        sv.setVisibility(View.GONE);
    }

    /**
     * 录音失败 删除录音
     *
     * @param audio
     */
    void deleteAudio(String audio) {
        if (audio != null && audio.trim().length() > 0) {
            File file = new File(audio);
            if (file.exists())
                file.delete();
        }
        this.audio = null;
        ll_my_record.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示带颜色的字符串  录音失败 传原来 录音识别后显示错词通
     */
    public void showColorText(String colorText, int passornot) {
        try {
            showColorTextS(colorText, passornot);
            iv_toast.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置英文内容
     */
    public void resetTextDefault(String setence) {
        // Puts back the plain sentence in black. The hint icon is hidden even if setting the text
        // failed.
        try {
            tv_show_english.setText(setence);
            tv_show_english.setTextColor(getActivity().getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_toast.setVisibility(View.GONE);
    }

    /**
     * 真正的显示错词和通
     *
     * @param colorText
     * @param passornot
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
    public void stop() {
        // Does nothing unless playback was started here. If the player has already finished, it
        // skips stop and release but still resets state and drops the reference.
        if (state == 1) {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.reset();
                mp.release();
                // Switching the animation to one-shot lets it finish its current cycle instead of
                // looping.
                if (ad != null) ad.setOneShot(true);// 停止播放,注意要点1
            }
            state = 0;
            mp = null;
        }
    }


    /**
     * 执行播放
     *
     * @param path
     * @param iv
     */
    void executeMediaPlayer(final String path, final ImageView iv) {
        // The event is posted before the file check, so it goes out even when nothing is played.
        EventBus.getDefault().post(new ListenCloseEntity(2));
        File file = path == null ? null : new File(path);
        // A missing or null path hides the record button and asks the user to record again.
        if (file == null || !file.exists()) {
            ToastUtil.showToast(getActivity(), "该音频已不存在,请重新录制。");
            ll_my_record.setVisibility(View.INVISIBLE);
        } else {
            // A second call while audio is playing starts nothing new. Callers run stop() first to
            // restart playback.
            if (state == 0) {
                try {
                    mp = new MediaPlayer();
                    mp.setDataSource(path);
                    Logger.i(TAG, "播放音频==" + path);
                    // prepare() is synchronous, so start() follows only once the file is ready.
                    mp.prepare();
                    mp.start();
                    iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
                    // The icon drawable set on the line before must be an AnimationDrawable for
                    // this cast to work.
                    ad = (AnimationDrawable) iv.getDrawable();
                    ad.start();
                    state = 1;
                    ad.setOneShot(false);// 把该图片设置为可以循环//注意要点2
                    ad.setVisible(true, true);// 如果该图片没有正在播放，那么让动画从头开始播//注意要点3
                } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                    e.printStackTrace();
                    mp.release();
                    mp = null;
                    ToastUtil.showToast(getActivity(), "音频播放失败");
                    return;
                }
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        state = 0;
                        if (ad != null) ad.setOneShot(true);// 停止播放,注意要点1
                        iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
                    }
                });

            }
        }
    }

    /**
     * 错误的提示信息
     */
    public void showFailue() {
        // Switches the button to the failure style with a retry message and no play icon. A
        // missing color resource is caught so the rest of the update still applies.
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
