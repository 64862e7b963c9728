/*
 * Lists the user's recorded spoken answers as tappable voice bubbles and plays the one that is
 * tapped. getView binds each answer's length, time and audio URL onto its bubble. A tap records
 * the old and new positions, checks storage read permission, downloads the file, then
 * palyAndStopAudio starts, stops or switches playback through the CorrectEngine.
 * currentPlayPosition, prePlayPosition and isPlaying are shared state: getView reads them to
 * animate the playing row, and engine callbacks clear them. If permission has to be asked for,
 * nothing here calls downAudioFile again afterwards.
 */
package com.alnoria.toefl.view.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.composite.tongue.CompositeTongueResultResp;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.correct.NotCorrectSpeakInfo;
import com.alnoria.toefl.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CompositeTongueResultAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "CompositeTongueResultAdapter";
    private Context mContext;
    private List<CompositeTongueResultResp.QuestionAnswersBean> questionAnswers;
    private ImageLoader imageLoader;
    private CallBack callBack;
    /**
     * -1 means no bubble has been tapped yet; palyAndStopAudio treats a prePlayPosition of -1 as a
     * first play.
     */
    private int currentPlayPosition = -1;//当前播放位置
    private int prePlayPosition = -1;//上一次播放位置
    /**
     * Holds only the drawable from the latest getView call that started an animation, so
     * resetPlayerAnim stops that one instance.
     */
    private AnimationDrawable playerAnim;
    private boolean isPlaying = false;
    private CorrectEngine correctEngine;
    private String audioUrl;


    public CompositeTongueResultAdapter(Context context, List<CompositeTongueResultResp.QuestionAnswersBean> questionAnswers) {
        this.mContext = context;
        // A null list becomes an empty one so getCount and getView work before setData is called.
        if (questionAnswers == null) {
            questionAnswers = new ArrayList<>();
        }
        this.questionAnswers = questionAnswers;
        imageLoader = ImageLoader.getInstance();
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
    }

    public void setData(List<CompositeTongueResultResp.QuestionAnswersBean> questionAnswers) {
        // The adapter keeps the list it was constructed with, so clearing and refilling here also
        // changes the caller's original list.
        this.questionAnswers.clear();
        this.questionAnswers.addAll(questionAnswers);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return questionAnswers.size();
    }

    @Override
    public Object getItem(int position) {
        return questionAnswers.get(position);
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
            // The click listener is set once per inflated view; recycled views get fresh position
            // and URL tags on every bind instead.
            convertView = View.inflate(mContext, R.layout.item_composite_tongue_result, null);
            holder.ll_recording = convertView.findViewById(R.id.ll_recording);
            holder.iv_header = convertView.findViewById(R.id.iv_header);
            holder.tv_second = convertView.findViewById(R.id.tv_second);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.iv_player_anim = convertView.findViewById(R.id.iv_player_anim);
            holder.ll_recording.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CompositeTongueResultResp.QuestionAnswersBean answer = questionAnswers.get(position);
        // Every row shows the same saved avatar; when it is empty a recycled row keeps whatever
        // image it last showed.
        String picUrl = ToolsPreferences.getPreferences("avatar", "");
        if (!TextUtils.isEmpty(picUrl)) {
            imageLoader.displayImage(picUrl, holder.iv_header);
        }
        // A length of 12 is shown as 12''.
        holder.tv_second.setText(answer.getAnswer_audio_length() + "''");
        holder.tv_time.setText(TimeUtil.stamp2Month(answer.getAnswer_created_at()));
        try {
            // The length is turned into a string and parsed, so a non-numeric value only logs a
            // warning and leaves the bubble width unchanged.
            NotCorrectSpeakInfo.setAudioImageLength(Integer.parseInt(answer.getAnswer_audio_length() + ""), holder.ll_recording, 1);
        } catch (NumberFormatException e) {
            Logger.w(TAG, e + "");
        }
        // onClick reads both tags back: the position under the default key and the audio URL under
        // the iv_player_anim id.
        holder.ll_recording.setTag(position);
        holder.ll_recording.setTag(R.id.iv_player_anim, answer.getAnswer_audio_url());
        // playAudio sets isPlaying before notifyDataSetChanged, so the tapped row is redrawn with
        // the running animation and every other row with the static horn.
        if (position == currentPlayPosition && isPlaying) {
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
                // Tapping row 2 twice gives pre 2 and cur 2, which toggles playback; tapping row 3
                // next gives pre 2 and cur 3, which stops row 2 and plays row 3.
                prePlayPosition = currentPlayPosition;
                currentPlayPosition = (int) v.getTag();
                audioUrl = (String) v.getTag(R.id.iv_player_anim);
                notifyDataSetChanged();
                requestPermission();
                break;
            case R.id.iv_more:
                if (callBack != null) {
                    // The answer at the tagged position goes to the registered CallBack; nothing
                    // happens if none is set.
                    int position = (int) v.getTag();
                    CompositeTongueResultResp.QuestionAnswersBean answer = questionAnswers.get(position);
                    callBack.callBack(answer);
                }
                break;
            default:
                break;
        }
    }

    public void stopPlayer() {
        stopAudio();
    }


    static class ViewHolder {
        RoundImageView iv_header;
        ImageView iv_player_anim;
        TextView tv_second;
        TextView tv_time;
        LinearLayout ll_recording;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void callBack(CompositeTongueResultResp.QuestionAnswersBean answer);
    }

    private void  requestPermission(){
        // mContext is cast to Activity, so the adapter must be built with an Activity context.
        if (PermissionHelper.checkPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            downAudioFile();
        } else {
            PermissionHelper.askPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    public void downAudioFile() {
        DownLoadUtils.downFile(audioUrl, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // Code 1 carries the downloaded path in ob[1] and code 2 shows a timeout toast;
                // any other code is ignored.
                int code = (int) ob[0];
                switch (code) {
                    case 1://下载成功
                        String filePath = (String) ob[1];
                        palyAndStopAudio(filePath);
                        break;

                    case 2://下载失败
                        Toast.makeText(mContext, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }
                return null;
            }
        });
    }

    /*
    * 播放和暂停音频
    * */
    private void palyAndStopAudio(String file) {
        if (prePlayPosition == -1) {
            playAudio(file);
        } else if (currentPlayPosition == prePlayPosition) {
            // The same bubble tapped again acts as a play/stop toggle based on isPlaying.
            if (isPlaying) {
                //停止播放
                stopAudio();
            } else {
                //开始播放
                playAudio(file);
            }
        } else {
            //停止上次播放，开始新的播放
            stopAudio();
            // A different bubble stops the previous audio first so only one plays at a time.
            playAudio(file);
        }
    }

    /*
    * 开始播放音频
    * */
    private void playAudio(String filePath) {
        isPlaying = true;
        notifyDataSetChanged();
        correctEngine.playAudio(filePath, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                // Code 5 means playback finished; isPlaying is cleared without a redraw, so the
                // drawable is stopped directly.
                if (5 == code) {//播放结束
                    isPlaying = false;
                    resetPlayerAnim();
                }
                return null;
            }
        });
    }

    /*
    * 停止播放音频
    * */
    private void stopAudio() {
        // isPlaying is cleared at once, but the animation is reset only when the engine reports
        // code 4.
        isPlaying = false;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                if (4 == code) {//停止结束
                    resetPlayerAnim();
                }
                return null;
            }
        });
    }

    /*
    * 重置音频播放动画
    * */
    private void resetPlayerAnim() {
        if (playerAnim != null) {
            playerAnim.stop();
            // Stopping leaves the current frame showing; setVisible with restart returns the
            // drawable to its first frame.
            playerAnim.setVisible(true, true);
        }
    }
}
