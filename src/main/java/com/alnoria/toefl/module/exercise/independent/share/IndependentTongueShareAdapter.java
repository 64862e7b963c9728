/*
 * Backs a list of other students' shared spoken answers, filling each recycled row with the
 * avatar, the name, an audio bar sized by clip length, a like count and a comment count. Tapping
 * the audio bar stores the row and its clip URL, then checks storage permission, downloads the
 * clip through DownLoadUtils and plays or stops it on the shared AudioUtil player. Stop and
 * completion listeners on that player rewind the row animation kept in playerAnim. A like tap
 * toggles the row's bean in place and reports it through CallBack. A share tap hands the bean to
 * CallBack, and a row tap opens TongueCommentActivity with the bean.
 */
package com.alnoria.toefl.module.exercise.independent.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentActivity;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.widgets.CircularImage;

import java.util.List;

/**
 * 机经口语 同学们的答案
 */
public class IndependentTongueShareAdapter extends BaseAdapter implements View.OnClickListener {


    private Context mContext;
    private List<ShareRecordResp.ResultsBean> results;

    private CallBack callBack;

    /**
     * Position of the row whose clip was last requested, or -1 before any audio tap; getView
     * compares it with each position to decide which row animates.
     */
    private int currentPlayPosition = -1;
    /**
     * Value currentPlayPosition had before the latest audio tap, so palyAndStopAudio can tell a
     * repeat tap on the same row from a switch to another row.
     */
    private int prePlayPosition = -1;
    /**
     * Text from the constructor's shareTitle argument; share uses it in the share titles and as
     * the campaign parameter.
     */
    private final String shareContent;

    public IndependentTongueShareAdapter(Context context, List<ShareRecordResp.ResultsBean> results, String shareTitle) {
        mContext = context;
        // Logged-in user id from preferences, defaulting to 0 when none is stored.
        userId = ToolsPreferences.getPreferences("id", 0);
        imageLoader = ImageLoader.getInstance();
        audioUtil = AudioUtil.getInstance();
        this.results = results;
        this.shareContent = shareTitle;
        // Listeners go on the AudioUtil singleton, so they fire for any clip played through it,
        // not only clips started from this adapter.
        setListener();
    }


