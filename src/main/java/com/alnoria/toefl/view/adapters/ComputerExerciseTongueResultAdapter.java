/*
 * Shows a user's spoken answer recordings in a ListView, each with an avatar, duration, date,
 * share state and a tap-to-play horn. The constructor reverses the list, so the newest come first.
 * Tapping a recording stores its position and audio URL, checks the storage permission, downloads
 * the file through DownLoadUtils and plays it through the shared AudioUtil; palyAndStopAudio
 * decides whether to play, stop or switch. getView animates the horn only on the row at
 * currentPlayPosition while AudioUtil is playing, and the stop and completion listeners reset that
 * animation. Tapping the more icon hands the row's record to the CallBack set by the owner.
 */
package com.alnoria.toefl.view.adapters;

import android.Manifest;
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

import java.util.Collections;
import java.util.List;

/**
 * 口语评价结果Adapter
 */

public class ComputerExerciseTongueResultAdapter extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = "ComputerExerciseTongueResultAdapter";
	private Context mContext;
	/**
	 * Holds the caller's list object itself; the constructor reverses it in place and setData
	 * refills it.
	 */
	private List<ComputerExerciseAnswerResp.ResultsBean> results;
	private AudioUtil audioUtil;
	private int myAudioPlayStatus = 0;

	private ImageLoader imageLoader;

	/**
	 * Row positions of the latest and the previous tap on a recording. -1 means no tap yet, which
	 * palyAndStopAudio treats as a first play.
	 */
	private int currentPlayPosition = -1;
	private int prePlayPosition = -1;
	private boolean isPlaying = false;
	private String audioUrl;
	/**
	 * The running animation of the playing row, kept so resetPlayerAnim can stop it.
	 */
	private AnimationDrawable playerAnim;

	private CallBack callBack;


	public ComputerExerciseTongueResultAdapter(Context mContext, List<ComputerExerciseAnswerResp.ResultsBean> results) {
		// Reverses the caller's list in place, so the caller sees the new order too. The context
		// must be an Activity because requestPermission casts it.
		Collections.reverse(results);
		this.results = results;
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
		audioUtil = AudioUtil.getInstance();
		setListener();
	}

	/**
	 * 播放停止或完成时将动画复位
	 */
	private void setListener() {
		audioUtil.setOnAfterTheStopListener(new AudioUtil.OnAfterTheStopListener() {
			//当主动停止时回调
			@Override
			public void onAfterTheStop(MediaPlayer mp) {
				resetPlayerAnim();
			}
		});

		audioUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			//当播放完成时回调
			@Override
			public void onCompletion(MediaPlayer mp) {
				resetPlayerAnim();
			}
		});
	}

	public void setData(List<ComputerExerciseAnswerResp.ResultsBean> results) {
		// Copies into the stored list without reversing, so new data keeps the order it is given.
		this.results.clear();
		this.results.addAll(results);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_computer_exercise_tongue_result, null);
			holder.ll_recording = (LinearLayout) convertView.findViewById(R.id.ll_recording);
			holder.iv_header = (RoundImageView) convertView.findViewById(R.id.iv_header);
			holder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_anwesome = (TextView) convertView.findViewById(R.id.tv_anwesome);
			holder.iv_player_anim = (ImageView) convertView.findViewById(R.id.iv_player_anim);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);

			// Each bind overwrites this keyed tag with the record's content, which onClick reads
			// as the audio URL.
			holder.ll_recording.setTag(R.id.iv_player_anim, holder.iv_player_anim.getBackground());

			holder.ll_recording.setOnClickListener(this);
			holder.iv_more.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar comes from the saved avatar preference and is loaded only when that string is
		// non-empty.
		ComputerExerciseAnswerResp.ResultsBean result = results.get(position);
		//头像
		String picUrl = ToolsPreferences.getPreferences("avatar", "");
		if (!TextUtils.isEmpty(picUrl)) {
			imageLoader.displayImage(picUrl, holder.iv_header);
		}
		//时间
		holder.tv_second.setText(result.getAudio_length() + "''");
		holder.tv_time.setText(TimeUtil.stamp2Month(result.getCreated_at()));

		holder.iv_more.setTag(position);

		// Shared recordings show the praise count; unshared ones show the more icon instead.
		if (result.getIs_share() == 1) {
			holder.iv_more.setVisibility(View.GONE);
			holder.tv_anwesome.setVisibility(View.VISIBLE);
			//点赞数
			holder.tv_anwesome.setText(String.format(mContext.getString(R.string.thumb_up_number), result.getPraise_amount()));
		} else {
			holder.iv_more.setVisibility(View.VISIBLE);
			holder.tv_anwesome.setVisibility(View.GONE);
		}

		// Sizes the recording bar from the length. A length that is not an integer is logged, and
		// the bar's size is not set on this bind.
		try {
			NotCorrectSpeakInfo.setAudioImageLength(Integer.parseInt(result.getAudio_length() + ""), holder.ll_recording, 1);
		} catch (NumberFormatException e) {
			Logger.w(TAG, "" + e);
		}
		// onClick reads back the position in the plain tag and the audio content under the
		// iv_player_anim key.
		holder.ll_recording.setTag(position);
		holder.ll_recording.setTag(R.id.iv_player_anim, result.getContent());//内容

		//播放动画
		if (position == currentPlayPosition && audioUtil.isPlaying()) {
			// Each bind of the playing row installs a fresh paly_audio_anim and replaces
			// playerAnim with it; other rows get the static horn image.
			holder.iv_player_anim.setBackgroundResource(R.drawable.paly_audio_anim);
			playerAnim = (AnimationDrawable) holder.iv_player_anim.getBackground();
			playerAnim.start();
		} else {
			holder.iv_player_anim.setBackgroundResource(R.drawable.tpo_sound_horn_student_3);
		}

		return convertView;
	}


	static class ViewHolder {
		LinearLayout ll_recording;
		RoundImageView iv_header;
		TextView tv_second, tv_time, tv_anwesome;
		ImageView iv_player_anim;
		ImageView iv_more;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_recording://开始播放录音

				// Example: a first tap on row 2 gives previous -1 and current 2, and the file
				// plays. A second tap gives previous 2 and current 2, and playback stops if it is
				// still playing. Tapping row 4 next gives previous 2 and current 4, which resets
				// the animation and plays the new file.
				prePlayPosition = currentPlayPosition;
				currentPlayPosition = (int) v.getTag();
				audioUrl = (String) v.getTag(R.id.iv_player_anim);
				// Redraws at once so the rows reflect the new current position before the download
				// finishes.
				notifyDataSetChanged();
				requestPermission();

				break;
			case R.id.iv_more:
				// Without a CallBack the tap is ignored.
				if (callBack != null) {
					int position = (int) v.getTag();
					callBack.callBack(results.get(position));
				}
				break;
		}

	}


	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface CallBack {
		void callBack(ComputerExerciseAnswerResp.ResultsBean results);
	}


	private void requestPermission() {
		// Without READ_EXTERNAL_STORAGE, only the permission request is issued; nothing plays
		// until downAudioFile is called.
		if (PermissionHelper.checkPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			downAudioFile();
		} else {
			PermissionHelper.askPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
		}
	}


	public void downAudioFile() {
		// Both an already downloaded file and a fresh download are played from their local path. A
		// failure shows a timeout toast and plays nothing.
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

	private void palyAndStopAudio(String filePath) {
		if (prePlayPosition == -1) { //默认是-1
			audioUtil.playAudio(filePath);
		} else if (currentPlayPosition == prePlayPosition) {
			if (audioUtil.isPlaying()) {
				stopAudio();
			} else {
				audioUtil.playAudio(filePath);
			}
		} else {
			resetPlayerAnim(); //复位动画
			audioUtil.playAudio(filePath);
		}
		// Redraws so the horn animation follows AudioUtil's new playing state.
		notifyDataSetChanged();
	}

	//停止播放
	public void stopAudio() {
		audioUtil.stopAudio();
	}

	//复位动画
	private void resetPlayerAnim() {
		if (playerAnim != null) {
			// Stopping the animation and then setting it visible with restart returns the drawable
			// to its first frame.
			playerAnim.stop();
			playerAnim.setVisible(true, true);
		}
	}
}
