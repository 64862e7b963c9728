/*
 * Shows the result of one online test and offers either a refund or a way back to the order list.
 * handleIntent reads the type id, order detail number and refund status, then loadData puts the
 * matching result fragment in a placeholder, passing the id and number in a Bundle. Public methods
 * (updatePassStatus, scrollToTop, setActionBarTitle and the switch*View methods) let other code
 * drive the container states, banner and bottom bar; updatePassStatus is the only path that sets
 * the bottom bar's text and click. A refund goes through OnlineTestHandler with its cached refund
 * number and id. On success the activity posts ReloadOrderDetailInfo and finishes.
 */
package com.alnoria.toefl.onlinetest.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.event.ReloadOrderDetailInfo;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.onlinetest.common.fragment.ListenResultFragment;
import com.alnoria.toefl.onlinetest.common.fragment.OnlineTestResultBaseFragment;
import com.alnoria.toefl.onlinetest.common.fragment.ReadResultFragment;
import com.alnoria.toefl.onlinetest.common.fragment.SpeakResultFragment;
import com.alnoria.toefl.onlinetest.common.fragment.WriteResultFragment;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

public class OnlineTestResultActivity extends BaseActivity {
    public static final String TAG = OnlineTestResultActivity.class.getSimpleName();

    /**
     * These keys are also reused as the Bundle keys handed to the result fragments.
     */
    public static final String ARG_ONLINE_TEST_TYPE_ID = "arg_online_test_type_id";
    public static final String ARG_ORDER_DETAIL_NUMBER = "arg_order_detail_number";
    public static final String ARG_REFUND_STATUS = "arg_refund_status";

