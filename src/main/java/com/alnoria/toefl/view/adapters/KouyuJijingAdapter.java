/*
 * Lists a speaking question's recorded answers under a title row that shows the question text, so
 * list row n shows answer n−1. The host list view calls getCount and getView. Tapping an answer's
 * play area passes that answer's index to the callback given at construction. The host can then
 * mark that answer as playing with setItem, and the redraw starts that row's animation. setData
 * swaps the answer list, and stopLoad ends a pull list view's refresh and load-more states.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.JiJingAnswers;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.correct.NotCorrectSpeakInfo;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class KouyuJijingAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "ZuowenJijingAdapter";
    private List<JiJingAnswers> jjAnswers;
    private Context context;
    /**
     * Holder of the row most recently bound. Each getView call overwrites it, so it only has
     * meaning during that call.
     */
    private ViewHolder holder;
    private CallBackInterfaceZdy cbi;
    /**
     * Index into jjAnswers of the answer whose playback animation runs. The start value of -1
     * matches no answer row, since answer rows begin at index 0.
     */
    private int myPosition = -1;

    public KouyuJijingAdapter(Context context, List<JiJingAnswers> jjAnswers, CallBackInterfaceZdy cbi) {
        this.jjAnswers = jjAnswers;
        this.context = context;
        this.cbi = cbi;
    }

    /**
     * Replaces the answer list and redraws. A null or empty list makes getCount return 0, so
     * nothing is shown, not even the title row.
     */
    public void setData(List<JiJingAnswers> jjAnswers) {
        this.jjAnswers = jjAnswers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row is counted for the title. A null or empty list gives no rows at all.
        return jjAnswers == null || jjAnswers.isEmpty() ? 0 : jjAnswers.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return jjAnswers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are inflated and looked up only when no recycled view is offered. Otherwise
        // the holder stored as the view's tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_kouyu_jijing, null);
            holder.audio_anim = (ImageView) convertView.findViewById(R.id.audio_anim);
            holder.audio_anim_image = (ImageView) convertView.findViewById(R.id.audio_anim_image);
            holder.header_image = (RoundImageView) convertView.findViewById(R.id.header_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
            holder.audio_length = (TextView) convertView.findViewById(R.id.audio_length);
            holder.student_answer = (LinearLayout) convertView.findViewById(R.id.student_answer);
            holder.audio_play = (LinearLayout) convertView.findViewById(R.id.audio_play);
            holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 is the title row. It hides the answer layout and shows the question content read
        // from the first answer.
        if (position == 0) {
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.student_answer.setVisibility(View.GONE);
            holder.tv_content.setText(jjAnswers.get(position).getQuestion_content());
        } else {
            // Answer rows are offset by one. For example, with three answers getCount is 4, and
            // row 2 shows jjAnswers index 1, which animates only after setItem(1).
            holder.student_answer.setVisibility(View.VISIBLE);
            holder.ll_title.setVisibility(View.GONE);
            if (myPosition == position - 1 ) {
                // The animation runs on the audio_anim view's background, which must be an
                // AnimationDrawable or the cast fails. The static icon is hidden while it plays.
                AnimationDrawable animDrawable = (AnimationDrawable) holder.audio_anim.getBackground();
                holder.audio_anim_image.setVisibility(View.GONE);
                holder.audio_anim.setVisibility(View.VISIBLE);
                animDrawable.start();
            } else {
                // Recycled rows that are not playing are reset here, so an animation view bound
                // for another row does not stay visible.
                holder.audio_anim.setVisibility(View.GONE);
                holder.audio_anim_image.setVisibility(View.VISIBLE);
            }
            holder.add_time.setText(TimeUtil.getTimeMdhm(jjAnswers.get(position - 1).getAnswer_created_at()));
            holder.audio_length.setText(jjAnswers.get(position - 1).getAnswer_audio_length() + "''");
            // The stored audio length must parse as an integer. The parsed length and the play
            // layout are handed to NotCorrectSpeakInfo.setAudioImageLength.
            NotCorrectSpeakInfo.setAudioImageLength(Integer.parseInt(jjAnswers.get(position - 1).getAnswer_audio_length()), holder.audio_play, 1);
            // Every answer row shows the name held in GloableParameters.userInfo and the avatar
            // URL saved under the "avatar" preference, which defaults to an empty string.
            holder.name.setText(GloableParameters.userInfo.getName());
            holder.audio_play.setOnClickListener(this);
            // The play area's tag holds the answer index, not the row position, and onClick reads
            // it back for the callback.
            holder.audio_play.setTag(position - 1);
            String picUrl = ToolsPreferences.getPreferences("avatar", "");
            ImageLoader.getInstance().displayImage(picUrl, holder.header_image, ImageLoaderUtil.getOptions());
        }
        return convertView;
    }

    /**
     * Takes an answer index, not a row position, and redraws so that only that answer's row runs
     * the animation. Passing -1 stops it on every row.
     */
    public void setItem(int myPosition) {
        this.myPosition = myPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_play:
                // The tag set in getView is unboxed to an int, so this listener only works on
                // views carrying an Integer tag.
                int mpos = (int) v.getTag();
                Logger.i(TAG, "播放音频==" + mpos);
                cbi.callBack(mpos);
                break;
        }
    }

    class ViewHolder {
        LinearLayout ll_title;
        TextView tv_content;//题目的标题
        RoundImageView header_image;
        TextView name;
        TextView add_time;
        TextView audio_length;
        LinearLayout student_answer;//自己回答的布局
        LinearLayout audio_play;
        ImageView audio_anim;
        ImageView audio_anim_image;
    }

    /**
     * Ends both the refresh and load-more states of the given list, then stamps its refresh time
     * with the current time.
     */
    public void stopLoad(PullListView xmPgLv) {
        xmPgLv.stopRefresh();
        xmPgLv.stopLoadMore();
        xmPgLv.setRefreshTime(getCurrentDate());
    }

    /**
     * 获取当前时间
     */
    private String getCurrentDate() {
        // Formats the current device time as year-month-day and 24-hour hours:minutes:seconds,
        // using the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(new Date());
        return dateString;
    }
}
