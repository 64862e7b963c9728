/*
 * Lists the user's recordings for the result screen and plays them one at a time through
 * AudioUtil. A row tap stores the row's position and audio url and checks storage permission. It
 * then downloads the file, or reuses an existing copy, and palyAndStopAudio decides whether to
 * start, stop or switch playback. getView animates the speaker only on the current row while audio
 * plays, and the stop and completion listeners reset that animation. A tap on a row's more icon
 * passes that row's result to the CallBack the activity sets.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.correct.NotCorrectSpeakInfo;
import com.alnoria.toefl.widgets.RoundImageView;

import java.util.List;

public class IndependentTongueResultAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The same list instance the activity passed in; setData refills it rather than replacing it.
     */
    private List<ComputerExerciseAnswerResp.ResultsBean> results;
    private ImageLoader imageLoader;
    private Context mContext;
    private final String TAG = "IndependentTongueResultAdapter";
    private CallBack callBack;
    /**
     * Url of the last tapped recording, kept so downAudioFile can also run later from the
     * permission callback.
     */
    private String audioUrl;
    /**
     * Position of the last tapped row, -1 before any tap; getView uses it to pick the row that
     * animates.
     */
    private int currentPlayPosition = -1;
    /**
     * Position tapped before the current one; -1 means the current tap is the first.
     */
    private int prePlayPosition = -1;
    private AudioUtil audioUtil;
    /**
     * Animation of the row last drawn as playing; the listeners stop only this one.
     */
    private AnimationDrawable playerAnim;

    public IndependentTongueResultAdapter(Context context, List<ComputerExerciseAnswerResp.ResultsBean> results) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        audioUtil = AudioUtil.getInstance();
        this.results = results;
        setListener();
    }

    private void setListener() {
        // Both an explicit stop and natural completion end the speaker animation.
        audioUtil.setOnAfterTheStopListener(new AudioUtil.OnAfterTheStopListener() {
            @Override
            public void onAfterTheStop(MediaPlayer mp) {
                resetPlayerAnim();
            }
        });
        audioUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                resetPlayerAnim();
            }
        });
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_independent_tongue_result, null);
            holder.ll_recording = (LinearLayout) convertView.findViewById(R.id.ll_recording);
            holder.iv_header = (RoundImageView) convertView.findViewById(R.id.iv_header);
            holder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_anwesome = (TextView) convertView.findViewById(R.id.tv_anwesome);
            holder.iv_player_anim = (ImageView) convertView.findViewById(R.id.iv_player_anim);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            // Listeners are set once per inflated view, and the row they act on is read from tags
            // that getView refreshes on every bind.
            holder.ll_recording.setOnClickListener(this);
            holder.iv_more.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ComputerExerciseAnswerResp.ResultsBean result = results.get(position);
        // Every row shows the same avatar from preferences; when it is empty, the header view is
        // left as it was.
        String picUrl = ToolsPreferences.getPreferences("avatar", "");
        if (!TextUtils.isEmpty(picUrl)) {
            imageLoader.displayImage(picUrl, holder.iv_header);
        }

        // Shows the length followed by two apostrophes; 12 becomes 12''.
        holder.tv_second.setText(result.getAudio_length() + "''");
        holder.tv_time.setText(TimeUtil.stamp2Month(result.getCreated_at()));
        holder.iv_more.setTag(position);
        // Shared recordings (is_share of 1) hide the more icon and show their praise count; the
        // others show the icon so they can be shared.
        if (result.getIs_share() == 1) {
            holder.iv_more.setVisibility(View.GONE);
            holder.tv_anwesome.setVisibility(View.VISIBLE);
            holder.tv_anwesome.setText(String.format(mContext.getString(R.string.thumb_up_number), result.getPraise_amount()));
        } else {
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.tv_anwesome.setVisibility(View.GONE);
        }

        try {
            // The length is turned into text and parsed back to int; if parsing fails the error is
            // only logged and this call changes nothing.
            NotCorrectSpeakInfo.setAudioImageLength(Integer.parseInt("" + result.getAudio_length()), holder.ll_recording, 1);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "" + e);
        }
        holder.ll_recording.setTag(position);
        // The url is stored under a second tag key, so onClick can read both the position and the
        // url from the tapped view.
        holder.ll_recording.setTag(R.id.iv_player_anim, result.getContent());
        // notifyDataSetChanged rebinds every visible row, so this check moves the animation to the
        // current row and gives every other row the still speaker icon.
        if (position == currentPlayPosition && audioUtil.isPlaying()) {
            holder.iv_player_anim.setBackgroundResource(R.drawable.paly_audio_anim);
            playerAnim = (AnimationDrawable) holder.iv_player_anim.getBackground();
            playerAnim.start();
        } else {
            holder.iv_player_anim.setBackgroundResource(R.drawable.tpo_sound_horn_student_3);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recording:
                // Shifting the positions lets palyAndStopAudio tell a repeat tap on the same row
                // from a tap on a new row.
                prePlayPosition = currentPlayPosition;
                currentPlayPosition = (int) v.getTag();
                audioUrl = (String) v.getTag(R.id.iv_player_anim);
                notifyDataSetChanged();
                // Playback starts only after the permission check, possibly later through the
                // activity's permission callback.
                requestPermission();
                break;
            case R.id.iv_more:
                if (callBack != null) {
                    // The position comes from the tag set in getView, so it matches the row as
                    // last bound.
                    int position = (int) v.getTag();
                    callBack.callBack(results.get(position));
                }
                break;
        }
    }

    static class ViewHolder {
        LinearLayout ll_recording;
        RoundImageView iv_header;
        TextView tv_second;
        TextView tv_time;
        ImageView iv_player_anim;
        TextView tv_anwesome;
        ImageView iv_more;
    }

    public void setData(List<ComputerExerciseAnswerResp.ResultsBean> results) {
        this.results.clear();
        // Items are copied into the existing list so getCount sees them; a null argument fails in
        // addAll.
        this.results.addAll(results);
        notifyDataSetChanged();
    }

    public void stopPlayer() {
        stopAudio();
    }


    public interface CallBack {
        void callBack(ComputerExerciseAnswerResp.ResultsBean result);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void requestPermission() {
        // The context must be an Activity, as the result screen passes itself; otherwise the cast
        // fails.
        if (PermissionHelper.checkPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            downAudioFile();
        } else {
            PermissionHelper.askPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    public void downAudioFile() {
        // An existing file and a fresh download both lead to the same play-or-stop decision; a
        // failure only shows a timeout toast.
        DownLoadUtils.downFile(audioUrl, new CallBackResponse() {
            @Override
            public void fileAlreadyExists(String filePath) {
                palyAndStopAudio(filePath);
            }

            @Override
            public void success(String filePath) {
                palyAndStopAudio(filePath);
            }

            @Override
            public void failure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(mContext, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cases: the first tap ever (pre is -1) plays. Tapping row 2 again stops it if it is playing
     * and replays it if it is stopped. Tapping row 5 after row 2 resets the old animation and
     * plays the new file.
     */
    private void palyAndStopAudio(String filePath) {
        if (prePlayPosition == -1) {
            audioUtil.playAudio(filePath);
        } else if (currentPlayPosition == prePlayPosition) {
            if (audioUtil.isPlaying()) {
                stopAudio();
            } else {
                audioUtil.playAudio(filePath);
            }
        } else {
            resetPlayerAnim();
            audioUtil.playAudio(filePath);
        }
        // Redraws so the animation follows the new playing state.
        notifyDataSetChanged();
    }

    public void stopAudio() {
        audioUtil.stopAudio();
    }

    private void resetPlayerAnim() {
        if (playerAnim != null) {
            playerAnim.stop();
            // Making it visible with restart set rewinds the stopped animation to its first frame.
            playerAnim.setVisible(true, true);
        }
    }
}
