/*
 * Backs a list whose row 0 is a header and whose later rows each show one answer message from a
 * PiGaiDetail, offset by one. getCount adds one for the header, and getView uses getItemViewType
 * to pick one of two layouts and fill a cached holder. For answer rows, the answer's type string
 * decides the status text, its colour and whether teacher info or a score image shows. Tapping a
 * row's content goes through onClick to clickToDetail, which picks a target activity from isZhxz,
 * isZhxzLx, the answer type and a PigaiDao lookup. setActivity must be called before any tap,
 * because the intents are built from and started on that activity.
 */
package com.alnoria.toefl.view.adapters;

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
import com.alnoria.toefl.database.PigaiDao;
import com.alnoria.toefl.entity.AnswerMessages;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PiGaiDetail;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.PiGaiCompletedActivity;
import com.alnoria.toefl.view.activities.correct.SelectTeacherActivity;
import com.alnoria.toefl.view.activities.correct.TeacherInfoActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 写作文
 *
 */

public class CompositionInfosAdapter extends BaseAdapter implements View.OnClickListener{
    private static final String TAG = "CompositionInfosAdapter";
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;
    private Context context;
    /**
     * Holder of the answer row most recently bound in getView; it is reassigned on every bind, so
     * outside getView it only refers to that last row.
     */
    private ViewHolder holder;
    /**
     * Header counterpart of holder; likewise reassigned on each header bind.
     */
    FirstViewHolder firstHolder = null;
    /**
     * Rebuilt in clickToDetail for each navigation that carries pigaiData as a Serializable extra.
     */
    private Bundle bundle;
    private PiGaiDetail piGaiDetail;
    /**
     * When true, the header shows mZhxzTitle with restyled text, and clickToDetail uses kind 5 for
     * the PigaiDao lookup and the extras (answerType 5, myAllType 5); otherwise it uses 4 and 3.
     */
    private boolean isZhxz = false;
    /**
     * In getView this replaces the status switch with the creation time alone; in clickToDetail it
     * is consulted only when isZhxz is also true.
     */
    private boolean isZhxzLx = false;
    /**
     * Forwarded as the NUMBER extra; stays "1" unless setNumber is called.
     */
    private String number = "1";

    private PiGaiData pigaiData;
    /**
     * Set only by setNumber; until then the header in isZhxz mode is given a null title.
     */
    String mZhxzTitle;
    /**
     * Shared by every launch path below and overwritten on each click.
     */
    protected Intent intent;
    /**
     * Every click path calls methods on this field, so it must be non-null before the first tap.
     */
    private Activity activity;
    /**
     * Forwarded unchanged as the ORIGIN extra to Composition.
     */
    private int origin;

    /**
     * Keeps the given objects as they are; pigaiData is later mutated in place by clickToDetail.
     */
    public CompositionInfosAdapter(Context context,PiGaiDetail piGaiDetail,PiGaiData piGaiData) {
        this.piGaiDetail = piGaiDetail;
        this.pigaiData = piGaiData;
        this.context = context;
    }

