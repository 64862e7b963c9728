/*
 * Shows comments in a RecyclerView. Each row has an avatar, a name, a teacher label, a time,
 * optional text that collapses to a fixed number of lines with an animated expand toggle, an
 * optional voice recording, and a delete action on the user's own comments. Taps on delete and on
 * recordings go to the adapter's own onClick. Delete asks for confirmation and passes the comment
 * id to the CallBack. A recording tap checks the storage permission, downloads the file and plays
 * or stops it through AudioUtil. currentPlayPosition and prePlayPosition decide whether a tap
 * starts, stops or switches playback, and rebinding a row sets its play icon from whether audio is
 * playing.
 */
package com.alnoria.toefl.module.exercise.comment.tongue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widgets.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class TongueCommentAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The adapter keeps its own copy of the list passed to the constructor, so later changes to
     * the caller's list do not show here.
     */
    private final ArrayList<TongueCommentResp.CommentListBean> commentList;
    private final ImageLoader imageLoader;
    private Context mContext;
    private AudioUtil audioUtil;
    private CallBack callBack;
    protected String audioUrl;
    /**
     * Adapter position of the row whose recording was tapped last, or -1 before any tap.
     */
    private int currentPlayPosition = -1;
    /**
     * Value of currentPlayPosition before the latest tap. It stays -1 until a second tap, which
     * marks a first-ever play.
     */
    private int prePlayPosition = -1;
    /**
     * Frame animation last started on a playing row, kept so resetPlayerAnim can stop it when
     * playback stops, completes or moves to another row.
     */
    private AnimationDrawable playerAnim;

    public TongueCommentAdapter(Context context, List<TongueCommentResp.CommentListBean> commentList) {
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        audioUtil = AudioUtil.getInstance();
        this.commentList = new ArrayList<>(commentList);
        setListener();
    }

    /**
     * setCallBack must be called before any audio starts, because the before-start hook calls
     * callBack without a null check. The stop and completion hooks both put the play icon back to
     * its first frame.
     */
    private void setListener() {
        audioUtil.setOnAfterTheStartListener(new AudioUtil.OnAfterTheStartListener() {
            @Override
            public void onBeforeTheStart(MediaPlayer mp) {
                callBack.pauseAudio();
            }

            @Override
            public void onAfterTheStrat(MediaPlayer mp) {

            }
        });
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the layout is not attached to the RecyclerView
        // at this point.
        View view = View.inflate(parent.getContext(), R.layout.item_tongue_comment, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        TongueCommentResp.CommentListBean comment = this.commentList.get(position);

        //加载图片
        if (!TextUtils.isEmpty(comment.getAvatar())) {
            imageLoader.displayImage(comment.getAvatar(), viewHolder.ivHeader);
        }
        viewHolder.tvName.setText(comment.getNickname());
        //老师身份
        if (comment.getRole() == 1) {
            // A role of 1 shows the teacher label. Any other role hides it, so a recycled row does
            // not keep a label from an earlier comment.
            viewHolder.tvRole.setVisibility(View.VISIBLE);
            viewHolder.tvRole.setText("宇宙老师");
        } else {
            viewHolder.tvRole.setVisibility(View.GONE);
        }
        viewHolder.tvTime.setText(TimeUtil.stamp2Month(comment.getCreatedAt()));
        viewHolder.tvSecond.setText(TimeUtil.convertTime3(comment.getAudioLength()));

        //设置评论内容
        if (TextUtils.isEmpty(comment.getCommentTxt())) {
            viewHolder.rlContent.setVisibility(View.GONE);
            viewHolder.rlExpand.setVisibility(View.GONE);
        } else {
            viewHolder.rlContent.setVisibility(View.VISIBLE);

            // The three views are stored as keyed tags so that the shared expand listener can find
            // them from the clicked view alone.
            viewHolder.rlExpand.setTag(R.id.tv_content, viewHolder.tvContent);
            viewHolder.rlExpand.setTag(R.id.iv_expand, viewHolder.ivExpand);
            viewHolder.rlExpand.setTag(R.id.tv_expand, viewHolder.tvExpand);
            viewHolder.tvContent.setText(comment.getCommentTxt());
            // Fixes the text height at defDescripLine lines even for shorter text. For example, a
            // line height of 40 gives 200 pixels.
            viewHolder.tvContent.setHeight(viewHolder.tvContent.getLineHeight() * defDescripLine);
            //布局完成后获取当前的行数
            viewHolder.tvContent.post(new Runnable() {
                @Override
                public void run() {
                    // The line count is only known after layout, which is why this runs in a
                    // posted Runnable. Text with 7 lines shows the expand row; text with exactly 5
                    // lines hides it.
                    int visibility = viewHolder.tvContent.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE;
                    viewHolder.rlExpand.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        //设置点击事件
                        viewHolder.rlExpand.setOnClickListener(getClickListener());
                    }
                }
            });
        }


        //设置录音播放
        if (TextUtils.isEmpty(comment.getCommentAudio())) {
            viewHolder.llRecording.setVisibility(View.GONE);
        } else {
            viewHolder.llRecording.setVisibility(View.VISIBLE);
            viewHolder.llRecording.setOnClickListener(this);
            // The untagged tag holds the position for onClick. The keyed tag holds the audio URL
            // to download.
            viewHolder.llRecording.setTag(position);
            viewHolder.llRecording.setTag(R.id.iv_player_anim, comment.getCommentAudio());
            // Only the row that was tapped last can animate, and only while AudioUtil reports
            // playing. Every other row shows the static voice icon.
            if (position == currentPlayPosition) {
                if (audioUtil.isPlaying()) {
                    viewHolder.ivPlayerAnim.setBackgroundResource(R.drawable.share_paly_audio_anim);
                    // The animation is taken from the background that was just set, and stored so
                    // it can be stopped later.
                    playerAnim = (AnimationDrawable) viewHolder.ivPlayerAnim.getBackground();
                    playerAnim.start();
                } else {
                    viewHolder.ivPlayerAnim.setBackgroundResource(R.drawable.icon_yuyin_3);
                }
            } else {
                viewHolder.ivPlayerAnim.setBackgroundResource(R.drawable.icon_yuyin_3);
            }
        }

        //设置删除
        int isMyself = comment.getIsMyself();
        if (isMyself == 1) {
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
            // The comment id travels on the delete view's tag and is read back in onClick.
            viewHolder.tvDelete.setTag(comment.getId());
            viewHolder.tvDelete.setOnClickListener(this);
        } else {
            viewHolder.tvDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Number of lines of text shown before expanding.
     */
    private int defDescripLine = 5; // default 5 lines at the minimum
    /**
     * A row needs more lines than this to get an expand toggle, and collapsing returns to this
     * many lines.
     */
    private int maxDescripLine = 5; // default 5 lines at the minimum

    @NonNull
    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {

            // Each bind creates a new listener, so the expanded state goes back to collapsed when
            // a row is rebound. This matches the height reset done in onBindViewHolder.
            boolean isExpand;

            @Override
            public void onClick(View view) {
                isExpand = !isExpand;
                final TextView tvContent = (TextView) view.getTag(R.id.tv_content);
                final TextView tvExpand = (TextView) view.getTag(R.id.tv_expand);
                final ImageView ivExpand = (ImageView) view.getTag(R.id.iv_expand);
                // Any running height animation is cancelled first, and the current height is read
                // afterwards. A toggle in mid-animation therefore starts from wherever the text
                // currently is.
                tvContent.clearAnimation();

                final int startValue = tvContent.getHeight();
                // endValue is the change in height, not the target height. For example, with a
                // line height of 40, a line count of 8 and a start of 200, expanding gives 40 × 9
                // − 200 = 160, so the height goes from 200 to 360. Collapsing from 360 gives 40 ×
                // 5 − 360 = −160.
                final int endValue;
                int duration = 350;
                if (isExpand) {
                    // show lines more
                    endValue = tvContent.getLineHeight() * (tvContent.getLineCount() + 1) - startValue;
                    //向上旋转180°
                    RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(duration);
                    // fillAfter keeps the arrow rotated after the animation ends, so its direction
                    // shows the current state.
                    animation.setFillAfter(true);
                    ivExpand.startAnimation(animation);
                    tvExpand.setText("收起");
                } else {
                    // show less lines
                    endValue = tvContent.getLineHeight() * maxDescripLine - startValue;
                    //旋转回原位
                    RotateAnimation animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(duration);
                    animation.setFillAfter(true);
                    ivExpand.startAnimation(animation);
                    tvExpand.setText("展开");
                }

                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // interpolatedTime goes from 0 to 1, so the height moves linearly from
                        // startValue to startValue + endValue.
                        tvContent.setHeight((int) (startValue + endValue * interpolatedTime)); // 这里只要减去初始高度就是动画的偏移值
                    }
                };
                animation.setDuration(duration);
                tvContent.startAnimation(animation);

            }
        };
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // The tag was set from comment.getId() when the row was bound.
                final int id = (int) view.getTag();
                MyDialog.showBackDialog(mContext, "是否确认删除评论?", new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... object) {
                        // The id goes to the CallBack only when the dialog is confirmed. The
                        // adapter does not remove the row itself.
                        callBack.delComment(id);
                        return null;
                    }
                });
                break;
            case R.id.ll_recording:
                // The previous position is saved before the new one is taken, so palyAndStopAudio
                // can tell a repeat tap on the same row from a tap on another row.
                prePlayPosition = currentPlayPosition;
                currentPlayPosition = (int) view.getTag();
                audioUrl = (String) view.getTag(R.id.iv_player_anim);
                // The row is rebound at once so its icon reflects the current playing state before
                // the download finishes.
                notifyItemChanged(currentPlayPosition);
                requestPermission();
                break;
        }
    }

    private void requestPermission() {
        // mContext must be an Activity here; any other Context fails at the cast.
        boolean hasPermissionRead = PermissionHelper.checkPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE");
        if (hasPermissionRead) {
            downAudioFile(audioUrl);
        } else {
            // When the permission is not yet granted, this only asks for it, and this method
            // starts no download or playback.
            PermissionHelper.askPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    protected void downAudioFile(String audioUrl) {
        DownLoadUtils.downFile(audioUrl, new CallBackResponse() {
            @Override
            public void fileAlreadyExists(String path) {
                // An already-downloaded file and a fresh download both end in playing the local
                // path.
                palyAndStopAudio(path);
            }

            @Override
            public void success(String path) {
                palyAndStopAudio(path);
            }

            @Override
            public void failure(Throwable ex, int errorNo, String strMsg) {
                Toast.makeText(mContext, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void palyAndStopAudio(String path) {
        // A prePlayPosition of -1 means this is the first recording tap, so playback simply
        // starts.
        if (prePlayPosition == -1) {
            audioUtil.playAudio(path);
        } else {
            // A second tap on the same row stops playback while audio is playing, and starts it
            // again otherwise.
            if (currentPlayPosition == prePlayPosition) { //同一个位置的播放和暂停
                if (audioUtil.isPlaying()) { //判断音频是否正在播放
                    //暂停
                    stopAudio();
                } else {  //没有播放
                    //开始播放
                    audioUtil.playAudio(path);
                }
            } else { //不同位置
                // The previous row's animation is stopped before the new row's audio is played.
                resetPlayerAnim();
                audioUtil.playAudio(path);
            }
        }
        // Rebinding the tapped row restarts or clears its animation according to the new playing
        // state.
        notifyItemChanged(currentPlayPosition);
    }

    /**
     * Stops the playback running through AudioUtil. The stop hook set in setListener then resets
     * the animation.
     */
    public void stopAudio() {
        audioUtil.stopAudio();
    }

    private void resetPlayerAnim() {
        if (playerAnim != null) {
            playerAnim.stop();
            playerAnim.selectDrawable(0);
        }
    }

    /**
     * Set this before any delete confirmation or playback, since both paths call the callback
     * without checking for null.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Looks up each row's child views once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlAudioContent;
        RelativeLayout rlExpand;
        CircularImage ivHeader;
        TextView tvName;
        TextView tvRole;
        TextView tvTime;
        RelativeLayout llRecording;
        TextView tvSecond;
        ImageView ivPlayerAnim;
        RelativeLayout rlContent;
        TextView tvContent;
        ImageView ivExpand;
        TextView tvExpand;
        TextView tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            rlAudioContent = (RelativeLayout) itemView.findViewById(R.id.rl_audio_content);
            rlExpand = (RelativeLayout) itemView.findViewById(R.id.rl_expand);
            ivHeader = (CircularImage) itemView.findViewById(R.id.iv_header);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvRole = (TextView) itemView.findViewById(R.id.tv_role);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            llRecording = (RelativeLayout) itemView.findViewById(R.id.ll_recording);
            tvSecond = (TextView) itemView.findViewById(R.id.tv_second);
            ivPlayerAnim = (ImageView) itemView.findViewById(R.id.iv_player_anim);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivExpand = (ImageView) itemView.findViewById(R.id.iv_expand);
            tvExpand = (TextView) itemView.findViewById(R.id.tv_expand);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Host hooks: delComment receives a confirmed comment id, and pauseAudio runs just before the
     * adapter's audio starts.
     */
    public interface CallBack {
        void delComment(int id);

        void pauseAudio();
    }
}
