/*
 * Lists forum posts in two row types picked by delegates: pinned posts show only a title, and the
 * others show author, avatar, reply time, reply count and an optional voice clip. Tapping a clip
 * stores the tapped position and its URL, checks the storage-read permission, then downloads or
 * reuses the file and plays or stops it through the shared AudioUtil. Each play or stop refreshes
 * the whole list, so convert can redraw which row animates. The adapter registers itself as the
 * player's completion listener when it is built.
 */
package com.alnoria.toefl.module.forum.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;
import com.alnoria.toefl.widgets.CircularImage;

import java.util.List;

public class ForumAdapter extends CommonAdapter<ForumPosts.ResultsBean> implements View.OnClickListener, MediaPlayer.OnCompletionListener {


    private AudioUtil audioUtil;
    /**
     * Audio URL of the most recently tapped row, set in onClick and read by downAudioFile.
     */
    private String url;
    private AnimationDrawable playerAnim;
    /**
     * currentPlayPosition is the row tapped last and prePlayPosition the row tapped before it; -1
     * means no row yet.
     */
    private int currentPlayPosition = -1;
    private int prePlayPosition = -1;

    public ForumAdapter(@NonNull Context context, @NonNull List<ForumPosts.ResultsBean> data) {
        super(context, data);
        // Posts with isTop 1 use the top delegate (view type 1) and posts with isTop 0 use the
        // body delegate (view type 0), and convert branches on those numbers.
        addDelegate(new ForumTopDelegate());
        addDelegate(new ForumBodyDelegate());
        audioUtil = AudioUtil.getInstance();
        audioUtil.setOnCompletionListener(this);

    }

    @Override
    protected void convert(ViewHolder holder, ForumPosts.ResultsBean info, int pos) {

        if (holder.getItemViewType() == 1) {

            holder.setText(R.id.top_content, info.getTitle());

        } else if (holder.getItemViewType() == 0) {

            holder.setText(R.id.user_name, info.getNickName());
            holder.setText(R.id.user_content, info.getTitle());
            holder.setText(R.id.posts_time, info.getReplyTimeStr());
            holder.setText(R.id.posts_num, "" + info.getReplyCount());

            CircularImage avater = (CircularImage) holder.getView(R.id.avater);
            ImageLoader.getInstance().displayImage(info.getAvatar(), avater, ImageLoaderUtil.getOptions());

            LinearLayout record = (LinearLayout) holder.getView(R.id.ll_recording);
            // A post without an audio URL hides the clip area and gets no tag or listener, so only
            // posts with audio can reach onClick.
            if (!TextUtils.isEmpty(info.getAudioUrl())) {
                record.setVisibility(View.VISIBLE);
                // The adapter position is stored here and read back in onClick to find the post
                // and its URL.
                record.setTag(pos);
                record.setOnClickListener(this);
                holder.setText(R.id.tv_second, TimeUtil.convertTime3(info.getDuration()));
            } else {
                record.setVisibility(View.GONE);
            }

            ImageView playAnim = (ImageView) holder.getView(R.id.iv_player_anim);
            // Rows are recycled, so every non-playing row is set back to the static icon; only the
            // current row, and only while the player reports playing, gets the animation.
            // playerAnim keeps the last one started so resetPlayerAnim can stop it.
            if (pos == currentPlayPosition && audioUtil.isPlaying()) {
                playAnim.setBackgroundResource(R.drawable.share_paly_audio_anim);
                playerAnim = (AnimationDrawable) playAnim.getBackground();
                playerAnim.start();
            } else {
                playAnim.setBackgroundResource(R.drawable.icon_yuyin_3);
            }
        }

    }

    private void requestPermission() {
        // When permission is missing this only asks for it and returns; nothing here starts the
        // download after a later grant, but downAudioFile is public and can be called from
        // outside.
        if (PermissionHelper.checkPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            downAudioFile();
        } else {
            PermissionHelper.askPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    public void downAudioFile() {
        // A cached file and a fresh download both go through the same play/stop decision; a
        // failure shows a timeout toast and stops playback.
        DownLoadUtils.downFile(url, new CallBackResponse() {

            @Override
            public void fileAlreadyExists(String filePath) {
                playAndStopAudio(filePath);
            }

            @Override
            public void success(String filePath) {
                playAndStopAudio(filePath);
            }

            @Override
            public void failure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(mContext, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                stopAudio();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Decides between play, stop and switch. A first-ever tap on row 3 (pre -1, current 3) plays.
     * Tapping row 3 again while it plays (pre 3, current 3) stops it, and a third tap plays it
     * again. Tapping row 5 next (pre 3, current 5) stops the old animation and plays the new clip.
     */
    private void playAndStopAudio(String filePath) {

        if (prePlayPosition == -1) {
            //说明，还没有播放任何音频

            audioUtil.playAudio(filePath);

        } else {

            if (currentPlayPosition == prePlayPosition) {

                //说明，用户再级别播放上次播放的音频

                if (audioUtil.isPlaying()) {
                    //这次按下，说明是要停止音频的播放
                    stopAudio();
                } else {
                    audioUtil.playAudio(filePath);
                }

            } else {
                //说明用户又点击了不同的音频
                //首先需要重置之前在播动画
                resetPlayerAnim();
                //然后播放最新的动画

                audioUtil.playAudio(filePath);
            }

        }
        // The refresh makes convert redraw, so the current row starts animating and the others
        // show the static icon.
        notifyDataSetChanged();

    }

    //停止播放音频
    public void stopAudio() {
        audioUtil.stopAudio();
        // Refreshing here lets the stopped row fall back to the static icon, because isPlaying no
        // longer holds for it.
        notifyDataSetChanged();
    }

    //重置在播动画
    private void resetPlayerAnim() {

        // playerAnim stays null until some row has started animating.
        if (playerAnim != null) {
            playerAnim.stop();
            // Frame 0 is shown so the stopped animation rests on its first image rather than a
            // middle frame.
            playerAnim.selectDrawable(0);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_recording:
                // The old current position must be moved into prePlayPosition before it is
                // overwritten, or playAndStopAudio could not tell a repeat tap from a new row.
                int pos = (int) v.getTag();
                url = mData.get(pos).getAudioUrl();
                prePlayPosition = currentPlayPosition;
                currentPlayPosition = pos;
                requestPermission();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When a clip ends, the refresh redraws the playing row with the static icon.
        notifyDataSetChanged();
    }

}
