/*
 * Shows a correction record in a list: a header row for the question, then one row per answer
 * message of the bound PiGaiDetail. getCount adds one for the header, getItemViewType sends
 * position 0 to the header branch, and every other position maps to message position - 1. Each
 * message row gets its status text, click target and audio controls from its type string and from
 * title_type. setItem stores the path of the audio now playing, so the matching row shows a
 * running animation; taps on a play area pass that row's path to the CallBackInterfaceZdy.
 * setActivity must be called before any message-row tap that builds its Intent or starts its
 * screen through activity.
 */
package com.alnoria.toefl.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.AnswerMessages;
import com.alnoria.toefl.entity.PiGaiDetail;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.correct.CorrectedSpeakInfosActivity;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.NotCorrectSpeakInfo;
import com.alnoria.toefl.view.activities.correct.PiGaiCompletedActivity;
import com.alnoria.toefl.view.activities.correct.SelectTeacherActivity;
import com.alnoria.toefl.view.activities.correct.TeacherInfoActivity;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeakInfosAdapter extends BaseAdapter implements OnClickListener{

	/**
	 * Used to inflate rows, read colors and start most screens; activity is used where a tap
	 * builds its Intent from the host screen.
	 */
	private Context context;
	private PiGaiDetail piGaiDetail;
	/**
	 * holder and firstHolder are reassigned on every getView call, so they only describe the row
	 * being bound at that moment, not any particular row later.
	 */
	private ViewHolder holder;
	/**
	 * Selects the header text, the screen a tap opens and which parts of a message row are shown;
	 * the code branches on the values 1 to 6 and 8.
	 */
	private int title_type;
	private SpeakingQuestions questions;
	private Activity activity;
	private static final String TAG = "SpeakInfosAdapter";
	private CallBackInterfaceZdy cbi;
	protected Intent intent;
	/**
	 * myid and sequenceNumber are forwarded only when the retake button is used with title_type 2.
	 */
	private int myid;
	private String sequenceNumber;
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;
	FirstViewHolder firstHolder = null;
	/**
	 * Forwarded as the "ORIGIN" extra whenever DoingHomeWork is opened; it stays 0 until setOrigin
	 * is called.
	 */
	private int origin;
	/**
	 * Path of the audio the host is playing, compared with each row's student and teacher audio
	 * after FileOperate.getMystr normalizes both; it starts as an empty string.
	 */
	private String audioPath = "";
	/**
	 * When true, tapping a saved message (type "1") opens nothing.
	 */
	private Boolean zhkylx =false;

	/**
	 * Stores the dependencies; activity and origin are set separately, through setActivity and
	 * setOrigin.
	 */
	public SpeakInfosAdapter(Context context, PiGaiDetail piGaiDetail, SpeakingQuestions questions, int title_type, int myid, String sequenceNumber, CallBackInterfaceZdy cbi) {
		super();
		this.piGaiDetail = piGaiDetail;
		this.title_type = title_type;
		this.myid = myid;
		this.sequenceNumber=sequenceNumber;
		this.questions = questions;
		this.context = context;
		this.cbi = cbi;
	}

	/**
	 * Replaces the whole record and redraws all rows, header included.
	 */
	public void setData(PiGaiDetail piGaiDetail) {
		this.piGaiDetail = piGaiDetail;
		notifyDataSetChanged();
	}
	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null record or a null message list gives no rows at all, so the header only appears
		// when messages exist; with 3 messages the count is 4 and the header sits at position 0.
		return piGaiDetail != null&&piGaiDetail.getAnswer_messages() != null ? piGaiDetail.getAnswer_messages().size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return piGaiDetail.getAnswer_messages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		// Message index for this row: position 1 reads message 0, and for the header row this
		// value is -1 and is never used.
		final int myPos = position - 1;
		int itemViewType = getItemViewType(position);
		Logger.i(TAG, "itemViewType==" + itemViewType);
		switch (itemViewType) {
		case FIRST_TYPE:
			View firstItemView = convertView;
			if (firstItemView == null) {
				Logger.i(TAG, "firstItemView==null");
				firstItemView = View.inflate(context,
						R.layout.list_item_speakinfos_title, null);
				firstHolder = new FirstViewHolder();
				firstHolder.tv_again = (TextView) firstItemView
						.findViewById(R.id.tv_again);
				firstHolder.tv_content = (TextView) firstItemView
						.findViewById(R.id.tv_content);
				firstHolder.tv_question = (TextView) firstItemView
						.findViewById(R.id.tv_question);
				firstHolder.rl_question = (RelativeLayout) firstItemView
						.findViewById(R.id.rl_content);
				firstHolder.ll_title = (RelativeLayout) firstItemView
						.findViewById(R.id.ll_title);
				// Added only when the header is inflated; it reads title_type, questions and
				// origin from the adapter fields when tapped, so it uses their current values.
				firstHolder.tv_again.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Title types other than 1 and 2 start no screen, but the host activity is
						// still finished below if one was set.
						switch (title_type) {
						case 1:
							intent = new Intent(context, DoingHomeWork.class);
							intent.putExtra("ORIGIN", origin);
							bundle.putSerializable("parseSpeakingQuestions",
									questions);
							intent.putExtras(bundle);
							intent.putExtra("TITLE_TYPE", title_type);
							context.startActivity(intent);
							break;

						case 2:
							intent = new Intent(context, DoingHomeWork.class);
							intent.putExtra("ORIGIN", origin);
							bundle.putSerializable("parseSpeakingQuestions",
									questions);
							bundle.putInt("myid", myid);
							intent.putExtras(bundle);
							intent.putExtra("TITLE_TYPE", title_type);
							intent.putExtra("number", ""+sequenceNumber);
							context.startActivity(intent);
							break;
						}
						// Closes the current screen once the retake screen has been started, so
						// the retake replaces it rather than stacking over it.
						if (activity != null) {
							activity.finish();
						}
					}
				});
				firstItemView.setTag(firstHolder);
			} else {
				firstHolder = (FirstViewHolder) firstItemView.getTag();
			}
			firstHolder.ll_title.setVisibility(View.VISIBLE);
			// Type 3 shows the speaking label with the question's sequence number, so questions
			// must be non-null for this type.
			if (title_type == 3) {
				firstHolder.tv_question.setVisibility(View.GONE);
				firstHolder.tv_content
						.setTextColor(context
								.getResources()
								.getColor(R.color.square_default_text_color));
				firstHolder.rl_question.setBackgroundColor(context
						.getResources().getColor(R.color.pg_bg));
				firstHolder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
				firstHolder.tv_content.setText("综合口语"
						+ questions.getSequence_number());
			} else {
				// The string concatenation turns a null content into the text "null" instead of
				// throwing; the null check below only guards the styling.
				firstHolder.tv_content.setText("" + piGaiDetail.getContent());
				if (piGaiDetail.getContent() != null) {
					// Content containing the speaking label gets the same look as type 3: larger
					// text, no question line and the pg_bg background.
					if (piGaiDetail.getContent().contains("综合口语")) {
						firstHolder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
						firstHolder.tv_question.setVisibility(View.GONE);
						firstHolder.tv_content
								.setTextColor(context
										.getResources()
										.getColor(
												R.color.square_default_text_color));
						firstHolder.rl_question.setBackgroundColor(context
								.getResources().getColor(R.color.pg_bg));
					}
				}

			}
			convertView = firstItemView;

			break;

		case OTHERS_TYPE:
			View othersItemView = convertView;
			if (othersItemView == null) {
				Logger.i(TAG, "othersItemView==null");
				othersItemView = View.inflate(context,
						R.layout.list_item_speakinfos, null);
				holder = new ViewHolder();
				holder.my_bottom = othersItemView.findViewById(R.id.my_bottom);
				holder.audio_anim = (ImageView) othersItemView.findViewById(R.id.audio_anim);
				holder.audio_anim_image = (ImageView) othersItemView.findViewById(R.id.audio_anim_image);
				holder.header_image = (RoundImageView) othersItemView
						.findViewById(R.id.header_image);
				holder.iv_score = (ImageView) othersItemView
						.findViewById(R.id.iv_score);
				holder.teacher_audio_anim = (ImageView) othersItemView.findViewById(R.id.teacher_audio_anim);
				holder.teacher_audio_anim_image = (ImageView) othersItemView.findViewById(R.id.teacher_audio_anim_image);
				holder.teacher_header_image = (RoundImageView) othersItemView
						.findViewById(R.id.teacher_header_image);
				holder.header_image_teacher_info = (RoundImageView) othersItemView
						.findViewById(R.id.header_image_teacher_info);
				holder.tv_score = (TextView) othersItemView
						.findViewById(R.id.tv_score);
				holder.tv_name_teacher = (TextView) othersItemView
						.findViewById(R.id.tv_name_teacher);
				holder.tv_teacher_time = (TextView) othersItemView
						.findViewById(R.id.tv_teacher_time);
				holder.tv_left = (TextView) othersItemView
						.findViewById(R.id.tv_left);
				holder.tv_right = (TextView) othersItemView
						.findViewById(R.id.tv_right);
				holder.name = (TextView) othersItemView.findViewById(R.id.name);
				holder.add_time = (TextView) othersItemView
						.findViewById(R.id.add_time);
				holder.audio_length = (TextView) othersItemView
						.findViewById(R.id.audio_length);
				holder.teacher_name = (TextView) othersItemView
						.findViewById(R.id.teacher_name);
				holder.teacher_add_time = (TextView) othersItemView
						.findViewById(R.id.teacher_add_time);
				holder.teacher_audio_length = (TextView) othersItemView
						.findViewById(R.id.teacher_audio_length);
				holder.student_answer = (LinearLayout) othersItemView
						.findViewById(R.id.student_answer);
				holder.audio_play = (LinearLayout) othersItemView
						.findViewById(R.id.audio_play);
				holder.teacher_answer = (LinearLayout) othersItemView
						.findViewById(R.id.teacher_answer);
				holder.teacher_audio_play = (LinearLayout) othersItemView
						.findViewById(R.id.teacher_audio_play);
				holder.rl_teacher = (RelativeLayout) othersItemView
						.findViewById(R.id.rl_teacher);
				holder.rl_status = (RelativeLayout) othersItemView
						.findViewById(R.id.rl_status);
				holder.rl_content = (RelativeLayout) othersItemView
						.findViewById(R.id.rl_content);
				othersItemView.setTag(holder);
			} else {
				holder = (ViewHolder) othersItemView.getTag();
			}
			// Set on every bind, not only on inflation, so a recycled row's listener captures the
			// current myPos and not the message the view showed before.
			holder.rl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type "5" opens the completed-correction screen unless title_type is 8, where
					// the tap does nothing.
					if ("5".equals(piGaiDetail.getAnswer_messages().get(myPos)
							.getType())) {// 批改状态
						if (8 != title_type) {
							intent = new Intent(activity,
									PiGaiCompletedActivity.class);
							// Maps title_type to the myAllType extra: 2 gives 1, 1 gives 2, 3
							// gives 4 and other types keep 0.
							int mType=0;
							if (title_type == 2) {
								mType = 1;
							} else if (title_type == 1) {
								mType = 2;
							} else if (title_type == 3) {
								mType = 4;
							}
							// For type 5 the answer type and id come from questions, not from the
							// tapped message; for example answer_type 2 becomes myAllType 1, while
							// 3 passes through unchanged as 3.
							if (title_type == 5) {
								if (2 == questions.getAnswer_type()) {
									mType = 1;
								} else if (1 == questions.getAnswer_type()) {
									mType = 2;
								} else {
									mType = questions.getAnswer_type();
								}
								intent.putExtra("myAllType", mType);
								intent.putExtra("ANSWER_ID", questions.getAnswer_id());
							}else{
								intent.putExtra("myAllType", mType);
								intent.putExtra("ANSWER_ID", piGaiDetail.getAnswer_messages().get(myPos).getAnswer_id());
							}
							activity.startActivity(intent);
						}
					} else if ("3".equals(piGaiDetail.getAnswer_messages().get(myPos)
							.getType())) {
						intent = new Intent(activity,
								SelectTeacherActivity.class);
						int mType;
						switch (title_type) {
						case 1:
							mType = 2;
							break;
						case 2:
							mType = 1;
							break;
						case 3:
							mType = 4;
							break;
						default:
							mType = 1;
							break;
						}
						intent.putExtra("answerType", mType);
						// The screen opens only when the answer id is present, and the id must be
						// a decimal integer string because parseInt throws on anything else.
						if (piGaiDetail.getAnswer_messages().get(myPos).getAnswer_id() != null) {
							intent.putExtra("answerId", Integer.parseInt(piGaiDetail.getAnswer_messages().get(myPos).getAnswer_id()));
							context.startActivity(intent);
						}
					} else if ("2".equals(piGaiDetail.getAnswer_messages().get(myPos)
							.getType()) || "4".equals(piGaiDetail.getAnswer_messages().get(myPos).getType())) {
						SpeakingQuestions myQuestions = new SpeakingQuestions();
						myQuestions.setAnswer_id(piGaiDetail.getAnswer_messages().get(myPos)
								.getAnswer_id());
						myQuestions.setAnswer_type(title_type);
						intent = new Intent(activity,
								CorrectedSpeakInfosActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("parseSpeakingQuestions",
								myQuestions);
						intent.putExtras(bundle);
						intent.putExtra("TITLE_TYPE", 7);
						if (!TextUtils.isEmpty(piGaiDetail.getAnswer_messages().get(myPos).getAnswer_id())) {
							context.startActivity(intent);
						}
					}else if ("1".equals(piGaiDetail.getAnswer_messages().get(myPos)
							.getType())&&!zhkylx) {// 保存状态
						intent=new Intent(activity,DoingHomeWork.class);
						intent.putExtra("ORIGIN", origin);
						Bundle bundle = new Bundle();
						bundle.putSerializable("AnswerMessages", piGaiDetail.getAnswer_messages().get(myPos));
						bundle.putSerializable("parseSpeakingQuestions",questions);
						intent.putExtra("TITLE_TYPE", title_type);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
			Logger.i(TAG, "title_type==" + title_type);
			// Types 4 and 6 show only the student's answer, with no status bar and no teacher
			// section; type 6 also hides the score.
			if(4==title_type||6==title_type){
				Logger.i(TAG, "未批");
				holder.student_answer.setVisibility(View.VISIBLE);
				holder.teacher_answer.setVisibility(View.GONE);
				holder.tv_score.setBackgroundResource(0);
				holder.tv_right.setText("");
				if (title_type == 6) {
					holder.tv_score.setVisibility(View.GONE);
				}
			}else{
				// All other title types show the status bar, with the answer time on the left and
				// a status text chosen by message type on the right.
				holder.rl_status.setVisibility(View.VISIBLE);
				holder.tv_score.setVisibility(View.GONE);
				holder.add_time.setVisibility(View.GONE);
				holder.tv_left.setText(TimeUtil.getTimeMdhm(piGaiDetail.getAnswer_messages().get(myPos).getAnswer_created_at()));
				// Checked before the switch, because a switch on a null String throws a
				// NullPointerException; an empty or null type shows no status.
				if (TextUtils.isEmpty(piGaiDetail.getAnswer_messages().get(myPos).getType())) {
					holder.iv_score.setVisibility(View.GONE);
					holder.rl_teacher.setVisibility(View.GONE);
					holder.tv_right.setText("");
				} else {
					switch (piGaiDetail.getAnswer_messages().get(myPos).getType()) {
						case "0":
							holder.iv_score.setVisibility(View.GONE);
							holder.rl_teacher.setVisibility(View.GONE);
							holder.tv_right.setText("");
							break;
						case "1"://保存
							holder.iv_score.setVisibility(View.GONE);
							holder.rl_teacher.setVisibility(View.GONE);
							holder.tv_right.setText("已保存");
							holder.tv_right.setTextColor(context
									.getResources().getColor(
											R.color.tv_green));
							break;
						case "2":
							holder.iv_score.setVisibility(View.GONE);
							holder.rl_teacher.setVisibility(View.GONE);
							holder.tv_right.setText("等待老师抢作业");
							holder.tv_right
									.setTextColor(context
											.getResources()
											.getColor(R.color.tv_red));
							break;
						case "3":// 申请老师
							holder.iv_score.setVisibility(View.GONE);
							holder.rl_teacher.setVisibility(View.GONE);
							// Type "3" reports how many teachers have grabbed the homework, for
							// example a grap_amount of 2 reads as 2 teachers.
							holder.tv_right.setText("已有"
									+ piGaiDetail.getAnswer_messages().get(
											myPos).getGrap_amount() + "位老师抢作业");
							holder.tv_right
									.setTextColor(context
											.getResources()
											.getColor(R.color.tv_red));
							break;
						case "4":
							holder.iv_score.setVisibility(View.GONE);
							// header_image_teacher_info
							ImageLoader.getInstance().displayImage(
									piGaiDetail.getAnswer_messages().get(
									myPos).getTeach_avatar(),
									holder.header_image_teacher_info,
									ImageLoaderUtil
									.getOptions());
							holder.tv_name_teacher
									.setText(piGaiDetail
											.getAnswer_messages().get(
													myPos)
											.getTeach_nickname());
							// Builds a sentence with the answer time and the teacher's nickname,
							// telling the student to wait for the confirmed teacher.
							holder.tv_teacher_time.setText("您于"
									+ TimeUtil
											.getTimeMdhm1(piGaiDetail
													.getAnswer_messages()
													.get(myPos)
													.getAnswer_created_at())
									+ "确认了"
									+ piGaiDetail
											.getAnswer_messages()
											.get(myPos)
											.getTeach_nickname()
									+ "老师，请耐心等待批改。");
							holder.rl_teacher.setVisibility(View.VISIBLE);
							holder.tv_right.setText("待批改");
							holder.tv_right
									.setTextColor(context
											.getResources()
											.getColor(R.color.tv_red));
							// The avatar listener is set only on this branch, so a recycled row
							// that showed type "4" before can keep a listener bound to its older
							// position.
							final int finalPosition = myPos;
							holder.header_image_teacher_info.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									intent = new Intent(context, TeacherInfoActivity.class);
									intent.putExtra("teacher_id", piGaiDetail.getAnswer_messages().get(finalPosition).getTeacher_id());
									context.startActivity(intent);
								}
							});
							break;
						case "5":// 已批改
							holder.iv_score.setVisibility(View.VISIBLE);
							// DrawableUtils.getImageId turns the message's score into the score
							// badge image.
							holder.iv_score.setImageResource(DrawableUtils.getImageId(piGaiDetail
											.getAnswer_messages().get(
													myPos).getScore()));
							holder.rl_teacher.setVisibility(View.GONE);
							holder.tv_right.setText("");
							holder.tv_right
									.setTextColor(context
											.getResources()
											.getColor(R.color.tv_green));
							break;
						default:
							holder.iv_score.setVisibility(View.GONE);
							holder.rl_teacher.setVisibility(View.GONE);
							holder.tv_right.setText("");
							break;
						}
				}
			}
			// When the playing path matches the student's recording, the frame animation in the
			// background of audio_anim is started; that background must be an AnimationDrawable or
			// the cast throws.
			if (FileOperate.getMystr(audioPath).equals(FileOperate.getMystr(piGaiDetail.getAnswer_messages().get(myPos).getAnswer_conent()))) {
				AnimationDrawable animDrawable = (AnimationDrawable) holder.audio_anim.getBackground();
				holder.audio_anim_image.setVisibility(View.GONE);
				holder.audio_anim.setVisibility(View.VISIBLE);
				animDrawable.start();
				Logger.i(TAG, "播放学生");
			}else{
				Logger.i(TAG, "audioPath=="+audioPath);
				Logger.i(TAG, "piGaiDetailPath"+piGaiDetail.getAnswer_messages().get(myPos).getAnswer_conent());
				Logger.i(TAG, "停止播放学生");
				holder.audio_anim.setVisibility(View.GONE);
				holder.audio_anim_image.setVisibility(View.VISIBLE);
			}
			// The same check for the teacher's recording, using the mark_content path and the
			// teacher's animation views.
			if (FileOperate.getMystr(audioPath).equals(FileOperate.getMystr(piGaiDetail.getAnswer_messages().get(myPos).getMark_content()))) {
				AnimationDrawable animDrawable = (AnimationDrawable) holder.teacher_audio_anim.getBackground();
				holder.teacher_audio_anim_image.setVisibility(View.GONE);
				holder.teacher_audio_anim.setVisibility(View.VISIBLE);
				animDrawable.start();
				Logger.i(TAG, "播放老师");
			} else {
				holder.teacher_audio_anim.setVisibility(View.GONE);
				holder.teacher_audio_anim_image.setVisibility(View.VISIBLE);
				Logger.i(TAG, "停止播放老师");
			}
			// The tags carry the student's and the teacher's audio paths, which onClick hands to
			// the callback.
			holder.audio_play.setOnClickListener(this);
			// Set on every bind, so a recycled row hands onClick the path of the message it shows
			// now.
			holder.audio_play.setTag(piGaiDetail.getAnswer_messages().get(myPos)
					.getAnswer_conent());
			// A message without a teacher recording leaves the teacher area without a listener.
			if (DataProcess.isNull(piGaiDetail.getAnswer_messages().get(myPos).getMark_content())) {
				holder.teacher_audio_play.setOnClickListener(null);
				holder.teacher_audio_play.setClickable(false);
			} else {
				holder.teacher_audio_play.setOnClickListener(this);
				holder.teacher_audio_play.setTag(piGaiDetail.getAnswer_messages().get(myPos)
						.getMark_content());
			}
			// 设置学生语音信息
			holder.add_time.setText(TimeUtil.getTimeMdhm(piGaiDetail
					.getAnswer_messages().get(myPos).getAnswer_created_at()));
			// The length is shown in seconds followed by two quote marks, for example "12''".
			holder.audio_length.setText(piGaiDetail.getAnswer_messages()
					.get(myPos).getAnswer_audio_length() + "''");
			// The numeric length sizes the play area; a length that is not a number is logged and
			// skipped, so the rest of the row still binds.
			try {
				NotCorrectSpeakInfo.setAudioImageLength(
						Integer.parseInt(piGaiDetail.getAnswer_messages()
								.get(myPos).getAnswer_audio_length()),
						holder.audio_play,1);
			} catch (NumberFormatException e) {
				Logger.w(TAG,""+e);
			}
			// Every message row shows the record's own student name and avatar, not a name or
			// avatar taken from the message.
			holder.name.setText(piGaiDetail.getStudent_nickname());
			ImageLoader
					.getInstance().displayImage(piGaiDetail.getStudent_avatar(), holder.header_image,ImageLoaderUtil.getOptions());
			// Only the last message row shows the bottom spacer; with 3 messages, myPos 2 gets it.
			if (myPos == piGaiDetail.getAnswer_messages().size() - 1) {
				holder.my_bottom.setVisibility(View.VISIBLE);
			} else {
				holder.my_bottom.setVisibility(View.GONE);
			}
			convertView = othersItemView;
			break;

		default:
			break;
		}

		return convertView;
	}
	
	/**
	 * Records the playing path and rebinds all rows, so the row that matches starts its animation
	 * and rows matching the previous path go back to the static icon.
	 */
	public void setItem(String audioPath) {
		this.audioPath = audioPath;
		notifyDataSetChanged();
	}
	// item的viewholder
	class ViewHolder {
		RoundImageView header_image, header_image_teacher_info,
				teacher_header_image;
		ImageView iv_score,audio_anim,audio_anim_image,teacher_audio_anim,teacher_audio_anim_image;
		TextView name, tv_score, tv_right, tv_left, add_time, audio_length,
				teacher_name, teacher_add_time, teacher_audio_length,
				tv_name_teacher, tv_teacher_time;
		LinearLayout student_answer, audio_play, teacher_answer,teacher_audio_play;
		RelativeLayout rl_teacher, rl_status,rl_content;
		View my_bottom;
	}

	/**
	 * Both play areas take their path from the view tag set in getView and pass it to cbi, which
	 * must be non-null when a play area is tapped.
	 */
	@Override
	public void onClick(View v) {// 点击播放
		String mpos;
		switch (v.getId()) {
		// 播放学生的音频
		case R.id.audio_play:
			mpos = (String) v.getTag();
			Logger.i(TAG, "播放音频==" + mpos);
			cbi.callBack(mpos);
			break;
		// 播放老师的音频
		case R.id.teacher_audio_play:
			mpos = (String) v.getTag();
			Logger.i(TAG, "播放音频==" + mpos);
			cbi.callBack(mpos);
			break;

		default:
			break;
		}
	}

	/**
	 * 第一个item的viewholder
	 */
	class FirstViewHolder {
		RelativeLayout ll_title;
		RelativeLayout rl_question;
		TextView tv_content, tv_question, tv_again;
	}

	/**
	 * Position 0 is always the header; every other position is a message row.
	 */
	public int getItemViewType(int position) {
		if (position == 0) {
			return FIRST_TYPE;
		} else {
			return OTHERS_TYPE;
		}
	}

	public int getViewTypeCount() {
		// Two types give the ListView a separate recycle pool for each layout, so the convertView
		// passed to each branch of getView comes from that branch's own layout and its tag casts
		// match.
		return 2;// item类型总共有2种
	}
	/**
	 * 停止刷新
	 * 
	 * @param xm_pg_lv
	 */
	public void stopLoad(PullListView xm_pg_lv) {
		// Ends both the pull-to-refresh and the load-more states, then stamps the refresh time.
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}
	/**
	 * 获得当前的时间 yyyy-MM-dd HH:mm:ss
	 */
	private String getCurrentDate() {
		// A new formatter is made on each call and uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}

	/**
	 * Read when a row is tapped, so it affects the next tap without a redraw.
	 */
	public void setZhkyLx(boolean zhkylx) {
		this.zhkylx=zhkylx;
	}
}
