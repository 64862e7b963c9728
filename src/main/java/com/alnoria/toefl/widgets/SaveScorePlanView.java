/*
 * Renders one score-saving plan as a list row and lets the user act on it. bindData stores the
 * plan and shows a subset of the buttons and the status text. For plan status 1 only, it also
 * shows the date range and progress block. Clicks and the reminder switch then read and write that
 * same stored plan. Start, restart and repeat all go through changePlanOpenType, which calls the
 * open service, hands the returned module to a per-button callback and posts a status-changed
 * event; restart and repeat first ask for confirmation. Toggling the reminder updates the stored
 * flag at once and rolls the switch back if the server call fails.
 */
package com.alnoria.toefl.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.entity.SaveScorePlanDetailInfoV2;
import com.alnoria.toefl.entity.SaveScorePlanOpenType;
import com.alnoria.toefl.entity.SaveScorePlanProgressStatus;
import com.alnoria.toefl.entity.SaveScorePlanStatus;
import com.alnoria.toefl.event.SaveScorePlanStatusChangedEvent;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Click and switch handlers are attached only inside bindData after its non-null check, and every
 * one of them reads mData directly.
 */
public class SaveScorePlanView extends RelativeLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = SaveScorePlanView.class.getSimpleName();

    /**
     * Filled, in order, with the plan type name from getPlanTypeName, the formatted start date and
     * the formatted end date.
     */
    public static final String FORMAT_DATE_RANGE = "%s时限: %s - %s";
    /**
     * Takes the plan type name, then openDate and currentDateSeq in the two %d slots; those two
     * must be integral values or String.format throws.
     */
    public static final String FORMAT_PROGRESS = "今天是%s的第%d天, 你做到Day%d";
    /**
     * Child indexes inside viewFlipperItemStatusContainer: plan status 1 shows child 0, every
     * other status shows child 1.
     */
    private static final int VIEW_INDEX_NOTIFICATION_SWITCHER = 0;
    private static final int VIEW_INDEX_STATUS = 1;

    private ViewHolder mViewHolder;
    private int mIconResourceId;
    /**
     * Plan last passed to bindData; onCheckedChanged and resetReminderCheckedState write isAlert
     * back into this same object.
     */
    private SaveScorePlanDetailInfoV2 mData;

    private int mProgressBehindTextColor;
    private int mProgressBeyondTextColor;
    private int mProgressNormalTextColor;
    /**
     * Text colors keyed by plan status, filled in initialize for statuses 0, 1 and 3.
     */
    private HashMap<Integer, Integer> mStatusColors;

    /**
     * Looks each child up once after inflation, so repeated binds do no further findViewById
     * calls.
     */
    private class ViewHolder {
        public ImageView imageViewIcon;
        public TextView textViewTitle;
        public TextView textViewPlanStatus;
        public TextView textViewDateRange;
        public TextView textViewCurrentDay;
        public TextView textViewProgress;
        public TextView actionButtonViewDetail;
        public TextView actionButtonStart;
        public TextView actionButtonRepeat;
        public TextView actionButtonRestart;
        public ViewFlipper viewFlipperItemStatusContainer;
        public LinearLayout linearLayoutDetailContainer;
        public UISwitchButton switchButton;

        public ViewHolder(View view) {
            imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewPlanStatus = (TextView) view.findViewById(R.id.textViewPlanStatus);
            textViewDateRange = (TextView) view.findViewById(R.id.textViewDateRange);
            textViewCurrentDay = (TextView) view.findViewById(R.id.textViewCurrentDay);
            textViewProgress = (TextView) view.findViewById(R.id.textViewProgress);
            actionButtonViewDetail = (TextView) view.findViewById(R.id.actionButtonViewDetail);
            actionButtonStart = (TextView) view.findViewById(R.id.actionButtonStart);
            actionButtonRepeat = (TextView) view.findViewById(R.id.actionButtonRepeat);
            actionButtonRestart = (TextView) view.findViewById(R.id.actionButtonRestart);
            viewFlipperItemStatusContainer = (ViewFlipper) view.findViewById(R.id.viewFlipperItemStatusContainer);
            linearLayoutDetailContainer = (LinearLayout) view.findViewById(R.id.linearLayoutDetailContainer);
            switchButton = (UISwitchButton) view.findViewById(R.id.switchButton);
        }
    }

    public SaveScorePlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SaveScorePlanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public SaveScorePlanView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * All three constructors call this; it inflates the row layout into this view itself and
     * resolves the colors once so every bind can reuse them.
     */
    private void initialize(Context context) {
        View view = inflate(context, R.layout.list_item_save_score_settings, this);
        mViewHolder = new ViewHolder(view);
        mProgressBehindTextColor = context.getResources().getColor(R.color.progress_behind);
        mProgressBeyondTextColor = context.getResources().getColor(R.color.progress_beyond);
        mProgressNormalTextColor = context.getResources().getColor(R.color.progress_normal);

        mStatusColors = new HashMap<Integer, Integer>();
        mStatusColors.put(0, context.getResources().getColor(R.color.micro_title_color));
        mStatusColors.put(3, context.getResources().getColor(R.color.tv_green));
        mStatusColors.put(1, context.getResources().getColor(R.color.micro_title_color));
    }

    /**
     * Status 3 gets tv_green. Statuses 0 and 1 map to micro_title_color, and any unmapped status
     * such as 2 falls back to that same color.
     */
    private int getStatusTextColor(int status) {
        return mStatusColors.containsKey(status) ? mStatusColors.get(status) : getContext().getResources().getColor(R.color.micro_title_color);
    }

    /**
     * Any other value leaves the text and color from the previous bind in place.
     */
    private void showProgressStatus(int progressStatus) {
        switch (progressStatus) {
            case SaveScorePlanProgressStatus.NORMAL:
                mViewHolder.textViewProgress.setText(R.string.progress_normal);
                mViewHolder.textViewProgress.setTextColor(mProgressNormalTextColor);
                break;
            case SaveScorePlanProgressStatus.BEYOND:
                mViewHolder.textViewProgress.setText(R.string.progress_beyond);
                mViewHolder.textViewProgress.setTextColor(mProgressBeyondTextColor);
                break;
            case SaveScorePlanProgressStatus.BEHIND:
                mViewHolder.textViewProgress.setText(R.string.progress_behind);
                mViewHolder.textViewProgress.setTextColor(mProgressBehindTextColor);
                break;
        }
    }

    /**
     * Only bfType 0 maps to the fight label; every other value, including unknown ones, gets the
     * save_score label.
     */
    private String getPlanTypeName(int planType) {
        return planType == 0 ? getContext().getString(R.string.fight) : getContext().getString(R.string.save_score);
    }

    /**
     * Button visibility follows planStatus: 0 shows view-detail and start, 1 shows view-detail and
     * restart, 3 shows view-detail and repeat, and any other value hides all four. With null data
     * the arguments are still stored, but nothing on screen changes and no listeners are set.
     */
    public void bindData(int iconResourceId, SaveScorePlanDetailInfoV2 data) {
        mData = data;
        mIconResourceId = iconResourceId;

        if (mViewHolder != null && mData != null) {
            boolean showViewDetailButton = mData.planStatus == 1 || mData.planStatus == 3 || mData.planStatus == 0;
            boolean showStartButton = mData.planStatus == 0;
            boolean showRestartButton = mData.planStatus == 1;
            boolean showRepeatButton = mData.planStatus == 3;

            mViewHolder.actionButtonViewDetail.setVisibility(showViewDetailButton ? View.VISIBLE : View.GONE);
            mViewHolder.actionButtonRestart.setVisibility(showRestartButton ? View.VISIBLE : View.GONE);
            mViewHolder.actionButtonRepeat.setVisibility(showRepeatButton ? View.VISIBLE : View.GONE);
            mViewHolder.actionButtonStart.setVisibility(showStartButton ? View.VISIBLE : View.GONE);

            mViewHolder.imageViewIcon.setImageResource(mIconResourceId);
            mViewHolder.textViewTitle.setText(mData.planName);

            // Only status 1 fills the date and progress texts. Other statuses hide their
            // container, so text left from an earlier status 1 bind is hidden rather than cleared.
            switch (mData.planStatus) {
                case 1:
                    mViewHolder.viewFlipperItemStatusContainer.setDisplayedChild(VIEW_INDEX_NOTIFICATION_SWITCHER);
                    mViewHolder.linearLayoutDetailContainer.setVisibility(View.VISIBLE);
                    mViewHolder.textViewDateRange.setText(String.format(FORMAT_DATE_RANGE, getPlanTypeName(mData.bfType), mData.formatStartDate(true), mData.formatEndDate(false)));
                    mViewHolder.textViewCurrentDay.setText(String.format(FORMAT_PROGRESS, getPlanTypeName(mData.bfType), mData.openDate, mData.currentDateSeq));
                    // showProgressStatus leaves the previous progress text and color when
                    // progressStatus matches none of its three cases.
                    showProgressStatus(mData.progressStatus);
                    break;
                case 0:
                case 3:
                default:
                    mViewHolder.viewFlipperItemStatusContainer.setDisplayedChild(VIEW_INDEX_STATUS);
                    mViewHolder.linearLayoutDetailContainer.setVisibility(View.GONE);
                    break;
            }
            mViewHolder.textViewPlanStatus.setText(SaveScorePlanStatus.getStatusName(mData.planStatus));
            mViewHolder.textViewPlanStatus.setTextColor(getStatusTextColor(mData.planStatus));

            // Passing true detaches the switch listener while the saved isAlert is applied, so
            // binding a row never sends a reminder request; isAlert 1 means checked, and any other
            // value means unchecked.
            setReminderCheckedState(mData.isAlert == 1, true);
            mViewHolder.switchButton.setOnCheckedChangeListener(this);

            // Every button gets the listener, including hidden ones; a GONE view receives no
            // clicks, so only the buttons shown for the current status can fire.
            mViewHolder.actionButtonViewDetail.setOnClickListener(this);
            mViewHolder.actionButtonStart.setOnClickListener(this);
            mViewHolder.actionButtonRestart.setOnClickListener(this);
            mViewHolder.actionButtonRepeat.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the four action buttons registered in bindData reach a
        // branch, and anything else falls to default.
        switch (v.getId()) {
            case R.id.actionButtonViewDetail:
                // A plan that has not been started is opened by plan id, otherwise by the user's plan id
                if (mData.planStatus == 0) {
                    ModuleManager.startSaveScorePlanDetailActivity(getContext(), mData.planId, mData.currentDateSeq, mData.planName + "详情", true);
                } else {
                    ModuleManager.startSaveScorePlanDetailActivity(getContext(), mData.userPlanId, mData.currentDateSeq, mData.planName + "详情", false);
                }
                break;
            case R.id.actionButtonStart:
                // Each success callback opens the module returned by the server.
                changePlanOpenType(SaveScorePlanOpenType.START, new OnSuccessListener() {
                    @Override
                    public void onSuccess(int moduleId, int userPlanId, int dateSequence, String planName) {
                        ToastUtil.showToastShort(getContext(), getContext().getString(R.string.save_score_plan_start_welcome_message));
                        ModuleManager.gotoModule(getContext(), moduleId, userPlanId, dateSequence);
                    }
                });
                break;
            case R.id.actionButtonRestart:
                // 继续学习
                MyDialog.showDg(getContext(), "提示", getContext().getString(R.string.msg_confirm_restart), "", "取消", "确定", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.dismiss();
                        changePlanOpenType(SaveScorePlanOpenType.RESTART, new OnSuccessListener() {
                            @Override
                            public void onSuccess(int moduleId, int userPlanId, int dateSequence, String planName) {
                                ModuleManager.gotoModule(getContext(), moduleId, userPlanId, dateSequence);
                            }
                        });
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.dismiss();
                    }
                });
                break;
            case R.id.actionButtonRepeat:
                // Same confirm-then-request flow as restart, but with REPEAT and a toast shown
                // before the module opens.
                MyDialog.showDg(getContext(), "提示", getContext().getString(R.string.msg_confirm_repeat), "", "取消", "确定", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.dismiss();
                        changePlanOpenType(SaveScorePlanOpenType.REPEAT, new OnSuccessListener() {
                            @Override
                            public void onSuccess(int moduleId, int userPlanId, int dateSequence, String planName) {
                                ToastUtil.showToastShort(getContext(), getContext().getString(R.string.save_score_plan_repeat_message));
                                ModuleManager.gotoModule(getContext(), moduleId, userPlanId, dateSequence);
                            }
                        });
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Stores the new flag in mData before the request, so a failure callback can invert it to
     * restore the earlier state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mData.isAlert = isChecked ? 1 : 0;
        updateReminderStatus();
    }

    /**
     * Sends the current planId with the chosen open type. A business failure shows the server
     * message and invokes no callback. A successful response passes result.moduleType as moduleId
     * to the callback. The progress dialog is dismissed on every path.
     */
    private void changePlanOpenType(int openType, final OnSuccessListener onSuccessListener) {
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.processing_message));
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).open(GloableParameters.userInfo.getToken(), mData.planId, openType, new Callback<SaveScoreDailyPlan>() {
            @Override
            public void success(SaveScoreDailyPlan saveScorePlanOpenApiResponse, Response response) {
                dialog.dismiss();
                if (!saveScorePlanOpenApiResponse.isSuccess()) {
                    Toast.makeText(getContext(), saveScorePlanOpenApiResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    if (onSuccessListener != null) {
                        onSuccessListener.onSuccess(saveScorePlanOpenApiResponse.result.moduleType, saveScorePlanOpenApiResponse.result.userPlanId, saveScorePlanOpenApiResponse.result.dateSeq, saveScorePlanOpenApiResponse.result.planName);
                    }
                    // Posted after the callback has run, and also when onSuccessListener is null,
                    // so subscribers learn of the change either way.
                    EventBus.getDefault().post(new SaveScorePlanStatusChangedEvent());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dialog.dismiss();
                Toast.makeText(getContext(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The request carries only the user plan id, not the desired on or off value; whether the
     * switch keeps its new state depends on the response alone.
     */
    private void updateReminderStatus() {
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.processing_message));
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).changeRemind(GloableParameters.userInfo.getToken(), String.valueOf(mData.userPlanId), new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                dialog.dismiss();
                // Example: turning the switch on sets isAlert to 1. If the server then rejects the
                // change, resetReminderCheckedState(false) unchecks the switch and stores isAlert
                // 0.
                if (!apiResponse.isSuccess()) {
                    Toast.makeText(getContext(), apiResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    // 还原按钮状态
                    resetReminderCheckedState(mData.isAlert != 1);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dialog.dismiss();
                Toast.makeText(getContext(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
                // 还原按钮状态
                resetReminderCheckedState(mData.isAlert != 1);
            }
        });
    }

    /**
     * With the flag false, the current listener stays attached, so setChecked may trigger
     * onCheckedChanged and a server call. In both cases this view is the listener afterwards.
     */
    private void setReminderCheckedState(boolean checked, boolean notTriggerOnCheckedChangeListener) {
        if (notTriggerOnCheckedChangeListener) {
            mViewHolder.switchButton.setOnCheckedChangeListener(null);
        }
        mViewHolder.switchButton.setChecked(checked);
        mViewHolder.switchButton.setOnCheckedChangeListener(this);
    }

    /**
     * Restores the switch without triggering onCheckedChanged, and keeps mData.isAlert matching
     * the state that is shown.
     */
    private void resetReminderCheckedState(boolean checked) {
        mViewHolder.switchButton.setOnCheckedChangeListener(null);
        mViewHolder.switchButton.setChecked(checked);
        mData.isAlert = checked ? 1 : 0;
        mViewHolder.switchButton.setOnCheckedChangeListener(this);
    }

    /**
     * Receives the fields of the open response's result. All three implementations here use
     * moduleId, userPlanId and dateSequence and ignore planName.
     */
    private interface OnSuccessListener {
        void onSuccess(int moduleId, int userPlanId, int dateSequence, String planName);
    }

}