    /**
     * Replaces only the detail and asks the list to rebind; pigaiData and the flags are left as
     * they were.
     */
    public void setData(PiGaiDetail piGaiDetail) {
        this.piGaiDetail = piGaiDetail;
        notifyDataSetChanged();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setIsZhxz(boolean isZhxz) {
        this.isZhxz = isZhxz;
    }

    public void setIsLianxi(boolean isZhxzLx) {
        this.isZhxzLx = isZhxzLx;
    }

    /**
     * The title is built from pigaiData's sequence number, not from the number argument, so
     * pigaiData must already be non-null here.
     */
    public void setNumber(String number) {
        this.number = number;
        mZhxzTitle = "综合写作" + pigaiData.getSequence_number();
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    @Override
    public int getCount() {
        // One extra row for the header: 3 answers give 4 rows. A null detail or a null answer list
        // gives 0 rows, so the header is not shown either.
        return piGaiDetail != null && piGaiDetail.getAnswer_messages() != null?
                piGaiDetail.getAnswer_messages().size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return piGaiDetail.getAnswer_messages().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds either the header (position 0) or an answer row, reusing convertView when the list
     * supplies one of the same type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount reports 2, the list only recycles a view into a position of the
        // same type, so the tag casts below match the holder type.
        int itemViewType = getItemViewType(position);
        Logger.i(TAG, "itemViewType==" + itemViewType);
        switch (itemViewType) {
            case FIRST_TYPE:
                View firstItemView = convertView;
                if (firstItemView == null) {
                    Logger.i(TAG, "firstItemView==null");
                    // Inflated with no parent, as the layout file alone decides the row's
                    // structure.
                    firstItemView = View.inflate(context, R.layout.list_item_speakinfos_title, null);
                    firstHolder = new FirstViewHolder();
                    firstHolder.tv_again = (TextView) firstItemView.findViewById(R.id.tv_again);
                    firstHolder.tv_content = (TextView) firstItemView.findViewById(R.id.tv_content);
                    firstHolder.ll_title = (RelativeLayout) firstItemView.findViewById(R.id.ll_title);
                    firstHolder.tv_question = (TextView) firstItemView.findViewById(R.id.tv_question);
                    firstHolder.rl_question = (RelativeLayout) firstItemView.findViewById(R.id.rl_content);
                    // Attached once per inflated header view; the fields it reads (origin,
                    // pigaiData, piGaiDetail) are read at click time, so later setter calls still
                    // apply.
                    firstHolder.tv_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent = new Intent(activity, Composition.class);
                            intent.putExtra("ORIGIN", origin);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PIGAIDATA", pigaiData);
                            intent.putExtras(bundle);
                            intent.putExtra("NUMBER", piGaiDetail.getSequence_number());
                            activity.startActivity(intent);
                            if(activity != null){
                                activity.finish();
                            }
                        }
                    });
                    firstItemView.setTag(firstHolder);
                } else {
                    firstHolder = (FirstViewHolder) firstItemView.getTag();
                }
                // Both are hidden on every bind regardless of mode.
                firstHolder.tv_again.setVisibility(View.GONE);
                firstHolder.ll_title.setVisibility(View.GONE);
                // The header restyles its content text and shows the title from setNumber instead
                // of the question content.
                if (isZhxz) {
                    firstHolder.tv_question.setVisibility(View.GONE);
                    firstHolder.tv_content.setTextColor(context.getResources().getColor(R.color.square_default_text_color));
                    firstHolder.rl_question.setBackgroundColor(context.getResources().getColor(R.color.pg_bg));
                    firstHolder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                    firstHolder.tv_content.setText(mZhxzTitle);

                }else {
                    // Concatenating with "" turns a null content into the literal text "null".
                    firstHolder.tv_content.setText(""+ piGaiDetail.getContent());
                }
                return firstItemView;
            case OTHERS_TYPE:
                View othersItemView = convertView;
                if (othersItemView == null) {
                    Logger.i(TAG, "othersItemView==null");
                    othersItemView = View.inflate(context, R.layout.list_item_composition_infos, null);
                    holder = new ViewHolder();
                    holder.my_bottom = othersItemView.findViewById(R.id.my_bottom);
                    holder.iv_image = (ImageView) othersItemView.findViewById(R.id.iv_image);
                    holder.tv_content = (TextView) othersItemView.findViewById(R.id.tv_content);
                    holder.tv_time = (TextView) othersItemView.findViewById(R.id.tv_time);
                    holder.tv_name_teacher = (TextView) othersItemView.findViewById(R.id.tv_name_teacher);
                    holder.tv_teacher_time = (TextView) othersItemView.findViewById(R.id.tv_teacher_time);
                    holder.tv_time_left = (TextView) othersItemView.findViewById(R.id.tv_time_left);
                    holder.ll_title = (RelativeLayout) othersItemView.findViewById(R.id.ll_title);
                    holder.rl_teacher = (RelativeLayout) othersItemView.findViewById(R.id.rl_teacher);
                    holder.ll_content = (LinearLayout) othersItemView.findViewById(R.id.ll_content);
                    holder.header_image_teacher_info = (RoundImageView) othersItemView.findViewById(R.id.header_image_teacher_info);
                    othersItemView.setTag(holder);
                } else {
                    holder = (ViewHolder) othersItemView.getTag();
                }
                // Shifts past the header row: list row 1 shows answer 0, and row 4 shows answer 3.
                final int pos = position - 1;
                // The adapter handles the tap itself; the tag is reset on every bind, so a
                // recycled view always carries its current answer index into clickToDetail.
                holder.ll_content.setOnClickListener(this);
                holder.ll_content.setTag(pos);
                // The section title appears only above the first answer.
                if (pos == 0) {
                    holder.ll_title.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_title.setVisibility(View.GONE);
                }
                // Practice rows show just the formatted creation time in tv_time; the image is
                // assigned but kept hidden.
                if (isZhxzLx) {//练习中的智能写作
                    holder.tv_time.setText("" + TimeUtil.getTimeMdhm(TimeUtil.getTimeNormal(piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at())));
                    holder.iv_image.setImageResource(R.drawable.fenshu_yilian);
                    holder.iv_image.setVisibility(View.GONE);
                    holder.tv_time_left.setVisibility(View.GONE);
                }else {
                    holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
                    holder.tv_time_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
                    holder.tv_time_left.setVisibility(View.VISIBLE);
                    holder.tv_time_left.setText("" + TimeUtil.getTimeMdhm(TimeUtil.getTimeNormal(piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at())));
                    // A string switch: a null type throws NullPointerException, and a type outside
                    // "0"–"5" matches no case, so those widgets keep whatever a recycled view last
                    // showed.
                    switch (piGaiDetail.getAnswer_messages().get(pos).getType()) {
                        case "0"://草稿
                            holder.rl_teacher.setVisibility(View.GONE);
                            holder.iv_image.setVisibility(View.GONE);
                            // Only the text is cleared here; the colour stays as a previous
                            // binding set it.
                            holder.tv_time.setText("");
                            break;
                        case "1"://智能批改
                            holder.rl_teacher.setVisibility(View.GONE);
                            holder.iv_image.setVisibility(View.GONE);
                            holder.tv_time.setText("已保存");
                            holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_green));
                            break;
                        case "2"://待抢单
                            holder.rl_teacher.setVisibility(View.GONE);
                            holder.iv_image.setVisibility(View.GONE);
                            holder.tv_time.setText("等待老师抢作业");
                            holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_red));
                            break;
                        case "3"://已经抢单
                            holder.rl_teacher.setVisibility(View.GONE);
                            holder.iv_image.setVisibility(View.GONE);
                            holder.tv_time.setText("已有" + piGaiDetail.getAnswer_messages().get(pos).getGrap_amount() + "位老师抢作业");
                            holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_red));
                            break;
                        case "4"://待批改
                            holder.rl_teacher.setVisibility(View.GONE);
                            // Fills the teacher block from the answer's avatar URL and nickname;
                            // the confirmation sentence reuses the answer's creation time.
                            ImageLoader.getInstance().displayImage(piGaiDetail.getAnswer_messages().get(pos).getTeach_avatar(),holder.header_image_teacher_info, ImageLoaderUtil.getOptions());
                            holder.tv_name_teacher.setText(piGaiDetail.getAnswer_messages().get(pos).getTeach_nickname());
                            holder.tv_teacher_time.setText("您于" + TimeUtil.getTime2(piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at()) + "确认了" + piGaiDetail.getAnswer_messages().get(pos).getTeach_nickname() + "老师，请耐心等待批改。");
                            // A fresh listener is set on each bind, capturing this row's pos, so a
                            // recycled view opens the teacher of the answer it now shows.
                            holder.header_image_teacher_info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, TeacherInfoActivity.class);
                                    intent.putExtra("teacher_id", piGaiDetail.getAnswer_messages().get(pos).getTeacher_id());
                                    context.startActivity(intent);
                                }
                            });
                            holder.rl_teacher.setVisibility(View.VISIBLE);
                            holder.iv_image.setVisibility(View.GONE);
                            holder.tv_time.setText("待批改");
                            holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_red));
                            break;
                        case "5"://已批改(包括已点评和已点评追评)
                            holder.rl_teacher.setVisibility(View.GONE);
                            holder.iv_image.setVisibility(View.VISIBLE);
                            // The score is mapped to a drawable resource id by DrawableUtils and
                            // shown as the row's image.
                            holder.iv_image.setImageResource(DrawableUtils.getImageId(piGaiDetail.getAnswer_messages().get(pos).getScore()));
                            holder.tv_time.setText("");
                            holder.tv_time.setTextColor(context.getResources().getColor(R.color.tv_green));
                            break;
                    }
                }

                // As in the header, a null answer content is shown as "null".
                holder.tv_content.setText(""+piGaiDetail.getAnswer_messages().get(pos).getAnswer_conent());
                // The bottom spacer appears only on the last answer: with 3 answers, pos 2.
                if (pos ==  piGaiDetail.getAnswer_messages().size() - 1) {
                    holder.my_bottom.setVisibility(View.VISIBLE);
                }else {
                    holder.my_bottom.setVisibility(View.GONE);
                }
                return othersItemView;
            default:
                break;
        }
        // getItemViewType only yields 0 or 1, so this is reached only if a new view type is added
        // without a matching case.
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; every other position is an answer row.
        return position == 0 ? FIRST_TYPE : OTHERS_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, or the list's
        // recycling breaks its holder casts.
        return 2;
    }

    /**
     * Ends both the pull-to-refresh and the load-more states, then stamps the list's refresh time
     * with the current time.
     */
    public void stopLoad(PullListView xm_pg_lv) {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }
    private String getCurrentDate() {
        // Formats in the device's default time zone; a new formatter is created on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    @Override
    public void onClick(View v) {
        // Only the answer rows' content area is routed to clickToDetail; other ids are ignored.
        switch (v.getId()) {
            case R.id.ll_content:
                clickToDetail(v);
                break;
            default:
                break;
        }
    }
    /**
     * Reads the answer index stored in the view's tag by getView. That index is already shifted
     * past the header, so it indexes the answer list directly.
     */
    private void clickToDetail(View v) {
        final int pos = (int) v.getTag();
        String typeZhPg ;
        if (isZhxz) {//智能批改(综合写作)
            // Practice taps always open Composition whatever the answer type. They overwrite
            // title, answer id and time on the shared pigaiData, and those values persist into
            // later clicks.
            if (isZhxzLx) {//智能批改练习中
                intent = new Intent(activity, Composition.class);
                bundle = new Bundle();
                pigaiData.setTitle(piGaiDetail.getAnswer_messages().get(pos).getAnswer_conent());
                pigaiData.setAnswer_id(piGaiDetail.getAnswer_messages().get(pos).getAnswer_id());
                pigaiData.setTime(piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at());
                bundle.putSerializable("PIGAIDATA_HAS_DONE",pigaiData);
                intent.putExtras(bundle);
                intent.putExtra("ZHXZ","ZHXZ");
                intent.putExtra("AdvancedExerciseFragment", isZhxzLx);
                intent.putExtra("TYPE",1);
                intent.putExtra("mZhxzTitle", mZhxzTitle);
                intent.putExtra("NUMBER","" + number);
                activity.startActivity(intent);
            }else {
                typeZhPg = piGaiDetail.getAnswer_messages().get(pos).getType();
                // Opens the editor for types "1", "2" and "4", or for any type when PigaiDao finds
                // a record for this pigai id, user token, kind 5 and creation time. This requires
                // GloableParameters.userInfo to be non-null.
                if ("1".equals(typeZhPg)||"2".equals(typeZhPg) || "4".equals(typeZhPg) || PigaiDao.getInstance().find(pigaiData.getId(), GloableParameters.userInfo.getToken(), 5, piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at())) {
                    intent = new Intent(activity , Composition.class);
                    intent.putExtra("ORIGIN", origin);
                    // The same lookup is repeated to decide whether to add the CAOGAOTOPIGAI flag.
                    if (PigaiDao.getInstance().find(pigaiData.getId(), GloableParameters.userInfo.getToken(), 5, piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at())) {
                        intent.putExtra("CAOGAOTOPIGAI", "CAOGAOTOPIGAI");
                    }
                    bundle = new Bundle();
                    pigaiData.setAnswer_id(piGaiDetail.getAnswer_messages().get(pos).getAnswer_id());
                    pigaiData.setTime(piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at());
                    bundle.putSerializable("PIGAIDATA_HAS_DONE",pigaiData);
                    intent.putExtras(bundle);
                    intent.putExtra("ZHXZ","ZHXZ");
                    intent.putExtra("TYPE",1);
                    intent.putExtra("typePg",typeZhPg);
                    intent.putExtra("mZhxzTitle", mZhxzTitle);
                    intent.putExtra("NUMBER","" + number);
                    activity.startActivity(intent);
                }else if ("5".equals(typeZhPg)) {
                    // Type "5" opens the completed-correction screen with myAllType 5, passing
                    // pigaiData and number.
                    activity.startActivity(new Intent(activity, PiGaiCompletedActivity.class)
                            .putExtra("ANSWER_ID", piGaiDetail.getAnswer_messages().get(pos).getAnswer_id())
                            .putExtra("ZHXZ", "ZHXZ")
                            .putExtra("AGAIN", "AGAIN")
                            .putExtra("PIGAIDATA",pigaiData)
                            .putExtra("NUMBER",number)
                            .putExtra("myAllType", 5));
                }else if ("3".equals(typeZhPg)) {//已抢单
                    // Integer.parseInt throws NumberFormatException if the answer id is not a
                    // decimal integer. Types that match no branch, such as "0" with no DAO record,
                    // do nothing on tap.
                    intent = new Intent(activity, SelectTeacherActivity.class);
                    intent.putExtra("answerType", 5);
                    intent.putExtra("answerId", Integer.parseInt(piGaiDetail.getAnswer_messages().get(pos).getAnswer_id()));
                    activity.startActivity(intent);
                }
            }
        }else {//技巧讲解写作提交页面
            typeZhPg = piGaiDetail.getAnswer_messages().get(pos).getType();
            // Mirrors the isZhxz branch with kind 4 for the lookup, TYPE 2, myAllType 3 and
            // answerType 3, and without the ZHXZ extra.
            if ("1".equals(typeZhPg) || "2".equals(typeZhPg) || "4".equals(typeZhPg) ||PigaiDao.getInstance().find(pigaiData.getId(), GloableParameters.userInfo.getToken(), 4, piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at())) {
                Logger.i(TAG, "piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at()==" + piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at());
                intent = new Intent(activity , Composition.class);
                intent.putExtra("ORIGIN", origin);
                // When a record is found, the detail's content is also copied into pigaiData
                // before it is sent.
                if (PigaiDao.getInstance().find(pigaiData.getId(), GloableParameters.userInfo.getToken(), 4, piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at())) {
                    intent.putExtra("CAOGAOTOPIGAI", "CAOGAOTOPIGAI");
                    pigaiData.setContent(piGaiDetail.getContent());
                }
                bundle = new Bundle();
                intent.putExtra("NUMBER", "" + number);
                intent.putExtra("TYPE", 2);
                intent.putExtra("typePg", typeZhPg);
                pigaiData.setAnswer_id(piGaiDetail.getAnswer_messages().get(pos).getAnswer_id());
                pigaiData.setTime(piGaiDetail.getAnswer_messages().get(pos).getAnswer_created_at());
                bundle.putSerializable("PIGAIDATA_HAS_DONE",pigaiData);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }else if ("5".equals(typeZhPg)) {
                // Type "5" leads to the same completed screen, with myAllType 3 and no ZHXZ extra.
                activity.startActivity(new Intent(activity, PiGaiCompletedActivity.class)
                        .putExtra("ANSWER_ID", piGaiDetail.getAnswer_messages().get(pos).getAnswer_id())
                        .putExtra("AGAIN", "AGAIN")
                        .putExtra("PIGAIDATA",pigaiData)
                        .putExtra("NUMBER",number)
                        .putExtra("myAllType", 3));
            }else if ("3".equals(typeZhPg)) {//已抢单
                // Same parse rule as the other branch: a non-numeric answer id throws
                // NumberFormatException before the activity starts.
                intent = new Intent(activity, SelectTeacherActivity.class);
                intent.putExtra("answerType", 3);
                intent.putExtra("answerId", Integer.parseInt(piGaiDetail.getAnswer_messages().get(pos).getAnswer_id()));
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Caches the answer row's child views in the row's tag so rebinding skips findViewById.
     */
    class ViewHolder {
        RelativeLayout ll_title;
        LinearLayout ll_content;
        ImageView iv_image;
        TextView tv_content;
        TextView tv_time;
        TextView tv_name_teacher;
        TextView tv_teacher_time;
        TextView tv_time_left;
        RelativeLayout rl_teacher;
        View my_bottom;
        RoundImageView header_image_teacher_info;
    }

    /**
     * Caches the header row's child views; tv_again's click listener is attached once, when the
     * header is inflated.
     */
    class FirstViewHolder {
        TextView tv_again;
        TextView tv_content;
        RelativeLayout ll_title;
        TextView tv_question;
        RelativeLayout rl_question;
    }
}