    private void setListener() {
        audioUtil.setOnAfterTheStopListener(new AudioUtil.OnAfterTheStopListener() {
            @Override
            public void onAfterTheStop(MediaPlayer mMediaPlayer) {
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
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.independent_tongue_share_item, null);
            holder.rl_share_answer = (RelativeLayout) convertView.findViewById(R.id.rl_share_answer);
            holder.ll_recording = (LinearLayout) convertView.findViewById(R.id.ll_recording);
            holder.iv_header = (CircularImage) convertView.findViewById(R.id.iv_header);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_awesome = (TextView) convertView.findViewById(R.id.tv_awesome);
            holder.iv_awesome = (ImageView) convertView.findViewById(R.id.iv_awesome);
            holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            holder.iv_player_anim = (ImageView) convertView.findViewById(R.id.iv_player_anim);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShareRecordResp.ResultsBean recordResp = results.get(position);
        if (!TextUtils.isEmpty(recordResp.getAvatar())) {
            imageLoader.displayImage(recordResp.getAvatar(), holder.iv_header);
        }
        holder.tv_name.setText(recordResp.getNickname());
        // Bar width in dip is the clip length plus 90, converted to pixels; a 15-second clip gives
        // 105 dip. The layout params are changed in place and apply at the next layout pass.
        holder.ll_recording.getLayoutParams().width = SmartScale.dipTOPx(mContext, Integer.parseInt("" + recordResp.getAudio_length()) + 90);
        holder.ll_recording.setBackgroundResource(R.drawable.tong_sound_bg);
        holder.tv_second.setText(recordResp.getAudio_length() + " ''");
        holder.tv_awesome.setText(recordResp.getPraise_amount() + "");

        // Both like views carry the row position, so onClick can find the bean in results.
        holder.iv_awesome.setTag(position);
        holder.tv_awesome.setTag(position);
        if (recordResp.getIs_praise() == 1) {
            holder.iv_awesome.setSelected(true);
        } else {
            holder.iv_awesome.setSelected(false);
        }


        holder.ll_recording.setTag(position);
        // The clip URL is stored under a keyed tag, so the plain tag can still hold the position;
        // onClick reads both.
        holder.ll_recording.setTag(R.id.iv_player_anim, recordResp.getContent());

        // Rows are recycled, so every row resets its icon here; only the tapped row, while the
        // player is busy, gets the animated drawable. That drawable is kept in playerAnim so
        // resetPlayerAnim can stop it later.
        if (position == currentPlayPosition && audioUtil.isPlaying()) {
            holder.iv_player_anim.setBackgroundResource(R.drawable.share_paly_audio_anim);
            playerAnim = (AnimationDrawable) holder.iv_player_anim.getBackground();
            playerAnim.start();
        } else {
            holder.iv_player_anim.setBackgroundResource(R.drawable.icon_yuyin_3);
        }

        holder.tv_comment.setText(recordResp.getComment_count());
        holder.rl_share_answer.setTag(R.id.rl_share_answer, recordResp);
        holder.iv_share.setTag(recordResp);
        holder.iv_share.setOnClickListener(this);
        holder.rl_share_answer.setOnClickListener(this);
        holder.ll_recording.setOnClickListener(this);
        holder.iv_awesome.setOnClickListener(this);
        holder.tv_awesome.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                ShareRecordResp.ResultsBean recordResp = (ShareRecordResp.ResultsBean) v.getTag();
                callBack.share(recordResp);
                break;
            case R.id.ll_recording:
                // The old position is saved before it is overwritten; palyAndStopAudio relies on
                // both values and on audioUrl, which are read once the download ends.
                prePlayPosition = currentPlayPosition;
                currentPlayPosition = (int) v.getTag();
                audioUrl = (String) v.getTag(R.id.iv_player_anim);
                notifyDataSetChanged();

                // With permission already granted the download starts at once; otherwise this path
                // only asks for permission and starts nothing.
                requestPermission();
                break;
            case R.id.iv_awesome:
            case R.id.tv_awesome:
                Integer position = (Integer) v.getTag();
                ShareRecordResp.ResultsBean mResultsBean = results.get(position);
                boolean flag = false;
                // Toggles the bean itself. With is_praise 0 and 5 likes, one tap gives 1 and 6
                // with flag true; a second tap gives 0 and 5 with flag false. The list redraws at
                // once, whatever the server replies.
                if (mResultsBean.getIs_praise() == 0) {
                    flag = true;
                    mResultsBean.setIs_praise(1);
                    mResultsBean.setPraise_amount(mResultsBean.getPraise_amount() + 1);
                } else {
                    mResultsBean.setPraise_amount(mResultsBean.getPraise_amount() - 1);
                    mResultsBean.setIs_praise(0);
                }
                if (callBack != null) callBack.isAwesome(mResultsBean.getShare_id(), flag);
                notifyDataSetChanged();
                break;
            case R.id.rl_share_answer:
                // The bean is sent as an intent extra, so its type must be Serializable or
                // Parcelable for this putExtra call to compile.
                ShareRecordResp.ResultsBean recordRespTag = (ShareRecordResp.ResultsBean) v.getTag(R.id.rl_share_answer);
                Intent intent = new Intent(mContext, TongueCommentActivity.class);
                intent.putExtra("recordResp", recordRespTag);
                mContext.startActivity(intent);
                break;
        }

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
        // Ids are plain positions, so a row's id changes when items are added ahead of it.
        return position;
    }

    /**
     * Clears and refills the list object given to the constructor, so the caller's reference sees
     * the same contents.
     */
    public void setData(List<ShareRecordResp.ResultsBean> shareRecordResp) {
        results.clear();
        results.addAll(shareRecordResp);
        notifyDataSetChanged();
    }

    /**
     * 加载下一页得到的数据不用调用clear() 刷新数据(直接添加到后面)
     */
    public void addData(List<ShareRecordResp.ResultsBean> results) {
        // The parameter hides the field, hence this.results; inserting at getCount() appends the
        // next page after the current rows.
        this.results.addAll(getCount(), results);
        notifyDataSetChanged();
    }

    /**
     * Builds the share page URL from type, question id and share id. Only types 1 and 3 get
     * titles; any other type sends empty titles. The context must be an Activity for the cast to
     * succeed.
     */
    private void share(ShareRecordResp.ResultsBean recordResp) {
        int userId = ToolsPreferences.getPreferences("id", 0);
        String nickName = ToolsPreferences.getPreferences("nickname");
        RequestParams params = new RequestParams();
        String share_title = "", shareTitle = "";
        if (recordResp.getType() == 1) {
            shareTitle = "精英计划机经口语 来自" + nickName;
            share_title = "机经口语 " + shareContent;
        } else if (recordResp.getType() == 3) {
            share_title = "独立口语 " + shareContent;
            shareTitle = "精英计划独立口语 来自" + nickName;
        }
        params.add("share_title", shareTitle);
        params.add("uid", "" + userId);
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("campaign", shareContent);
        String url = Urls.SHARE_URL + "/h5/speakingswritings/" + recordResp.getType() + "/" + recordResp.getQuestion_id() + "/" + recordResp.getShare_id() + ".html?";
        UmShare.share((Activity) mContext, url, params, shareTitle, share_title, R.drawable.ic_share);
    }


    /**
     * Caches each row's view lookups on its root view's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout rl_share_answer;
        CircularImage iv_header;
        TextView tv_name, tv_second, tv_comment, tv_awesome;
        LinearLayout ll_recording;
        ImageView iv_awesome, iv_share, iv_player_anim, iv_comment;
    }


    private int userId = 0;

    private ImageLoader imageLoader;

    /**
     * 分享
     */
    public interface CallBack {
        /**
         * 分享；
         */
        void share(ShareRecordResp.ResultsBean mResultsBean);

        /**
         * 点赞
         */
        void isAwesome(int share_id, boolean is_praise);
    }


    /**
     * Like taps report through this callback only when it is set; until then they change the list
     * alone.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Casts the context to Activity, so the adapter must be built with an Activity for either
     * branch to run.
     */
    private void requestPermission() {
        if (PermissionHelper.checkPermission((Activity) mContext,
                "android.permission.READ_EXTERNAL_STORAGE")) {
            downAudioFile();
        } else {
            // 申请权限
            PermissionHelper.askPermission((Activity) mContext,
                    "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }

    }

    private String audioUrl;
    private AudioUtil audioUtil;

    /**
     * Uses the URL saved by the last audio tap. A cached file and a new download both go to
     * palyAndStopAudio; a failure only shows a short toast.
     */
    public void downAudioFile() {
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
     * Clicking the item that is already playing stops it; otherwise the clip is played.
     */
    private void palyAndStopAudio(String filePath) {
        // Traces: first tap ever, row 2, gives pre -1 and plays. Tapping row 2 again gives pre 2,
        // cur 2, so a playing clip stops and an idle one replays. Tapping row 5 next gives pre 2,
        // cur 5, so the old animation is rewound and the new clip plays.
        if (prePlayPosition == -1) {
            audioUtil.playAudio(filePath);
        } else {
            if (currentPlayPosition == prePlayPosition) {
                if (audioUtil.isPlaying()) {
                    stopAudio();
                } else {
                    audioUtil.playAudio(filePath);
                }
            } else {
                resetPlayerAnim();
                audioUtil.playAudio(filePath);
            }
        }
        // Redraw now that playback has changed, so the playing row shows its animation.
        notifyDataSetChanged();

    }

    public void stopAudio() {
        audioUtil.stopAudio();
    }

    private AnimationDrawable playerAnim;

    /**
     * Stops the last animation started in getView and shows its first frame; before any row has
     * animated it is null and nothing happens.
     */
    private void resetPlayerAnim() {
        if (playerAnim != null) {
            playerAnim.stop();
            playerAnim.selectDrawable(0);
        }
    }

}
