/*
 * Feeds a list with one header row holding the speaking question text, followed by one row per
 * answer in a QuestionsListBean, each showing its correction status, time, audio length and play
 * state. Data comes in through setData(QuestionsListBean), and the path of the audio now playing
 * comes in through setItem; both redraw the list. Tapping a row opens a screen chosen by that
 * answer's status code. Tapping its audio area passes the answer string to the
 * CallBackInterfaceZdy given at construction. setActivity must be called before rows are tapped,
 * because the tap handler builds its intents from that activity.
 */
package com.alnoria.toefl.baofen.pigai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.PiGaiDetail;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.correct.NotCorrectSpeakInfo;
import com.alnoria.toefl.view.activities.correct.PiGaiCompletedActivity;
import com.alnoria.toefl.view.activities.correct.SelectTeacherActivity;
import com.alnoria.toefl.view.activities.correct.TeacherInfoActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Also acts as the click listener for the audio areas of every row, so one instance handles all
 * play taps and tells rows apart only by view id and tag.
 */
public class SpeakInfosBfAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "SpeakInfosAdapter";
    /**
     * Source of every row; while it, its result or the detail list is null, getCount reports zero
     * rows, so getView is not called.
     */
    private QuestionsListBean questionsListBean;
    /**
     * The two view type values must stay within 0 and getViewTypeCount() - 1, as BaseAdapter
     * requires, so the list can recycle header and answer rows separately.
     */
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;
    /**
     * Shared holder, reassigned on every answer-row bind; the click listeners read row data
     * through captured indexes, not through this field.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * Passed on to each opened screen as the answer type; the value 6 also makes the header show
     * the result content instead of the question title.
     */
    private int title_type;
    private int myid;
    private Activity activity;
    /**
     * Forwarded as the "moduleType" extra when a tap opens CorrectedSpeakInfosBfActivity.
     */
    private int moduleType;
    private String sequenceNumber;
    /**
     * Reused by every tap handler; each tap builds a fresh Intent and stores it here before
     * starting it.
     */
    protected Intent intent;
    private SpeakingQuestions questions;
    /**
     * Receives the answer string of a tapped audio area; the caller is expected to start playback
     * and then report the playing path back through setItem.
     */
    private CallBackInterfaceZdy cbi;

    /**
     * Holder of the header row, refreshed each time position 0 is bound.
     */
    FirstViewHolder firstHolder = null;


    /**
     * Only asks the list to redraw; the bound rows still come from questionsListBean.
     */
    public void setData(PiGaiDetail piGaiDetail) {
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole data set. getCount then becomes the detail list size plus one for the
     * header, e.g. 3 answers give 4 rows.
     */
    public void setData(QuestionsListBean questionsListBean) {
        this.questionsListBean = questionsListBean;
        notifyDataSetChanged();
    }

    /**
     * Stores the question, title type and callback used while binding and handling taps; the data
     * itself arrives later through setData.
     */
    public SpeakInfosBfAdapter(Context context, SpeakingQuestions questions, int title_type, int myid, CallBackInterfaceZdy cbi) {
        this.title_type = title_type;
        this.myid = myid;
        this.questions = questions;
        this.context = context;
        this.cbi = cbi;
    }

    public void setMtype(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * 作业列表是否是一个单独的列表，true表示是，false不是
     */
    private boolean isAlone = false;

    /**
     * When true, tapping a row does nothing for every status, because each navigation branch is
     * gated by !isAlone.
     */
    public void setIsAlone(boolean isAlone) {
        this.isAlone = isAlone;
    }

    /**
     * Needed before any row tap, since each Intent is built with this activity as its source.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The extra 1 is the header row at position 0, so list index i shows at position i + 1.
        if (questionsListBean != null && questionsListBean.getResult() != null && questionsListBean.getResult().getDetailList() != null) {
            return questionsListBean.getResult().getDetailList().size() + 1;
        }
        return 0;
    }

    /**
     * Position 0 is the header and has no detail entry; any other position p maps to detail index
     * p - 1.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return null;
        }
        return questionsListBean.getResult().getDetailList().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds either the header or an answer row, reusing convertView when the list hands one back;
     * the view type is the same as when that view was created, so the tag cast matches.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // Both names start as the recycled view; only the one for the current type is inflated or
        // used.
        View firstItemView = convertView;
        View othersItemView = convertView;
        Logger.i(TAG, "itemViewType==" + itemViewType);
        switch (itemViewType) {
            case FIRST_TYPE:
                // Inflates the header layout once and caches its child views in a tag, so later
                // binds skip findViewById.
                if (firstItemView == null) {
                    Logger.i(TAG, "firstItemView==null");
                    firstItemView = View.inflate(context, R.layout.list_item_speakinfos_title, null);

                    firstHolder = new FirstViewHolder();

                    firstHolder.tv_again = (TextView) firstItemView
                            .findViewById(R.id.tv_again);
                    firstHolder.tv_content = (TextView) firstItemView
                            .findViewById(R.id.tv_content);
                    firstHolder.ll_title = (RelativeLayout) firstItemView.findViewById(R.id.ll_title);
                    firstHolder.tv_question = (TextView) firstItemView.findViewById(R.id.tv_question);
                    firstHolder.rl_question = (RelativeLayout) firstItemView
                            .findViewById(R.id.rl_content);

                    firstItemView.setTag(firstHolder);
                } else {
                    firstHolder = (FirstViewHolder) firstItemView.getTag();
                }
                firstHolder.ll_title.setVisibility(View.VISIBLE);
                // Type 6 always shows the result content. Other types prefer a non-empty question
                // title, shown with a different text color, background and an 18dp size, and fall
                // back to the content.
                if (title_type == 6) {
                    firstHolder.tv_content.setText("" + questionsListBean.getResult().getContent());

                } else {
                    if (!TextUtils.isEmpty(questionsListBean.getResult().getQuestionTitle())) {
                        firstHolder.tv_question.setVisibility(View.GONE);
                        firstHolder.tv_content.setTextColor(context.getResources().getColor(R.color.square_default_text_color));
                        firstHolder.rl_question.setBackgroundColor(context.getResources().getColor(R.color.pg_bg));
                        firstHolder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        firstHolder.tv_content.setText("" + questionsListBean.getResult().getQuestionTitle());
                    } else {
                        firstHolder.tv_content.setText("" + questionsListBean.getResult().getContent());
                    }
                }

                convertView = firstItemView;
                break;
            case OTHERS_TYPE:
                // Inflates the answer layout once and caches all child views in a ViewHolder tag.
                if (othersItemView == null) {
                    Logger.i(TAG, "othersItemView==null");
                    othersItemView = View.inflate(context, R.layout.list_item_speakinfos, null);

                    holder = new ViewHolder();
                    holder.my_bottom = othersItemView.findViewById(R.id.my_bottom);
                    holder.audio_anim = (ImageView) othersItemView.findViewById(R.id.audio_anim);
                    holder.audio_anim_image = (ImageView) othersItemView.findViewById(R.id.audio_anim_image);
                    holder.header_image = (RoundImageView) othersItemView
                            .findViewById(R.id.header_image);

                    holder.iv_score = (ImageView) othersItemView.findViewById(R.id.iv_score);

                    holder.teacher_audio_anim = (ImageView) othersItemView.findViewById(R.id.teacher_audio_anim);
                    holder.teacher_audio_anim_image = (ImageView) othersItemView.findViewById(R.id.teacher_audio_anim_image);
                    holder.teacher_header_image = (RoundImageView) othersItemView
                            .findViewById(R.id.teacher_header_image);

                    holder.header_image_teacher_info = (RoundImageView) othersItemView
                            .findViewById(R.id.header_image_teacher_info);

                    holder.tv_score = (TextView) othersItemView.findViewById(R.id.tv_score);
                    holder.tv_name_teacher = (TextView) othersItemView.findViewById(R.id.tv_name_teacher);
                    holder.tv_teacher_time = (TextView) othersItemView.findViewById(R.id.tv_teacher_time);
                    holder.tv_left = (TextView) othersItemView.findViewById(R.id.tv_left);
                    holder.tv_right = (TextView) othersItemView.findViewById(R.id.tv_right);
                    holder.name = (TextView) othersItemView.findViewById(R.id.name);
                    holder.add_time = (TextView) othersItemView.findViewById(R.id.add_time);
                    holder.audio_length = (TextView) othersItemView.findViewById(R.id.audio_length);
                    holder.teacher_name = (TextView) othersItemView.findViewById(R.id.teacher_name);
                    holder.teacher_add_time = (TextView) othersItemView.findViewById(R.id.teacher_add_time);
                    holder.teacher_audio_length = (TextView) othersItemView.findViewById(R.id.teacher_audio_length);

                    holder.student_answer = (LinearLayout) othersItemView
                            .findViewById(R.id.student_answer);
                    holder.audio_play = (LinearLayout) othersItemView
                            .findViewById(R.id.audio_play);

                    holder.teacher_answer = (LinearLayout) othersItemView
                            .findViewById(R.id.teacher_answer);
                    holder.teacher_audio_play = (LinearLayout) othersItemView
                            .findViewById(R.id.teacher_audio_play);

                    holder.rl_teacher = (RelativeLayout) othersItemView.findViewById(R.id.rl_teacher);
                    holder.rl_status = (RelativeLayout) othersItemView.findViewById(R.id.rl_status);
                    holder.rl_content = (RelativeLayout) othersItemView.findViewById(R.id.rl_content);

                    othersItemView.setTag(holder);
                } else {
                    holder = (ViewHolder) othersItemView.getTag();
                }
                // Captured as final so the listener below reads the entry of the row as bound now;
                // the listener is replaced on every bind, so a recycled view never keeps an old
                // index.
                final int myPos = position - 1;
                holder.rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 1 opens PiGaiCompletedActivity with the answer id as a string;
                        // status 3 opens SelectTeacherActivity with the id as its own type.
                        if (questionsListBean.getResult().getDetailList().get(myPos).getStatus() == 1) {
                            if (!isAlone) {
                                intent = new Intent(activity, PiGaiCompletedActivity.class);
                                intent.putExtra("myAllType", title_type);
                                intent.putExtra("ANSWER_ID", "" + questionsListBean.getResult().getDetailList().get(myPos).getAnswerId());
                                activity.startActivity(intent);
                            }
                        } else if (questionsListBean.getResult().getDetailList().get(myPos).getStatus() == 3) {
                            if (!isAlone) {
                                intent = new Intent(activity, SelectTeacherActivity.class);

                                intent.putExtra("answerType", title_type);
                                intent.putExtra("answerId", questionsListBean.getResult().getDetailList().get(myPos).getAnswerId());

                                context.startActivity(intent);
                            }
                        } else if (questionsListBean.getResult().getDetailList().get(myPos).getStatus() != 0 && questionsListBean.getResult().getDetailList().get(myPos).getStatus() != 6) {
                            // Saved answers open the corrected screen with the question and the
                            // whole list bean in a Bundle, both put as Serializable extras.
                            if (questionsListBean.getResult().getDetailList().get(myPos).getStatus() == 4) {

                                if (!isAlone) {
                                    intent = new Intent(activity, CorrectedSpeakInfosBfActivity.class);
                                    intent.putExtra("isAlone", true);
                                    intent.putExtra("moduleType", moduleType);
                                    intent.putExtra("answerId", questionsListBean.getResult().getDetailList().get(myPos).getAnswerId());
                                    intent.putExtra("TITLE_TYPE", title_type);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("parseSpeakingQuestions", questions);
                                    bundle.putSerializable("questionsListBean", questionsListBean);
                                    intent.putExtras(bundle);

                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            // Statuses 0 and 6 open the same corrected screen, with the answer id
                            // but no serialized question or list.
                            if (!isAlone) {
                                intent = new Intent(activity, CorrectedSpeakInfosBfActivity.class);
                                intent.putExtra("TITLE_TYPE", title_type);
                                intent.putExtra("isAlone", true);
                                intent.putExtra("moduleType", moduleType);
                                intent.putExtra("answerId", questionsListBean.getResult().getDetailList().get(myPos).getAnswerId());

                                context.startActivity(intent);
                            }
                        }
                    }
                });

                Logger.i(TAG, "title_type==" + title_type);
                // Every answer row shows the status bar and hides the score text and the
                // right-hand time, whatever its status.
                holder.rl_status.setVisibility(View.VISIBLE);
                holder.tv_score.setVisibility(View.GONE);

                holder.add_time.setVisibility(View.GONE);

                // The left label shows the entry's update time, formatted by TimeUtil.getTimeBf.
                holder.tv_left.setText(TimeUtil.getTimeBf(questionsListBean.getResult().getDetailList().get(position - 1).getUpdateTime()));
                // Each status sets score icon, teacher panel and right-hand label together, so a
                // recycled row carries no state from its last status. Codes not listed fall to
                // default and keep whatever the recycled view had.
                switch (questionsListBean.getResult().getDetailList().get(position - 1).getStatus()) {
                    // Not yet taken by a teacher: a red waiting message and no teacher panel.
                    case 0:
                        holder.iv_score.setVisibility(View.GONE);
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.tv_right.setText("等待老师抢作业");
                        holder.tv_right.setTextColor(context.getResources().getColor(R.color.tv_red));
                        break;
                    // Corrected: the score icon comes from DrawableUtils.getImageId, given the
                    // score as a string, and the label is cleared in green.
                    case 1:
                        holder.iv_score.setVisibility(View.VISIBLE);
                        holder.iv_score.setImageResource(DrawableUtils.getImageId("" + questionsListBean.getResult().getDetailList().get(position - 1).getScore()));
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.tv_right.setText("");
                        holder.tv_right.setTextColor(context.getResources().getColor(R.color.tv_green));
                        break;
                    // A teacher was confirmed: shows that teacher's avatar, name and a sentence
                    // with the confirmation time and teacher name, plus a red pending label.
                    case 6:
                        holder.iv_score.setVisibility(View.GONE);

                        ImageLoader.getInstance().displayImage(questionsListBean.getResult().getDetailList().get(position - 1).getTeacherAvatar(), holder.header_image_teacher_info, ImageLoaderUtil.getOptions());

                        holder.tv_name_teacher.setText(questionsListBean.getResult().getDetailList().get(position - 1).getTeacherName());
                        holder.tv_teacher_time.setText("您于" + TimeUtil.getTimeBf(questionsListBean.getResult().getDetailList().get(position - 1).getUpdateTime()) + "确认了" + questionsListBean.getResult().getDetailList().get(position - 1).getTeacherName() + "老师，请耐心等待批改。");
                        holder.rl_teacher.setVisibility(View.VISIBLE);
                        holder.tv_right.setText("待批改");
                        holder.tv_right.setTextColor(context.getResources().getColor(R.color.tv_red));

                        // Final copy of the index so the avatar tap opens TeacherInfoActivity for
                        // this row's teacher id.
                        final int finalPosition = position - 1;
                        holder.header_image_teacher_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, TeacherInfoActivity.class);
                                intent.putExtra("teacher_id", questionsListBean.getResult().getDetailList().get(finalPosition).getTeacherId());
                                context.startActivity(intent);
                            }
                        });
                        break;
                    // Grabbed by teachers but none confirmed: the red label includes the entry's
                    // grab count.
                    case 3:
                        holder.iv_score.setVisibility(View.GONE);
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.tv_right.setText("已有" + questionsListBean.getResult().getDetailList().get(position - 1).getGrabCount() + "位老师抢作业");
                        holder.tv_right.setTextColor(context.getResources().getColor(R.color.tv_red));
                        break;
                    // No label text; the text color is left as it was.
                    case -1:
                        holder.iv_score.setVisibility(View.GONE);
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.tv_right.setText("");
                        break;
                    // Saved: green label and no teacher panel.
                    case 4:
                        holder.iv_score.setVisibility(View.GONE);
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.tv_right.setText("已保存");
                        holder.tv_right.setTextColor(context.getResources().getColor(R.color.tv_green));
                        break;
                    default:
                        break;
                }
                // A row counts as playing when its answer, passed through FileOperate.getMystr,
                // equals the stored audioPath passed the same way. Its animation then runs;
                // otherwise the static image shows.
                if (FileOperate.getMystr(audioPath).equals(FileOperate.getMystr(questionsListBean.getResult().getDetailList().get(position - 1).getAnswer()))) {
                    // The cast holds only if the audio_anim background in the layout is an
                    // AnimationDrawable.
                    AnimationDrawable animDrawable = (AnimationDrawable) holder.audio_anim.getBackground();
                    holder.audio_anim_image.setVisibility(View.GONE);
                    holder.audio_anim.setVisibility(View.VISIBLE);
                    animDrawable.start();
                    Logger.i(TAG, "播放学生");
                } else {
                    Logger.i(TAG, "audioPath==" + audioPath);
                    Logger.i(TAG, "piGaiDetailPath" + questionsListBean.getResult().getDetailList().get(position - 1).getAnswer());
                    Logger.i(TAG, "停止播放学生");
                    holder.audio_anim.setVisibility(View.GONE);
                    holder.audio_anim_image.setVisibility(View.VISIBLE);
                }

                // All rows share this adapter as listener; the tag carries the answer string so
                // onClick knows which audio to play.
                holder.audio_play.setOnClickListener(this);
                holder.audio_play.setTag(questionsListBean.getResult().getDetailList().get(position - 1).getAnswer());

                // Set even though add_time was hidden above, so the value is there if the view is
                // shown.
                holder.add_time.setText(TimeUtil.getTimeBf(questionsListBean.getResult().getDetailList().get(position - 1).getUpdateTime()));
                holder.audio_length.setText(questionsListBean.getResult().getDetailList().get(position - 1).getAnswerLength() + "''");
                // A length string that is not a number throws NumberFormatException here; it is
                // caught and logged, so the row still binds.
                try {
                    NotCorrectSpeakInfo.setAudioImageLength(questionsListBean.getResult().getDetailList().get(position - 1).getAnswerLength(), holder.audio_play, 1);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, "" + e);
                }
                //设置显示本人的名字和头像
                holder.name.setText(GloableParameters.userInfo.getName());
                String picUrl = ToolsPreferences.getPreferences("avatar", "");
                ImageLoader.getInstance().displayImage(picUrl, holder.header_image, ImageLoaderUtil.getOptions());

                // Shows the extra bottom space only under the last answer, e.g. with 3 answers,
                // position 3 gives index 2 = size - 1.
                if (position - 1 == questionsListBean.getResult().getDetailList().size() - 1) {
                    holder.my_bottom.setVisibility(View.VISIBLE);
                } else {
                    holder.my_bottom.setVisibility(View.GONE);
                }
                convertView = othersItemView;
                break;
        }
        // Returns the header or answer view chosen above; the list then shows it at this position.
        return convertView;

    }

    /**
     * Path of the audio now playing; each row compares its answer against it in getView.
     */
    private String audioPath = "";

    /**
     * Records the playing path and redraws all rows, so the matching row starts its animation and
     * the others show the static image.
     */
    public void setItem(String audioPath) {
        this.audioPath = audioPath;
        notifyDataSetChanged();
    }

    //播放音频
    @Override
    public void onClick(View v) {
        // Both cases read the answer string from the view tag and pass it to the callback
        // unchanged.
        String mpos;
        // Dispatches on view id; clicks from any other view with this listener are ignored.
        switch (v.getId()) {
            case R.id.audio_play:
                mpos = (String) v.getTag();
                Logger.i(TAG, "播放音频==" + mpos);

                cbi.callBack(mpos);
                break;
            case R.id.teacher_audio_play:
                mpos = (String) v.getTag();
                Logger.i(TAG, "播放音频==" + mpos);

                cbi.callBack(mpos);
                break;

        }
    }

    /**
     * Only position 0 is the header; every later position is an answer row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? FIRST_TYPE : OTHERS_TYPE;
    }

    /**
     * Must match the count of distinct values returned by getItemViewType, or the list could hand
     * a view of one type to the other branch.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches the child views of an answer row so repeated binds avoid lookups; it is stored as the
     * row's tag.
     */
    class ViewHolder {
        //最外层的布局，用来判断跳转够不够跳转到批改详情
        RelativeLayout rl_content;
        // 用来放学生作业父布局
        LinearLayout student_answer;
        //用来放老师作业父布局
        LinearLayout teacher_answer;
        //播放学生音频的布局
        LinearLayout audio_play;
        //播放老师音频的布局
        LinearLayout teacher_audio_play;

        //底部多余空间
        View my_bottom;

        /*---------------------------学生作业详情中的文本---------------------------*/
        //学生头像
        RoundImageView header_image;
        //学生名字
        TextView name;
        //右边的发布时间
        TextView add_time;
        //右边的播放录音大布局中的时长
        TextView audio_length;
        //学生的音频动画
        ImageView audio_anim;
        //学生的音频背景图片
        ImageView audio_anim_image;

        /*---------------------------老师作业详情中的文本---------------------------*/
        //老师的头像
        RoundImageView teacher_header_image;
        //老师的名字
        TextView teacher_name;
        //老师的发布作业时间
        TextView teacher_add_time;
        //老师作业详情中的音频时间
        TextView teacher_audio_length;
        //老师音频动画
        ImageView teacher_audio_anim;
        //老师的音频背景图片
        ImageView teacher_audio_anim_image;

        /**
         * Shown only for status 1, holding the image picked from the score.
         */
        ImageView iv_score;

        //头像
        RoundImageView header_image_teacher_info;
        //右上角状态的父布局
        RelativeLayout rl_status;
        //被抢的老师信息父布局
        RelativeLayout rl_teacher;

        /**
         * Hidden on every bind in getView.
         */
        TextView tv_score;
        TextView tv_teacher_time;
        TextView tv_name_teacher;
        TextView tv_left;
        TextView tv_right;
    }

    /**
     * Caches the child views of the header row; stored as that view's tag.
     */
    class FirstViewHolder {
        TextView tv_again;
        TextView tv_content;

        TextView tv_question;
        RelativeLayout ll_title;
        RelativeLayout rl_question;
    }

    /**
     * Ends both the pull-to-refresh and load-more states of the given list and stamps it with the
     * current time as the last refresh.
     */
    public void stopLoad(PullListView xm_pg_lv) {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }

    /**
     * 获取系统当前时间
     */
    private String getCurrentDate() {
        // A new formatter per call with the default locale and time zone; the pattern gives date
        // and time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(new Date());

        return currentDate;
    }
}