    protected ViewHolder mViewHolder;
    protected int mOnlineTestTypeId = -1;
    /**
     * -1 means no refund status was supplied, which leaves the refund decision to the pass flag in
     * updatePassStatus.
     */
    protected int mRefundStatusId = -1;
    protected String mOrderDetailNumber;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_online_test_result);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mViewHolder.dataContainerViewOnlineTestResult.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When retry, only need to load data of corresponding fragment again.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.onlineTestResultFragmentPlaceholder);

                // No fragment is present when the type id matched no case in loadData, and then
                // retry does nothing.
                if (fragment != null) {
                    // The cast holds because loadData only ever places
                    // OnlineTestResultBaseFragment subclasses here.
                    OnlineTestResultBaseFragment onlineTestResultFragment = (OnlineTestResultBaseFragment) fragment;
                    onlineTestResultFragment.loadData();
                }
            }
        });
    }

    @Override
    protected void init() {
        // A fixed title is set before loading; setActionBarTitle is public, so other code can
        // replace it later.
        setActionBarTitle("测评结果");
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent replaces the stored one, and handleIntent rebuilds the fragment from its
        // extras.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        mOnlineTestTypeId = intent.getIntExtra(ARG_ONLINE_TEST_TYPE_ID, -1);
        mOrderDetailNumber = intent.getStringExtra(ARG_ORDER_DETAIL_NUMBER);
        mRefundStatusId = intent.getIntExtra(ARG_REFUND_STATUS, -1);

        loadData();
    }

    /**
     * With no refund status (-1), refund is allowed exactly when the test passed; with any status,
     * only 5 allows it, whatever the pass flag. Examples: isPass false with status 5 gives true;
     * isPass true with status 3 gives false; isPass true with -1 gives true. The banner always
     * follows isPass.
     */
    public void updatePassStatus(boolean isPass) {
        boolean isRefundable = isPass;

        if (mRefundStatusId != -1) {
            if (mRefundStatusId == 5) {
                isRefundable = true;
            } else {
                isRefundable = false;
            }
        }

        updateBanner(isPass);
        initializeBottomBarAction(isRefundable);
    }

    private void loadData() {
        OnlineTestResultBaseFragment fragment = null;
        Bundle args = new Bundle();
        args.putInt(ARG_ONLINE_TEST_TYPE_ID, mOnlineTestTypeId);
        args.putString(ARG_ORDER_DETAIL_NUMBER, mOrderDetailNumber);

        // Online test type ids: speaking, listening, reading, writing
        switch (mOnlineTestTypeId) {
            case 24:
                fragment = SpeakResultFragment.newInstance(args);
                break;
            case 25:
                fragment = ListenResultFragment.newInstance(args);
                break;
            case 26:
                fragment = ReadResultFragment.newInstance(args);
                break;
            case 27:
                fragment = WriteResultFragment.newInstance(args);
                break;
            default:
                break;
        }

        if (fragment != null) {
            // replace, not add, so a reload from onNewIntent swaps out the previous fragment
            // instead of stacking a second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.onlineTestResultFragmentPlaceholder, fragment).commit();
        }
    }

    /**
     * Protected hook that receives the pass flag from updatePassStatus; subclasses can override it
     * to change the banner.
     */
    protected void updateBanner(boolean passed) {

    }

    /**
     * allowRefund is captured by the listener, and each call replaces both the label and the
     * listener.
     */
    protected void initializeBottomBarAction(final boolean allowRefund) {
        String actionText = allowRefund ? "申请退款" : "返回订单列表";

        mViewHolder.textViewOnlineTestAction.setText(actionText);
        mViewHolder.textViewOnlineTestAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowRefund) {
                    // The refund request is sent only after the user confirms this dialog.
                    DialogHelper.showConfirmDialog(OnlineTestResultActivity.this, getString(R.string.dialog_title_info), getString(R.string.msg_confirm_refund), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            refund();
                        }
                    });
                } else {
                    // Leaves this screen first, then opens the save-score order list.
                    finish();
                    ModuleManager.startSaveScoreOrderListActivity(OnlineTestResultActivity.this);
                }
            }
        });
    }

    private void refund() {
        // The progress dialog is dismissed at the start of the completion callback, before any
        // result dialog appears.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.processing_message));

        // getInstance(this) makes this activity the handler's context, so the handler's callbacks
        // report it as sender.
        OnlineTestHandler onlineTestHandler = OnlineTestHandler.getInstance(this);
        // Uses whatever the handler has cached; if nothing was cached, an empty number and -1 go
        // to checkRefund.
        onlineTestHandler.checkThenRefundForSaveScoreTeachingOrder(GloableParameters.userInfo.getToken(), mOnlineTestTypeId, onlineTestHandler.refundOrderNumber, mOrderDetailNumber, onlineTestHandler.refundOrderDetailId, new OnOperationCompletedListener<Context, ApiResponse>() {
            @Override
            public void onOperationCompleted(Context sender, boolean success, ApiResponse result, String message) {
                dialog.dismiss();

                if (!success) {
                    // The message is either the server's error text or the readable network error
                    // from the handler.
                    DialogHelper.showMessageDialog(OnlineTestResultActivity.this, message);
                } else {
                    DialogHelper.showMessageDialog(OnlineTestResultActivity.this, "", getString(R.string.msg_refund_success), new DialogButton[]{new DialogButton("确定", new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // Notify order detail activity to reload order detail info
                            EventBus.getDefault().post(new ReloadOrderDetailInfo(mOrderDetailNumber));
                            // The event is posted before finishing, so the order detail screen
                            // reloads the order's info once this screen closes.
                            finish();
                        }
                    })});
                }
            }
        });
    }

    public void setActionBarTitle(String title) {
        if (title != null) {
            mViewHolder.title.setText(title);
        }
    }

    /**
     * All view helpers below do nothing if called before findView has created the holder.
     */
    public void scrollToTop() {
        if (mViewHolder != null) {
            mViewHolder.scrollViewOnlineTestResultContainer.scrollTo(0, 0);
        }
    }

    public void switchToBusyView() {
        if (mViewHolder != null) {
            mViewHolder.dataContainerViewOnlineTestResult.switchToBusyView();
        }
    }

    public void switchToDataView() {
        if (mViewHolder != null) {
            // Child 0 of the flipper is the result content; the container is switched to its data
            // state so the flipper is visible.
            mViewHolder.viewFlipperOnlineTestResultContainer.setDisplayedChild(0);
            mViewHolder.dataContainerViewOnlineTestResult.switchToDataView();
        }
    }

    public void switchToRetryView() {
        if (mViewHolder != null) {
            mViewHolder.dataContainerViewOnlineTestResult.switchToRetryView();
        }
    }

    public void switchToEmptyView() {
        if (mViewHolder != null) {
            // Child 1 is the empty state, yet the container still shows its data state, because
            // the flipper lives inside it.
            mViewHolder.viewFlipperOnlineTestResultContainer.setDisplayedChild(1);
            mViewHolder.dataContainerViewOnlineTestResult.switchToDataView();
        }
    }

    /**
     * Caches the views used by this activity; lookups happen once when findView runs.
     */
    private class ViewHolder {
        public TextView title;
        public TextView textViewOnlineTestAction;
        public ImageView back;
        public ScrollView scrollViewOnlineTestResultContainer;
        public ViewFlipper viewFlipperOnlineTestResultContainer;
        public DataContainerView dataContainerViewOnlineTestResult;
        public ImageView imageViewBanner;
        public RelativeLayout bottomBar;

        public ViewHolder(Activity activity) {
            title = (TextView) activity.findViewById(R.id.title);
            textViewOnlineTestAction = (TextView) activity.findViewById(R.id.textViewOnlineTestAction);
            back = (ImageView) activity.findViewById(R.id.back);
            imageViewBanner = (ImageView) activity.findViewById(R.id.imageViewBanner);
            dataContainerViewOnlineTestResult = (DataContainerView) activity.findViewById(R.id.dataContainerViewOnlineTestResult);
            scrollViewOnlineTestResultContainer = (ScrollView) activity.findViewById(R.id.scrollViewOnlineTestResultContainer);
            viewFlipperOnlineTestResultContainer = (ViewFlipper) activity.findViewById(R.id.viewFlipperOnlineTestResultContainer);
            bottomBar = (RelativeLayout) activity.findViewById(R.id.bottomBar);
        }
    }
}
