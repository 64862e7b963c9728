/*
 * RecyclerView adapter for a list of audio lessons, one row per Audio, with a shared click
 * listener and a playing animation on one row. Each row carries its position and audio URL as tags
 * on rlAudio, so the shared listener can tell which row was tapped. planStatus decides whether
 * every row is playable or only type 1 rows. setCurrentPosition marks the playing row and rebinds
 * everything, which starts that row's frame animation. resetPlayerAnim then stops the last
 * animation started.
 */
package com.alnoria.toefl.module.plan.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.viewmodel.Audio;

import java.util.ArrayList;
import java.util.List;

public class AudioCourseAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<Audio> audios;
    private View.OnClickListener onClickListener;
    /**
     * Holds the drawable of the most recently bound playing row; resetPlayerAnim acts only on this
     * one.
     */
    private AnimationDrawable playAnim;//播放动画
    /**
     * -1 matches no row, since positions start at 0, so no animation shows until a position is
     * set.
     */
    private int currentPosition = -1;//当前播放的位置
    private final int planStatus;


    private int[] colors;//0：确定的字体颜色，1：可用的字体颜色，2：不可用的字体颜色

    public AudioCourseAdapter(Context ctx, View.OnClickListener listener,List<Audio> data,int status) {
        mContext = ctx;
        onClickListener = listener;
        // A null list becomes an empty one, so getItemCount returns 0 rather than failing.
        if (data == null) {
            audios = new ArrayList<>();
        } else {
            // The caller's list is kept, not copied, so later changes to it show after a notify
            // call.
            audios = data;
        }
        planStatus = status;

        colors = new int[]{mContext.getResources().getColor(R.color.black),mContext.getResources().getColor(R.color.default_text_color) ,mContext.getResources().getColor(R.color.default_gray_color)};
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_audio_course, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds the title and duration, then sets two tags on rlAudio: the position as the plain
        // tag and the audio URL under key R.id.rl_audio. If planStatus is 12 or 13, every row gets
        // the listener and colors[1]. Otherwise, only rows of type 1 get the listener, the
        // availability label and colors[1]. Other rows lose the listener, hide the label and turn
        // colors[2]. Setting both outcomes each time clears state left in a recycled holder.
        Audio audio=audios.get(position);
        ((ViewHolder)holder).tvTitle.setText(audio.getName());
        ((ViewHolder)holder).tvTime.setText(audio.getDuration());
        ((ViewHolder)holder).rlAudio.setTag(position);
        ((ViewHolder)holder).rlAudio.setTag(R.id.rl_audio,audio.getAudioUrl());
        //根据不同的规划——》创建holder的界面
        if(planStatus==12|| planStatus==13) {//这两种规划状态下所有音频均可播放
            ((ViewHolder)holder).rlAudio.setOnClickListener(onClickListener);
            ((ViewHolder)holder).tvTitle.setTextColor(colors[1]);
        }else{
            //在规划中更具得到的type进行分类
            if(audio.getType()==1){
                ((ViewHolder)holder).tvIsAvailable.setVisibility(View.VISIBLE);
                ((ViewHolder)holder).rlAudio.setOnClickListener(onClickListener);
                ((ViewHolder)holder).tvTitle.setTextColor(colors[1]);
            }else{
                ((ViewHolder)holder).tvIsAvailable.setVisibility(View.GONE);
                ((ViewHolder)holder).rlAudio.setOnClickListener(null);
                ((ViewHolder)holder).tvTitle.setTextColor(colors[2]);
            }

        }

        // Hiding the icon in the else branch keeps a recycled holder from showing a stale
        // animation.
        if (currentPosition == position) {
            //如果当前对象显示的位置是正在播放的位置，则显示其动画
            ((ViewHolder)holder).ivPlayerAnim.setVisibility(View.VISIBLE);
            // The icon's background must be an AnimationDrawable, or this cast throws.
            playAnim = (AnimationDrawable) ((ViewHolder)holder).ivPlayerAnim.getBackground();
            playAnim.start();
        } else {
            ((ViewHolder)holder).ivPlayerAnim.setVisibility(View.GONE);
        }
    }

    /**
     * 重置播放动画
     */
    public void resetPlayerAnim() {
        // Stays null until a playing row has been bound at least once.
        if (playAnim != null) {
            playAnim.stop();
            playAnim.selectDrawable(0);//停止动画，回到第一张图片
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        // For example, setting 3 rebinds all rows and starts the animation on row 3, while setting
        // -1 hides it everywhere.
        this.currentPosition = currentPosition;
        // A full rebind is used because both the old and new playing rows must change.
        notifyDataSetChanged();//表数据改变
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    /**
     * Looks up the row's child views once per inflated row so binding can reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlAudio;
        ImageView ivPlayerAnim;
        TextView tvTitle;
        TextView tvTime;
        TextView tvIsAvailable;
        public ViewHolder(View itemView) {
            super(itemView);
            rlAudio= (RelativeLayout) itemView.findViewById(R.id.rl_audio);
            ivPlayerAnim= (ImageView) itemView.findViewById(R.id.iv_player_anim);
            tvTitle= (TextView) itemView.findViewById(R.id.tv_title);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
            tvIsAvailable= (TextView) itemView.findViewById(R.id.tv_is_available);

        }
    }
}
