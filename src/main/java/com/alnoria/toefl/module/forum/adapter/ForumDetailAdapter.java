/*
 * Lists the replies of a forum thread in one layout: avatar, name, floor, time, an optional voice
 * clip, and a body rebuilt from the reply content, which RichTextEditor.xmlParser splits into text
 * and image pieces. Voice clips follow the same path as the post list: tap, permission check,
 * download, then play or stop through the shared AudioUtil, with the current and previous
 * positions deciding whether to toggle or switch. Every clip tap also reports status 1 to an
 * AudioPlayListener. Tapping an image opens ShowImagesActivity with all of that reply's image URLs
 * and the tapped index.
 */
package com.alnoria.toefl.module.forum.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.module.forum.model.ContentBean;
import com.alnoria.toefl.module.forum.model.ForumDetail;
import com.alnoria.toefl.module.forum.view.RichTextEditor;
import com.alnoria.toefl.module.forum.view.ShowImagesActivity;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;
import com.alnoria.toefl.widgets.CircularImage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class ForumDetailAdapter extends CommonAdapter<ForumDetail.ReplysBean.ResultsBean> implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    private AudioUtil audioUtil;
    private AnimationDrawable playerAnim;
    private String url;
    private int currentPlayPosition = -1;
    private int prePlayPosition = -1;

    /**
     * onClick calls this listener without a null check, so setAudioPlayListener must be called
     * before any clip can be tapped.
     */
    private AudioPlayListener audioPlayListener;

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    public interface AudioPlayListener {
        /**
         * This adapter only ever sends status 1, once on each clip tap.
         */
        void playStatus(int status);
    }

    public ForumDetailAdapter(@NonNull Context context, @NonNull List<ForumDetail.ReplysBean.ResultsBean> data) {
        super(context, data);
        // A single delegate means every reply uses item_forum_detail.
        addDelegate(new AbsAdapterDelegate<>(R.layout.item_forum_detail));
        audioUtil = AudioUtil.getInstance();
        audioUtil.setOnCompletionListener(this);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, ForumDetail.ReplysBean.ResultsBean info, int pos) {


        CircularImage avater = (CircularImage) holder.getView(R.id.avater);
        ImageLoader.getInstance().displayImage(info.getAvatar(), avater, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));

        holder.setText(R.id.user_name, info.getNickName());
        // The floor number is filled into the forum_floor_1 format string.
        holder.setText(R.id.floor_num, String.format(mContext.getString(R.string.forum_floor_1), info.getFloor()));
        holder.setText(R.id.posts_time, info.getCreateTimeStr());


        LinearLayout userContent = (LinearLayout) holder.getView(R.id.user_content);
        LinearLayout record = (LinearLayout) holder.getView(R.id.ll_recording);
        if (!TextUtils.isEmpty(info.getAudioUrl())) {
            record.setVisibility(View.VISIBLE);
            record.setTag(pos);
            record.setOnClickListener(this);
            holder.setText(R.id.tv_second, TimeUtil.convertTime3(info.getDuration()));
        } else {
            record.setVisibility(View.GONE);
        }

        ImageView playAnim = (ImageView) holder.getView(R.id.iv_player_anim);
        // As in the post list, only the current row animates, and only while the player reports
        // playing; every other recycled row is reset to the static icon.
        if (pos == currentPlayPosition && audioUtil.isPlaying()) {
            playAnim.setBackgroundResource(R.drawable.share_paly_audio_anim);
            playerAnim = (AnimationDrawable) playAnim.getBackground();
            playerAnim.start();
        } else {
            playAnim.setBackgroundResource(R.drawable.icon_yuyin_3);
        }

        //添加帖子文字和图片
        String content = info.getContent();
        // The holder may be reused for another reply, so old pieces are removed before new ones
        // are added, and a reply with null content shows none.
        userContent.removeAllViews();
        if (content != null) {
            // getBytes uses the platform default charset, so the parser reads the content in that
            // encoding.
            ByteArrayInputStream inputStream = new
                    ByteArrayInputStream(info.getContent().getBytes());
            try {
                // An exception from parsing, or from a piece whose type is null, is caught below
                // and printed; pieces already added stay, so a reply can show part of its content.
                List<ContentBean> contentBeen = RichTextEditor.xmlParser(inputStream);

                final List<ImageView> images = new ArrayList<>();

                final List<String> imageUrls = new ArrayList<>();
                for (int i = 0; i < contentBeen.size(); i++) {
                    ContentBean contentBean = contentBeen.get(i);
                    String type = contentBean.getType();
                    String contentText = contentBean.getContent();
                    // Pieces whose type is neither "text" nor "image" are skipped.
                    if (type.equals("text")) {
                        TextView textView = new TextView(mContext);
                        textView.setText(contentText);
                        userContent.addView(textView);
                    } else if (type.equals("image")) {
                        final ImageView imageView = new ImageView(mContext);
                        LinearLayout.LayoutParams layoutParams = new
                                LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 20, 0, 20);
                        imageView.setLayoutParams(layoutParams);
                        ImageLoader.getInstance().displayImage(contentText, imageView, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
                        userContent.addView(imageView);

                        images.add(imageView);
                        imageUrls.add(contentText);
                        // The tag is the image's index among this reply's images, for example 2
                        // for the third image, and it is sent as the start position for
                        // ShowImagesActivity.
                        imageView.setTag(imageUrls.size() - 1);
                        //设置图片点击事件
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext,
                                        ShowImagesActivity.class);
                                // The cast holds because imageUrls was created as an ArrayList;
                                // the viewer receives every image URL of this reply, not just the
                                // tapped one.
                                intent.putStringArrayListExtra("urls", (ArrayList<String>) imageUrls);
                                intent.putExtra("position", (Integer) imageView.getTag());
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void requestPermission() {
        // Without permission this only asks and returns, so the clip does not start from this tap.
        if (PermissionHelper.checkPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            downAudioFile();
        } else {
            PermissionHelper.askPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    public void downAudioFile() {
        // A failed download shows a timeout toast, stops playback and redraws the list; the
        // explicit refresh is needed because stopAudio here does not refresh.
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
     * Same decision as the post list: a first tap plays, a repeat tap on the same row stops it
     * while playing and plays it otherwise, and a different row resets the old animation and plays
     * the new clip.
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
        // Even the stop branch depends on this refresh, because stopAudio in this adapter does not
        // refresh the list.
        notifyDataSetChanged();
    }

    //停止播放音频
    public void stopAudio() {
        // Only the player is stopped; callers refresh the list themselves so the icons change.
        audioUtil.stopAudio();
    }

    //重置在播动画
    private void resetPlayerAnim() {

        // playerAnim stays null until some row has animated; frame 0 leaves the stopped animation
        // on its first image.
        if (playerAnim != null) {
            playerAnim.stop();
            playerAnim.selectDrawable(0);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_recording:
                // The position is the tag set in convert; the old current row must be copied into
                // prePlayPosition before currentPlayPosition is overwritten.
                int pos = (int) v.getTag();
                url = mData.get(pos).getAudioUrl();
                prePlayPosition = currentPlayPosition;
                currentPlayPosition = pos;
                requestPermission();
                // This refresh runs right after the request, whether or not playback has started
                // yet; once the audio starts, the refresh from playAndStopAudio draws the
                // animation.
                notifyDataSetChanged();
                // Status 1 is sent on every clip tap, whether the tap starts or stops a clip and
                // whether or not permission was granted.
                audioPlayListener.playStatus(1);
                break;
            default:
                break;
        }

    }

}
