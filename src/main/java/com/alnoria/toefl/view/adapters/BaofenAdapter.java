/*
 * Renders a list of save-score plans, styling each row by its planStatus (1, 3, 0 or -1), and
 * handles taps on each row's challenge and record areas. setData supplies the list. getView
 * inflates or reuses a row, writes the row position into the tag of both clickable areas, and
 * calls setRuleLock or setRuleUnLock, which work on the shared viewHolder field. onClick reads
 * that tag to find the plan and sends users without a login to LoginActivity. Otherwise it opens a
 * module, the unlock flow or the detail screen, or calls changePlanOpenType, which posts to the
 * server behind a progress dialog and passes the returned plan fields to an OnSuccessListener.
 */
package com.alnoria.toefl.view.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.entity.SaveScorePlanDetailInfo;
import com.alnoria.toefl.entity.SaveScorePlanOpenType;
import com.alnoria.toefl.entity.SaveScorePlanProgressStatus;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaofenAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows, load resources and show toasts and dialogs, and as the launcher for
     * every startActivity and ModuleManager call below.
     */
    private Context context;

    public BaofenAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stays null until setData is called; getCount reports 0 rows for null, so getView and onClick
     * are never reached with a null list.
     */
    List<SaveScorePlanDetailInfo> result;

    /**
     * Keeps the caller's list reference rather than a copy, then asks the list view to rebind
     * every visible row.
     */
    public void setData(List<SaveScorePlanDetailInfo> result) {
        this.result = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return result == null ? 0 : result.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null or bounds check of its own; it relies on callers passing positions below
        // getCount.
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; plans are told apart by the position stored in the view tags
        // instead.
        return 0;
    }

    /**
     * A field rather than a local so that setRuleLock and setRuleUnLock can reach the holder of
     * the row being bound; it points at whichever row getView handled last, so those helpers are
     * only meaningful during a getView call.
     */
    ViewHolder viewHolder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fresh rows look up their child views once and cache them in the holder; recycled rows
        // skip all findViewById calls and reuse the cached holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_baofen, null);
            viewHolder.iv_label = (ImageView) convertView.findViewById(R.id.iv_label);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            viewHolder.iv_tiaozhan = (ImageView) convertView.findViewById(R.id.iv_tiaozhan);
            viewHolder.rl_label = (RelativeLayout) convertView.findViewById(R.id.rl_label);
            viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            viewHolder.ll_jilu = (LinearLayout) convertView.findViewById(R.id.ll_jilu);
            viewHolder.ll_jindu = (LinearLayout) convertView.findViewById(R.id.ll_jindu);
            viewHolder.ll_tiaozhan = (LinearLayout) convertView.findViewById(R.id.ll_tiaozhan);
            viewHolder.v_dp12 = convertView.findViewById(R.id.v_dp12);
            viewHolder.right = convertView.findViewById(R.id.right);

            viewHolder.tv_jilu = (TextView) convertView.findViewById(R.id.tv_jilu);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            viewHolder.tv_baifenbi = (TextView) convertView.findViewById(R.id.tv_baifenbi);
            viewHolder.tv_tiaozhan = (TextView) convertView.findViewById(R.id.tv_tiaozhan);
            viewHolder.tv_des1 = (TextView) convertView.findViewById(R.id.tv_des1);
            viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);

            viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
            viewHolder.top = convertView.findViewById(R.id.top);

            // The adapter itself is the listener for both areas; onClick tells them apart by view
            // id and finds the plan by the position tag.
            viewHolder.ll_tiaozhan.setOnClickListener(this);
            viewHolder.ll_jilu.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the top view; recycled rows must hide it again, or a reused
        // first-row view would keep it.
        if (position == 0) {
            viewHolder.top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.top.setVisibility(View.GONE);
        }

        // Rewritten on every bind, because a recycled view may have been showing a different
        // position and onClick trusts this tag.
        viewHolder.ll_tiaozhan.setTag(position);
        viewHolder.ll_jilu.setTag(position);

        viewHolder.tv_title.setText(result.get(position).planName);
        // Locked plans (-1) get grey title and description text; every other status uses the dark
        // colour.
        if (-1 == result.get(position).planStatus) {
            viewHolder.tv_title.setTextColor(Color.parseColor("#767676"));
            viewHolder.tv_des.setTextColor(Color.parseColor("#767676"));
        } else {
            viewHolder.tv_title.setTextColor(Color.parseColor("#232323"));
            viewHolder.tv_des.setTextColor(Color.parseColor("#232323"));
        }

        // A recycled row may still carry another status's styling, so each branch sets the
        // visibility of tv_num, tv_des1, ll_jilu, ll_jindu, rl_label and pb, and calls one of the
        // two rule helpers.
        switch (result.get(position).planStatus) {
            case 1://进行中
                setRuleUnLock();
                viewHolder.tv_num.setVisibility(View.VISIBLE);
                // openDate is shown as a bare number above the "Day" label.
                viewHolder.tv_num.setText(result.get(position).openDate + "");
                viewHolder.tv_day.setText("Day");
                viewHolder.tv_day.setTextColor(Color.WHITE);
                viewHolder.tv_des1.setTextColor(Color.parseColor("#232323"));
                // Negative remaining days are clamped so the text shows 0 instead of a minus
                // value.
                if (result.get(position).surDate < 0) {
                    viewHolder.tv_des1.setText("挑战剩余天数0天");
                } else {
                    viewHolder.tv_des1.setText("挑战剩余天数" + result.get(position).surDate + "天");
                }
                viewHolder.tv_des1.setVisibility(View.VISIBLE);
                viewHolder.ll_jilu.setVisibility(View.GONE);
                viewHolder.ll_jindu.setVisibility(View.VISIBLE);
                viewHolder.rl_label.setVisibility(View.VISIBLE);
                viewHolder.pb.setVisibility(View.VISIBLE);
                // percent is a fractional string scaled by 100 and truncated: "0.256" gives 25.6,
                // then 25, used both as progress and as the "25%" text. Float.parseFloat throws on
                // a null or non-numeric value.
                viewHolder.pb.setProgress((int) (Float.parseFloat(result.get(position).percent) * 100));
                viewHolder.tv_baifenbi.setText((int) (Float.parseFloat(result.get(position).percent) * 100) + "%");
                viewHolder.tv_des.setSingleLine(true);
                // progressStatus selects the label image, the progress-bar drawable and the colour
                // of the status phrase after the day count.
                switch (result.get(position).progressStatus) {
                    case SaveScorePlanProgressStatus.NORMAL:// 正常
                        viewHolder.tv_des.setText(Html.fromHtml("<font color='#232323'>今日是挑战的第" + result.get(position).currentDateSeq + "天，</font><font color='#00b551'><b>进度正常</b></font>"));
                        viewHolder.iv_label.setImageResource(R.drawable.label_3);
                        viewHolder.pb.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_color3_bf_list));
                        break;
                    case SaveScorePlanProgressStatus.BEYOND:// 超前
                        viewHolder.tv_des.setText(Html.fromHtml("<font color='#232323'>今日是挑战的第" + result.get(position).currentDateSeq + "天，</font><font color='#e5c00b'><b>进度超前</b></font>"));
                        viewHolder.iv_label.setImageResource(R.drawable.label_2);
                        viewHolder.pb.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_color2_bf_list));
                        break;
                    case SaveScorePlanProgressStatus.BEHIND:// 落后
                        viewHolder.tv_des.setText(Html.fromHtml("<font color='#232323'>今日是挑战的第" + result.get(position).currentDateSeq + "天，</font><font color='#ff3c1f'><b>进度落后</b></font>"));
                        viewHolder.iv_label.setImageResource(R.drawable.label_1);
                        viewHolder.pb.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_color1_bf_list));

                        break;
                }
                // Ongoing and completed rows use an 11dip action label with an arrow; not-started
                // and locked rows use 15dip.
                viewHolder.tv_tiaozhan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                viewHolder.tv_tiaozhan.setText(" 接着挑战 >>");
                viewHolder.iv_tiaozhan.setImageResource(R.drawable.icon_tiaozhan_2);
                viewHolder.tv_tiaozhan.setTextColor(Color.parseColor("#232323"));
                // planTypeId 1 to 4 selects the icon. The _1 set is used for ongoing and completed
                // plans, _2 for not-started plans and _3 for locked ones.
                switch (result.get(position).planTypeId) {
                    case 1:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_tingli_1);
                        break;
                    case 2:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_kouyu_1);
                        break;
                    case 3:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_yuedu_1);
                        break;
                    case 4:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_xiezuo_1);
                        break;
                }
                break;
            case 3://挑战成功
                setRuleUnLock();

                // Builds the allowed period from the start and end dates, while tv_des1 shows the
                // finish date in green.
                String des = "挑战时限:" + result.get(position).formatStartDate(true) + " - " + result.get(position).formatEndDate(false);
                viewHolder.tv_des1.setText(result.get(position).formatFinishDate(false) + "完成挑战");
                viewHolder.tv_des.setSingleLine(true);
                viewHolder.tv_des.setText(des);
                viewHolder.tv_des.setTextColor(Color.parseColor("#232323"));

                viewHolder.tv_num.setVisibility(View.GONE);
                // The day counter is hidden and tv_day shows a completion word in grey instead of
                // "Day".
                viewHolder.tv_day.setText("完成");
                viewHolder.tv_day.setTextColor(Color.parseColor("#767676"));
                viewHolder.tv_des1.setTextColor(Color.parseColor("#00b551"));
                viewHolder.tv_des1.setVisibility(View.VISIBLE);
                // Only completed plans show ll_jilu, so only their rows can reach the R.id.ll_jilu
                // branch of onClick.
                viewHolder.ll_jilu.setVisibility(View.VISIBLE);
                viewHolder.ll_jindu.setVisibility(View.GONE);
                viewHolder.rl_label.setVisibility(View.VISIBLE);
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.iv_label.setImageResource(R.drawable.label_4);

                viewHolder.tv_tiaozhan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                viewHolder.tv_tiaozhan.setText(" 再次挑战 >>");
                viewHolder.iv_tiaozhan.setImageResource(R.drawable.icon_tiaozhan_2);
                viewHolder.tv_tiaozhan.setTextColor(Color.parseColor("#232323"));
                switch (result.get(position).planTypeId) {
                    case 1:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_tingli_1);
                        break;
                    case 2:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_kouyu_1);
                        break;
                    case 3:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_yuedu_1);
                        break;
                    case 4:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_xiezuo_1);
                        break;
                }
                break;
            case 0://未开通
                setRuleUnLock();
                viewHolder.tv_num.setVisibility(View.GONE);
                viewHolder.tv_des.setText(result.get(position).planComment);
                // Not-started and locked rows show the plan comment over two lines, while the
                // other two states force a single line.
                viewHolder.tv_des.setSingleLine(false);
                viewHolder.tv_des.setLines(2);
                viewHolder.tv_des1.setVisibility(View.GONE);
                viewHolder.ll_jilu.setVisibility(View.GONE);
                viewHolder.ll_jindu.setVisibility(View.GONE);
                viewHolder.rl_label.setVisibility(View.GONE);
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.tv_tiaozhan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                viewHolder.tv_tiaozhan.setText(" 开始挑战 ");
                viewHolder.iv_tiaozhan.setImageResource(R.drawable.icon_tiaozhan_1);
                viewHolder.tv_tiaozhan.setTextColor(Color.parseColor("#00b551"));
                switch (result.get(position).planTypeId) {
                    case 1:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_tingli_2);
                        break;
                    case 2:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_kouyu_2);
                        break;
                    case 3:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_yuedu_2);
                        break;
                    case 4:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_xiezuo_2);
                        break;
                }
                break;
            case -1://未解锁
                setRuleLock();
                // The price is written into tv_money, which setRuleLock has just made visible; the
                // unlocked helper hides it again for other statuses.
                viewHolder.tv_money.setText("￥" + result.get(position).amount);
                viewHolder.tv_num.setVisibility(View.GONE);
                viewHolder.tv_des.setText(result.get(position).planComment);
                viewHolder.tv_des.setSingleLine(false);
                viewHolder.tv_des.setLines(2);
                viewHolder.tv_des1.setVisibility(View.GONE);
                viewHolder.ll_jilu.setVisibility(View.GONE);
                viewHolder.ll_jindu.setVisibility(View.GONE);
                viewHolder.rl_label.setVisibility(View.GONE);
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.tv_tiaozhan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                viewHolder.tv_tiaozhan.setText(" 解锁题目 ");
                viewHolder.iv_tiaozhan.setImageResource(R.drawable.icon_bf_lock);
                viewHolder.tv_tiaozhan.setTextColor(Color.parseColor("#e55718"));
                switch (result.get(position).planTypeId) {
                    case 1:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_tingli_3);
                        break;
                    case 2:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_kouyu_3);
                        break;
                    case 3:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_yuedu_3);
                        break;
                    case 4:
                        viewHolder.iv_icon.setImageResource(R.drawable.icon_xiezuo_3);
                        break;
                }
                break;
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_label;
        ImageView iv_icon;
        ImageView iv_bg;
        ImageView iv_tiaozhan;
        RelativeLayout rl_label;
        RelativeLayout rl_content;
        LinearLayout ll_jilu;
        LinearLayout ll_jindu;
        LinearLayout ll_tiaozhan;
        View v_dp12;
        View right;
        View top;
        TextView tv_jilu;
        TextView tv_num;
        TextView tv_day;
        TextView tv_baifenbi;
        TextView tv_tiaozhan;
        TextView tv_des1;
        TextView tv_des;
        TextView tv_title;
        TextView tv_money;
        ProgressBar pb;
    }

    /**
     * Locked layout: widens the spacer v_dp12 to 25dip, swaps the background image, shows the
     * price and hides the right view; it must run after getView has assigned viewHolder for this
     * row.
     */
    private void setRuleLock() {
        ViewGroup.LayoutParams layoutParams = viewHolder.v_dp12.getLayoutParams();
        layoutParams.width = SmartScale.dipTOPx(context, 25);
        viewHolder.v_dp12.setLayoutParams(layoutParams);
        viewHolder.iv_bg.setImageResource(R.drawable.lest_1);
        viewHolder.tv_money.setVisibility(View.VISIBLE);
        viewHolder.right.setVisibility(View.GONE);
    }

    /**
     * Undoes setRuleLock for every unlocked status: a 12dip spacer, the normal background, no
     * price and the right view shown again.
     */
    private void setRuleUnLock() {
        ViewGroup.LayoutParams layoutParams = viewHolder.v_dp12.getLayoutParams();
        layoutParams.width = SmartScale.dipTOPx(context, 12);
        viewHolder.v_dp12.setLayoutParams(layoutParams);
        viewHolder.iv_bg.setImageResource(R.drawable.lest);
        viewHolder.tv_money.setVisibility(View.GONE);
        viewHolder.right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Putting the constant first means a null token compares as unequal instead of throwing. A
        // user without a login is sent to LoginActivity and no plan action runs.
        if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken()))
            context.startActivity(new Intent(context, LoginActivity.class).putExtra("FROM", "geren"));
        else {
            // The Integer tag written in getView is unboxed to recover which plan was tapped.
            int pos = (int) v.getTag();
            int userPlanId = result.get(pos).userPlanId;
            int dateSequence = result.get(pos).currentDateSeq;
            int moduleId = result.get(pos).currentModuleType;
            String planName = result.get(pos).planName;
            // Both clickable areas share this listener, so the view id decides between the
            // challenge action and the record screen.
            switch (v.getId()) {
                case R.id.ll_tiaozhan:
                    switch (result.get(pos).planStatus) {
                        case 1://进行中
                            // An ongoing plan opens its current module and day directly from the
                            // list data, with no server call.
                            ModuleManager.gotoModule(context, moduleId, userPlanId, dateSequence);
                            break;
                        case 0://未开通
                            // A not-started plan is first opened on the server with START;
                            // navigation then uses the module, plan id and day returned by the
                            // server, not the list values.
                            changePlanOpenType(result.get(pos).planId, SaveScorePlanOpenType.START, new OnSuccessListener() {

                                @Override
                                public void onSuccess(int moduleId, int userPlanId, int dateSequence, String planName) {
                                    ToastUtil.showToastShort(context, context.getString(R.string.save_score_plan_start_welcome_message));
                                    ModuleManager.gotoModule(context, moduleId, userPlanId, dateSequence);
                                }
                            });
                            break;
                        case -1://未解锁
                            // A locked plan hands its productId to the unlock flow; the list
                            // itself is not changed here.
                            ModuleManager.unlockSaveScorePlanProduct(context, result.get(pos).productId);
                            break;
                        case 3:
                            // A completed plan asks for confirmation first. Confirm dismisses the
                            // dialog held in MyDialog.dlgHomeWork and requests a REPEAT open;
                            // cancel only dismisses it.
                            MyDialog.showDg(context, "提示", context.getString(R.string.msg_confirm_repeat), "", "取消", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyDialog.dlgHomeWork.dismiss();
                                    changePlanOpenType(result.get(pos).planId, SaveScorePlanOpenType.REPEAT, new OnSuccessListener() {

                                        @Override
                                        public void onSuccess(int moduleId, int userPlanId, int dateSequence, String planName) {
                                            ToastUtil.showToastShort(context, context.getString(R.string.save_score_plan_repeat_message));
                                            ModuleManager.gotoModule(context, moduleId, userPlanId, dateSequence);
                                        }
                                    });
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyDialog.dlgHomeWork.dismiss();
                                }
                            });
                            break;
                    }
                    break;
                case R.id.ll_jilu:
                    // The detail screen gets the list's userPlanId and currentDateSeq, and a title
                    // made of the plan name plus a suffix.
                    ModuleManager.startSaveScorePlanDetailActivity(context, userPlanId, dateSequence, planName + "详情");
                    break;
            }
        }
    }

    /**
     * Carries the fields of a successful open response to the navigation step chosen by the
     * caller.
     */
    private interface OnSuccessListener {
        void onSuccess(int moduleId, int userPlanId, int dateSequence, String planName);
    }

    /**
     * Sends an open request of the given type for planId, using the current user's token. The
     * listener runs only when the server reports success; otherwise the user sees a toast.
     */
    private void changePlanOpenType(int planId, int openType, final OnSuccessListener onSuccessListener) {
        // A modal progress dialog blocks further taps while the request is in flight. Each
        // callback dismisses it first, so it closes whether the call succeeds or fails.
        final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.processing_message));
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).open(GloableParameters.userInfo.getToken(), planId, openType, new Callback<SaveScoreDailyPlan>() {
            @Override
            public void success(SaveScoreDailyPlan saveScorePlanOpenApiResponse, Response response) {
                dialog.dismiss();
                // An HTTP success can still carry an application-level failure; in that case the
                // server's message is toasted and the listener is skipped.
                if (!saveScorePlanOpenApiResponse.isSuccess())
                    Toast.makeText(context, saveScorePlanOpenApiResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                else {
                    // A null listener is allowed and simply means nothing follows a successful
                    // open.
                    if (onSuccessListener != null) {
                        onSuccessListener.onSuccess(saveScorePlanOpenApiResponse.result.moduleType, saveScorePlanOpenApiResponse.result.userPlanId, saveScorePlanOpenApiResponse.result.dateSeq, saveScorePlanOpenApiResponse.result.planName);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dialog.dismiss();
                // Network and HTTP errors are turned into a readable message by
                // ServiceApiErrorHandler before being shown.
                Toast.makeText(context, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
