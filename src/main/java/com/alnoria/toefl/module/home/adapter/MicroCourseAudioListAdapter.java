/*
 * Lists a course's audio tracks and marks one as current. The row at currentPosition shows its
 * play animation, starts it and selects its title, while every other row hides the animation. Each
 * row tags its clickable body with its position and shares one click listener supplied by the
 * caller, which can read the tag to learn which track was tapped. setCurrentPosition redraws the
 * whole list, and resetPlayerAnim stops the animation last started during a bind.
 */
package com.alnoria.toefl.module.home.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.weicourse.model.Course;

import java.util.ArrayList;
import java.util.List;

public class MicroCourseAudioListAdapter extends RecyclerView.Adapter {
    /**
     * -1 marks no row as current, since positions start at 0.
     */
    private int currentPosition = -1;//当前定位的位置
    private List<Course.Audio> audios;

    private final View.OnClickListener onClickListener;

    public MicroCourseAudioListAdapter(View.OnClickListener onClickListener, List<Course.Audio> audios) {
        this.onClickListener = onClickListener;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.audios = audios == null ? new ArrayList<Course.Audio>() : audios;
    }

    private ImageLoader imageLoader;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout attributes have no parent to resolve
        // against when the row is built.
        View view = View.inflate(parent.getContext(), R.layout.item_micro_course_audio, null);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 初始化项目
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // The tag is the Integer position, so the shared listener tells rows apart by reading it
        // from the clicked view.
        viewHolder.rlAudio.setTag(position);
        viewHolder.rlAudio.setOnClickListener(onClickListener);

        Course.Audio audio = audios.get(position);
        viewHolder.tvTitle.setText(audio.getTitle());

        if (currentPosition == position) {
            viewHolder.ivPlayAnim.setVisibility(View.VISIBLE);
            // The icon's background must be an AnimationDrawable or this cast fails; the reference
            // is kept so resetPlayerAnim can stop it.
            playAnim = ((AnimationDrawable) viewHolder.ivPlayAnim.getBackground());
            playAnim.start();
            viewHolder.tvTitle.setSelected(true);
        } else {
            viewHolder.ivPlayAnim.setVisibility(View.GONE);
            viewHolder.tvTitle.setSelected(false);
        }

        // No divider under the last row.
        if (position == getItemCount() - 1) {
            viewHolder.vLine.setVisibility(View.GONE);
        } else {
            viewHolder.vLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds only the animation from the latest bind of the current row.
     */
    private AnimationDrawable playAnim;

    public void resetPlayerAnim() {
        if (playAnim != null) {
            playAnim.stop();
            // Returning to frame 0 leaves the stopped icon on its first frame instead of wherever
            // the animation paused.
            playAnim.selectDrawable(0);
        }
    }

    /**
     * 返回item个数
     */
    @Override
    public int getItemCount() {
        return audios.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlAudio;
        TextView tvTitle;
        ImageView ivPlayAnim;
        View vLine;

        public ViewHolder(View itemView) {
            super(itemView);
            rlAudio = (RelativeLayout) itemView.findViewById(R.id.rl_audio);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivPlayAnim = (ImageView) itemView.findViewById(R.id.iv_play_anim);
            vLine = itemView.findViewById(R.id.v_line);

        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Rebinding every row hides the animation on the previously current row and starts it on
        // the new one.
        notifyDataSetChanged();
    }

}
