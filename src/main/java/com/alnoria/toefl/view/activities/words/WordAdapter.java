/*
 * Binds one word card per list item, showing the word, its phonetic text, an optional image and a
 * tap-to-reveal block of meanings, and plays the card's audio file. Reveals are kept per position
 * in showAnalysis, so a recycled row that is bound again stays revealed, and audio is looked up in
 * exerciseAudio by position plus one. Binding a row with audio plays it automatically unless that
 * position was the last one recorded or a mode change is pending. mp and mpView remember the
 * latest player so that a tap on another card stops it first.
 */
package com.alnoria.toefl.view.activities.words;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordAdapter extends BaseAdapter {
	private String TAG = "WordAdapter";
    private ArrayList<WordInfo> list;
    private Activity activity;
    /**
     * Mode 0 shows the word block at once; any other mode hides the word block and image until the
     * meanings are revealed.
     */
    private int mode;
	/**
	 * One 0/1 flag per item, set to 1 once that item's audio has started.
	 */
	private List<Integer> playCount;
	/**
	 * One 0/1 flag per item, set to 1 when its meanings are revealed and read on each bind to
	 * restore the revealed state.
	 */
	private List<Integer> showAnalysis;
    /**
     * Audio file paths keyed by 1-based item position; key 1 belongs to position 0.
     */
    private HashMap<Integer, String> exerciseAudio;
    private MediaPlayer mp;
    private ImageView mpView;
    private ReadAfterEngine mReadAfterEngine;
    private List<State> states;


    public WordAdapter(Activity context, ArrayList<WordInfo> list, int mode, HashMap<Integer, String> exerciseAudio, ReadAfterEngine readAfterEngine) {
        activity = context;
        this.list = list;
        this.mode = mode;
        this.exerciseAudio = exerciseAudio;
        this.mReadAfterEngine = readAfterEngine;
        states = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            states.add(State.nomarl);
        }
		showAnalysis = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			showAnalysis.add(0);
		}
		playCount = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			playCount.add(0);
		}
    }

    /**
     * Last position whose audio was started automatically, or whose row had no audio; -1 before
     * any bind. Setting it from outside stops that position from autoplaying on its next bind.
     */
    private int currentPosition = -1;
    public void playAtPosition(int position) {
        this.currentPosition = position;
    }

	public void setData(ArrayList<WordInfo> list){
		this.list = list;
	}
	
	/**
	 * Also raises isChangeMode, which stops the next bound row with audio from autoplaying.
	 */
	public void setMode(int mode){
		this.mode = mode;
		isChangeMode = true;
	}
	
    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (list != null) ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
	private boolean isChangeMode;
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.fragment_word, null);
            holder = new ViewHolder();
            holder.tv_show_english = (TextView) convertView.findViewById(R.id.tv_show_english);//单词
            holder.tv_show_chinese = (TextView) convertView.findViewById(R.id.tv_show_chinese);//读音及词性
            holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);//图片
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);   //图片
            holder.mPlayerView = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.tv_show_analysis = (TextView) convertView.findViewById(R.id.tv_show_analysis);
            holder.wordLayout = (LinearLayout) convertView.findViewById(R.id.word_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder clickHolder = holder;
		final WordInfo mWordInfo = list.get(position);

		if (TextUtils.isEmpty(mWordInfo.getImageUrl())){
			holder.ll_image.setVisibility(View.GONE);
		}else {
			holder.ll_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mWordInfo.getImageUrl(), holder.iv_image, ImageLoaderUtil.getOptions(R.drawable.transparent));
		}
		if (!TextUtils.isEmpty(mWordInfo.getWordEn())){
			holder.tv_show_english.setText(mWordInfo.getWordEn().trim());
		}else {
			holder.tv_show_english.setText(mWordInfo.getWordEn());
		}
		if (!TextUtils.isEmpty(mWordInfo.getWordSymbol())){
			holder.tv_show_chinese.setText(mWordInfo.getWordSymbol().trim());
		}else {
			holder.tv_show_chinese.setText(mWordInfo.getWordSymbol());
		}
		String[] analysis = mWordInfo.getWordCh();
		// Each meaning is followed by a newline, and revealing cuts at the last newline, so two
		// meanings show on two lines with no trailing blank line. With no meanings sb stays empty
		// and the label keeps its prompt text.
		final StringBuilder sb = new StringBuilder();
		if(analysis != null){
			for(int i = 0; i<analysis.length ;i++){
				sb.append(analysis[i]);
				sb.append("\n");
			}
		}
		int mShowAnalysis=showAnalysis.get(position);


        // Both branches reset the label and its listener because the row may be recycled from a
        // revealed card; the revealed state is reapplied afterwards from showAnalysis.
        if (mode == 0){
            holder.wordLayout.setVisibility(View.VISIBLE);
            holder.tv_show_analysis.setText("显示释义");
            holder.tv_show_analysis.setTextColor(activity.getResources().getColor(R.color.text_color_green));
            holder.tv_show_analysis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					showAnalysis.set(position,1);
                    clickHolder.tv_show_analysis.setTextColor(activity.getResources().getColor(R.color.black_80));
					if(sb.length() > 0)
                    	clickHolder.tv_show_analysis.setText(sb.substring(0, sb.lastIndexOf("\n")));
                    // Removing the listener makes the reveal one-shot for this binding.
                    clickHolder.tv_show_analysis.setOnClickListener(null);
                }
            });

        } else {
            holder.wordLayout.setVisibility(View.GONE);
            holder.ll_image.setVisibility(View.GONE);
            holder.tv_show_analysis.setText("显示释义");
            holder.tv_show_analysis.setTextColor(activity.getResources().getColor(R.color.text_color_green));
            holder.tv_show_analysis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					showAnalysis.set(position, 1);
                    clickHolder.tv_show_analysis.setTextColor(activity.getResources().getColor(R.color.black_80));
					if(sb.length() > 0)
                    	clickHolder.tv_show_analysis.setText(sb.substring(0, sb.lastIndexOf("\n")));
                    clickHolder.tv_show_analysis.setOnClickListener(null);

                    // In the hidden mode a reveal also shows the word block, and shows the image
                    // only when the item has an image URL.
                    clickHolder.wordLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mWordInfo.getImageUrl())){
                        clickHolder.ll_image.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

		// Applied after the mode branches so that a position revealed earlier overrides the
		// unrevealed defaults they set.
		if (mShowAnalysis == 1) {
			holder.tv_show_analysis.setTextColor(activity.getResources().getColor(R.color.black_80));
			if(sb.length() > 0)
				holder.tv_show_analysis.setText(sb.substring(0, sb.lastIndexOf("\n")));
			holder.tv_show_analysis.setOnClickListener(null);
			holder.wordLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mWordInfo.getImageUrl())){
				holder.ll_image.setVisibility(View.VISIBLE);
			}
		}

		if(exerciseAudio.containsKey(position+1)){
			holder.mPlayerView.setVisibility(View.VISIBLE);
			final String path = exerciseAudio.get(position+1);
			holder.mPlayerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Stops the card still playing before this one plays.
					if (mp != null) releaseFailedPlayer(mp, mpView);
					executeMediaPlayer(path, clickHolder.mPlayerView,position);
				}
			});
			// Autoplay fires only for a newly bound position when no mode change is pending;
			// recording the position keeps a rebind of the same row from replaying it. A pending
			// mode change is used up by the first row with audio bound after setMode.
			if(currentPosition != position && !isChangeMode){//不能第一次进来不播放
				executeMediaPlayer(path, holder.mPlayerView,position);
				currentPosition = position;
			}
			if(isChangeMode)
				isChangeMode = false;
		}else{
			holder.mPlayerView.setVisibility(View.INVISIBLE);
			// Rows without audio also record their position, so currentPosition tracks the last
			// bound row either way.
			currentPosition = position;
		}
        return convertView;
    }
    
    class ViewHolder{
        TextView tv_show_english;
        TextView tv_show_chinese;
        LinearLayout ll_image;
        ImageView iv_image;
        ImageView mPlayerView;
        TextView tv_show_analysis;
        LinearLayout wordLayout;
    }
    
    /**
     * Per-item playback states, each entry starting as nomarl.
     */
    enum State {
        nomarl,
        downloading,
        playing
    }
    /**
     * Returns every playing entry to nomarl and redraws the list.
     */
    private void cleanPlayingState(){
        for (int i = 0;i<states.size(); i++){
            if (states.get(i) == State.playing){
                states.set(i, State.nomarl);
            }
        }
        notifyDataSetChanged();
    }

	/**
	 * Plays only if the file exists; a missing file does nothing. The button stays disabled with
	 * its animation running until playback completes or fails, or another card's play is tapped.
	 * Listed failures show a toast; any other exception is logged without a toast.
	 */
	void executeMediaPlayer(String path,final ImageView iv,final int position){
		MediaPlayer player = null;
		try {
			if (FileOperate.fileIsExist(path)) {
				// Disabling the button until completion or failure stops a second tap from
				// starting an overlapping player on this card.
				iv.setEnabled(false);
				if (iv.getDrawable() instanceof AnimationDrawable) {  //如果是动画,那么就停止 在开始
					AnimationDrawable old = (AnimationDrawable) iv.getDrawable();
					old.stop();
				}
				iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
				AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
				ad.start();

				player = new MediaPlayer();
				// Remembered so that a later tap on another card's button can release this player
				// and restore this icon.
				mp = player;
				mpView = iv;
				mp.setDataSource(path); //设置数据源
				Logger.i(TAG, "播放音频=="+path);
				// prepare blocks until the file is ready; its IOException or IllegalStateException
				// lands in the catch blocks below.
				mp.prepare(); //准备
				mp.start(); //开始播放
				playCount.set(position, 1);
				ad.setOneShot(false);
				ad.setVisible(true, true);
				final AnimationDrawable finalAd = ad;

				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releases the finished player, then restores the idle icon and re-enables
						// the button.
						mp.release();
						finalAd.stop();
						iv.setImageResource(R.drawable.myrecording_chenggong_4);
						iv.setEnabled(true);
					}
				});
			}
		} catch (IllegalArgumentException e) {
			releaseFailedPlayer(player, iv);
			ToastUtil.showToast(activity, "音频播放失败");
			e.printStackTrace();
		} catch (IllegalStateException e) {
			releaseFailedPlayer(player, iv);
			e.printStackTrace();
			ToastUtil.showToast(activity, "音频播放失败");
		} catch (IOException e) {
			releaseFailedPlayer(player, iv);
			ToastUtil.showToast(activity, "音频播放失败");
			e.printStackTrace();
		}catch (Exception e){
			releaseFailedPlayer(player, iv);
			e.printStackTrace();
		}
	}

	/**
	 * Undoes the setup done by executeMediaPlayer: releases the player when one was created, stops
	 * any running animation and restores the enabled idle icon.
	 */
	private void releaseFailedPlayer(MediaPlayer player, ImageView iv) {
		if (player != null) {
			player.release();
		}
		if (iv.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) iv.getDrawable()).stop();
		}
		iv.setImageResource(R.drawable.myrecording_chenggong_4);
		iv.setEnabled(true);
	}
}
