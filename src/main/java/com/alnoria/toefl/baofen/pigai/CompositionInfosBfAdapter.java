/*
 * Backs a list whose row 0 is a header and whose remaining rows each show one answer from
 * questionsListBean's detail list. In integrated-writing mode the header shows a title built from
 * pigaiData's sequence number; otherwise it shows the question content. Rows are bound through two
 * view-holder types chosen by getItemViewType. Each answer row keeps its detail index as a tag on
 * its content area, so the shared onClick can open the right screen. Call setData before rows are
 * drawn and setActivity before any row is tapped, because clickToDetail starts activities from
 * that Activity; isZhxz, number and userPlanId decide which extras and types those launches carry.
 */
package com.alnoria.toefl.baofen.pigai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.PiGaiCompletedActivity;
import com.alnoria.toefl.view.activities.correct.SelectTeacherActivity;
import com.alnoria.toefl.view.activities.correct.TeacherInfoActivity;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CompositionInfosBfAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private PiGaiData pigaiData;
    /**
     * Source of every row; it stays null until setData is called, and getCount is 0 until then.
     */
    private QuestionsListBean questionsListBean;
    /**
     * Holder of the answer row bound most recently; each getView call reassigns it, so it is not
     * tied to any one row.
     */
    private ViewHolder holder;
    private static final String TAG = "CompositionInfosAdapter";
    private final int FIRST_TYPE = 0; // item的类型
    private final int OTHERS_TYPE = 1;
    private Activity activity;
    private Bundle bundle;
    protected Intent intent;
    /**
     * Holder of the header row bound most recently, reassigned on each header bind like holder.
     */
    FirstViewHolder firstHolder=null;
    /**
     * Switches the header to title mode and sends clicks to the branch that adds the ZHXZ extra
     * and uses type 9 instead of 7.
     */
    private boolean isZhxz=false;//综合写作跳转的标识符
    /**
     * Sent as the NUMBER extra to both Composition and PiGaiCompletedActivity.
     */
    private String number="1";
    private int userPlanId=0;

    public CompositionInfosBfAdapter(Context context, PiGaiData pigaiData) {
        this.pigaiData = pigaiData;
        this.context = context;
    }

    /**
     * Replaces the whole data set rather than merging with earlier data, then asks the list to
     * redraw.
     */
    public void setData(QuestionsListBean getQuestions) {
        this.questionsListBean = getQuestions;
        notifyDataSetChanged();
    }
    public void setActivity(Activity activity){
        this.activity=activity;
    }
    public void setIsZhxz(boolean isZhxz){
        this.isZhxz=isZhxz;
    }
    public void setUserPlanId(int userPlanId){
        this.userPlanId = userPlanId;
    }
    /**
     * Besides storing number, this builds the header title from pigaiData's sequence number, so
     * the title follows pigaiData and not the argument; a sequence number of 2 gives the prefix
     * followed by 2.
     */
    public void setNumber(String number){
        this.number = number;
        mZhxzTitle = "综合写作" + pigaiData.getSequence_number();
    }
    @Override
    public int getCount() {
        // One extra row is kept for the header, so three details give a count of 4; with no data
        // the count is 0 and not even the header is drawn.
        if (questionsListBean != null && questionsListBean.getResult() != null && questionsListBean.getResult().getDetailList() != null) {
            return questionsListBean.getResult().getDetailList().size()+1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no backing item; position n maps to detail n-1.
        if (position == 0) {
            return null;
        }
        return  questionsListBean.getResult().getDetailList().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View myView = convertView;
        // The type decides which layout and holder are used; with two view types declared, the
        // list only hands back a convertView of the same type.
        int itemViewType = getItemViewType(position);
        Logger.i(TAG, "itemViewType==" + itemViewType);
        switch (itemViewType) {
            case FIRST_TYPE:
                if (myView == null) {
                    Logger.i(TAG, "firstItemView==null");
                    myView = View.inflate(context, R.layout.list_item_speakinfos_title, null);
                    firstHolder = new FirstViewHolder();

                    firstHolder.tv_again = (TextView) myView.findViewById(R.id.tv_again);
                    firstHolder.tv_content = (TextView) myView.findViewById(R.id.tv_content);
                    firstHolder.tv_question = (TextView) myView.findViewById(R.id.tv_question);
                    firstHolder.rl_question = (RelativeLayout) myView.findViewById(R.id.rl_content);
                    firstHolder.ll_title = (RelativeLayout) myView.findViewById(R.id.ll_title);
                    myView.setTag(firstHolder);
                } else {
                    firstHolder = (FirstViewHolder) myView.getTag();
                }
                // The shared title layout also holds a retry label and a title bar; both are
                // hidden on every bind.
                firstHolder.tv_again.setVisibility(View.GONE);
                firstHolder.ll_title.setVisibility(View.GONE);
                // In integrated-writing mode the question label is hidden, and mZhxzTitle is shown
                // at 18dp on the pg_bg background instead of the question content.
                if (isZhxz) {
                    firstHolder.tv_question.setVisibility(View.GONE);
                    firstHolder.tv_content.setTextColor(context.getResources().getColor(R.color.square_default_text_color));
                    firstHolder.rl_question.setBackgroundColor(context.getResources().getColor(R.color.pg_bg));
                    firstHolder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18.0f);
                    firstHolder.tv_content.setText(mZhxzTitle);
                }else {
                    firstHolder.tv_content.setText(questionsListBean.getResult().getContent());
                }

                break;
            case OTHERS_TYPE:
                //判断复用
                if (myView == null) {
                    Logger.i(TAG, "othersItemView==null");
                    myView = View.inflate(context, R.layout.list_item_composition_infos,null);
                    holder = new ViewHolder();
                    holder.my_bottom = myView.findViewById(R.id.my_bottom);
                    holder.iv_image = (ImageView) myView.findViewById(R.id.iv_image);
                    holder.tv_content = (TextView) myView.findViewById(R.id.tv_content);
                    holder.tv_time = (TextView) myView.findViewById(R.id.tv_time);
                    holder.tv_name_teacher = (TextView) myView.findViewById(R.id.tv_name_teacher);
                    holder.tv_teacher_time = (TextView) myView.findViewById(R.id.tv_teacher_time);
                    holder.tv_time_left = (TextView) myView.findViewById(R.id.tv_time_left);
                    holder.ll_title = (RelativeLayout) myView.findViewById(R.id.ll_title);
                    holder.rl_teacher = (RelativeLayout) myView.findViewById(R.id.rl_teacher);
                    holder.ll_content = (LinearLayout) myView.findViewById(R.id.ll_content);
                    holder.header_image_teacher_info = (RoundImageView) myView.findViewById(R.id.header_image_teacher_info);
                    myView.setTag(holder);
                } else {
                    holder = (ViewHolder) myView.getTag();
                }
                // Shifts past the header: list position 3 becomes detail index 2.
                final int finalPosition = position-1;
                // The adapter handles the click itself, and the tag set next carries the detail
                // index that clickToDetail reads back as an int.
                holder.ll_content.setOnClickListener(this);
                holder.ll_content.setTag(finalPosition);
                // Only the first answer row shows the section title bar.
                if (finalPosition == 0) {
                    holder.ll_title.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_title.setVisibility(View.GONE);
                }
                // Both time labels are set to 11dp and made visible on every bind.
                holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
                holder.tv_time_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
                holder.tv_time_left.setVisibility(View.VISIBLE);
                // Every row shows its last update time, formatted by TimeUtil.getTimeBf.
                holder.tv_time_left.setText(TimeUtil.getTimeBf(questionsListBean.getResult().getDetailList().get(finalPosition).getUpdateTime()));
                // Status decides the score badge, the teacher panel and the label; a status not
                // listed here, such as 2 or 5, leaves these views as the recycled view had them.
                switch (questionsListBean.getResult().getDetailList().get(finalPosition).getStatus()) {
                    // Status -1 hides the panel and badge and clears only the label text; the
                    // label colour is not set.
                    case -1:
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.iv_image.setVisibility(View.GONE);
                        holder.tv_time.setText("");
                        break;
                    case 0:
                        //等待抢单
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.iv_image.setVisibility(View.GONE);
                        holder.tv_time.setText("等待老师抢作业");
                        holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_red));
                        break;
                    case 1:
                        //已批改
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.iv_image.setVisibility(View.VISIBLE);
                        // The score is turned into a string and mapped to a drawable by
                        // DrawableUtils.getImageId.
                        holder.iv_image.setImageResource(DrawableUtils.getImageId(questionsListBean.getResult().getDetailList().get(finalPosition).getScore()+""));
                        holder.tv_time.setText("");
                        holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_green));
                        break;
                    case 3:
                        //已有多个老师抢单
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.iv_image.setVisibility(View.GONE);
                        // The grab count is placed inside the label; a count of 3 reads as three
                        // teachers having grabbed the assignment.
                        holder.tv_time.setText("已有" + questionsListBean.getResult().getDetailList().get(finalPosition).getGrabCount() + "位老师抢作业");
                        holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_red));
                        break;
                    case 4:
                        //保存未提交
                        holder.rl_teacher.setVisibility(View.GONE);
                        holder.iv_image.setVisibility(View.GONE);
                        holder.tv_time.setText("已保存");

                        holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_green));

                        break;
                    case 6:
                        //已有老师抢到作业
                        holder.rl_teacher.setVisibility(View.GONE);
                        // The avatar is loaded through Universal Image Loader with the shared
                        // options, and the confirmation sentence repeats the formatted update time
                        // and the teacher's name.
                        ImageLoader.getInstance().displayImage(questionsListBean.getResult().getDetailList().get(finalPosition).getTeacherAvatar(),holder.header_image_teacher_info, ImageLoaderUtil.getOptions());
                        holder.tv_name_teacher.setText(questionsListBean.getResult().getDetailList().get(finalPosition).getTeacherName());
                        holder.tv_teacher_time.setText("您于" + TimeUtil.getTimeBf(questionsListBean.getResult().getDetailList().get(finalPosition).getUpdateTime()) + "确认了" + questionsListBean.getResult().getDetailList().get(finalPosition).getTeacherName() + "老师，请耐心等待批改。");
                        // A new listener is set on every bind so that the captured finalPosition
                        // matches the row now on screen; tapping the avatar opens
                        // TeacherInfoActivity with teacher_id.
                        holder.header_image_teacher_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent=new Intent(context, TeacherInfoActivity.class);
                                intent.putExtra("teacher_id",questionsListBean.getResult().getDetailList().get(finalPosition).getTeacherId());
                                context.startActivity(intent);

                            }
                        });
                        // Only status 6 shows the teacher panel; every other listed status hides
                        // it.
                        holder.rl_teacher.setVisibility(View.VISIBLE);
                        holder.iv_image.setVisibility(View.GONE);
                        holder.tv_time.setText("待批改");
                        holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_red));
                        break;
                }
                // The answer is concatenated with an empty string, so a null answer shows as the
                // text null instead of failing.
                holder.tv_content.setText(questionsListBean.getResult().getDetailList().get(finalPosition).getAnswer() + "");
                // The bottom spacer shows only under the last answer row.
                if (finalPosition == questionsListBean.getResult().getDetailList().size()-1) {
                    holder.my_bottom.setVisibility(View.VISIBLE);
                } else {
                    holder.my_bottom.setVisibility(View.GONE);
                }
                break;
        }

        return myView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return FIRST_TYPE;
        } else {
            return OTHERS_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Ends both the pull-to-refresh and the load-more states on the given list, then stamps its
     * refresh time with the current local time.
     */
    public void stopLoad(PullListView xm_pg_lv) {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }

    private String getCurrentDate() {
        // Year-month-day followed by 24-hour time to the second, in the default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Cached views of the header row, stored as the header view's tag.
     */
    class FirstViewHolder {
        TextView tv_content;
        TextView tv_again;
        TextView  tv_question;
        RelativeLayout ll_title;
        RelativeLayout rl_question;
    }

    /**
     * Cached views of an answer row, stored as the row view's tag.
     */
    class ViewHolder {
        View my_bottom;
        ImageView iv_image;
        TextView tv_teacher_time;
        TextView tv_time_left;
        TextView tv_content;
        TextView tv_time,tv_name_teacher;
        RelativeLayout ll_title;
        RelativeLayout rl_teacher;
        RoundImageView header_image_teacher_info;
        LinearLayout ll_content;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on ll_content are handled; any other view registered with this listener is
        // ignored.
        switch (v.getId()){
            case R.id.ll_content:
                clickToDetail(v);
                break;
        }
    }
    private void clickToDetail(View v){
        // The tag is the detail index set in getView, not the list position, so it indexes the
        // detail list directly.
        final int pos= (int) v.getTag();

        //综合写作的跳转
        if (isZhxz) {
            // In integrated-writing mode, statuses 0, 4 and 6 reopen the answer in Composition, 1
            // opens the corrected result, and 3 opens teacher selection; any other status does
            // nothing.
            switch (questionsListBean.getResult().getDetailList().get(pos).getStatus()) {
                case 0:
                case 4:
                case 6:
                    //等待抢单、保存未提交、待批改--跳答题
                    intent = new Intent(activity, Composition.class);
                    bundle = new Bundle();
                    intent.putExtra("userPlanId", userPlanId);
                    intent.putExtra("NUMBER", ""+number);
                    intent.putExtra("isbf",true).putExtra("ZHXZ","ZHXZ");
                    // pigaiData is shared by the adapter: its answer id and time are overwritten
                    // with this row's values before it is serialized, so it keeps the values of
                    // the row clicked last.
                    pigaiData.setAnswer_id(questionsListBean.getResult().getDetailList().get(pos).getAnswerId() + "");
                    pigaiData.setTime(questionsListBean.getResult().getDetailList().get(pos).getUpdateTime() + "");
                    bundle.putSerializable("PIGAIDATA_HAS_DONE", pigaiData);
                    // The whole question list is sent along as well, under the questionsListBean
                    // key.
                    bundle.putSerializable("questionsListBean", questionsListBean);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                // Opens PiGaiCompletedActivity with the answer id, AGAIN, pigaiData, NUMBER and
                // type 9; the general branch sends type 7 and leaves out ZHXZ.
                case 1:
                    //已批改--跳批改
                    activity.startActivity(new Intent(activity, PiGaiCompletedActivity.class).putExtra("ANSWER_ID", questionsListBean.getResult().getDetailList().get(pos).getAnswerId() + "").putExtra("ZHXZ","ZHXZ").putExtra("AGAIN", "AGAIN").putExtra("PIGAIDATA", pigaiData).putExtra("NUMBER", number).putExtra("myAllType", 9));

                    break;
                case 3:
                    //已有多个老师抢单
                    intent = new Intent(activity, SelectTeacherActivity.class);
                    // answerType 9 marks integrated writing; the general branch sends 7 for the
                    // same screen.
                    intent.putExtra("answerType", 9);
                    intent.putExtra("answerId", questionsListBean.getResult().getDetailList().get(pos).getAnswerId());
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }

        } else {
            //一般做题的跳转
            switch (questionsListBean.getResult().getDetailList().get(pos).getStatus()) {
                case 0:
                case 4:
                case 6:
                    //等待抢单、保存未提交、待批改--跳答题
                    String typePg = "2";
                    // typePg starts at 2 and becomes 4 only for status 6, so statuses 0 and 4 both
                    // send 2.
                    switch (questionsListBean.getResult()
                            .getDetailList()
                            .get(pos)
                            .getStatus()) {
                        case 0:
                            typePg = "2";
                            break;
                        case 6:
                            typePg = "4";
                            break;
                    }
                    intent = new Intent(activity, Composition.class);
                    bundle = new Bundle();
                    intent.putExtra("userPlanId", userPlanId);
                    intent.putExtra("NUMBER", ""+number);
                    // Unlike the integrated-writing branch, no ZHXZ extra is added here; typePg is
                    // sent instead.
                    intent.putExtra("isbf", true);
                    intent.putExtra("typePg", typePg);
                    pigaiData.setAnswer_id(questionsListBean.getResult().getDetailList().get(pos).getAnswerId() + "");
                    pigaiData.setTime(questionsListBean.getResult().getDetailList().get(pos).getUpdateTime() + "");
                    bundle.putSerializable("PIGAIDATA_HAS_DONE", pigaiData);
                    bundle.putSerializable("questionsListBean", questionsListBean);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                case 1:
                    //已批改--跳批改
                    activity.startActivity(new Intent(activity, PiGaiCompletedActivity.class).putExtra("ANSWER_ID", questionsListBean.getResult().getDetailList().get(pos).getAnswerId() + "").putExtra("AGAIN", "AGAIN").putExtra("PIGAIDATA", pigaiData).putExtra("NUMBER", number).putExtra("myAllType", 7));

                    break;
                case 3:
                    //已有多个老师抢单
                    intent = new Intent(activity, SelectTeacherActivity.class);
                    intent.putExtra("answerType", 7);
                    intent.putExtra("answerId", questionsListBean.getResult().getDetailList().get(pos).getAnswerId());
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Header title for integrated-writing mode; only setNumber assigns it.
     */
    String mZhxzTitle;
}
