/*
 * A fragment page that shows one retelling sentence, its translation, a pass or fail seal and a
 * button to replay the user's own recording. init fills the page from the fragment arguments. The
 * package-private methods let code in this package update the page after recording or scoring:
 * show or delete the recording, colour the sentence, reset it, or show a failed comparison.
 * Playback always goes through stop() and then executeMediaPlayer. The state field, the player mp
 * and the animation ad are shared by those methods and by the completion listener.
 */
package com.alnoria.toefl.onlinetest.listen.retell;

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
import com.alnoria.toefl.entity.ListenCloseEntity;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.listenvocabulary.BaseFragement;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class RetellDetailItem extends BaseFragement implements View.OnClickListener {

    /**
     * STOP and PLAY are the only values of state; executeMediaPlayer starts a player only from
     * STOP, and stop() or the completion listener return it there.
     */
    private static final int STOP = 0;
    private static final int PLAY = 1;
    private String TAG = "RetellDetailItem";
    /**
     * Player for the current playback; created in executeMediaPlayer and released by stop(),
     * releaseFailedPlayer or the completion listener.
     */
    MediaPlayer mp;
    private int state = STOP;
    /**
     * Frame animation on the play icon; it loops while playing and is set back to one-shot when
     * playback ends so it stops cycling.
     */
    private AnimationDrawable ad;
    private ImageView iv_play_anim;
    private ImageView iv_toast;
    /**
     * Path of the user's recording; null or the string "0" counts as no recording, and deleteAudio
     * sets it back to null.
     */
    private String audio;
    private TextView my_record;
    private ImageView iv_show_passornot;
    LinearLayout ll_my_record;
    private String setence;
    private int passornot;
    private String translate;
    TextView tv_show_chinese;
    TextView tv_show_english;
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
        // getArguments() must be set before the page is built, since the bundle is used without a
        // null check.
        Bundle bundle = getArguments();
        setence = bundle.getString("setence");
        translate = bundle.getString("translate");
        tv_show_english.setText(setence);
        tv_show_chinese.setText(translate);
        int passornot = bundle.getInt("passornot");
        // 0 hides the seal and the hint, 1 shows the passed seal and 2 the other seal; any other
        // value leaves both views as the layout defines them.
        if (passornot == 0) {
            iv_show_passornot.setVisibility(View.INVISIBLE);
            iv_toast.setVisibility(View.GONE);
        } else if (passornot == 1) {
            String colorText = bundle.getString("colorText");
            // showColorTextS already sets the seal, but only when colorText is non-null, so the
            // lines below set it again for the case where no coloured text was passed.
            showColorTextS(colorText, passornot);
            iv_show_passornot.setVisibility(View.VISIBLE);
            iv_show_passornot.setImageResource(R.drawable.seal_through_21);
            iv_toast.setVisibility(View.VISIBLE);
        } else if (passornot == 2) {
            String colorText = bundle.getString("colorText");
            showColorTextS(colorText, passornot);

            iv_show_passornot.setVisibility(View.VISIBLE);
            iv_show_passornot.setImageResource(R.drawable.seal_nottoo_21);
            iv_toast.setVisibility(View.VISIBLE);

        }

        // Shows the replay button if a recording path was already stored before the views were
        // built.
        showHasRecords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_record:
                MobclickAgent.onEvent(getActivity(), "复述", "播放我的录音");
                // Stopping first matters: executeMediaPlayer does nothing while state is PLAY, so
                // without this a tap during playback would be ignored instead of restarting.
                stop();
                executeMediaPlayer(audio, iv_play_anim);
                break;
        }
    }

    //控制显示录音
    void showHasRecord(String audio) {
        this.audio = audio;
        try {
            showHasRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHasRecords() {
        if (audio != null && !"0".equals(audio)) {
            ll_my_record.setVisibility(View.VISIBLE);
            ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
            my_record.setTextColor(getActivity().getResources().getColor(R.color.bg_green));
            iv_play_anim.setVisibility(View.VISIBLE);
            iv_play_anim.setImageResource(R.drawable.myrecording_chenggong_4);
            my_record.setText("我的录音");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the recording area empty and without the play icon, and returns the container to the
     * caller.
     */
    View showisRecord() {
        ll_my_record.setVisibility(View.VISIBLE);
        my_record.setText("");
        ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
        my_record.setTextColor(getActivity().getResources().getColor(R.color.bg_green));
        iv_play_anim.setVisibility(View.GONE);
        return ll_my_record;
    }

    //取消通过
    void cancelPass() {
        iv_show_passornot.setVisibility(View.INVISIBLE);
        ll_my_record.setVisibility(View.INVISIBLE);
        iv_toast.setVisibility(View.GONE);
    }

    /**
     * Deletes the file at the path passed in, which may differ from the stored path. The stored
     * path is cleared and the button hidden even when the path is blank or no file exists.
     */
    void deleteAudio(String audio) {
        if (audio == null || audio.trim().length() <= 0) {
        } else {
            File file = new File(audio);
            if (file.exists()) {
                file.delete();
            }
        }
        this.audio = null;
        ll_my_record.setVisibility(View.INVISIBLE);
    }

    void showColorText(String colorText, int passornot) {
        try {
            showColorTextS(colorText, passornot);
            iv_toast.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The hint is hidden even when resetting the text fails.
     */
    void resetTextDefault(String setence) {
        try {
            tv_show_english.setText(setence);
            tv_show_english.setTextColor(getActivity().getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_toast.setVisibility(View.GONE);
    }

    /**
     * A null colorText changes nothing, not even the seal. Any passornot other than 0 or 1 gets
     * the second seal; for example, 2 shows seal_nottoo_21.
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
     * Acts only in PLAY. The player is stopped and released only while it is still playing, but in
     * every PLAY case state returns to STOP and mp is cleared, so the next call creates a fresh
     * player.
     */
    void stop() {
        if (state == PLAY) {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.reset();
                    mp.release();
                    if (ad != null) {
                        ad.setOneShot(true);
                    }
                }
            }
            state = STOP;
            mp = null;
        }
    }

    /**
     * 播放我的录音
     */
    void executeMediaPlayer(String path, final ImageView iv) {
        // The ListenCloseEntity(2) event is posted on every call, before the checks, even when
        // nothing will be played.
        EventBus.getDefault().post(new ListenCloseEntity(2));
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            ToastUtil.showToast(getActivity(), "该音频已不存在,请重新录制。");
            ll_my_record.setVisibility(View.INVISIBLE);
        } else if (state == STOP) {
            try {
                mp = new MediaPlayer();
                mp.setDataSource(path);
                Logger.i(TAG, "播放音频==" + path);
                mp.prepare();
                mp.start();
                iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
                // Assumes retell_play_audio_anim_icon is an animation-list drawable; a different
                // drawable makes this cast throw.
                ad = (AnimationDrawable) iv.getDrawable();
                ad.start();
                // state becomes PLAY only after start() succeeds, so a failure in setDataSource or
                // prepare leaves it at STOP.
                state = PLAY;
                ad.setOneShot(false);
                ad.setVisible(true, true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                releaseFailedPlayer();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                releaseFailedPlayer();
            } catch (IOException e) {
                e.printStackTrace();
                releaseFailedPlayer();
            }
            // The listener is attached only when the player survived; a failure path has already
            // nulled mp. On completion the player is released, state goes to STOP and the icon
            // resource is set again.
            if (mp != null) mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    state = STOP;

                    if (ad != null) {
                        ad.setOneShot(true);
                    }
                    iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
                }
            });
        }
    }

    /**
     * Nulling mp keeps the completion listener from being attached to a released player.
     */
    private void releaseFailedPlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        ToastUtil.showToast(getActivity(), "音频播放失败");
    }

    /**
     * Shows the recording area in its failed style, with a retry message and no play icon.
     */
    public void showFailue() {
        ll_my_record.setBackgroundResource(R.drawable.myrecording_shibai);
        ll_my_record.setVisibility(View.VISIBLE);
        my_record.setText("对比失败,请重新录");
        iv_play_anim.setVisibility(View.GONE);
        try {
            // A missing colour resource is caught here, so the failure message is still shown.
            my_record.setTextColor(getActivity().getResources().getColor(R.color.black));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
